/*
 * Shows one of two analysis fragments, week or month, in a shared container, and lets two tab
 * buttons switch between them. showFragment records which one is visible, and the back, tab and
 * share handlers all branch on it. Sharing is delegated to the visible fragment's UI manager. When
 * SetTargetActivity returns a saved target, the result's flag picks the fragment whose cached
 * target and target display are updated.
 */
package com.welrozo.joggers.runanalysis.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.welrozo.joggers.R;
import com.welrozo.joggers.runanalysis.ui.fragment.RAMonthFragment;
import com.welrozo.joggers.runanalysis.ui.fragment.RAWeekFragment;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.bll.controller.AnalyticsManager;
import com.jalrabex.common.AppLog;

public class RunAnalysisActivity extends JalraBexActivity implements View.OnClickListener {

    private Button lay_left, lay_down, lay_right, view_forshare;
    private FrameLayout framelayout_content;
    /**
     * 0 means the week fragment is showing and 1 the month fragment. The initial 1 is replaced by
     * 0 as soon as onCreate calls initFragment(0).
     */
    private int showFragment = 1;

    private RAMonthFragment monthFragment;
    private RAWeekFragment weekFragment;
    /**
     * Extra key under which SetTargetActivity returns the week or month choice. It must match the
     * key goToSetupTarget and the save callbacks use.
     */
    private final String ACTIVITY_RESULT_FROM_TARGET = "flag";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_runanalysis);
        lay_left = (Button) findViewById(R.id.lay_left);
        lay_down = (Button) findViewById(R.id.lay_down);
        lay_right = (Button) findViewById(R.id.lay_right);
        view_forshare = (Button) findViewById(R.id.view_forshare);
        framelayout_content = (FrameLayout) findViewById(R.id.framelayout_content);
        lay_left.setOnClickListener(this);
        lay_down.setOnClickListener(this);
        lay_right.setOnClickListener(this);
        view_forshare.setOnClickListener(this);
        // Fragments are looked up by the same tags initFragment adds them with. This reuses
        // instances the fragment manager restored after recreation instead of adding duplicates
        // into the container.
        monthFragment = (RAMonthFragment) getSupportFragmentManager().findFragmentByTag("month");
        if (monthFragment == null) monthFragment = new RAMonthFragment();
        weekFragment = (RAWeekFragment) getSupportFragmentManager().findFragmentByTag("week");
        if (weekFragment == null) weekFragment = new RAWeekFragment();
        // The week fragment is the first one shown.
        initFragment(0);
    }

    /**
     * Any id other than 1 selects the week fragment. A fragment not yet attached is added with its
     * tag. An attached one is not added again but has onResume called directly. One transaction
     * then hides the other fragment and shows the chosen one, so both fragments stay alive with
     * their state.
     */
    public void initFragment(int id) {
        // 判断当前点击的是 哪个fragment
        showFragment = id;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (id == 1) {
            if (monthFragment.isAdded()) {
                monthFragment.onResume();
            } else{
                transaction.add(R.id.framelayout_content, monthFragment, "month");
            }
            transaction.hide(weekFragment);
            transaction.show(monthFragment);
            transaction.commit();

        } else {
            if (weekFragment.isAdded()) {
                weekFragment.onResume();
            } else{
                transaction.add(R.id.framelayout_content, weekFragment, "week");
            }
            transaction.hide(monthFragment);
            transaction.show(weekFragment);
            transaction.commit();
        }
    }

    /**
     * Static entry point: logs an analytics event, then starts this screen from the given context.
     */
    public static void goToRunAnalysis(Context context) {
        AnalyticsManager.getInstance().sendEvent("RunAnalysis2_8", "runanalysis", "runanalysis");
        Intent intent = new Intent(context, RunAnalysisActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_left:

                // Back is logged under the tab currently showing, then the screen closes.
                if(showFragment == 0){
                    sendUmeng(context, "RunAnalysis2_8", "WeekAnalysis", "back");
                } else {
                    sendUmeng(context, "RunAnalysis2_8", "MonthAnalysis", "back");
                }
                

                this.finish();
                break;

            case R.id.lay_down:


                // The tab look changes on every press, but the fragment is swapped only when the
                // month one is showing. A repeat press on the active tab therefore does not re-run
                // initFragment.
                sendUmeng(context, "RunAnalysis2_8", "WeekAnalysis", "WeekAnalysis");
                lay_right.setTextColor(getResources().getColor(R.color.offline_btn_color));
                lay_down.setTextColor(Color.WHITE);
                lay_down.setBackgroundResource(R.drawable.btn_offline_dow_press);
                lay_right.setBackgroundResource(R.drawable.btn_offline_city_nor);

                if (showFragment == 1) {
                    initFragment(0);
                }

                break;

            case R.id.lay_right:


                // Mirror of the week tab: restyles both buttons and swaps in the month fragment
                // only when week is showing.
                sendUmeng(context, "RunAnalysis2_8", "MonthAnalysis", "MonthAnalysis");
                lay_down.setTextColor(getResources().getColor(R.color.offline_btn_color));
                lay_right.setTextColor(Color.WHITE);
                lay_down.setBackgroundResource(R.drawable.btn_offline_dow_nor);
                lay_right.setBackgroundResource(R.drawable.btn_offline_city_press);

                if (showFragment == 0) {
                    initFragment(1);
                }
                break;

            case R.id.view_forshare:


                // Share goes to whichever fragment showFragment marks as visible; 0 means week.
                if (showFragment == 0) {
                    sendUmeng(context, "RunAnalysis2_8", "WeekAnalysis", "share");
                    weekFragment.getUIManager().shareAnalysis();
                } else {
                    sendUmeng(context, "RunAnalysis2_8", "MonthAnalysis", "share");
                    monthFragment.getUIManager().shareAnalysis();
                }

                break;
        }
    }

    // flag month or week
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.error("zwb", "runanalysis activityReslut: "+requestCode+" "+resultCode);
        // Request code 1 is the one goToSetupTarget starts with; RESULT_OK is the
        // code SetTargetActivity sets after a successful save.
        if (requestCode == 1 && resultCode == RESULT_OK) {// from target
            // With no intent there is nothing to apply, and both fragments keep their current
            // target.
            if (data != null) {
                final String flag = data.getStringExtra(ACTIVITY_RESULT_FROM_TARGET);
                String target = data.getStringExtra("target");
                // Only the exact flag month updates the month fragment; any other flag goes to the
                // week fragment. The returned target is stored in that fragment's view cache and
                // then parsed. For example, 50 is shown as a target, while 0 or an empty string
                // shows the no-target state, the empty check skipping the parse.
                if (flag.equals("month")) {

                    monthFragment.getViewCache().targetMileage = target;
                    if (!TextUtils.isEmpty(monthFragment.getViewCache().targetMileage) && Integer.parseInt(monthFragment.getViewCache().targetMileage) > 0) {
                        monthFragment.getUIManager().showTarget(monthFragment.getViewCache().targetMileage);
                    } else {
                        monthFragment.getUIManager().showNoTarget();
                    }

                } else {

                    weekFragment.getViewCache().targetMileage = target;
                    if (!TextUtils.isEmpty(weekFragment.getViewCache().targetMileage) && Integer.parseInt(weekFragment.getViewCache().targetMileage) > 0) {
                        weekFragment.getUIManager().showTarget(weekFragment.getViewCache().targetMileage);
                    } else {
                        weekFragment.getUIManager().showNoTarget();
                    }

                }
            }
        } else {
            // Every other request code, or a non-OK result, is left to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
