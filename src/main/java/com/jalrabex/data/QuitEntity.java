/*
 * Reads the is_success flag from the nested result object into issuccess; a missing key yields 0.
 */
package com.jalrabex.data;

import org.json.JSONObject;

public class QuitEntity extends BaseEntity {

	public int issuccess;

	@Override
	public void paser(JSONObject obj) throws Exception {

		JSONObject object = obj.optJSONObject("result");
		issuccess = object.optInt("is_success");
	}

}
