/*
 * Reads the thumbs count from "result", giving 0 when the key is missing. "result" itself must
 * exist.
 */
package com.jalrabex.data;

import org.json.JSONObject;

public class PraiseEntity extends BaseEntity {
	public int thumbs;

	@Override
	public void paser(JSONObject jsonGet) throws Exception {
		JSONObject result = jsonGet.getJSONObject("result");
		thumbs = result.optInt("thumbs");

	}

}
