/*
 * Decodes a gear search body into a list of gear entries from "result" and a StatusInfo from
 * "status", using Gson.
 */
package com.youdao.packet;

import com.google.gson.Gson;
import com.jalrabex.domain.GearList;
import com.jalrabex.domain.StatusInfo;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.HuRunUtils;

import java.util.List;

import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

/**
 * 搜索器材
 */
public class EquipSearchResponse extends BaseJoggersResponse {

	public EquipSearchResponse(String content) {
		super(content);
	}

	private List<GearList> gearList;
	private StatusInfo mStatusInfo;

	@Override
	protected void decodeBody(String content) {
		Gson mGson = new Gson();
		if (HuRunUtils.isNotEmpty(content)) {
			// Every exception is caught, Gson errors included; if the status parse fails after the
			// list succeeds, gearList is set and the status stays null.
			try {
				String result;
				String status;
				result = new JSONObject(content).getString("result");
				status = new JSONObject(content).getString("status");

				gearList = mGson.fromJson(result, new TypeToken<List<GearList>>() {
				}.getType());
				mStatusInfo = mGson.fromJson(status, new TypeToken<StatusInfo>() {
				}.getType());
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	}

	public List<GearList> getGearList() {
		return gearList;
	}

	/**
	 * Returns the status parsed here, which is null until decoding succeeds.
	 */
	@Override
	public StatusInfo getStatus() {
		return mStatusInfo;
	}
}
