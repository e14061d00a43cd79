/*
 * Links a ViewPager to one TestResultTextView that draws every page title. The title strip follows
 * swipes, and taps on its edges turn the pager. initData must run after the pager has an adapter:
 * it clears the layout, makes this object the pager's page-change listener, builds the title view
 * from the adapter's page titles and selects the starting page. Pager callbacks slide the titles
 * with the scroll and move the highlight on selection. They are then passed on to any listener set
 * through setOnPageChangeListener, because the pager itself holds only this object.
 */
package com.youdao.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

public class TestResultFixedIndicator extends LinearLayout implements ViewPager.OnPageChangeListener, TestResultTextView.OnTextClickListener {

    private ViewPager              mViewPager;
    private int                    mTabCount;
    /**
     * Outside listener that gets every pager callback after this class has handled it; it may be
     * null.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener;

    private int                    mCurrentTabIndex = 0;
    private int                    mTriangleLeftX   = 0;
    private Path                   mPath            = new Path();

    /**
     * A new one is built by each initData call, and pager callbacks use it, so initData must run
     * before the pager scrolls.
     */
    TestResultTextView tabIndicator;

    public TestResultFixedIndicator(Context context) {
        this(context, null);
    }

    public TestResultFixedIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initData(int defCurrentIndex, ViewPager viewPager) {
        // Drops the title view from any earlier call, so calling initData again does not stack
        // views.
        removeAllViews();
        this.mViewPager = viewPager;
        mTabCount = mViewPager.getAdapter().getCount();
        // This replaces any listener the pager already had, which is why outside listeners must
        // register through this class.
        mViewPager.setOnPageChangeListener(this);
        initTab(defCurrentIndex);
        this.postInvalidate();
    }

    /**
     * 初始化Tab标签
     */
    private void initTab(int defCurrentIndex) {
        String[] tabTxt = new String[mTabCount];
        for (int i = 0; i < mTabCount; i++) {
            // Titles are read once here. Each page title must be non-null, because toString is
            // called on it.
            tabTxt[i] = mViewPager.getAdapter().getPageTitle(i).toString();
        }
        tabIndicator = new TestResultTextView(getContext());
        tabIndicator.setOnTextClickListener(this);
        // Zero width with weight 1 gives the title view all of the row's width.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT,1);
        lp.gravity = Gravity.CENTER;
        tabIndicator.setLayoutParams(lp);
        // 15sp for the other titles and 20sp for the selected one. The main colour is opaque white
        // and the other is white at reduced alpha.
        tabIndicator.setTextSize(15, 20);
        tabIndicator.setTextColor(Color.parseColor("#ffffffff"), Color.parseColor("#ccffffff"));
        tabIndicator.setText(tabTxt);
        addView(tabIndicator);
        // mCurrentTabIndex starts at 0, so a default of 0 returns early. Other values move the
        // pager. The new title view is then set to the current page.
        setCurrentTab(defCurrentIndex);
        tabIndicator.setColorChangedIndex(mCurrentTabIndex);
        tabIndicator.setOffset(mCurrentTabIndex, 0f);
    }

    private void setCurrentTab(int currentTabIndex) {
        // Ignores the index already selected and anything outside 0..mTabCount-1; for example,
        // with 3 pages both 3 and -1 are dropped.
        if (mCurrentTabIndex == currentTabIndex || currentTabIndex <= -1 || currentTabIndex >= mTabCount) {
            return;
        }
        this.mCurrentTabIndex = currentTabIndex;
        // The pager is moved only when it shows a different page. A call from onPageSelected finds
        // the pager already there and so does not set it again.
        if (mViewPager.getCurrentItem() != mCurrentTabIndex) {
            mViewPager.setCurrentItem(mCurrentTabIndex);
        }
        this.postInvalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        this.mOnPageChangeListener = onPageChangeListener;
    }

    public void onPageScrollStateChanged(int arg0) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrollStateChanged(arg0);
        }
    }

    public void onPageScrolled(int arg0, float arg1, int arg2) {
        System.out.println(arg0+", "+arg1+", "+arg2);
        // arg0 is the page at the left and arg1 the fraction scrolled toward the next page. For
        // example, halfway from page 1 to page 2 gives (1, 0.5f), and the title view slides every
        // title by that amount.
        tabIndicator.setOffset(arg0, arg1);
        postInvalidate();

        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrolled(arg0, arg1, arg2);
        }
    }

    public void onPageSelected(int arg0) {
        // mCurrentTabIndex is updated here, so later edge taps step from the page now shown.
        setCurrentTab(arg0);
        tabIndicator.setColorChangedIndex(arg0);
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(arg0);
        }
    }

    @Override
    public void onTextClick(TestResultTextView.STATE state) {
        if (state == TestResultTextView.STATE.LEFT) {
            if (mCurrentTabIndex - 1 >= 0) {
                // Edge taps move the pager, whose onPageSelected callback updates the highlight
                // and external listener as on a swipe. The bounds checks stop at the first and
                // last page.
                mViewPager.setCurrentItem(mCurrentTabIndex - 1);
            }
        } else if (state == TestResultTextView.STATE.RIGHT) {
            if (mCurrentTabIndex + 1 < mTabCount) {
                mViewPager.setCurrentItem(mCurrentTabIndex + 1);
            }
        }
    }
}
