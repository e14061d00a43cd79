/*
 * Finishes a timed event begun with onBeginEvent: it reads the stored JSON for the key, sets the
 * duration to now minus its start time, sends it and clears the stored value. Any failure is
 * logged and leaves the stored value in place.
 */
package com.welrozo.statistics;

import com.welrozo.statistics.data.EventInfo;
import com.welrozo.statistics.utils.HupuLog;
import com.welrozo.statistics.utils.MySharedPrefsMgr;

class EndEventTask implements Runnable {


    private final String eventKey;

    EndEventTask(String eventKey) {
        this.eventKey = eventKey;
    }

    @Override
    public void run() {
        try {
            EventInfo eventInfo;
            Object objString = MySharedPrefsMgr.getString(eventKey, "");
            eventInfo = EventInfo.parseObject(objString.toString());
            long start = Long.valueOf(eventInfo.getStartTime());

            eventInfo.setDuration(System.currentTimeMillis() - start);
            HuPuMountInterface.sendData(eventInfo.toJsonString(), "event");
            // Clearing only after a successful send lets onEndEvent's non-empty check skip later
            // ends for this key.
            MySharedPrefsMgr.setString(eventKey, "");
        } catch (Exception e) {
            HupuLog.e("", e.getMessage(), e);
        }
    }
}
