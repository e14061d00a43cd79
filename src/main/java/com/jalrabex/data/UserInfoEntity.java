/*
 * Reads a user's id, avatar and nickname from a flat object; getString is strict, so any missing
 * key throws and aborts the parse.
 */
package com.jalrabex.data;

import org.json.JSONObject;

public class UserInfoEntity extends BaseEntity  
{
	public String uid; 
	public String nickname; 
	public String header; 


	@Override
	public void paser(JSONObject object) throws Exception
	{
		uid=	object.getString("uid"); 
		header=	object.getString("header");
		nickname=	object.getString("nickname");
	}

	
}
