/*
 * Decodes a body into a list of hot keyword strings from "result" and a StatusInfo from "status",
 * using Gson.
 */
package com.youdao.packet;

import com.google.gson.Gson;
import com.jalrabex.domain.StatusInfo;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.HuRunUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

/**
 * 获取热门关键字封包
 */
public class EquipHotResponse extends BaseJoggersResponse {
	public EquipHotResponse(String content) {
		super(content);
	}

	private List<String> hotKeys;
	private StatusInfo mStatusInfo;

	@Override
	protected void decodeBody(String content) {
		Gson mGson = new Gson();
		if (HuRunUtils.isNotEmpty(content)) {
			try {
				String result;
				String status;
				// Both keys are read before anything is assigned, so if either is missing both
				// fields stay null.
				result = new JSONObject(content).getString("result");
				status = new JSONObject(content).getString("status");

				// Only JSONException is caught, so a Gson error here propagates; an error in the
				// status step leaves hotKeys already set.
				hotKeys = mGson.fromJson(result, new TypeToken<List<String>>() {
				}.getType());
				mStatusInfo = mGson.fromJson(status, new TypeToken<StatusInfo>() {
				}.getType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public List<String> getHots() {
		return hotKeys;
	}

	public StatusInfo getStatusInfo() {
		return mStatusInfo;
	}
}
