/*
 * Parses one user found by nickname search. Every field uses an opt accessor, so missing keys give
 * empty strings or 0 instead of throwing; the 0 initialiser of total_rate is overwritten the same
 * way.
 */
package com.jalrabex.data;

import org.json.JSONObject;

/*****************************************************************************
 * 通讯录搜索昵称
 ******************************************************************************/
public class SearchUserEntity extends BaseEntity {

	public String uid;
	public String nickname;
	public String header;
	public int status;
	public int gender;
	public String province;
	public String city;
	public String total_mileage;
	public int total_rate = 0;

	@Override
	public void paser(JSONObject obj) throws Exception {

		uid = obj.optString("uid");
		nickname = obj.optString("nickname");
		header = obj.optString("header");
		// status and gender are taken as plain ints; their codes are not checked here.
		status = obj.optInt("status");
		gender = obj.optInt("gender");
		total_rate = obj.optInt("total_rate");

		province = obj.optString("province");
		city = obj.optString("city");
		total_mileage = obj.optString("total_mileage");

	}
}
