/*
 * Reads is_success from the required "result" object, and throws JSONException if "result" is
 * missing.
 */
package com.jalrabex.data;

import org.json.JSONObject;

public class LightenCommentEntity extends BaseEntity {
	public int is_success;

	@Override
	public void paser(JSONObject jsonObject) throws Exception {
		JSONObject result = jsonObject.getJSONObject("result");
		is_success = result.optInt("is_success");
	}
}
