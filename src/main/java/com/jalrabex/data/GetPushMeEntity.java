/*
 * Reads receive from the "result" object, 0 if absent; "result" itself must exist.
 */
package com.jalrabex.data;

import org.json.JSONObject;

public class GetPushMeEntity extends BaseEntity {

	public int receive;

	@Override
	public void paser(JSONObject obj) throws Exception {
		JSONObject result = obj.optJSONObject("result");

		receive = result.optInt("receive");

	}
}
