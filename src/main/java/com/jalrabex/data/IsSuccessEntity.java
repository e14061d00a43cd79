package com.jalrabex.data;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Generic success response shared by several request codes in JsonPaserFactory.
 */
public class IsSuccessEntity extends BaseEntity {

	public int is_success;
	public int news_id;
	public String status;
	public ArrayList<String> medal_id;

	@Override
	public void paser(JSONObject jsonObject) throws Exception {
		JSONObject result = jsonObject.optJSONObject("result");
		is_success = result.optInt("is_success");
		// A missing or non-numeric news_id yields 0, and status is still read.
		news_id = result.optInt("news_id");
		status = result.optString("status");
	}

}
