/*
 * Decodes a managed-groups reply: result.groups becomes a list of GroupRecommend and result.status
 * a StatusInfo, both held in fields with plain getters and setters. A JSONException while reading
 * body or result prints the trace and leaves both fields unset.
 */
package com.jalrabex.packet;

import com.google.gson.Gson;
import com.jalrabex.domain.GroupRecommend;
import com.jalrabex.domain.StatusInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class MyManagerGroupResponse extends BaseJoggersResponse {

	private ArrayList<GroupRecommend> gList;
	private StatusInfo statusInfo;

	public MyManagerGroupResponse(String body) {
		super(body);
	}

	@Override
	protected void decodeBody(String body) {
		Gson gson = new Gson();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(body);
			String result = jsonObject.optString("result");
			JSONObject obj = new JSONObject(result);
			// An absent groups key gives an empty string, which Gson decodes to null rather than
			// an empty list.
			String glsit = obj.optString("groups");
			gList = gson.fromJson(glsit, new TypeToken<ArrayList<GroupRecommend>>(){}.getType());

			String goodlist = obj.optString("status");
			statusInfo = gson.fromJson(goodlist, StatusInfo.class);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public ArrayList<GroupRecommend> getgList() {
		return gList;
	}

	public void setgList(ArrayList<GroupRecommend> gList) {
		this.gList = gList;
	}

	public StatusInfo getStatusInfo() {
		return statusInfo;
	}

	public void setStatusInfo(StatusInfo statusInfo) {
		this.statusInfo = statusInfo;
	}

}
