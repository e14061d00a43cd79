/*
 * Process-wide store of the current friend list and the uid and header strings taken from it.
 * filterFriends builds the list, getUidList rebuilds the uid and header lists from it, and clear
 * drops everything. getHeaderList only reflects the friends at the time of the last getUidList
 * call.
 */
package com.welrozo.joggers.manager;

import com.jalrabex.data.FriendsListEntity;
import com.jalrabex.utils.HuRunUtils;

import java.util.ArrayList;
import java.util.List;

import app.store.BaseStatus;

public class FriendsManager extends BaseStatus {

	private static FriendsManager instance;

	public static FriendsManager getInstance() {
		synchronized (FriendsManager.class) {
			if (instance == null) {
				instance = new FriendsManager();
			}
		}
		return instance;
	}

	@Override
	public int getStatus() {
		return 0;
	}

	List<FriendsListEntity> friends;
	private List<String> friendUids = new ArrayList<String>();
	private List<String> friendHeaders = new ArrayList<>();

	/**
	 * Output follows the order of uids, and for each uid only the first entity whose uid string
	 * matches is added. For example, uids ["7","3"] and entities with uids 3, 7 give [7, 3]. A uid
	 * with no match is dropped, and a uid listed twice adds its entity twice.
	 */
	public void filterFriends(List<String> uids, List<FriendsListEntity> entities) {

		friends = new ArrayList<>();
		for (int i = 0; i < uids.size(); i++) {
			for (int j = 0; j < entities.size(); j++) {
				if (uids.get(i).equals(entities.get(j).uid + "")) {
					friends.add(entities.get(j));
					break;
				}
			}
		}
	}

	/**
	 * Clears and refills the uid and header lists together, so header i belongs to uid i. Returns
	 * null when there are no friends, which leaves both lists empty.
	 */
	public List<String> getUidList() {

		if (friendUids == null) {
			friendUids = new ArrayList<>();
		}
		if (friendHeaders == null) {
			friendHeaders = new ArrayList<>();
		}

		friendUids.clear();
		friendHeaders.clear();
		if (HuRunUtils.isEmpty(friends)) {
			return null;
		} else {
			for (int i = 0; i < friends.size(); i++) {
				friendUids.add(String.valueOf(friends.get(i).uid));
				friendHeaders.add(String.valueOf(friends.get(i).header));
			}
			return friendUids;
		}
	}

	public List<String> getHeaderList() {
		return friendHeaders;
	}

	public List<FriendsListEntity> getFriends() {
		return friends;
	}

	public void clear() {
		if (friends != null) {
			friends.clear();
		}

		if (friendUids != null) {
			friendUids.clear();
		}
		
		if(friendHeaders!=null){
			friendHeaders.clear();
		}

		// The lists are set to null after being emptied; getUidList creates them again on the next
		// call.
		friends = null;
		friendUids = null;
		friendHeaders = null;
	}

}
