/*
 * Runnable that builds an event with a name and a label, turns it into JSON with Gson and sends it
 * under the "event" type.
 */
package com.welrozo.statistics;

import com.welrozo.statistics.data.EventInfo;

class EventLabelTask implements Runnable {

    private final String eventKey;
    private final String label;

    EventLabelTask(String eventKey, String label) {
        this.eventKey = eventKey;
        this.label = label;
    }

    @Override
    public void run() {
        EventInfo eventInfo = new EventInfo();
        eventInfo.setEventName(eventKey);
        eventInfo.setLabel(label);
        HuPuMountInterface.sendData(eventInfo.toJsonString(), "event");
    }
}
