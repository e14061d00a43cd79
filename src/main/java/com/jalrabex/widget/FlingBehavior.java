/*
 * Changes how an AppBarLayout handles flings. onNestedPreScroll records the direction of the
 * latest nested pre-scroll, and onNestedFling forces the fling velocity to that direction. For a
 * RecyclerView it then sets consumed from the first visible item before passing everything to the
 * parent behavior.
 */
package com.jalrabex.widget;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * AppBarLayout 的 Behavior：按最近一次滚动方向修正 fling 速度方向，
 * 向下 fling 时仅当 RecyclerView 第一个可见项位置超过阈值才视为已消费。
 */
public final class FlingBehavior extends AppBarLayout.Behavior {
    private static final int TOP_CHILD_FLING_THRESHOLD = 1;
    /**
     * True when the last pre-scroll had dy > 0; false at first and for dy of 0 or below.
     */
    private boolean isPositive;

    public FlingBehavior() {
    }

    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        // A nonzero velocity whose sign disagrees with isPositive is negated, so before any
        // pre-scroll a positive velocity becomes negative.
        if ((velocityY > 0 && !isPositive) || (velocityY < 0 && isPositive)) {
            velocityY = velocityY * -1;
        }
        if (target instanceof RecyclerView && velocityY < 0) {
            final RecyclerView recyclerView = (RecyclerView) target;
            final View firstChild = recyclerView.getChildAt(0);
            final int childAdapterPosition = recyclerView.getChildAdapterPosition(firstChild);
            // With child 0 at adapter position 0 or 1, the fling counts as unconsumed, so the app
            // bar can respond to it. At position 2 or more it counts as consumed.
            consumed = childAdapterPosition > TOP_CHILD_FLING_THRESHOLD;
        }
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        isPositive = dy > 0;
    }
}
