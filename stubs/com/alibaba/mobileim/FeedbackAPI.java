// Stand-in for the Alibaba OpenIM (mobileim) chat SDK: the feedback screen, which is not available here.
package com.alibaba.mobileim;

import android.app.Application;
import android.content.Intent;

import com.alibaba.mobileim.channel.event.IWxCallback;

import org.json.JSONObject;

public class FeedbackAPI {

    public static void initFeedback(Application app, String appKey, String title, IWxCallback callback) {
        if (callback != null) {
            callback.onError(-1, "feedback service not available");
        }
    }

    public static void setAppExtInfo(JSONObject info) {
    }

    public static void setCustomContact(String contact, boolean hide) {
    }

    public static Intent getFeedbackActivityIntent() {
        return null;
    }
}
