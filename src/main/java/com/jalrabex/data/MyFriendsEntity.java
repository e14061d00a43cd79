/*
 * Parses a friends response whose "result" object may carry a "newFriends" array and a
 * "friendsList" array. Each array fills its own list, and each element is handed to its entity's
 * paser. The two lists are independent: a missing array leaves its list field as it was, null on a
 * new object, while the other list is still filled.
 */
package com.jalrabex.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFriendsEntity extends BaseEntity {

	public ArrayList<NewFriendsEntity> newFriendsArrayList;

	public ArrayList<FriendsListEntity> friendsListArrayList;

	@Override
	public void paser(JSONObject jsonGet) throws Exception {
		JSONObject result = jsonGet.getJSONObject("result");
		JSONArray newFriendsArray = result.optJSONArray("newFriends");
		// optJSONArray gives null for a missing key or a non-array value, so this check skips the
		// list instead of throwing.
		if (newFriendsArray != null) {
			newFriendsArrayList = new ArrayList<NewFriendsEntity>();
			for (int i = 0; i < newFriendsArray.length(); i++) {
				NewFriendsEntity newFriendsEntity = new NewFriendsEntity();
				newFriendsEntity.paser(newFriendsArray.getJSONObject(i));
				newFriendsArrayList.add(newFriendsEntity);
			}
		}

		JSONArray friendsArray = result.optJSONArray("friendsList");
		if (friendsArray != null) {
			friendsListArrayList = new ArrayList<FriendsListEntity>();
			for (int i = 0; i < friendsArray.length(); i++) {
				FriendsListEntity friendsListEntity = new FriendsListEntity();
				friendsListEntity.paser(friendsArray.getJSONObject(i));
				friendsListArrayList.add(friendsListEntity);
			}
		}

	}
}
