/*
 * Parses one user who liked a post: id, level, nickname, avatar, gender, total rate and total
 * mileage.
 */
package com.jalrabex.data;

import org.json.JSONObject;

public class PostLikeEntity extends BaseEntity {
	
	public String uid;
	public String nickname;
	public String header;
	public int gender;
	public int total_rate;
	public String total_mileage;

	public int level;
	
	@Override
	public void paser(JSONObject jsonGet) throws Exception {

	uid=jsonGet.optString("uid");

	// "levelInfo" must be present as an object. nickname, header and total_mileage are strict
	// reads that throw when missing, while the other fields fall back to defaults.
	level=jsonGet.optJSONObject("levelInfo").optInt("level");

	nickname=jsonGet.getString("nickname");

	header=jsonGet.getString("header");

	gender=jsonGet.optInt("gender");

	total_rate=jsonGet.optInt("total_rate");

	total_mileage=jsonGet.getString("total_mileage");

	}
}
