// Stand-in for the ShareSDK social share and sign-in SDK: no platform client is available here.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static void stopSDK() {
    }

    public static void stopSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        return new Platform(null, name);
    }

    public static Platform getPlatform(Context context, String name) {
        return new Platform(context, name);
    }
}
