/*
 * Holds one group's profile and counters as a serializable value. Identity is the gid alone,
 * because equals and hashCode ignore every other field. Two instances with the same gid but
 * different names therefore match in lists and hash sets. The int flags authenticate and
 * isActivity are read as booleans only by comparing them with 1.
 */
package com.jalrabex.domain;

import java.io.Serializable;

public class MyGroup implements Serializable {
    private String gid;
    private String header;
    private String name;
    private String slogan;
    private int role;
    private int isActivity;
    private double totalMileage;
    private int num;
    private int authenticate;
    private int newsNum;
    private String status;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getIsActivity() {
        return isActivity;
    }

    public void setIsActivity(int isActivity) {
        this.isActivity = isActivity;
    }

    public double getTotalMileage() {
        return totalMileage;
    }

    public void setTotalMileage(double totalMileage) {
        this.totalMileage = totalMileage;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getAuthenticate() {
        return authenticate;
    }

    public void setAuthenticate(int authenticate) {
        this.authenticate = authenticate;
    }

    public int getNewsNum() {
        return newsNum;
    }

    public void setNewsNum(int newsNum) {
        this.newsNum = newsNum;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the same slogan field as getSlogan, so both getters always agree.
     */
    public String getSogan() {
        return slogan;
    }

    /**
     * True only when authenticate is exactly 1. A value of 0, 2 or anything else reads as not
     * authenticated.
     */
    public boolean isAuthed() {
        return authenticate == 1;
    }

    /**
     * Applies the same rule as isAuthed to isActivity: only 1 counts.
     */
    public boolean hasActivity() {
        return isActivity == 1;
    }

    /** One group per gid: the message lists test membership with a group that has only its gid set. */
    @Override
    public boolean equals(Object o) {
        return o instanceof MyGroup && gid != null && gid.equals(((MyGroup) o).gid);
    }

    /**
     * Matches equals by hashing gid alone. A null gid hashes to 0. Because equals needs a non-null
     * gid, a group without one equals no group, itself included.
     */
    @Override
    public int hashCode() {
        return gid == null ? 0 : gid.hashCode();
    }
}
