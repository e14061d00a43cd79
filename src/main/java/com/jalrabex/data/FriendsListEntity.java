/*
 * Holds one friend entry: record id, friend uid, avatar, nickname and optional remark name, filled
 * by a constructor or by paser. Equality and hashing use uid alone, so two entries for the same
 * friend count as duplicates in sets and maps.
 */
package com.jalrabex.data;

import org.json.JSONObject;

// 好友实体类
public class FriendsListEntity extends BaseEntity {

	 public int record_id;
	 public int uid; //friend_id
	 public String header;
	 public String nickname;
	 public String remarkname;
	
	public FriendsListEntity() {

	}

	/**
	 * The friend_id argument is stored in uid, the field paser fills from the "uid" key.
	 */
	public FriendsListEntity(int record_id, int friend_id, String header,
			String nickname,String remarkname) {
		super();
		this.record_id = record_id;
		this.uid = friend_id;
		this.header = header;
		this.nickname = nickname;
		this.remarkname = remarkname;
	}



	@Override
	public void paser(JSONObject obj) throws Exception {
		record_id = obj.getInt("record_id");
        uid = obj.getInt("uid");
        header = obj.getString("header");
        nickname = obj.getString("nickname");
        // getString throws when "remark" is absent and the catch swallows it, so remarkname keeps
        // its prior value, which is null on a new instance.
        try{
        remarkname =  obj.getString("remark");
        }
        catch (Exception e){
            // remark is optional
        }

	}
	/**
	 * Compares only uid: entries with the same uid but different record_id or nickname are equal,
	 * which hashCode matches by returning uid.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		FriendsListEntity that = (FriendsListEntity) o;

		return uid == that.uid;

	}

	@Override
	public int hashCode() {
		return uid;
	}

}
