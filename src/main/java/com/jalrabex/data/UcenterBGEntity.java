/*
 * Parses one user-centre background option: its numeric id, a name, and the strings under
 * background_url and short_url. Missing keys give 0 or an empty string instead of throwing.
 */
package com.jalrabex.data;

import org.json.JSONObject;

/*****************************************************************************
 * 用户中心背景实体
 ******************************************************************************/
public class UcenterBGEntity extends BaseEntity {

	public int background_id;
	public String background_name;
	public String background_url;
	public String short_url;

	@Override
	public void paser(JSONObject obj) throws Exception {

		background_id = obj.optInt("background_id");
		background_name = obj.optString("background_name");
		background_url = obj.optString("background_url");
		short_url = obj.optString("short_url");

	}
}
