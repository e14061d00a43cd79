/*
 * Holds the summary of one news item and keeps the item's raw JSON text in allString. paser reads
 * fields straight from the object it is given, with no "result" wrapper. Thumbnail URLs go into a
 * list that starts empty, so they are never null.
 */
package com.jalrabex.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InformationEntity extends BaseEntity {

	public int news_id;
	public String title;
	public String author;
	public String tag;
	public long add_time;
	public int imgCount;
	public String short_desc;
	public ArrayList<String> thumb_img = new ArrayList<String>();
	public int total_lights;
	public int total_comment;
	public String allString;

	public InformationEntity() {
		super();
	}

	/**
	 * thumb_img is copied element by element into this instance's own list; a null argument throws
	 * NullPointerException.
	 */
	public InformationEntity(int news_id, String title, String author, String tag, long add_time, int lights, int imgCount, String short_desc,
			ArrayList<String> thumb_img,int total_lights,int total_comment) {
		super();
		this.news_id = news_id;
		this.title = title;
		this.author = author;
		this.tag = tag;
		this.add_time = add_time;
		this.imgCount = imgCount;
		this.short_desc = short_desc;
		for (int i = 0; i < thumb_img.size(); i++) {
			this.thumb_img.add(thumb_img.get(i));
		}
		this.total_comment = total_comment;
		this.total_lights = total_lights;
	}
	
	/**
	 * Every field is read with opt*, so missing keys give 0 or "" rather than throwing.
	 */
	public void paser(JSONObject result) throws Exception {
			JSONObject information = result;
			// allString keeps the full text of the item, so other code can use keys not mapped to
			// fields.
			allString = result.toString();
			news_id = information.optInt("news_id");
			title = information.optString("title");
			author = information.optString("author");
			tag = information.optString("tag");
			add_time = information.optLong("add_time");
			imgCount = information.optInt("imgCount");
			short_desc = information.optString("short_desc");
			total_lights = information.optInt("total_lights");
			total_comment = information.optInt("total_comment");
			JSONArray thumb_one = information.optJSONArray("thumb_img");
			// Entries are appended, never cleared. Calling paser twice on the same instance
			// repeats the thumbnails.
			if (thumb_one != null) {
				for (int i = 0; i < thumb_one.length(); i++) {
					thumb_img.add(thumb_one.optString(i));
				}
			}
	}
}
