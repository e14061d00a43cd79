/*
 * A plain data holder exposed through getters. check is the only field with a setter, so it is the
 * only value code can change through this class. The score, likes, possess and mileage are all
 * kept as strings.
 */
package com.youdao.domain;

/**
 * A gear the user owns or wants: its pictures, score, counts, distance run in it and its page.
 */
public class MyEquipInfo {

    private String gearId;
    private String name;
    private String[] images;
    private String score;
    private String likes;
    private String possess;
    private String mileage;
    private String scheme;
    /**
     * false until setCheck is called.
     */
    private boolean check;

    public String getGearId() {
        return gearId;
    }

    public String getName() {
        return name;
    }

    public String[] getImages() {
        return images;
    }

    public String getScore() {
        return score;
    }

    public String getLikes() {
        return likes;
    }

    public String getPossess() {
        return possess;
    }

    public String getMileage() {
        return mileage;
    }

    public String getScheme() {
        return scheme;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
