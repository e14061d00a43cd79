/*
 * Marker type with no state and a no-argument constructor.
 */
package com.welrozo.joggers.running.eventbus;

/**
 * 恢复跑步数据
 *
 */
public class RecoveryDataEvent {

    public RecoveryDataEvent() {
        super();
    }


}
