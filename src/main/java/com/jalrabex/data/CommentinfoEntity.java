/*
 * Parses one comment object, passed directly rather than wrapped in "result", into gear id,
 * comment id, author, floor, text, image and thumbnail fields, plus light counts. All thirteen
 * keys are read with getInt or getString, so a missing key throws and aborts the whole parse.
 * CommentinfoListEntity builds one instance per array element and reads getCommentid to record the
 * first and last ids of a page. Most fields have camel-cased accessors, but lights and is_lighten
 * are reached only as public fields.
 */
package com.jalrabex.data;

import org.json.JSONObject;

public class CommentinfoEntity extends BaseEntity {

    public int gearId;
    public int commentId;
    public String uid;
    public String nickname;
    public int floor;
    public String content;
    public String image;
    public String thumbImg;
    public String thumbSize;
    public String addTime;
    /**
     * lights and is_lighten have no getter or setter; callers read the public fields directly.
     */
    public int lights;
    public String header;
    public int is_lighten;

    public int getGearid() {
        return gearId;
    }

    public void setGearid(int gearId) {
        this.gearId = gearId;
    }

    /**
     * CommentinfoListEntity calls this for the first and last entries of allComments to fill
     * newcommentid and lastNId.
     */
    public int getCommentid() {
        return commentId;
    }

    public void setCommentid(int commentId) {
        this.commentId = commentId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getThumbimg() {
        return thumbImg;
    }

    public void setThumbimg(String thumbImg) {
        this.thumbImg = thumbImg;
    }

    public String getThumbsize() {
        return thumbSize;
    }

    public void setThumbsize(String thumbSize) {
        this.thumbSize = thumbSize;
    }

    public String getAddtime() {
        return addTime;
    }

    public void setAddtime(String addTime) {
        this.addTime = addTime;
    }
    @Override
    public void paser(JSONObject obj) throws Exception {

        // Keys are camel-cased here ("gearId", "thumbImg", "addTime"), unlike the snake_case keys
        // used by CommentEntity.
        gearId = obj.getInt("gearId");
        commentId = obj.getInt("commentId");
        uid = obj.getString("uid");
        nickname = obj.getString("nickname");
        header = obj.getString("header");
        floor = obj.getInt("floor");
        content = obj.getString("content");
        // image is required here; a response without it throws, although CommentaryinfoEntity
        // never reads image at all.
        image = obj.getString("image");
        thumbImg = obj.getString("thumbImg");
        thumbSize = obj.getString("thumbSize");
        addTime = obj.getString("addTime");
        lights = obj.getInt("lights");
        is_lighten = obj.getInt("is_lighten");


    }

}
