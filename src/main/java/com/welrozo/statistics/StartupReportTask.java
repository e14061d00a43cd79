/*
 * Reports an app start, marked "firstTime" on the first launch, and also sends the installed-apps
 * list whenever CommonUtils allows it. It then flushes, so these startup records are pushed out
 * right away rather than waiting in the handler.
 */
package com.welrozo.statistics;

import android.content.Context;

import com.welrozo.statistics.data.Terminate;
import com.welrozo.statistics.utils.CommonUtils;
import com.welrozo.statistics.utils.DeviceInfo;

class StartupReportTask implements Runnable{


    private final boolean isFirstTime;
    private final Context context;

    StartupReportTask(boolean isFirstTime, Context context) {

        this.isFirstTime = isFirstTime;
        this.context = context;
    }

    @Override
    public void run() {
        Terminate terminate = new Terminate();
        terminate.setAction("startApp");
        terminate.setExtra(isFirstTime ?"firstTime" : "");
        HuPuMountInterface.sendData(terminate.toJsonString(), "terminate");

        if (CommonUtils.isTimeToSendApps(context, isFirstTime)) {
            HuPuMountInterface.sendData(DeviceInfo.getInstalledApps(context), "apps");
        }

        HuPuMountInterface.flushData();
    }

}
