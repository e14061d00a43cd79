/*
 * Sends one event with its name and, when the map has entries, its attributes.
 */
package com.welrozo.statistics;

import com.welrozo.statistics.data.EventInfo;

import java.util.Map;

class EventAttributesTask implements Runnable {

    private final Map attributes;
    private final  String eventKey;

    EventAttributesTask(Map attributes, String eventKey) {
        this.attributes = attributes;
        this.eventKey = eventKey;
    }

    @Override
    public void run() {
        EventInfo eventInfo = new EventInfo();
        // An empty map sends the name alone; a null map throws here on the executor thread, since
        // nothing catches it.
        if (attributes.size() > 0) {
            eventInfo.setEventName(eventKey);
            eventInfo.setAttributes(attributes);
        } else {
            eventInfo.setEventName(eventKey);
        }
        HuPuMountInterface.sendData(eventInfo.toJsonString(), "event");
    }

}
