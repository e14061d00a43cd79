/*
 * An event record read from and written to JSON with Gson, so field names such as event_name and
 * start_time are the JSON keys. start_time is taken when the object is built, and duration stays 0
 * unless set.
 */
package com.welrozo.statistics.data;

import com.google.gson.Gson;

import java.util.Map;

public class EventInfo {

    private String event_name;
    private String label;
    private Map attributes;
    private long duration;
    private long start_time = System.currentTimeMillis();

    public void setEventName(String eventName) {
        this.event_name = eventName;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setAttributes(Map attributes) {
        this.attributes = attributes;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getStartTime() {
        return start_time;
    }

    public String toJsonString() {
        return new Gson().toJson(this);
    }

    public static EventInfo parseObject(String json) {
        return new Gson().fromJson(json, EventInfo.class);
    }
}
