/*
 * Notification record built on NotifiMsgEntity that carries user, news, comment and group
 * references. The private fields go through getters and setters. postUserId, atitle, aimg,
 * postImg, postUserName and title are public and are read or written directly. atype is an int
 * that defaults to 0, while every other field is a string that defaults to null.
 */
package com.jalrabex.data;

public class MsgYoudaoEntity extends NotifiMsgEntity {
    private String user_id;
    private String user_name;
    private String user_header;
    private String news_id;
    private String comment_id;
    private String desc;
    private String descType;
    private String gid;
    private int atype;
    public String postUserId;
    public String atitle;
    public String aimg;
    public String postImg;
    public String postUserName;
    public String title;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_header() {
        return user_header;
    }

    public void setUser_header(String user_header) {
        this.user_header = user_header;
    }

    public String getNews_id() {
        return news_id;
    }

    public void setNews_id(String news_id) {
        this.news_id = news_id;
    }

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDescType() {
        return descType;
    }

    public void setDescType(String descType) {
        this.descType = descType;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public int getAtype() {
        return atype;
    }
}
