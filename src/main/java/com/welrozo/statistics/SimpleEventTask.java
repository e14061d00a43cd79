/*
 * Runnable that sends a bare event carrying only its name, as Gson JSON under the "event" type.
 */
package com.welrozo.statistics;

import com.welrozo.statistics.data.EventInfo;

class SimpleEventTask implements Runnable {

    private final String eventKey;

    SimpleEventTask(String eventKey) {
        this.eventKey = eventKey;
    }

    @Override
    public void run() {
        EventInfo eventInfo = new EventInfo();
        eventInfo.setEventName(eventKey);
        HuPuMountInterface.sendData(eventInfo.toJsonString(), "event");
    }
}
