/*
 * Parses the "result" member of a response into one group target entity with Gson, which the
 * getter and setter then read or replace.
 */
package com.welrozo.joggers.packet;

import com.google.gson.Gson;
import com.jalrabex.data.GroupsTargetEntity;
import com.jalrabex.packet.BaseJoggersResponse;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class GroupsTargetResponse extends BaseJoggersResponse {

	private GroupsTargetEntity targetEntity;

	public GroupsTargetResponse(String graphHead) {
		super(graphHead);
	}

	@Override
	protected void decodeBody(String jsonData) {
		Gson gson = new Gson();

		try {
			JSONObject mData = new JSONObject(jsonData);
			// optString gives "" for a missing "result" and Gson decodes that to null, so
			// getTargetEntity can return null after a decode. Gson syntax errors are not caught by
			// the JSONException handler.
			String mResultJson = mData.optString("result");

			targetEntity = gson.fromJson(mResultJson, new TypeToken<GroupsTargetEntity>() {
			}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public GroupsTargetEntity getTargetEntity() {
		return targetEntity;
	}

	public void setTargetEntity(GroupsTargetEntity targetEntity) {
		this.targetEntity = targetEntity;
	}

}
