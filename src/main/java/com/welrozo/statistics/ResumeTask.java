package com.welrozo.statistics;

import android.app.Activity;

import com.welrozo.statistics.utils.MySharedPrefsMgr;

/** Notes when a screen came to the front, for PauseTask to measure its time. */
class ResumeTask implements Runnable {

    private final String page;

    ResumeTask(Activity activity) {
        this.page = activity.getComponentName().getClassName();
    }

    @Override
    public void run() {
        MySharedPrefsMgr.setString("page_" + page, String.valueOf(System.currentTimeMillis()));
    }
}
