/*
 * Counts only ACTION_UP events, timed by their event time, and remembers the last unpaired tap in
 * lastTapTime.
 */
package com.jalrabex.listener;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that reports two taps within DOUBLE_TAP_TIMEOUT ms as a double click.
 */
public abstract class DoubleClickListener implements View.OnTouchListener {
    static final long DOUBLE_TAP_TIMEOUT = 300;
    /**
     * Time of the last tap not yet paired. It is reset to 0 after a double click, so a third quick
     * tap starts a new pair.
     */
    private long lastTapTime;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            long now = event.getEventTime();
            // e.g. taps at 1000 and 1250 are 250 apart, within 300, so onDoubleClick fires. Taps
            // at 1000 and 1400 are too far apart, and the second becomes the new first tap.
            if (now - lastTapTime <= DOUBLE_TAP_TIMEOUT) {
                lastTapTime = 0;
                onDoubleClick();
            } else {
                lastTapTime = now;
            }
        }
        // Consumes every event, so the view's own click and long-click handling never receives any
        // of them.
        return true;
    }

    public abstract void onDoubleClick();
}
