/*
 * Decodes the "result" field of a response body into a linked list of activity entries using Gson.
 */
package com.youdao.packet;

import com.google.gson.Gson;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.HuRunUtils;
import com.youdao.domain.ActivityInfo;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class ActivityResponse extends BaseJoggersResponse {

	public ActivityResponse(String msg) {
		super(msg);
	}

	public LinkedList<ActivityInfo> mInfoList;
	@Override
	protected void decodeBody(String content) {
		if(HuRunUtils.isNotEmpty(content)) {
			// If "result" is missing, result stays null and Gson returns null, so mInfoList is
			// null; it is also null for empty content, since it has no initial value.
			String result = null;
			try {
				result = new JSONObject(content).getString("result");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Gson mGson = new Gson();
			mInfoList = mGson.fromJson(result, new TypeToken<LinkedList<ActivityInfo>>(){}.getType());
		}
	}

}
