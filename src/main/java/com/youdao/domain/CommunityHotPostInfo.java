/*
 * Serializable model of one hot community post, with a private field and a plain getter and setter
 * for each value except serialVersionUID. No accessor copies, checks or converts anything. Each
 * getter returns the stored object, and each setter keeps the reference passed in, so lists are
 * shared with the caller. Every field is null, 0 or 0L until its setter runs.
 */
package com.youdao.domain;

import com.jalrabex.data.PostDataEntity;
import com.jalrabex.domain.ImgInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommunityHotPostInfo implements Serializable {
	
	/**
	 * Fixed stream id, so after fields are added or removed, older serialized forms can still be
	 * read, with missing fields left at their defaults.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Ids and counts here are ints and add_time is a long, unlike the string fields of
	 * YDMainEntity.PostListEntity, so converting between the two models needs parsing.
	 */
	private int news_id;
	private String title;
	private int isLove;
	
	private String collection_id;
	private int isCollect;
	private long add_time;
	/**
	 * Typed as List, not ArrayList, so serialization succeeds only if the list passed to
	 * setThumb_img is itself serializable. The same holds for middle_img and source_img.
	 */
	private List<String> thumb_img;
	private int total_comment;
	private int loves;
	private String content;
	private String nickname;
	private int type;
	private List<String> middle_img;
	private List<String> source_img;
	private String uid;
	private String header;
	private ArrayList<PostDataEntity.PostLove> loveList;     //点赞列表
	/**
	 * attendance is a String here, although isLove and isCollect are ints.
	 */
	private String attendance;
	private String short_desc;
	private ArrayList<PostDataEntity.PostTag> tag;  //话题标签
	private ArrayList<ImgInfo> imginfo;
	private ArrayList<PostDataEntity.PostState> block;
	private ArrayList<PostCommentInfo> comments;

	public int getNews_id() {
		return news_id;
	}

	public void setNews_id(int news_id) {
		this.news_id = news_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getIsLove() {
		return isLove;
	}

	public void setIsLove(int isLove) {
		this.isLove = isLove;
	}

	public int getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(int isCollect) {
		this.isCollect = isCollect;
	}

	public long getAdd_time() {
		return add_time;
	}

	public void setAdd_time(long add_time) {
		this.add_time = add_time;
	}

	public List<String> getThumb_img() {
		return thumb_img;
	}

	/**
	 * Stores the caller's list itself, so later changes the caller makes to that list show up
	 * here.
	 */
	public void setThumb_img(List<String> thumb_img) {
		this.thumb_img = thumb_img;
	}

	public int getTotal_comment() {
		return total_comment;
	}

	public void setTotal_comment(int total_comment) {
		this.total_comment = total_comment;
	}

	public int getLoves() {
		return loves;
	}

	public void setLoves(int loves) {
		this.loves = loves;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<String> getMiddle_img() {
		return middle_img;
	}

	public void setMiddle_img(List<String> middle_img) {
		this.middle_img = middle_img;
	}

	public List<String> getSource_img() {
		return source_img;
	}

	public void setSource_img(List<String> source_img) {
		this.source_img = source_img;
	}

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

	/**
	 * Returns the stored list itself, not a copy, so a caller that edits it changes this post too.
	 */
	public ArrayList<PostDataEntity.PostLove> getLoveList() {
		return loveList;
	}

	public void setLoveList(ArrayList<PostDataEntity.PostLove> loveList) {
		this.loveList = loveList;
	}

	public ArrayList<PostCommentInfo> getComments() {
		return comments;
	}

	/**
	 * Keeps the given list by reference; passing null clears the comments to null, not to an empty
	 * list.
	 */
	public void setComments(ArrayList<PostCommentInfo> comments) {
		this.comments = comments;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAttendance() {
		return attendance;
	}

	public void setAttendance(String attendance) {
		this.attendance = attendance;
	}

	public String getCollection_id() {
		return collection_id;
	}

	public void setCollection_id(String collection_id) {
		this.collection_id = collection_id;
	}

	public String getShort_desc() {
		return short_desc;
	}

	public void setShort_desc(String short_desc) {
		this.short_desc = short_desc;
	}

	public ArrayList<PostDataEntity.PostTag> getTag() {
		return tag;
	}

	public void setTag(ArrayList<PostDataEntity.PostTag> tag) {
		this.tag = tag;
	}

	public ArrayList<ImgInfo> getImginfo() {
		return imginfo;
	}

	public void setImginfo(ArrayList<ImgInfo> imginfo) {
		this.imginfo = imginfo;
	}

	/**
	 * Like the other collection fields, block is null until it is set, so callers that iterate it
	 * must check for null first.
	 */
	public ArrayList<PostDataEntity.PostState> getBlock() {
		return block;
	}

	public void setBlock(ArrayList<PostDataEntity.PostState> block) {
		this.block = block;
	}
}
