/*
 * Parses one contact entry's name, nickname, uid, header and total mileage with optString, so a
 * missing key leaves an empty string rather than throwing. isSend is not read from the JSON and
 * stays false.
 */
package com.jalrabex.data;

import org.json.JSONObject;

/*****************************************************************************
 * 
 * 注册状态列表
 ******************************************************************************/
public class RegisterPhoneEntity extends BaseEntity {

	public String name; // 	姓名《通讯录的姓名，如果无则用昵称》
	public String nickname; // 	昵称
	public String uid; // 	用户ID
	public String header;// 头像
	public String total_mileage;
	public boolean isSend = false;

	@Override
	public void paser(JSONObject object) throws Exception {

		name = object.optString("name");
		uid = object.optString("uid");
		nickname = object.optString("nickname");
		total_mileage = object.optString("total_mileage");
		header = object.optString("header");
	}
}
