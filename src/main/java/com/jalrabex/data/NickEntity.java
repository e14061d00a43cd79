/*
 * Reads the top-level "result" string and throws if the key is missing.
 */
package com.jalrabex.data;

import org.json.JSONObject;

public class NickEntity extends BaseEntity {

	public String result;

	@Override
	public void paser(JSONObject jsonGet) throws Exception {
		result = jsonGet.getString("result");
	}

}
