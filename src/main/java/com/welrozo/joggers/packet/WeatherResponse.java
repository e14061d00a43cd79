/*
 * Decodes weather info from the "result" member of a response, and a StatusInfo from the top-level
 * "status" member.
 */
package com.welrozo.joggers.packet;

import com.google.gson.Gson;
import com.jalrabex.domain.StatusInfo;
import com.jalrabex.domain.WeatherInfo;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.HuRunUtils;

import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class WeatherResponse extends BaseJoggersResponse {

	public WeatherResponse(String response) {
		super(response);
	}
	private WeatherInfo info;
	@Override
	protected void decodeBody(String responseBody) {
		Gson gson = new Gson();
		if (HuRunUtils.isNotEmpty(responseBody)) {
			try {
				JSONObject jsonObj = new JSONObject(responseBody);
				String result = jsonObj.getString("result");
				// Both keys are read before either is decoded, so a missing "status" also leaves
				// info unset.
				String status = jsonObj.getString("status");
				info =gson.fromJson(result, new TypeToken<WeatherInfo>() {}.getType());
				// This class declares no mStatusInfo, so the field is inherited from
				// BaseJoggersResponse.
				mStatusInfo =gson.fromJson(status, new TypeToken<StatusInfo>() {}.getType());

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	public WeatherInfo getWeather(){
		return info;
	}
}
