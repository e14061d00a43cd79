/*
 * Bundles three preformatted display strings for speed, time and distance, each with a getter and
 * setter; nothing is parsed or checked, so null or any text passes through unchanged.
 */
package com.welrozo.joggers.running.eventbus;

/**
 * 活动状态栏
 */
public class LockMainChangeEvent {

    /**
     * Arguments are positional, with speed first, then time, then distance, so swapping two of
     * them still compiles.
     */
    public LockMainChangeEvent(String speedStr, String timeStr, String distanceStr) {
        this.speedStr = speedStr;
        this.timeStr = timeStr;
        this.distanceStr = distanceStr;
    }

    private String speedStr;

    private String timeStr;

    private String distanceStr;

    public String getSpeedStr() {
        return speedStr;
    }

    public void setSpeedStr(String speedStr) {
        this.speedStr = speedStr;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public String getDistanceStr() {
        return distanceStr;
    }

    public void setDistanceStr(String distanceStr) {
        this.distanceStr = distanceStr;
    }


}
