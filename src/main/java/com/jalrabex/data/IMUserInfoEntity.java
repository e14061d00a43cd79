/*
 * Plain mutable holder of three strings: uid, nickname and header. Each starts null, and the
 * setters store values without checks.
 */
package com.jalrabex.data;

public class IMUserInfoEntity {
    private String uid;
    private String nickname;
    private String header;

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
}
