/*
 * Holds one int time value, with no range check applied.
 */
package com.welrozo.joggers.running.eventbus;

public class TimeDownEvent {

    public int time;

    public TimeDownEvent(int time) {
        this.time = time;
    }
}
