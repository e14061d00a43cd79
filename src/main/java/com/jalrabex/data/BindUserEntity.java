/*
 * Turns a user-profile response into flat public fields by reading the object under "result" and
 * copying each key into the matching field, with optString and optInt throughout. A missing key
 * therefore leaves "" or 0 instead of throwing. Level data and the latest run record come from two
 * nested objects that may be absent. Only the outer "result" lookup is strict. The numeric
 * best-time and energy fields are ints, while most mileage, calorie and rate totals stay as the
 * server's strings.
 */
package com.jalrabex.data;

import org.json.JSONObject;

public class BindUserEntity extends BaseEntity{
    public String uid;
    public String cid;
    public String phone;
    public String token;
    public String nickname;
    public String age;
    public String header;
    public String height;
    public String weight;
    public String gender;
    public String total_mileage;
    public String total_calorie;
    public String total_rate;
    public int max_elapsedtime;
    public int max_five_time;
    public int max_ten_time;
    public int max_half_mtime;
    public int max_mara_time;
    public String nextLevelValue;
    public String total_elapsedtime;
    public String max_speed;
    /**
     * Starts as "" but paser always overwrites it; optString gives "" for an absent key, so the
     * value stays "" in that case too.
     */
    public String max_mileage = "";
    public String weixin;
    public String qq;
    public String weibo;
    public String renren;
    public String birthday;
    public int birth_year;
    public int birth_month;
    public int birth_day;
    public int total_energy;
    public int lights;
    public String occupation;
    public String constellation;
    public String province;
    public String city;
    public String signature;
    public String background;
    public int level;
    public String title;
    public String description;
    public String run_time;
    public int is_thumb;
    public int isnewuser;
    public String im_token;
    public String upgrade_rate;
    public String addtime;//用户注册时间的时间戳

    @Override
    public void paser(JSONObject obj) throws Exception {
        // getJSONObject throws when "result" is missing or not an object, so a malformed response
        // fails here before any field is assigned.
        JSONObject object = obj.getJSONObject("result");
        uid = object.optString("uid");
        nickname = object.optString("nickname");
        header = object.optString("header");
        height = object.optString("height");
        weight = object.optString("weight");
        gender = object.optString("gender");
        total_mileage = object.optString("total_mileage");
        total_elapsedtime = object.optString("total_elapsedtime");
        total_calorie = object.optString("total_calorie");
        total_rate = object.optString("total_rate");
        max_elapsedtime = object.optInt("max_elapsedtime");
        max_five_time = object.optInt("max_five_time");
        max_ten_time = object.optInt("max_ten_time");
        max_half_mtime = object.optInt("max_half_mtime");
        max_mara_time = object.optInt("max_mara_time");
        max_speed = object.optString("max_speed");
        max_mileage = object.optString("max_mileage");
        cid = object.optString("cid");
        phone = object.optString("phone");
        // The JSON key is "sina", not "weibo", so renaming either side breaks this mapping.
        weibo = object.optString("sina");
        qq = object.optString("qq");
        weixin = object.optString("weixin");
        renren = object.optString("renren");
        token = object.optString("token");
        age = object.optString("age");
        birthday = object.optString("birthday");
        birth_year = object.optInt("birth_year");
        birth_month = object.optInt("birth_month");
        birth_day = object.optInt("birth_day");
        total_energy = object.optInt("total_energy");
        lights = object.optInt("lights");
        occupation = object.optString("occupation");
        constellation = object.optString("constellation");
        province = object.optString("province");
        city = object.optString("city");
        signature = object.optString("signature");
        background = object.optString("background");

        // optJSONObject returns null when levelInfo is absent. The guard then skips the block, and
        // level, title, nextLevelValue and upgrade_rate keep their earlier values, which are 0 or
        // null on a fresh instance.
        JSONObject levelinfo = object.optJSONObject("levelInfo");
        if(levelinfo!=null){
            level = levelinfo.optInt("level");
            title = levelinfo.optString("title");
            nextLevelValue = levelinfo.optString("nextLevelValue");
            upgrade_rate = levelinfo.optString("upgrade_rate");
        }

        // Same optional handling as levelInfo: without latestRunRecord, description and run_time
        // are left untouched.
        JSONObject latestrunrecord = object.optJSONObject("latestRunRecord");
        if(latestrunrecord!=null){
            description = latestrunrecord.optString("description");
            run_time = latestrunrecord.optString("run_time");
        }
        is_thumb = object.optInt("is_thumb");
        // The JSON key is camel-cased "isNewUser" although the field is isnewuser.
        isnewuser = object.optInt("isNewUser");
        im_token = object.optString("im_token");
        addtime = object.optString("addtime");
    }

}
