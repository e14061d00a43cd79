package com.pyj.wheel;

/**
 * Told when a drag of a wheel starts and when it ends.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
