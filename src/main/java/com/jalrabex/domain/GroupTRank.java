/*
 * Ranking row with uid, header, nickname, an int level and a mileage string, plus a double
 * targetRate. Every field except targetRate has a setter. targetRate has only a getter, so no
 * method here changes it from its initial value, which is 0.0 for a double field.
 */
package com.jalrabex.domain;

public class GroupTRank {
    private String uid;
    private String header;
    private String nickname;
    private int level;
    private String mileage;
    private double targetRate;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public double getTargetRate() {
        return targetRate;
    }
}
