/*
 * Parses one row of the ranking list into public fields. The optInt fields default to 0, while the
 * getString fields throw if their key is missing.
 */
package com.jalrabex.data;

import org.json.JSONObject;

/*****************************************************************************
 * 百里排行
 ******************************************************************************/
public class RankEntity extends BaseEntity {

	public int rank;
	public String nickname;
	public String header;
	public int gender;
	public int level;
	public String total_mileage;
	public int total_rate;
	public String uid;

	@Override
	public void paser(JSONObject obj) throws Exception {
		rank = obj.optInt("rank");
		nickname = obj.getString("nickname");
		// Nicknames are cut to their first 10 characters, so a 14-character name keeps only its
		// first 10.
		if (nickname.length() > 10) {
			nickname = nickname.substring(0, 10);
		}
		header = obj.getString("header");
		level = obj.optInt("level");
		total_mileage = obj.getString("total_mileage");
		gender = obj.optInt("gender");
		uid = obj.getString("uid");
		total_rate = obj.optInt("total_rate");

	}
}
