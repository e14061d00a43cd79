// Stand-in for the Alibaba OpenIM (mobileim) chat SDK: no chat service here; kits are created but never sign in.
package com.alibaba.mobileim;

public class YWAPI {

    private static String appKey;

    public static void enableSDKLogOutput(boolean enable) {
    }

    public static String getAppKey() {
        return appKey;
    }

    public static YWIMKit getIMKitInstance(String userId, String key) {
        appKey = key;
        return new YWIMKit();
    }
}
