/*
 * Has no fields or methods beyond a no-argument constructor.
 */
package com.welrozo.joggers.running.eventbus;

public class SensorRecordEvent {

    public SensorRecordEvent() {
        super();
    }

}
