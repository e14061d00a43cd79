/*
 * Holds one collected news item, filled from a JSON object by paser. Only news_id, header and
 * title also have setters.
 */
package com.jalrabex.domain;

import org.json.JSONObject;

public class MyCollectlistInfo {
    private String news_id;
    private String header;
    private String thumb_img;
    private long add_time;
    private String title;
    private String nickName;

    public String getNews_id() {
        return news_id;
    }

    public void setNews_id(String news_id) {
        this.news_id = news_id;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getThumb_img() {
        return thumb_img;
    }

    public long getAdd_time() {
        return add_time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNickName() {
        return nickName;
    }

    /**
     * Overwrites every field from obj. optString and optLong do not throw on a missing key: they
     * give an empty string or 0, so a partial object leaves defaults instead of failing. nickName
     * is read from the lowercase key nickname.
     */
    public void paser(JSONObject obj) throws Exception {
        news_id = obj.optString("news_id");
        header = obj.optString("header");
        thumb_img = obj.optString("thumb_img");
        add_time = obj.optLong("add_time");
        title = obj.optString("title");
        nickName = obj.optString("nickname");
    }
}
