// Stand-in for the Xiaomi push SDK: there is no push service here, so nothing is registered.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    /** No push service to register with: the receiver gets no registration result. */
    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void setAlias(Context context, String alias, String category) {
    }
}
