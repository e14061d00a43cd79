/*
 * Takes motion events, reports whether scaling is in progress, and sends gestures to a listener.
 */
package com.welrozo.joggers.view.photoview;

import android.view.MotionEvent;

/**
 * 手势监听
 */
public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);

}
