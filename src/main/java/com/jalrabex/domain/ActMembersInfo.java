/*
 * Plain public-field member record whose level sits in a nested LevelInfo object, which stays null
 * unless something assigns it.
 */
package com.jalrabex.domain;

public class ActMembersInfo {
    public String id;
    public String uid;
    public String nickname;
    public String header;
    public int gender;
    public long add_time;
    public String total_mileage;
    public int total_rate;
    public LevelInfo levelInfo;

    public static class LevelInfo {
        public int level;
    }
}
