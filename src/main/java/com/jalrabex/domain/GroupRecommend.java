/*
 * Serializable group summary with getters, setters and a nested Member row. The int fields verify
 * and authenticate are turned into booleans by notNeedVerified and isAuthenticate. isCheck is a
 * selection flag that is not transient, so it serializes with the rest. Member maps its gender
 * code to a drawable resource id.
 */
package com.jalrabex.domain;

import com.jalrabex.R;

import java.io.Serializable;
import java.util.List;

public class GroupRecommend implements Serializable {
    private String gid;
    private String name;
    private String header;
    private String slogan;
    private String title;
    private int role;
    private int status;
    private int verify;
    private int authenticate;
    /**
     * Stored as a double, unlike the mileage strings used by the ranking rows in this package.
     */
    private double totalMileage;
    private int maleNum;
    private int femaleNum;
    private int joinNum;
    private List<Member> members;
    private boolean isCheck;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getVerify() {
        return verify;
    }

    public int getAuthenticate() {
        return authenticate;
    }

    public double getTotalMileage() {
        return totalMileage;
    }

    public void setTotalMileage(double totalMileage) {
        this.totalMileage = totalMileage;
    }

    public int getMaleNum() {
        return maleNum;
    }

    public int getFemaleNum() {
        return femaleNum;
    }

    public int getJoinNum() {
        return joinNum;
    }

    public List<Member> getMembers() {
        return members;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    /**
     * True only for 0; any other value, such as 1 or 2, means verification is needed.
     */
    public boolean notNeedVerified() {
        return verify == 0;
    }

    /**
     * True only for 1, so 0 and 2 both read false.
     */
    public boolean isAuthenticate() {
        return authenticate == 1;
    }

    /**
     * Static nested, so it serializes on its own without holding a reference to an outer
     * GroupRecommend.
     */
    public static class Member implements Serializable {
        private String header;
        private int gender;

        public String getHeader() {
            return header;
        }

        /**
         * Gender 1 maps to R.drawable.boy, and every other value, including 0 or an unknown code,
         * maps to R.drawable.girl. The result is a resource id, not a loaded drawable.
         */
        public int getGenderIcon() {
            return gender == 1 ? R.drawable.boy : R.drawable.girl;
        }
    }
}
