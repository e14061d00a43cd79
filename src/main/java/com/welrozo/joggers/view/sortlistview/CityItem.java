/*
 * Plain data holder for one row of a pinyin-sorted list; its sort letters and pinyin form the key
 * that GroupPinyinComparator orders by.
 */
package com.welrozo.joggers.view.sortlistview;

import com.jalrabex.data.FriendsListEntity;
import com.jalrabex.domain.MyGroup;

/**
 * 按拼音首字母分组的列表项：好友、跑团或城市；type为0时是字母标题
 */
public class CityItem {
	private String name;
	private String pinyin;
	/**
	 * Leading part of the sort key; GroupPinyinComparator puts keys starting with "#" last.
	 */
	private String sortLetters;
	private int type;
	/**
	 * The entries behind the row; neither is required, and each getter returns null until set.
	 */
	private FriendsListEntity friend;
	private MyGroup group;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public FriendsListEntity getFriend() {
		return friend;
	}

	public void setFriend(FriendsListEntity friend) {
		this.friend = friend;
	}

	public MyGroup getGroup() {
		return group;
	}

	public void setGroup(MyGroup group) {
		this.group = group;
	}
}
