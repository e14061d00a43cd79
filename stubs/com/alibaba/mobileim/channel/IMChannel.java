// Stand-in for the Alibaba OpenIM (mobileim) chat SDK: the SDK's link to the application, which is never set up here.
package com.alibaba.mobileim.channel;

import android.app.Application;

public class IMChannel {

    private static Application application;

    public static Application getApplication() {
        return application;
    }
}
