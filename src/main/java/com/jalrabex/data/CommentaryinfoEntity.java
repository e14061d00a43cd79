/*
 * Holds a posted comment's id, floor, text and thumbnail data, read from the response's result
 * object. Getters and setters expose the fields under different spellings, for example getContent
 * for comment_content. Every key paser reads is required, because getInt and getString throw when
 * a key is absent.
 */
package com.jalrabex.data;

import org.json.JSONObject;

public class CommentaryinfoEntity extends BaseEntity {

    public int commentId;
    public int floor;
    public String comment_content;
    /**
     * paser never sets image, so it keeps this "" default unless setImage is called.
     */
    public String image = "";
    public String thumbImg;
    public String thumbSize;


    public int getCommentid() {
        return commentId;
    }

    public void setCommentid(int commentId) {
        this.commentId = commentId;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public String getContent() {
        return comment_content;
    }

    public void setContent(String comment_content) {
        this.comment_content = comment_content;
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

    @Override
    public void paser(JSONObject obj) throws Exception {

        JSONObject resultJson = obj.getJSONObject("result");
        commentId = resultJson.getInt("commentId");
        // The JSON key is "content" but the value goes into comment_content, which getContent and
        // setContent expose.
        comment_content = resultJson.getString("content");
        floor = resultJson.getInt("floor");
        thumbImg = resultJson.getString("thumbImg");
        thumbSize = resultJson.getString("thumbSize");
    }

}
