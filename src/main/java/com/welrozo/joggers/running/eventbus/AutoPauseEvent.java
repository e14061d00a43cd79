/*
 * Carries a single boolean flag, set once by its constructor.
 */
package com.welrozo.joggers.running.eventbus;

public class AutoPauseEvent {

    public boolean isAutoPause;

    public AutoPauseEvent(boolean isAutoPause) {
        this.isAutoPause = isAutoPause;
    }
}
