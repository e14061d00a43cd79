/*
 * XListView, with its pull-to-refresh and load-more, that passes touches to a RowSwiper. The down
 * event is seen during interception, where it records the start point and closes any other open
 * row. Later events go to the swiper first, and while it is moving a row the list itself gets only
 * a cancel.
 */
package com.jalrabex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jalrabex.widget.XListView;

/**
 * XListView (pull to refresh, load more) whose rows also slide left to show an action view of
 * getRightViewWidth() pixels.
 */
public class PinnedSwipeListView extends XListView {
    private final RowSwiper swiper;

    public PinnedSwipeListView(Context context) {
        this(context, null);
    }

    public PinnedSwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swiper = new RowSwiper(this);
    }

    public int getRightViewWidth() {
        return swiper.rightViewWidth;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // onDown runs at interception because the down reaches onInterceptTouchEvent even when a
        // child row goes on to consume it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            swiper.onDown(this, ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While the swiper owns the gesture, moves are swallowed so the list does not scroll. The
        // up event is sent to super as ACTION_CANCEL, which drops the pending row click and, in
        // XListView's default case, resets its pull tracking.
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
