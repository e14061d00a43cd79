/*
 * Ends a pending key-value event: parses the stored JSON, sets the duration to now minus its start
 * time, sends it and clears the stored value. A missing or unparseable entry or start time throws,
 * and the exception is logged with the shared tag, leaving the entry stored.
 */
package com.welrozo.statistics;

import com.welrozo.statistics.data.EventInfo;
import com.welrozo.statistics.utils.HupuLog;
import com.welrozo.statistics.utils.MySharedPrefsMgr;

class KVEventEndTask implements Runnable{
    private final String eventKey;

    KVEventEndTask(String eventKey) {
        this.eventKey = eventKey;
    }

    @Override
    public void run() {
        try {
            EventInfo eventInfo;
            String objString = MySharedPrefsMgr.getString(eventKey, "");
            eventInfo = EventInfo.parseObject(objString);
            long start = Long.valueOf(eventInfo.getStartTime());

            eventInfo.setDuration(System.currentTimeMillis() - start);
            HuPuMountInterface.sendData(eventInfo.toJsonString(), "event");
            // Cleared only after sending, so a failure keeps the begin record.
            MySharedPrefsMgr.setString(eventKey, "");
        } catch (Exception e) {
            HupuLog.e(HuPuMountInterface.TAG, e.getMessage(), e);
        }
    }
}
