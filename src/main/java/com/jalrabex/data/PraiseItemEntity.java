/*
 * Parses one praise entry. Every field except the level is read strictly and throws if missing,
 * and total rate is stored as text.
 */
package com.jalrabex.data;

import org.json.JSONObject;

public class PraiseItemEntity extends BaseEntity {
	public String praise_uid;
	public String praise_nickname;
	public int praise_gender;
	public String praise_header;
	public String praise_total_rate;
	public String praise_total_mileage;
	public int praise_record_id;
	public int praise_level;

	@Override
	public void paser(JSONObject jsonGet) throws Exception {
		praise_uid = jsonGet.getString("uid");
		praise_nickname = jsonGet.getString("nickname");
		praise_gender = jsonGet.getInt("gender");
		praise_record_id = jsonGet.getInt("record_id");
		praise_header = jsonGet.getString("header");
		praise_total_mileage = jsonGet.getString("total_mileage");
		praise_total_rate = jsonGet.getString("total_rate");
		// "levelInfo" is optional. Without it, praise_level keeps its prior value, which is 0 on a
		// new object.
		JSONObject json = jsonGet.optJSONObject("levelInfo");
		if (json != null) {
		praise_level = json.optInt("level");
		}
		
	}

}
