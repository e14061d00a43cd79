/*
 * Sends one event with a name and a duration supplied by the caller.
 */
package com.welrozo.statistics;

import com.welrozo.statistics.data.EventInfo;

class EventDurationTask implements Runnable {
    private final String eventKey;
    private final long duration;

    EventDurationTask(String eventKey, long duration) {
        this.eventKey = eventKey;
        this.duration = duration;
    }

    @Override
    public void run() {
        EventInfo eventInfo = new EventInfo();
        eventInfo.setEventName(eventKey);
        eventInfo.setDuration(duration);
        HuPuMountInterface.sendData(eventInfo.toJsonString(), "event");
    }
}
