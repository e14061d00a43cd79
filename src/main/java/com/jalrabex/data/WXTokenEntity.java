/*
 * Holds a token reply with access and refresh tokens, expiry, openid and scope. Every field is
 * read with a strict getString, so a reply missing any of the five keys throws.
 */
package com.jalrabex.data;

import com.jalrabex.common.SchemeLog;

import org.json.JSONObject;

public class WXTokenEntity extends BaseEntity  {

	public String access_token;
	public String expires_in;
	public String refresh_token;
	public String openid;
	public String scope;

	@Override
	public void paser(JSONObject object) throws Exception
	{
		// only the keys are logged, the tokens stay out of the log
		SchemeLog.debug("WXTokenEntity", String.valueOf(object.names()));
		// Reads happen in order, so a reply without "openid" leaves access_token, expires_in and
		// refresh_token set but openid and scope unset.
		access_token=object.getString("access_token");
		expires_in=object.getString("expires_in");
		refresh_token=object.getString("refresh_token");
		openid=object.getString("openid");
		scope=object.getString("scope");
	}
}
