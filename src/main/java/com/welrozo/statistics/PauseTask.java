/*
 * Reads the time ResumeTask stored under "page_" plus the activity class name, sends it as a
 * duration event labelled "page", then clears it.
 */
package com.welrozo.statistics;

import android.app.Activity;

import com.welrozo.statistics.data.EventInfo;
import com.welrozo.statistics.utils.MySharedPrefsMgr;

/** Reports how long a screen stayed in front since its ResumeTask. */
class PauseTask implements Runnable {

    private final String page;

    PauseTask(Activity activity) {
        this.page = activity.getComponentName().getClassName();
    }

    @Override
    public void run() {
        String resumed = MySharedPrefsMgr.getString("page_" + page, "");
        // An empty value means no resume was recorded or this pause was already reported, so
        // nothing is sent.
        if (resumed.length() == 0) {
            return;
        }
        EventInfo eventInfo = new EventInfo();
        eventInfo.setEventName(page);
        eventInfo.setLabel("page");
        // For example, a resume stored at 1000 and a run at 6500 give 5500 ms.
        eventInfo.setDuration(System.currentTimeMillis() - Long.parseLong(resumed));
        HuPuMountInterface.sendData(eventInfo.toJsonString(), "event");
        MySharedPrefsMgr.setString("page_" + page, "");
    }
}
