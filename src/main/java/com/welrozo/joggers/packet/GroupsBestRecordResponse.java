/*
 * Decodes a "result" object that holds a total mileage string and a "records" array of best-record
 * entities, which Gson parses. Any exception while decoding, including a missing "result", resets
 * the record list to a new empty list.
 */
package com.welrozo.joggers.packet;

import com.google.gson.Gson;
import com.jalrabex.data.GroupsBestRecordEntity;
import com.jalrabex.packet.BaseJoggersResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class GroupsBestRecordResponse extends BaseJoggersResponse {

	private String total_mileage;
	private List<GroupsBestRecordEntity> entityList = new ArrayList<GroupsBestRecordEntity>();
	
	public GroupsBestRecordResponse(String graphHead) {
		super(graphHead);
	}

	@Override
	protected void decodeBody(String jsonData) {
		Gson gson = new Gson();
		try {
			String mResultJson = null;
			JSONObject mData = new JSONObject(jsonData);
			JSONObject mResultObject = mData.optJSONObject("result");
			// optString gives "" when "total_mileage" is absent, and gives the text form of a
			// numeric value.
			total_mileage=mResultObject.optString("total_mileage");
			mResultJson = mResultObject.optString("records");
			// When "records" is absent, optString yields "" and Gson returns null without
			// throwing, so the reset in the catch does not run and entityList ends up null.
			entityList = gson.fromJson(mResultJson, new TypeToken<List<GroupsBestRecordEntity>>() {
			}.getType());
			
		} catch (Exception e) {
			entityList=new ArrayList<GroupsBestRecordEntity>();
			e.printStackTrace();
		}
	}

	public String getTotal_mileage() {
		return total_mileage;
	}

	public void setTotal_mileage(String total_mileage) {
		this.total_mileage = total_mileage;
	}

	public List<GroupsBestRecordEntity> getEntityList() {
		return entityList;
	}
	public void setEntityList(List<GroupsBestRecordEntity> entityList) {
		this.entityList = entityList;
	}
	
	
}
