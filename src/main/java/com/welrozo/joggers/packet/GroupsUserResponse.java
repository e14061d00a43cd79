/*
 * Builds one flat display list of group members: a "title" header row, then typed member rows,
 * first for the host, then the admins, then the civilians. A section is added only when its JSON
 * part decodes to something non-empty. The admin and civilian headers show each section's size
 * against a maximum read from "result". decodeBody fills userList and the two limit strings, and
 * the getters read them afterwards.
 */
package com.welrozo.joggers.packet;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jalrabex.data.GroupsUserEntitiy;
import com.jalrabex.data.GroupsUserTypeEntity;
import com.jalrabex.packet.BaseJoggersResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class GroupsUserResponse extends BaseJoggersResponse {

	private String maxAdmin;
	private String maxCivilian;
	/**
	 * Holds header rows (type "title", with the text in value) mixed with member rows (type
	 * "host", "admin" or "civilian", with the user in userEntity), in the order they were
	 * appended.
	 */
	private List<GroupsUserTypeEntity> userList = new ArrayList<GroupsUserTypeEntity>();

	public GroupsUserResponse(String graphHead) {
		super(graphHead);
	}

	@Override
	protected void decodeBody(String jsonData) {
		Gson gson = new Gson();
		Gson gson2 = new Gson();
		Gson gson3 = new Gson();

		try {
			String mResultJson = null;
			JSONObject mData = new JSONObject(jsonData);
			// Expects a "result" object, because optJSONObject returns null when it is absent or
			// not an object.
			JSONObject mResultObject = mData.optJSONObject("result");
			// Both limits are kept as text and concatenated into the headers. A missing key gives
			// "", so a header would then read like "管理员(2/)".
			maxAdmin = mResultObject.optString("maxAdmin");
			maxCivilian = mResultObject.optString("maxCivilian");

			mResultJson = mResultObject.optString("host");
			// Decoded as a single object. When "host" is absent, optString gives "" and Gson
			// returns null, so neither host row is added.
			GroupsUserEntitiy mHostUserEntity = gson3.fromJson(mResultJson, new TypeToken<GroupsUserEntitiy>() {
			}.getType());

			// The host section is a header with a fixed label followed by exactly one "host" row.
			if (mHostUserEntity != null) {
				GroupsUserTypeEntity mUserTypeTitleEntity = new GroupsUserTypeEntity();
				mUserTypeTitleEntity.setType("title");
				mUserTypeTitleEntity.setValue("群主");
				userList.add(mUserTypeTitleEntity);

				GroupsUserTypeEntity mUserTypeEntity = new GroupsUserTypeEntity();
				mUserTypeEntity.setType("host");
				mUserTypeEntity.setUserEntity(mHostUserEntity);
				userList.add(mUserTypeEntity);
			}

			String mAdminListJson = mResultObject.optString("admin");
			List<GroupsUserEntitiy> mUserEntityList = gson.fromJson(mAdminListJson,
					new TypeToken<List<GroupsUserEntitiy>>() {
					}.getType());

			// The header counts the decoded admins. For example, two admins with maxAdmin "5" give
			// "管理员(2/5)", followed by the two "admin" rows in array order.
			if (mUserEntityList != null && mUserEntityList.size() > 0) {
				GroupsUserTypeEntity mUserTypeTitleEntity = new GroupsUserTypeEntity();
				mUserTypeTitleEntity.setType("title");
				mUserTypeTitleEntity.setValue("管理员(" + mUserEntityList.size() + "/" + maxAdmin + ")");
				userList.add(mUserTypeTitleEntity);

				for (int i = 0; i < mUserEntityList.size(); i++) {
					GroupsUserTypeEntity mUserTypeEntity = new GroupsUserTypeEntity();
					mUserTypeEntity.setType("admin");
					mUserTypeEntity.setUserEntity(mUserEntityList.get(i));
					userList.add(mUserTypeEntity);
				}
			}

			List<GroupsUserEntitiy> mCivilianEntityList = null;
			mResultJson = mResultObject.optString("civilian");

			mCivilianEntityList = gson2.fromJson(mResultJson, new TypeToken<List<GroupsUserEntitiy>>() {
			}.getType());

			// Works like the admin section. For example, 12 civilians with maxCivilian "50" give
			// "群成员(12/50)", followed by 12 "civilian" rows.
			if (mCivilianEntityList != null && mCivilianEntityList.size() > 0) {
				GroupsUserTypeEntity mUserTypeTitleEntity = new GroupsUserTypeEntity();
				mUserTypeTitleEntity.setType("title");
				mUserTypeTitleEntity.setValue("群成员(" + mCivilianEntityList.size() + "/" + maxCivilian + ")");
				userList.add(mUserTypeTitleEntity);

				for (int i = 0; i < mCivilianEntityList.size(); i++) {
					GroupsUserTypeEntity mUserTypeEntity = new GroupsUserTypeEntity();
					mUserTypeEntity.setType("civilian");
					mUserTypeEntity.setUserEntity(mCivilianEntityList.get(i));
					userList.add(mUserTypeEntity);
				}
			}
		} catch (JSONException e) {
			// If parsing fails partway through, rows appended before the failure stay in userList.
			e.printStackTrace();
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
	}

	public String getMaxAdmin() {
		return maxAdmin;
	}

	public void setMaxAdmin(String maxAdmin) {
		this.maxAdmin = maxAdmin;
	}

	public String getMaxCivilian() {
		return maxCivilian;
	}

	public void setMaxCivilian(String maxCivilian) {
		this.maxCivilian = maxCivilian;
	}

	public List<GroupsUserTypeEntity> getUserList() {
		return userList;
	}

	public void setUserList(List<GroupsUserTypeEntity> userList) {
		this.userList = userList;
	}

}
