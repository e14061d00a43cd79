/*
 * Describes one group: identity and location strings, join policy, counts, the caller's role,
 * linked lists of members, activities, posts and managers, and today's run summary. Values are
 * public fields, most also reached through getter/setter pairs, so either path reads and changes
 * the same state. The join policy in isverify is read two ways: notNeedVerified for logic and
 * getVerify for a display label.
 */
package com.jalrabex.data;

import java.util.LinkedList;

public class GroupsInfoEntity {
	public String gid;
	public String name;
	public String slogan;
	public String header;
	public String sourceImg;
	public String province;
	public String city;
	// 0需验证, 1任何人加入
	public String isverify;
	public String addtime;
	public String status;
	public String role;
	public LinkedList<GroupsUserInfo> members;
	public GroupsTodayRunInfo todayRun;
	public LinkedList<ActivityInfo> activity;
	public String authenticate;
	
	public String isSubmit;
	
	/**
	 * Counts here are kept as text, so convert them before any arithmetic.
	 */
	public String actNum;
	
	public String postNum;
	
	public LinkedList<PostList> postList;
	
	public LinkedList<Manager> manage;
	
	public String joinNum;
	
	/**
	 * Non-static inner class, like the four below: every instance keeps a hidden reference to a
	 * GroupsInfoEntity, so creating one outside this class needs an outer instance, e.g. group.new
	 * GroupsUserInfo().
	 */
	public class GroupsUserInfo {
		public String uid;
		public String header;

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getHeader() {
			return header;
		}

		public void setHeader(String header) {
			this.header = header;
		}
	}

	public class GroupsTodayRunInfo {
		public String mileage;

		public String users;

		public String getMileage() {
			return mileage;
		}

		public void setMileage(String mileage) {
			this.mileage = mileage;
		}

		public String getUsers() {
			return users;
		}

		public void setUsers(String users) {
			this.users = users;
		}

	}
	public class PostList{
		public String news_id;
		
		public String title;
		
		/**
		 * An array, so a post can carry several thumbnail strings or none.
		 */
		public String[] thumb_img;
		
	}
	public class Manager{
		public String header;
		public String role;
		public String uid;
	}
	public class ActivityInfo {
		public String aid;
		
		public String title;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSlogan() {
		return slogan;
	}

	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getSourceImg() {
		return sourceImg;
	}

	public void setSourceImg(String sourceImg) {
		this.sourceImg = sourceImg;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public LinkedList<GroupsUserInfo> getMembers() {
		return members;
	}

	public void setMembers(LinkedList<GroupsUserInfo> members) {
		this.members = members;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public GroupsTodayRunInfo getTodayRun() {
		return todayRun;
	}

	public void setTodayRun(GroupsTodayRunInfo todayRun) {
		this.todayRun = todayRun;
	}

	public String getAuthenticate() {
		return authenticate;
	}

	public void setAuthenticate(String authenticate) {
		this.authenticate = authenticate;
	}

	public LinkedList<ActivityInfo> getActivity() {
		return activity;
	}

	public void setActivity(LinkedList<ActivityInfo> activity) {
		this.activity = activity;
	}
	
	public LinkedList<PostList> getPostList() {
		return postList;
	}

	public void setPostList(LinkedList<PostList> postList) {
		this.postList = postList;
	}
	
	public LinkedList<Manager> getManage() {
		return manage;
	}

	public void setManage(LinkedList<Manager> manage) {
		this.manage = manage;
	}

	/** 判断群是否无需验证即可加入 */
	public boolean notNeedVerified(){
		if ("1".equals(isverify)){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * Maps isverify to a display label: null gives "", "0" gives the needs-verification label, and
	 * every other value, "1" or e.g. "2", gives the anyone-can-join label; the null check must
	 * come first because the equals below is called on isverify itself.
	 */
	public String getVerify() {
		if (isverify==null){
			return "";
		}
		return isverify.equals("0") ? "需验证" : "任何人加入";
	}

	/**
	 * Writes isverify directly; there is no separate verify field, so this pair and
	 * notNeedVerified share one value.
	 */
	public void setVerify(String verify) {
		this.isverify = verify;
	}
	public String getActNum() {
		return actNum;
	}

	public void setActNum(String actNum) {
		this.actNum = actNum;
	}

	public String getPostNum() {
		return postNum;
	}

	public void setPostNum(String postNum) {
		this.postNum = postNum;
	}

	public String getIsSubmit() {
		return isSubmit;
	}

	public void setIsSubmit(String isSubmit) {
		this.isSubmit = isSubmit;
	}

	public String getJoinNum() {
		return joinNum;
	}

	public void setJoinNum(String joinNum) {
		this.joinNum = joinNum;
	}

}
