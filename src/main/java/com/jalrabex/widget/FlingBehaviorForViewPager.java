/*
 * Lets an AppBarLayout judge nested flings that come from a ViewPager. onNestedFling finds the
 * real scrolling view through findScrollingTarget, which uses findCurrentPage to pick the page on
 * screen. It then overrides consumed from that view's fling direction and scroll offset. When no
 * ScrollingView is found, the incoming consumed value is passed on unchanged.
 */
package com.jalrabex.widget;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ScrollingView;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * AppBarLayout 的 Behavior：找到 ViewPager 当前页中的可滚动视图，
 * 向上 fling 或该视图已滚动过时视为 fling 已消费。
 */
public final class FlingBehaviorForViewPager extends AppBarLayout.Behavior {

    public FlingBehaviorForViewPager() {
    }

    public FlingBehaviorForViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        ScrollingView scroller = findScrollingTarget(target);

        if (scroller != null) {
            // The fling is consumed unless velocityY is 0 or below and the view sits at offset 0.
            consumed = velocityY > 0 || scroller.computeVerticalScrollOffset() > 0;
        }
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    /**
     * Returns target itself if it scrolls. Otherwise it takes the ViewPager page currently shown
     * and descends through first children only. Returns null when that chain holds no
     * ScrollingView.
     */
    private ScrollingView findScrollingTarget(View target) {
        ScrollingView rtn = null;
        if (target instanceof ScrollingView) {
            rtn = (ScrollingView) target;
        } else {
            View realTarget = target;
            if (target instanceof ViewPager) {
                ViewPager viewPager = (ViewPager) target;
                realTarget = findCurrentPage(viewPager);
            }
            if (realTarget instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) realTarget;
                if (0 < group.getChildCount()) {
                    // A ViewPager met during the descent is again resolved to its current page,
                    // because the recursion re-enters this method.
                    return findScrollingTarget(group.getChildAt(0));
                }
            }
        }
        return rtn;
    }

    private static View findCurrentPage(ViewPager viewPager) {
        // Centre of the ViewPager's content area, in the scroll coordinates that child left and
        // right use. With scrollX 1080, no padding and width 1080 it is 1620, which falls in the
        // page laid out at [1080, 2160).
        int center = viewPager.getScrollX() + viewPager.getPaddingLeft()
                + (viewPager.getWidth() - viewPager.getPaddingLeft() - viewPager.getPaddingRight()) / 2;
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View page = viewPager.getChildAt(i);
            // Decor children are skipped. The half-open test picks a single page when pages touch,
            // and null results when none covers the centre.
            if (!((ViewPager.LayoutParams) page.getLayoutParams()).isDecor
                    && page.getLeft() <= center && center < page.getRight()) {
                return page;
            }
        }
        return null;
    }
}
