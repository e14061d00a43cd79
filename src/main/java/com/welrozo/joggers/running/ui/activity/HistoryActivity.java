/*
 * Hosts two fragments in one container and switches between them by hiding one and showing the
 * other, while also keeping at most one SlideView expanded. onCreate reuses any fragments already
 * registered under the tags history and chart, which matters after the activity is recreated, and
 * then shows the history page. initFragment adds a fragment only on first use; on later switches
 * it calls that fragment's onResume directly before committing the hide and show.
 */
package com.welrozo.joggers.running.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.welrozo.joggers.R;
import com.welrozo.joggers.newview.SlideView;
import com.welrozo.joggers.running.ui.fragments.ChartFragment;
import com.welrozo.joggers.running.ui.fragments.HistoryFragment;
import com.jalrabex.activity.JalraBexActivity;

public class HistoryActivity extends JalraBexActivity implements SlideView.OnSlideListener {

    private SlideView mLastSlideViewWithStatusOn;

    private HistoryFragment hisFragment;

    private ChartFragment chartFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_layout);
        // Looking up by tag first avoids adding a second copy when the fragment manager has
        // restored the earlier instances.
        hisFragment = (HistoryFragment) getSupportFragmentManager().findFragmentByTag("history");
        if (hisFragment == null) hisFragment = new HistoryFragment();
        chartFragment = (ChartFragment) getSupportFragmentManager().findFragmentByTag("chart");
        if (chartFragment == null) chartFragment = new ChartFragment();
        initFragment(0);
    }

    public static void goPage(Context context) {
        Intent intent = new Intent(context, HistoryActivity.class);
        context.startActivity(intent);
    }

    public void initFragment(int page) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (page == 0) {//历史
            if (hisFragment.isAdded()) {
                hisFragment.onResume();
            } else {
                transaction.add(R.id.content_frame, hisFragment, "history");
            }
            transaction.hide(chartFragment);
            transaction.show(hisFragment);
            transaction.commit();
        } else {//图表
            if (chartFragment.isAdded()) {
                chartFragment.onResume();
            } else {
                transaction.add(R.id.content_frame, chartFragment, "chart");
            }
            transaction.hide(hisFragment);
            transaction.show(chartFragment);
            transaction.commit();
        }
    }

    /**
     * slideView滑动的监听器
     **/
    @Override
    public void onSlide(View view, int status) {
        // Collapses the previously opened row when a different one reports a slide, so only one
        // stays expanded.
        if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
            mLastSlideViewWithStatusOn.shrink();
        }

        // Only status 2 records this view as the open one; other statuses leave the remembered
        // view unchanged.
        if (status == 2) {
            mLastSlideViewWithStatusOn = (SlideView) view;
        }
    }
}
