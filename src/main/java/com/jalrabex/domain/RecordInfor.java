/*
 * Holds one record row: the user's uid, header and nickname, the record id did, a mileage kept as
 * text, an update time, a like count and an isLike flag. upDatetime has a getter only, so no
 * method here changes it from 0.
 */
package com.jalrabex.domain;

public class RecordInfor {
    private int uid;
    private int did;
    private String header;
    private String nickname;
    private String mileage;
    private long upDatetime;
    private int likes;
    /**
     * isLike is public and also has getisLike and setisLike. Direct access and the accessors reach
     * the same field.
     */
    public int isLike;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getDid() {
        return did;
    }

    public void setDid(int did) {
        this.did = did;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public long getUpDatetime() {
        return upDatetime;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getisLike() {
        return isLike;
    }

    public void setisLike(int isLike) {
        this.isLike = isLike;
    }
}
