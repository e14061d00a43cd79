/*
 * Parses the "result" member of a response into a list of IM user info entities with Gson, exposed
 * through a getter and a setter.
 */
package com.welrozo.joggers.packet;

import com.google.gson.Gson;
import com.jalrabex.data.IMUserInfoEntity;
import com.jalrabex.packet.BaseJoggersResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class IMUserInfoResponse extends BaseJoggersResponse {

	/**
	 * Starts empty, but decodeBody replaces it with Gson's result, which is null when "result" is
	 * missing because optString then yields "".
	 */
	private List<IMUserInfoEntity> entityList = new ArrayList<IMUserInfoEntity>();

	public IMUserInfoResponse(String graphHead) {
		super(graphHead);
	}

	@Override
	protected void decodeBody(String jsonData) {
		Gson gson = new Gson();
		try {
			JSONObject mData = new JSONObject(jsonData);
			String mResultJson = mData.optString("result");
			entityList = gson.fromJson(mResultJson, new TypeToken<List<IMUserInfoEntity>>() {
			}.getType());
		} catch (JSONException e) {
			// Only org.json errors are caught here, and a Gson JsonSyntaxException is unchecked,
			// so it passes out of decodeBody.
			e.printStackTrace();
		}
	}

	public List<IMUserInfoEntity> getEntityList() {
		return entityList;
	}

	public void setEntityList(List<IMUserInfoEntity> entityList) {
		this.entityList = entityList;
	}

}
