/*
 * Parses a response body into a CustomMedalModel: decodeBody reads the body as a JSON object,
 * takes its "result" member as a string and hands that string to Gson.
 */
package com.jalrabex.packet;

import com.google.gson.Gson;
import com.jalrabex.domain.CustomMedalModel;

import org.json.JSONException;
import org.json.JSONObject;

public class MedalsCustomResponse extends BaseJoggersResponse {

	private CustomMedalModel customMedalModel;
	
	public MedalsCustomResponse(String body) {
		super(body);
	}

	/**
	 * Invalid JSON is only printed, leaving customMedalModel null; a missing "result" gives
	 * optString's empty string, which Gson also turns into null.
	 */
	@Override
	protected void decodeBody(String body) {
	
		Gson parser = new Gson();
		try {
			JSONObject jsonObject = new JSONObject(body);
			customMedalModel = parser.fromJson(jsonObject.optString("result"), CustomMedalModel.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public CustomMedalModel getCustomMedalModel() {
		return customMedalModel;
	}

	public void setCustomMedalModel(CustomMedalModel customMedalModel) {
		this.customMedalModel = customMedalModel;
	}
	
}
