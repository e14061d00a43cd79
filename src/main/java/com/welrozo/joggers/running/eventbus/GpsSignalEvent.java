/*
 * Carries no fields; only the instance's class conveys meaning.
 */
package com.welrozo.joggers.running.eventbus;

/**
 * Gps强弱信的强弱事件
 *
 */
public class GpsSignalEvent {

    public GpsSignalEvent() {
        super();
    }

}
