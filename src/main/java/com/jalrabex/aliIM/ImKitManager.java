/*
 * Singleton around YWAPI. It builds the IM kit for a user and stores it in the static
 * JalraBexApp.mIMKit, and getIMKit creates that kit lazily from the stored uid. init must run with
 * the Application before any kit is requested. login rebuilds the kit for the given user before
 * calling its login service, so the login always goes to that user's kit.
 */
package com.jalrabex.aliIM;

import android.app.Application;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.jalrabex.JalraBexApp;
import com.jalrabex.utils.MySharedPreferencesMgr;

/**
 * The app's access to the OpenIM kit: the kit of the signed-in user (its uid, with its token as
 * password), kept in JalraBexApp.mIMKit.
 */
public class ImKitManager {
    public static final String APP_KEY = YWAPI.getAppKey();
    private static final ImKitManager INSTANCE = new ImKitManager();

    public static ImKitManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        YWAPI.init(application, APP_KEY);
    }

    public String getUserId() {
        return MySharedPreferencesMgr.getString("uid", "");
    }

    public String getPassword() {
        return MySharedPreferencesMgr.getString("token", "");
    }

    public void initIMKit(String userId, String appKey) {
        JalraBexApp.mIMKit = YWAPI.getIMKitInstance(userId, appKey);
    }

    public YWIMKit getIMKit() {
        if (JalraBexApp.mIMKit == null) {
            // Built from the uid in preferences at first use; a later uid change only takes effect
            // when initIMKit or login replaces the kit.
            initIMKit(getUserId(), APP_KEY);
        }
        return JalraBexApp.mIMKit;
    }

    public void login(String userId, String password, String appKey, IWxCallback callback) {
        initIMKit(userId, appKey);
        getIMKit().getLoginService().login(YWLoginParam.createLoginParam(userId, password), callback);
    }
}
