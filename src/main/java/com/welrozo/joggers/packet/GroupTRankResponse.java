/*
 * Decodes a response whose "result" object holds a rank type, a date, a target rate, a report flag
 * and a "data" array, which Gson turns into a linked list of group rank entries. The constructor
 * passes the raw text to the base class, decodeBody fills the fields, and the getters read them
 * afterwards.
 */
package com.welrozo.joggers.packet;

import com.google.gson.Gson;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.domain.GroupTRank;
import com.jalrabex.packet.BaseJoggersResponse;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class GroupTRankResponse extends BaseJoggersResponse {

	private int type;
	private int showReport;
	private String date;
	private Double targetRate;
	/**
	 * Starts as an empty list, so getGroupMR returns an empty list until decodeBody replaces it.
	 */
	private LinkedList<GroupTRank> gmRankList = new LinkedList<GroupTRank>();

	public GroupTRankResponse(String graphHead) {
		super(graphHead);
	}

	@Override
	protected void decodeBody(String jsonData) {
		Gson gson = new Gson();
		try {
			JSONObject mResult = null;
			JSONObject mData = new JSONObject(jsonData);
			// getJSONObject throws when "result" is missing, so every field below keeps its
			// default: 0, null or the empty list.
			mResult = mData.getJSONObject("result");
			String data = mResult.optString("data");
			type = mResult.optInt("type");
			date = mResult.optString("date");
			// optDouble gives NaN when "targetRate" is absent or not numeric, and that value is
			// boxed into the field.
			targetRate = mResult.optDouble("targetRate");
			showReport = mResult.optInt("showReport");
			SchemeLog.debug("数据类型", "data=" + data);
			if (data == "null") {
				data = "[]";
			}

			// Only org.json errors are caught below, and Gson syntax errors are unchecked, so they
			// pass out of decodeBody.
			gmRankList = gson.fromJson(data, new TypeToken<LinkedList<GroupTRank>>() {
			}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getType() {
		return type;
	}

	public String getDate() {
		return date;
	}

	public Double getTargetRate() {
		return targetRate;
	}

	public int getShowReport() {
		return showReport;
	}

	public LinkedList<GroupTRank> getGroupMR() {
		return gmRankList;
	}

}
