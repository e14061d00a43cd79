/*
 * Callbacks for drag offsets, fling start point and velocity, and a scale factor around a focus
 * point.
 */
package com.welrozo.joggers.view.photoview;

/**
 * 监听手势
 */
public interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX,
            float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);

}
