/*
 * Shows a set of test results as swipeable pages, with an indicator and a background image. The UI
 * manager builds the views through initView. updateResults later fills the pager from the view
 * cache's result list and binds the indicator to it. Page changes reach mOnPageChangeListener
 * through the indicator, and the pager adapter then restyles the selected page. Tapping the
 * current page opens that item's product details, while tapping a neighbouring page scrolls to it.
 * The two header buttons, and the adapter's load-more item, log an event and close the activity.
 */
package com.youdao.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrabex.bll.controller.AnalyticsManager;
import com.jalrabex.ui.activity.BaseActivity;
import com.jalrabex.ui.imageloader.ImageRequestDispatcher;
import com.jalrabex.utils.HuRunUtils;
import com.youdao.R;
import com.youdao.activity.ProductDetailsActivity;
import com.youdao.bll.controller.TestResultController;
import com.youdao.ui.adapter.TestResultPagerAdapter;
import com.youdao.ui.uimanager.TestResultUIManager;
import com.youdao.ui.viewcache.TestResultViewCache;
import com.youdao.ui.widget.TestResultFixedIndicator;

public class TestResultActivity extends BaseActivity<TestResultController, TestResultUIManager> {

    private TextView mGoBack, mTitle, mGoGear;

    private ViewPager mPager;

    private TestResultFixedIndicator mIndicator;

    private TestResultUIManager mUiManager = new TestResultUIManager() {
        public View onCreateView(final LayoutInflater inflater, final View container, final Bundle savedInstanceState) {
            initView();
            return null;
        }

        public void onDestoryView() {
        }

        public void updateResults() {
            // Sets the off-screen limit to the result count so that every page stays alive. The
            // margin is 10dp converted to pixels.
            mPager.setOffscreenPageLimit(getViewCache().mResultList.size());
            mPager.setPageMargin(HuRunUtils.dip2px(TestResultActivity.this, 10));
            if (getViewCache().mResultList != null) {
                mPager.setAdapter(new TestResultPagerAdapter(TestResultActivity.this, getViewCache().mResultList,
                        ImageRequestDispatcher.getDispatcher(TestResultActivity.this), pagerItemClickListener));
            }
            // Starts the indicator on page 0 and binds it to the pager.
            mIndicator.initData(0, mPager);
        }
    };

    /**
     * Both buttons close the activity; only the analytics label differs.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            if (v.getId() == R.id.test_result_gohome) {
                AnalyticsManager.getInstance().sendEvent("Gear", "GearShoeTools", "resultDone");
                finish();
            } else if (v.getId() == R.id.test_result_go_gear) {
                AnalyticsManager.getInstance().sendEvent("Gear", "GearShoeTools", "result2Gear");
                finish();
            }
        }
    };

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        // Lets the adapter restyle the page that has just been selected.
        public void onPageSelected(int position) {
            if (mPager != null) {
                ((TestResultPagerAdapter) mPager.getAdapter()).updateBackground(position, mPager);
            }
        }

        public void onPageScrollStateChanged(int state) {
        }
    };

    private TestResultPagerAdapter.onPagerItemClickListener pagerItemClickListener = new TestResultPagerAdapter.onPagerItemClickListener() {
        public void onPagerItemClick(int position, String gearId, String gearName) {
            if (position == mPager.getCurrentItem()) {// 当前页才响应点击
                // The event label is 1-based, so position 0 logs "result1".
                AnalyticsManager.getInstance().sendEvent("Gear", "GearShoeTools", "result" + (position + 1));
                ProductDetailsActivity.gotoProductDetailActivity(TestResultActivity.this, gearId, gearName);
            } else {
                mPager.setCurrentItem(position);
            }
        }

        // The load-more item only logs and closes the screen.
        public void onPagerLoadMore() {
            AnalyticsManager.getInstance().sendEvent("Gear", "GearShoeTools", "resultMore");
            finish();
        }
    };

    private TestResultViewCache getViewCache() {
        return getController().getViewCache();
    }

    @Override
    public TestResultController createController() {
        return new TestResultController();
    }

    @Override
    public TestResultUIManager createUIManager() {
        return mUiManager;
    }

    private void initView() {
        setContentView(R.layout.layout_test_result);
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.test_result_main);
        // The controller draws the shared background drawable onto the main layout.
        getController().setViewBitmap(getResources(), mainLayout, R.drawable.bg_equipment_test, true);
        mGoBack = (TextView) findViewById(R.id.test_result_gohome);
        mTitle = (TextView) findViewById(R.id.test_result_title);
        mGoGear = (TextView) findViewById(R.id.test_result_go_gear);
        mIndicator = (TestResultFixedIndicator) findViewById(R.id.test_result_indicator);
        // The listener goes to the indicator rather than to the pager; updateResults binds the
        // indicator to the pager later.
        mIndicator.setOnPageChangeListener(mOnPageChangeListener);
        mPager = (ViewPager) findViewById(R.id.test_result_viewpager);
        mGoBack.setOnClickListener(mOnClickListener);
        mGoGear.setOnClickListener(mOnClickListener);
    }

}
