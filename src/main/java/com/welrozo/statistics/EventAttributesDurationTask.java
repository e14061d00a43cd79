/*
 * Sends one event carrying a name, an attribute map and a duration supplied by the caller, as a
 * task run on the shared executor.
 */
package com.welrozo.statistics;

import com.welrozo.statistics.data.EventInfo;

import java.util.Map;

class EventAttributesDurationTask implements Runnable {
    private final String eventKey;
    private final Map attributes;
    private final long duration;

    EventAttributesDurationTask(String eventKey, Map attributes, long duration) {
        this.eventKey = eventKey;
        this.attributes = attributes;
        this.duration = duration;
    }

    @Override
    public void run() {
        EventInfo eventInfo = new EventInfo();
        eventInfo.setEventName(eventKey);
        eventInfo.setAttributes(attributes);
        eventInfo.setDuration(duration);
        HuPuMountInterface.sendData(eventInfo.toJsonString(), "event");
    }
}
