/*
 * One contact entry with a name and phone. paser never sets isInvite, so it stays false.
 */
package com.jalrabex.data;

import org.json.JSONObject;

public class InvitePhoneEntity extends BaseEntity {

	public String name;
	public String phone;
	// 是否已经邀请
	public boolean isInvite = false;

	@Override
	public void paser(JSONObject jsonObject) throws Exception {
		name = jsonObject.optString("name");
		phone = jsonObject.optString("phone");
	}
}
