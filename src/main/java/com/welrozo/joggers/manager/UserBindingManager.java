/*
 * Keeps one shared holder for the bound account. setBindUser takes a BindUserEntity and keeps it
 * in memory. It then copies its profile, social, birthday and level fields into
 * MySharedPreferencesMgr under fixed keys, starts the RongCloud messaging client and broadcasts a
 * request to sync friends and groups. The plain string fields are set one at a time and reset by
 * clear, separately from the entity and from the stored preferences. getInstance creates the
 * single instance lazily, without locking.
 */
package com.welrozo.joggers.manager;

import android.content.Intent;
import android.text.TextUtils;

import app.store.MedalStore;

import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.untils.RongCloudUtil;
import com.jalrabex.data.BindUserEntity;
import com.jalrabex.utils.MySharedPreferencesMgr;

/**
 * 绑定用户
 */
public class UserBindingManager {

    public static UserBindingManager instance;
    /**
     * In-memory profile values that all start as empty strings; this class fills them only through
     * their setters, never from bindUser or from preferences.
     */
    private String nickname = "", avatarUrl = "", height = "", weight = "", phone = "", token = "";
    private int sportType = 1;
    private BindUserEntity bindUser;

    public UserBindingManager() {

    }

    public static UserBindingManager getInstance() {
        if (instance == null) {
            instance = new UserBindingManager();
        }
        return instance;
    }


    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAvatarUrl(String url) {
        this.avatarUrl = url;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public BindUserEntity getBindUser() {
        return bindUser;
    }

    /**
     * bindUser must not be null, because every one of its fields is read. The bindstation flag is
     * written as true before the individual values.
     */
    public void setBindUser(BindUserEntity bindUser) {
        this.bindUser = bindUser;
        MedalStore.getInstance();
        MySharedPreferencesMgr.setBoolean("bindstation", true);
        MySharedPreferencesMgr.setString("nickname", bindUser.nickname);
        MySharedPreferencesMgr.setString("uid", bindUser.uid);
        MySharedPreferencesMgr.setString("header", bindUser.header);
        MySharedPreferencesMgr.setString("height", bindUser.height);
        MySharedPreferencesMgr.setString("weight", bindUser.weight);
        MySharedPreferencesMgr.setString("gender", bindUser.gender);
        MySharedPreferencesMgr.setString("uid", bindUser.uid);
        MySharedPreferencesMgr.setString("phone", bindUser.phone);
        MySharedPreferencesMgr.setString("weibo", bindUser.weibo);
        MySharedPreferencesMgr.setString("qq", bindUser.qq);
        MySharedPreferencesMgr.setString("weixin", bindUser.weixin);
        MySharedPreferencesMgr.setString("renren", bindUser.renren);
        MySharedPreferencesMgr.setString("token", bindUser.token);
        MySharedPreferencesMgr.setString("age", bindUser.age);
        MySharedPreferencesMgr.setString("user_birthday", bindUser.birthday);
        MySharedPreferencesMgr.setInt("user_birth_year", bindUser.birth_year);
        MySharedPreferencesMgr.setInt("user_birth_month", bindUser.birth_month);
        MySharedPreferencesMgr.setInt("user_birth_day", bindUser.birth_day);
        MySharedPreferencesMgr.setInt("user_total_energy", bindUser.total_energy);
        MySharedPreferencesMgr.setInt("user_lights", bindUser.lights);
        MySharedPreferencesMgr.setString("user_occupation", bindUser.occupation);
        MySharedPreferencesMgr.setString("user_constellation", bindUser.constellation);
        MySharedPreferencesMgr.setString("user_province", bindUser.province);
        MySharedPreferencesMgr.setString("user_city", bindUser.city);
        MySharedPreferencesMgr.setString("user_signature", bindUser.signature);
        MySharedPreferencesMgr.setString("user_background", bindUser.background);
        MySharedPreferencesMgr.setInt("user_level", bindUser.level);
        MySharedPreferencesMgr.setString("user_title", bindUser.title);
        MySharedPreferencesMgr.setString("user_nextlevelvalue", bindUser.nextLevelValue);
        MySharedPreferencesMgr.setString("user_upgrade_rate", bindUser.upgrade_rate);
        MySharedPreferencesMgr.setString("user_description", bindUser.description);
        MySharedPreferencesMgr.setString("user_run_time", bindUser.run_time);
        MySharedPreferencesMgr.setInt("user_is_thumb", bindUser.is_thumb);
        MySharedPreferencesMgr.setString("user_totalrate", bindUser.total_rate);
        MySharedPreferencesMgr.setString("user_totalmileage", bindUser.total_mileage);
        MySharedPreferencesMgr.setString("im_token", bindUser.im_token);

        // The client is initialised on every call, even without an im_token. A connection is
        // attempted only for a non-empty token, so both null and the empty string skip it.
        RongCloudUtil.getInstance().init(HuPuApp.getAppInstance());


        if (!TextUtils.isEmpty(bindUser.im_token)) {
            RongCloudUtil.getInstance().connectRong(bindUser.im_token);
        }

        // The broadcast is sent last, after every preference write and the connect call have been
        // issued, so receivers of intent_sync_friends_groups run after the new account values were
        // handed to MySharedPreferencesMgr.
        Intent intent = new Intent();
        intent.setAction("intent_sync_friends_groups");
        HuPuApp.getAppInstance().sendBroadcast(intent);
    }


    //清空数据
    public void clear() {
        // Resets only the in-memory fields to their starting values, with sportType back to 1.
        // bindUser and everything setBindUser wrote to preferences stay as they are.
        nickname = "";
        sportType = 1;
        avatarUrl = "";
        height = "";
        weight = "";
        phone = "";
        token = "";
    }

}
