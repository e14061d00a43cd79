/*
 * Reads uid and status from the response's "result" object, which must be present or the reads
 * below throw.
 */
package com.jalrabex.data;

import org.json.JSONObject;

public class FriendsStatusEntity extends BaseEntity {
	public int status;
	public int uid;

	@Override
	public void paser(JSONObject obj) throws Exception {
		JSONObject result = obj.optJSONObject("result");
		uid = result.optInt("uid");
		status = result.optInt("status");

	}
}
