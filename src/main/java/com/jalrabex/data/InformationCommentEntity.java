/*
 * Holds one comment on a news item, built either through the ten-argument constructor or from a
 * JSON object by paser.
 */
package com.jalrabex.data;

import org.json.JSONObject;

// 资讯评论实体类

public class InformationCommentEntity extends BaseEntity {
    public int news_id;	// 资讯新闻id
    public int comment_id;// 评论id
    public String nickname;//用户昵称
    public String uid;// 用户id
    // 评论内容
    public String comment_content;
    public long add_time;// 评论时间
    public int father_id;// 评论的父id
    public int lights;//赞的数量
    public int is_lighten;// 是否点亮
    public String header;// 头像
    // 缩略图
    public String thumb_img = "";
    // 原图
    public String comment_img = "";
    // 缩略图尺寸
    public String thumb_size;

    // 楼层号
    public String floor;
    /**
     * Neither the constructor nor paser assigns getcomment_id, so it stays null unless set
     * directly.
     */
    public String getcomment_id;
    public InformationCommentEntity() {
    }

    /**
     * Sets the ten core fields only; thumb_img and comment_img keep their "" defaults while
     * thumb_size and floor stay null.
     */
    public InformationCommentEntity(int news_id, int comment_id, String nickname, String uid, String comment_content, long add_time, int father_id, int lights, int is_lighten, String header) {
        this.news_id = news_id;
        this.comment_id = comment_id;
        this.nickname = nickname;
        this.uid = uid;
        this.comment_content = comment_content;
        this.add_time = add_time;
        this.father_id = father_id;
        this.lights = lights;
        this.is_lighten = is_lighten;
        this.header = header;
    }

    @Override
    public void paser(JSONObject root) throws Exception {
        news_id = root.optInt("news_id");
        comment_id = root.optInt("comment_id");
        nickname = root.optString("nickname");
        uid = root.optString("uid");
        comment_content = root.optString("comment_content");
        add_time = root.optLong("add_time");
        father_id = root.optInt("father_id");
        lights = root.optInt("lights");
        is_lighten = root.optInt("is_lighten");
        header = root.optString("header");
        thumb_img = root.optString("thumb_img");
        comment_img = root.optString("comment_img");
        thumb_size = root.optString("thumb_size");
        // 楼层号
        floor = root.optString("floor");
    }
}
