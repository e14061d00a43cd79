/*
 * One pending friend request. It is either built directly from four values or filled from a JSON
 * object by paser.
 */
package com.jalrabex.data;

import java.io.Serializable;

import org.json.JSONObject;

public class NewFriendsEntity extends BaseEntity implements Serializable {
	/**
	 * This constructor leaves last_update at 0.
	 */
	public NewFriendsEntity (int status, int uid, String header, String nickname) {
		this.status = status;
		this.uid = uid;
		this.header = header;
		this.nickname = nickname;
	}

	public NewFriendsEntity() {
		super();
	}

	public int status;
	public int uid;
	public String header;
	public String nickname;
	public long last_update;
	@Override
	public void paser(JSONObject jsonGet) throws Exception {
		uid = jsonGet.getInt("uid");
		header = jsonGet.getString("header");
		nickname = jsonGet.getString("nickname");
		status = jsonGet.getInt("status");
		last_update = jsonGet.getLong("last_update");

	}

}
