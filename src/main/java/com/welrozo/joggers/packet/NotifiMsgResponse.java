/*
 * Decodes a notification response whose "result" has a "category" code and a "detail" array. The
 * category decides which concrete message class Gson builds, and the results are stored in one
 * list of the shared NotifiMsgEntity type. decodeBody sets type and msgList, and the getters and
 * setters expose them.
 */
package com.welrozo.joggers.packet;

import com.google.gson.Gson;
import com.jalrabex.data.MsgGroupsEntity;
import com.jalrabex.data.MsgNewFriendsEntity;
import com.jalrabex.data.MsgYoudaoEntity;
import com.jalrabex.data.NotifiMsgEntity;
import com.jalrabex.packet.BaseJoggersResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class NotifiMsgResponse extends BaseJoggersResponse {
	private String type;
	/**
	 * Cleared and refilled only for a recognised category with a non-empty detail array. In every
	 * other case it keeps its prior contents, which are empty on a fresh instance.
	 */
	private List<NotifiMsgEntity> msgList = new ArrayList<NotifiMsgEntity>();

	public NotifiMsgResponse(String graphHead) {
		super(graphHead);
	}

	@Override
	protected void decodeBody(String jsonData) {
		Gson gson = new Gson();

		try {
			JSONObject mData = new JSONObject(jsonData);
			JSONObject mResultJsonObject = mData.optJSONObject("result");
			// A missing or non-object "result" returns early, leaving type null and msgList
			// unchanged.
			if (mResultJsonObject == null) {
				return;
			}

			// Read as text, so a JSON number 1 becomes "1" through optString and matches the
			// comparisons below, just as the string "1" does.
			type = mResultJsonObject.optString("category");

			JSONArray mArray = mResultJsonObject.optJSONArray("detail");

			// optJSONArray is used only to check that "detail" is a non-empty array. The same
			// value is then read again as text for Gson.
			if (mArray != null && mArray.length() > 0) {
				String mResultJson = mResultJsonObject.optString("detail");

				// "1" maps to MsgNewFriendsEntity, "2" to MsgYoudaoEntity and "3" to
				// MsgGroupsEntity. Any other category leaves msgList untouched. addAll compiles
				// only because each of these classes is a subtype of NotifiMsgEntity.
				if ("1".equals(type)) {
					List<MsgNewFriendsEntity> mMsgEntities = new ArrayList<MsgNewFriendsEntity>();

					mMsgEntities = gson.fromJson(mResultJson, new TypeToken<List<MsgNewFriendsEntity>>() {
					}.getType());
					msgList.clear();
					msgList.addAll(mMsgEntities);
				} else if ("2".equals(type)) {
					List<MsgYoudaoEntity> mMsgEntities = new ArrayList<MsgYoudaoEntity>();

					mMsgEntities = gson.fromJson(mResultJson, new TypeToken<List<MsgYoudaoEntity>>() {
					}.getType());
					msgList.clear();
					msgList.addAll(mMsgEntities);
				} else if ("3".equals(type)) {
					List<MsgGroupsEntity> mMsgEntities = new ArrayList<MsgGroupsEntity>();

					mMsgEntities = gson.fromJson(mResultJson, new TypeToken<List<MsgGroupsEntity>>() {
					}.getType());
					msgList.clear();
					msgList.addAll(mMsgEntities);

				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public List<NotifiMsgEntity> getMsgList() {
		return msgList;
	}

	public void setMsgList(List<NotifiMsgEntity> msgList) {
		this.msgList = msgList;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
