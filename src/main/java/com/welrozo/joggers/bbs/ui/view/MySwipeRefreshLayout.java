/*
 * Decides, per gesture, whether the pull-to-refresh layout may take over touch events. A drag that
 * becomes mostly horizontal past the touch slop is handed to the child for the rest of the
 * gesture. Other moves fall through to the superclass's refresh handling. The start point and the
 * flag are set on press and reset on release or cancel.
 */
package com.welrozo.joggers.bbs.ui.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    private final int mTouchSlop;
    private float startY,startX;
    /**
     * Set once the current gesture is judged horizontal. While it is true, every later move is
     * refused without asking the superclass.
     */
    private boolean mIsVpDragger;

    public MySwipeRefreshLayout(Context context) {
        super(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
    }
    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                startX = ev.getX();
                mIsVpDragger = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsVpDragger) {
                    final float curY = ev.getY();
                    // Example with a slop of 16: a move 30 px sideways and 10 px down sets the
                    // flag. A move 10 px sideways and 5 px down stays under the slop and goes on
                    // to the superclass.
                    float dxx = Math.abs(ev.getX() - startX);
                    float dyy = Math.abs(curY - startY);

                    // A mainly horizontal drag is left to the child view
                    if (dxx > mTouchSlop && dxx > dyy) {
                        mIsVpDragger = true;
                        return false;
                    }
                    break;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsVpDragger = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
