/*
 * Copies a profile reply's openid, nickname, sex, city, avatar address and unionid into strings.
 * It uses lenient lookups, so absent keys become empty strings and a missing field never fails the
 * parse.
 */
package com.jalrabex.data;

import org.json.JSONObject;

public class WXUserInfoEntity extends BaseEntity {

	public String openid;
	public String nickname;
	public String sex;
	public String headimgurl;
	public String unionid;
	public String city;

	@Override
	public void paser(JSONObject object) throws Exception
	{
		openid = object.optString("openid");
		nickname = object.optString("nickname");
		sex = object.optString("sex");
		city = object.optString("city");
		headimgurl = object.optString("headimgurl");
		unionid = object.optString("unionid");
	}

}
