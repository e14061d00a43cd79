/*
 * A plain ListView whose touches pass through a RowSwiper. The down event is seen during
 * interception to record the start point and close any other open row. Later events go to the
 * swiper first, and while it is moving a row the list gets only a cancel. Unlike
 * PinnedSwipeListView, the width of the action view can be set here.
 */
package com.jalrabex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView whose rows slide left under a horizontal drag to show an action view of
 * getRightViewWidth() pixels at their right.
 */
public class SwipeListView extends ListView {
    private final RowSwiper swiper;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swiper = new RowSwiper(this);
    }

    public int getRightViewWidth() {
        return swiper.rightViewWidth;
    }

    /**
     * The new width applies from the next drag. A row that is already open keeps its current
     * scroll until it is touched.
     */
    public void setRightViewWidth(int width) {
        swiper.rightViewWidth = width;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            swiper.onDown(this, ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While a row is being dragged, moves are swallowed so the list does not scroll. The up is
        // passed on as ACTION_CANCEL so the row's pending click is dropped.
        if (swiper.onTouch(ev)) {
            if (ev.getAction() != MotionEvent.ACTION_MOVE) {
                ev.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(ev);
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
