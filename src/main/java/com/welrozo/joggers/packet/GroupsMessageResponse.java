/*
 * Turns the "result" member of a response, read as JSON text, into a list of group message
 * entities with Gson. decodeBody never sets total_mileage, so it stays 0 unless setTotal_mileage
 * is called.
 */
package com.welrozo.joggers.packet;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jalrabex.data.GroupsMessageEntity;
import com.jalrabex.packet.BaseJoggersResponse;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class GroupsMessageResponse extends BaseJoggersResponse {
	private int total_mileage;
	/**
	 * Has no initial value, so it stays null if decodeBody fails, and it becomes null when
	 * "result" is missing because Gson decodes the "" from optString to null.
	 */
	private List<GroupsMessageEntity> messageList;

	public GroupsMessageResponse(String resultJson) {
		super(resultJson);
	}

	@Override
	protected void decodeBody(String jsonData) {
		Gson gson = new Gson();
		try {
			JSONObject mData = new JSONObject(jsonData);
			String mResultJson = mData.optString("result");
			messageList = gson.fromJson(mResultJson, new TypeToken<List<GroupsMessageEntity>>() {
			}.getType());
		} catch (JSONException e) {
			// org.json and Gson parse errors are both only printed, and either one leaves
			// messageList as it was.
			e.printStackTrace();
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
	}

	public int getTotal_mileage() {
		return total_mileage;
	}

	public void setTotal_mileage(int total_mileage) {
		this.total_mileage = total_mileage;
	}

	public List<GroupsMessageEntity> getMessageList() {
		return messageList;
	}

	public void setMessageList(List<GroupsMessageEntity> messageList) {
		this.messageList = messageList;
	}

}
