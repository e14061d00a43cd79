/*
 * Serializable draft record of strings for ids, board, title, content, images, tags, image ids,
 * synchronize, gid and cid, plus an int tag and a show-image flag. Most fields have a matching
 * getter and setter. The exception is tag, which goes in as an int through setTag but comes back
 * out only as a boolean through getTag.
 */
package com.jalrabex.domain;

import java.io.Serializable;

public class Drafts implements Serializable {
    private String id;
    private String boardId;
    private String title;
    private String content;
    private String images;
    private String tags;
    /**
     * Stored as an int, but its only read path is getTag, which collapses it to a yes or no based
     * on equality with 1.
     */
    private int tag;
    private String imageIds;
    private String synchronize;
    private String gid;
    private String cid;
    private boolean ifShowImg;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBoardId() {
        return boardId;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public String getImageIds() {
        return imageIds;
    }

    public void setImageIds(String imageIds) {
        this.imageIds = imageIds;
    }

    public String getSynchronize() {
        return synchronize;
    }

    public void setSynchronize(String synchronize) {
        this.synchronize = synchronize;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public boolean isIfShowImg() {
        return ifShowImg;
    }

    public void setIfShowImg(boolean ifShowImg) {
        this.ifShowImg = ifShowImg;
    }

    /**
     * Returns a boolean, not the stored int: setTag(1) reads back true, while setTag(0) and
     * setTag(2) both read back false. Any value other than 1 therefore cannot be told apart after
     * reading.
     */
    public boolean getTag() {
        return tag == 1;
    }
}
