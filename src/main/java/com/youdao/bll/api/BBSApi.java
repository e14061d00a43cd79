/*
 * Client for the forum, post, comment, group and topic endpoints. Each method starts from the
 * inherited default builder, adds its query parameters, path and callback, and passes the built
 * request to doGet or doPost. It returns the resulting handle, so results only come back through
 * the callback. Most calls are GET; publishComment and complaint use POST.
 */
package com.youdao.bll.api;

import net.ellazo.ApiClient;

import com.jalrabex.http.HttpCallback;
import com.jalrabex.http.HttpRequestHandle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BBSApi extends ApiClient{

	public HttpRequestHandle home(String updateAt,HttpCallback callback){
		// Sends updateAt as the "updated_at" parameter to fetch the home data since that value.
		return doGet(getDefualtBuilder().addParam("updated_at", updateAt).setPath("bbs/home").setCallback(callback).build());
	}
	
	public HttpRequestHandle randAns(String page,HttpCallback callback){
		// The page argument is sent as "since_id", with a fixed page size of 5.
		return doGet(getDefualtBuilder().addParam("since_id", page).addParam("limit", "5").setPath("bbs/randAns").setCallback(callback).build());
	}

	public HttpRequestHandle postData(String postId,HttpCallback callback){
		return doGet(getDefualtBuilder().addParam("news_id", postId).setCallback(callback).setPath("bbs/postData").build());
	}

	/**
	 * Same endpoint as the single-argument overload, with an added group id "gid".
	 */
	public HttpRequestHandle postData(String postId,String gid,HttpCallback callback){
		return doGet(getDefualtBuilder().addParam("news_id", postId).addParam("gid", gid).setCallback(callback).setPath("bbs/postData").build());
	}

	public HttpRequestHandle discollectPost(String postId,HttpCallback callback){
		return doGet(getDefualtBuilder().addParam("news_id", postId).setCallback(callback).setPath("bbs/discollectPost").build());
	}

	public HttpRequestHandle collectPost(String postId,HttpCallback callback){
		return doGet(getDefualtBuilder().addParam("news_id", postId).setCallback(callback).setPath("bbs/collectPost").build());
	}

	public HttpRequestHandle unLikePost(String postId,HttpCallback callback){
		return doGet(getDefualtBuilder().addParam("news_id", postId).setCallback(callback).setPath("bbs/unLikePost").build());
	}

	public HttpRequestHandle likePost(String postId,HttpCallback callback){
		return doGet(getDefualtBuilder().addParam("news_id", postId).setCallback(callback).setPath("bbs/likePost").build());
	}
	
	/**
	 * POST whose image list travels as a multi-value "comment_img" parameter through
	 * setMultiParams, while comment_id is sent as "father_id", the comment being replied to.
	 */
	public HttpRequestHandle publishComment(String postId,String comment_content,String comment_id,List<String> imgCommentHigh,HttpCallback callback){
		Map<String, List<String>> map = new HashMap<>();
		map.put("comment_img", imgCommentHigh);
		return doPost(getDefualtBuilder().addParam("news_id", postId).addParam("comment_content", comment_content).addParam("father_id", comment_id).setMultiParams(map).setCallback(callback).setPath("bbs/publishComment").build());
	}
	
	/**
	 * This overload targets the user's own post path; the two-argument group overload below calls
	 * the group delete path instead.
	 */
	public HttpRequestHandle delPost(String newId,HttpCallback callback){
		return doGet(getDefualtBuilder().addParam("news_id", newId).setCallback(callback).setPath("bbs/delMyPost").build());
	}

	public HttpRequestHandle delPost(String groupId, String postId,HttpCallback callback){
		return doGet(getDefualtBuilder().addParam("news_id", postId).addParam("gid", groupId).setCallback(callback).setPath("group/delPost").build());
	}

	public HttpRequestHandle isTop(String groupId,String postId,HttpCallback callback){
		return doGet(getDefualtBuilder().addParam("news_id", postId).addParam("gid", groupId).setCallback(callback).setPath("group/isTop").build());
	}
	
	/**
	 * Arguments are not sent under their own names: offset goes out as "direc" and father_id as
	 * "comment_id".
	 */
	public HttpRequestHandle commentList(String father_id, String offset, String news_id, HttpCallback callback) {
		return doGet(getDefualtBuilder().addParam("news_id", news_id).addParam("direc", offset).addParam("comment_id", father_id)
				.setCallback(callback).setPath("bbs/commentList").build());
	}
	
	public HttpRequestHandle delMyComment(String comment_id, HttpCallback callback) {
		return doGet(getDefualtBuilder().addParam("comment_id", comment_id).setCallback(callback).setPath("bbs/delMyComment").build());
	}

	public HttpRequestHandle upComment(String comment_id, HttpCallback callback) {
		return doGet(getDefualtBuilder().addParam("comment_id", comment_id).setCallback(callback).setPath("bbs/upComment").build());
	}
	
	public HttpRequestHandle topicList(HttpCallback callback) {
		return doGet(getDefualtBuilder().setCallback(callback).setPath("bbs/topicList").build());
}
	
	public HttpRequestHandle getTopicList(String keyword, String topicId, HttpCallback callback) {
		// Offset is fixed at "20" and direction at "next", so callers can only control the keyword
		// and topic id.
		return doGet(getDefualtBuilder().addParam("keyword", keyword).addParam("topicId", topicId).addParam("offset","20").addParam("direc","next").setCallback(callback).setPath("bbs/getTopicList").build());
}
	
	public HttpRequestHandle requestAddFriend(String uid, HttpCallback callback) {
		return doGet(getDefualtBuilder().addParam("uid", uid).setCallback(callback).setPath("user/requestAddFriend").build());
	}
	
	/**
	 * Both the topic variant and tabPostList hit the same path; the only difference is the extra
	 * "topic" parameter here. Numeric arguments are turned into strings by concatenating them with
	 * "".
	 */
	public HttpRequestHandle tabPostListForTopic(int postListType,int offset,String news_id,String topic,HttpCallback callback) {
		return doGet(getDefualtBuilder().addParam("postListType", ""+postListType).addParam("news_id",news_id).addParam("topic", topic).addParam("offset", ""+offset).setCallback(callback).setPath("bbs/showtime").build());
	}
	
	public HttpRequestHandle tabPostList(int postListType,int offset,String news_id,HttpCallback callback) {
		return doGet(getDefualtBuilder().addParam("postListType", ""+postListType).addParam("news_id", news_id).addParam("offset", ""+offset).setCallback(callback).setPath("bbs/showtime").build());
	}
	
	public HttpRequestHandle tabPostListForUser(int postListType,int offset,String news_id,String uid,HttpCallback callback) {
		// Uses the myPost path and sends the given uid as "news_uid", so one user's posts can be
		// listed.
		return doGet(getDefualtBuilder().addParam("postListType", ""+postListType).addParam("news_id", news_id).addParam("news_uid",uid).addParam("offset", ""+offset).setCallback(callback).setPath("bbs/myPost").build());
	}
	
	public HttpRequestHandle postListByTag(String tagid, int postListType, int offset,String news_id,HttpCallback callback) {
		return doGet(getDefualtBuilder().addParam("tagId",tagid).addParam("postListType", ""+postListType).addParam("news_id", news_id).addParam("offset", ""+offset).setCallback(callback).setPath("bbs/postListByTag").build());
	}
	
	public HttpRequestHandle topicInfo(String topic, HttpCallback callback) {
		return doGet(getDefualtBuilder().addParam("topic",topic).setCallback(callback).setPath("bbs/topicInfo").build());
	}
	
	public HttpRequestHandle myPost(String news_id, String offset, HttpCallback callback) {
		// Direction is fixed to "next", and the offset string is passed through as given.
		return doGet(getDefualtBuilder().addParam("news_id", news_id).addParam("direc","next").addParam("offset", offset).setCallback(callback).setPath("bbs/myPost").build());
	}

	public HttpRequestHandle complaint(String postId,int reason, HttpCallback callback){
		// POST where the int reason code is sent as its decimal string.
		return doPost(getDefualtBuilder().addParam("news_id", postId).addParam("reason", ""+reason).setCallback(callback).setPath("bbs/addComplaints").build());
	}
	
	public HttpRequestHandle getHomeNewsListByCid(String cid, String newsId, HttpCallback callback){
		// Pagination values are fixed here: the "diec" key is sent as "next" and offset as "20".
		return doGet(getDefualtBuilder().addParam("cid", cid).addParam("newsId", newsId).addParam("diec", "next").addParam("offset", "20").setPath("bbs/getHomeNewsListByCid").setCallback(callback).build());
	}

	public HttpRequestHandle applyGroup(String groupId, String reason,HttpCallback callback){
		return doGet(getDefualtBuilder().addParam("gid", groupId).addParam("reason", reason).setCallback(callback).setPath("group/applyGroup").build());
	}

	public HttpRequestHandle getPublishCategoryList(HttpCallback callback){
		return doGet(getDefualtBuilder().setCallback(callback).setPath("bbs/getPublishCategoryList").build());
	}

	public HttpRequestHandle tagList(String bid,HttpCallback callback){
		return doGet(getDefualtBuilder().addParam("boardId", bid).setCallback(callback).setPath("bbs/tagList").build());
	}

	public HttpRequestHandle getSearchNewsList(String keyword, String page, String status, HttpCallback callback){
		// Argument names and keys are crossed: page goes out as "offset" and status as "page".
		return doGet(getDefualtBuilder().addParam("keyword", keyword).addParam("offset", page).addParam("page", status).setCallback(callback).setPath("bbs/getSearchNewsList").build());
	}
}
