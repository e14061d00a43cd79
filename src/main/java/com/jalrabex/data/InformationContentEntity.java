/*
 * Holds one news article together with its hot comments and thumbnail image URLs. It is filled
 * either by copying constructor arguments or by paser. paser reads a response whose required
 * "result" object carries "newsInfo", "hot_comments" and "thumb_img".
 */
package com.jalrabex.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InformationContentEntity extends BaseEntity {

	public int news_id;
	public String title;
	public String content;
	public String author;
	public String tag;
	public long add_time;
	public int total_comment;
	public int imgCount;
	public ArrayList<InformationCommentEntity> comments;
	public ArrayList<String> thumb_imgone;
	public String short_desc;
	public String imageUrl;

	public InformationContentEntity() {
		super();
	}

	public InformationContentEntity(int news_id, String title, String content, String author, String tag, long add_time, int total_comment, int imgCount,
			ArrayList<InformationCommentEntity> comments) {
		super();
		this.news_id = news_id;
		this.title = title;
		this.content = content;
		this.author = author;
		this.tag = tag;
		this.add_time = add_time;
		this.total_comment = total_comment;
		this.imgCount = imgCount;
		// The constructor builds its own list and copies the caller's comments into it one by one.
		// A null comments argument throws NullPointerException at size(). This constructor leaves
		// short_desc, thumb_imgone and imageUrl null.
		this.comments = new ArrayList<InformationCommentEntity>();
		for (int i = 0; i < comments.size(); i++) {
			this.comments.add(comments.get(i));
		}
	}

	@Override
	public void paser(JSONObject jsonObject) throws Exception {
		// getJSONObject throws JSONException when "result" is missing, so nothing is parsed.
		// newsInfo comes from optJSONObject and may be null, in which case the next line throws
		// NullPointerException.
		JSONObject result = jsonObject.getJSONObject("result");
		JSONObject newsInfo = result.optJSONObject("newsInfo");
		news_id = newsInfo.optInt("news_id");
		title = newsInfo.optString("title");
		content = newsInfo.optString("content");
		author = newsInfo.optString("author");
		tag = newsInfo.optString("tag");
		add_time = newsInfo.optLong("add_time");
		total_comment = newsInfo.optInt("total_comment");
		imgCount = newsInfo.optInt("imgCount");
		short_desc = newsInfo.optString("short_desc");

		// comments is replaced only when "hot_comments" is present; otherwise it keeps its earlier
		// value, which is null on a fresh instance. Each element must be an object, or
		// getJSONObject throws partway through.
		JSONArray commentArray = result.optJSONArray("hot_comments");
		if (commentArray != null) {
			comments = new ArrayList<InformationCommentEntity>();

			for (int i = 0; i < commentArray.length(); i++) {
				InformationCommentEntity comment = new InformationCommentEntity();
				comment.paser(commentArray.getJSONObject(i));
				comments.add(comment);
			}
		}

		JSONArray thumb_one = result.optJSONArray("thumb_img");
		if (thumb_one != null) {
			thumb_imgone = new ArrayList<String>();
			for (int i = 0; i < thumb_one.length(); i++) {

				// optString turns each array entry into text, so non-string entries are stored as
				// their string form.
				thumb_imgone.add(thumb_one.optString(i));
			}
		}
	}
}
