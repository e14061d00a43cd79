/*
 * Records the start of a key-value event by storing its name, attributes and zero duration as JSON
 * under the event name, where KVEventEndTask later reads it back. An earlier pending entry for the
 * same name is overwritten.
 */
package com.welrozo.statistics;

import com.welrozo.statistics.data.EventInfo;
import com.welrozo.statistics.utils.MySharedPrefsMgr;

import java.util.Map;

class KVEventBeginTask implements Runnable{
    private final String eventKey;
    private final Map attributes;

    KVEventBeginTask(String eventKey, Map attributes) {
        this.eventKey = eventKey;
        this.attributes = attributes;
    }

    @Override
    public void run() {
        EventInfo eventInfo = new EventInfo();
        eventInfo.setEventName(eventKey);
        eventInfo.setAttributes(attributes);
        eventInfo.setDuration(0L);
        MySharedPrefsMgr.setString(eventKey, eventInfo.toJsonString());
    }
}
