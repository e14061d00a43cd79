/*
 * Holds one public boolean, isShowPause, assigned by its only constructor.
 */
package com.welrozo.joggers.running.eventbus;

public class ChangeAutoPauseUIEvent {

    public boolean isShowPause;

    public ChangeAutoPauseUIEvent(boolean isShowPause) {
        this.isShowPause = isShowPause;
    }
}
