/*
 * Sends one event with a name, a label and a duration supplied by the caller, built on the
 * executor thread.
 */
package com.welrozo.statistics;

import com.welrozo.statistics.data.EventInfo;

class EventLabelDurationTask implements  Runnable {

    private final String eventKey;
    private final String label;
    private final long duration;

    EventLabelDurationTask(String eventKey, String label, long duration) {
        this.eventKey = eventKey;
        this.label = label;
        this.duration = duration;
    }

    @Override
    public void run() {

        EventInfo eventInfo = new EventInfo();
        eventInfo.setEventName(eventKey);
        eventInfo.setLabel(label);
        eventInfo.setDuration(duration);
        HuPuMountInterface.sendData(eventInfo.toJsonString(), "event");
    }
}
