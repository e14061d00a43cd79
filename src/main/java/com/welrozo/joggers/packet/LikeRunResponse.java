/*
 * Reads the integer "likes" from the "result" object of a response, and getLikes returns it.
 */
package com.welrozo.joggers.packet;

import com.jalrabex.packet.BaseJoggersResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class LikeRunResponse extends BaseJoggersResponse {
	private int liskes;

	public LikeRunResponse(String response) {
		super(response);
	}

	@Override
	protected void decodeBody(String jsonData) {
		try {
			JSONObject mData = new JSONObject(jsonData);
			JSONObject mResult = mData.getJSONObject("result");
			// getInt throws when "likes" is missing or not numeric. The handler prints the error
			// and the count stays 0.
			liskes = mResult.getInt("likes");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getLikes() {
		return liskes;
	}
}
