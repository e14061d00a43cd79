/*
 * Holds one ranking entry: the user's uid, nickname, header and gender, plus total, totalRate,
 * rank and level. total, totalRate and rank have getters but no setters, so no method here assigns
 * them. They keep their zero defaults unless set from elsewhere.
 */
package com.jalrabex.domain;

public class RankInfor {
    private String uid;
    private String nickname;
    private double total;
    private int totalRate;
    private int rank;
    private int level;
    private String header;
    private int gender;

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

    public double getTotal() {
        return total;
    }

    public int getTotalRate() {
        return totalRate;
    }

    public int getRank() {
        return rank;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
