/*
 * Parses a group member response. The "result" object gives a maximum admin count, an "admin"
 * array whose users are each wrapped in a typed entity marked "admin", and a "civilian" array kept
 * as plain user entities. decodeBody fills these fields, and the getters and setters expose them.
 */
package com.welrozo.joggers.packet;

import com.google.gson.Gson;
import com.jalrabex.data.GroupsUserEntitiy;
import com.jalrabex.data.GroupsUserTypeEntity;
import com.jalrabex.packet.BaseJoggersResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class GroupsAdminResponse extends BaseJoggersResponse {
	private String maxAdmin;

	/**
	 * adminList is appended to rather than replaced, so it keeps whatever it held before
	 * decodeBody ran.
	 */
	private List<GroupsUserTypeEntity> adminList = new ArrayList<GroupsUserTypeEntity>();
	private List<GroupsUserEntitiy> userList = new ArrayList<GroupsUserEntitiy>();

	public GroupsAdminResponse(String graphHead) {
		super(graphHead);
	}

	@Override
	protected void decodeBody(String jsonData) {
		Gson gson = new Gson();

		try {
			String mResultJson = null;
			JSONObject mData = new JSONObject(jsonData);
			// Expects a "result" object, because optJSONObject returns null when it is absent or
			// of another type, and the calls below need it.
			JSONObject mResultObject = mData.optJSONObject("result");
			maxAdmin = mResultObject.optString("maxAdmin");

			// optString gives "" when "admin" is absent, and Gson decodes "" to null, which the
			// null check below covers.
			String mAdminListJson = mResultObject.optString("admin");
			List<GroupsUserEntitiy> mUserEntityList = gson.fromJson(mAdminListJson,
					new TypeToken<List<GroupsUserEntitiy>>() {
					}.getType());

			// Wraps each admin in array order, so an array of two users appends two "admin"
			// entries.
			if (mUserEntityList != null && mUserEntityList.size() > 0) {
				for (int i = 0; i < mUserEntityList.size(); i++) {
					GroupsUserTypeEntity mUserTypeEntity = new GroupsUserTypeEntity();
					mUserTypeEntity.setType("admin");
					mUserTypeEntity.setUserEntity(mUserEntityList.get(i));
					adminList.add(mUserTypeEntity);
				}
			}
			
			mResultJson = mResultObject.optString("civilian");

			// Unlike adminList, userList is replaced by Gson's result, so it becomes null when
			// "civilian" is absent.
			userList = gson.fromJson(mResultJson, new TypeToken<List<GroupsUserEntitiy>>() {
			}.getType());

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getMaxAdmin() {
		return maxAdmin;
	}

	public void setMaxAdmin(String maxAdmin) {
		this.maxAdmin = maxAdmin;
	}

	public List<GroupsUserTypeEntity> getAdminList() {
		return adminList;
	}

	public void setAdminList(List<GroupsUserTypeEntity> adminList) {
		this.adminList = adminList;
	}

	public List<GroupsUserEntitiy> getUserList() {
		return userList;
	}

	public void setUserList(List<GroupsUserEntitiy> userList) {
		this.userList = userList;
	}

}
