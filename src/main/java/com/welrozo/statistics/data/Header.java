/*
 * Each instance reads every stored value from the statistics preferences when it is built, so
 * later changes need a new Header. Keys never stored, or read before the preferences are
 * initialized, come out as empty strings. Model, OS release and SDK version come from the device
 * and the library. Gson writes every field, including the hash the caller supplies, under its
 * field name.
 */
package com.welrozo.statistics.data;

import android.os.Build;

import com.google.gson.Gson;
import com.welrozo.statistics.HuPuMountInterface;
import com.welrozo.statistics.utils.MySharedPrefsMgr;

/** Who sends a report: device, app and user, with the hash that checks the body. */
public class Header {

    private final String hash;
    private final String android_id = MySharedPrefsMgr.getString("android_id", "");
    private final String app_id = MySharedPrefsMgr.getString("app_id", "");
    private final String channel = MySharedPrefsMgr.getString("channel", "");
    private final String resolution = MySharedPrefsMgr.getString("resolution", "");
    private final String user_id = MySharedPrefsMgr.getString("user_id", "");
    private final String user_name = MySharedPrefsMgr.getString("user_name", "");
    private final String telphone = MySharedPrefsMgr.getString("telphone", "");
    private final String latitude = MySharedPrefsMgr.getString("latitude", "");
    private final String longitude = MySharedPrefsMgr.getString("longitude", "");
    private final String model = Build.MODEL;
    private final String os_version = Build.VERSION.RELEASE;
    private final String sdk_version = HuPuMountInterface.SDK_VERSION;

    public Header(String hash) {
        this.hash = hash;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
