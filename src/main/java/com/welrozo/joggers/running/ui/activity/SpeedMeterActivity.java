/*
 * Shows a run's speed per kilometre: a list of rows with the average speed, and a line chart of
 * pace values. The four view fields are filled by initView, which runs before super.onCreate, so
 * they already exist when anything in the base class's onCreate reaches the UI manager. The single
 * UI manager instance is handed out through createUIManager, and its show methods write straight
 * into those fields. The controller is built after the base onCreate returns.
 */
package com.welrozo.joggers.running.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.running.bll.controller.SpeedMeterController;
import com.welrozo.joggers.running.ui.uimanager.SpeedMeterUIManager;
import com.welrozo.joggers.running.ui.viewmodel.SpeedTabItemViewModel;
import com.welrozo.joggers.running.ui.widget.SpeedMeterLayout;
import com.jalrabex.ui.activity.BaseActivity;
import com.jalrabex.widget.LineGraphicView;

import java.util.List;

public class SpeedMeterActivity extends BaseActivity<SpeedMeterController, SpeedMeterUIManager> {
    private SpeedMeterLayout speedMeterLayout;
    private TextView view_avgpeisu;
    private LineGraphicView view_lgview_ps;
    private TextView textview_nodata_ps;
    /**
     * Created with the activity and returned by every createUIManager call. Its show methods
     * assume initView has already run, because they dereference the view fields without null
     * checks.
     */
    private SpeedMeterUIManager mUIManager = new SpeedMeterUIManager() {
        @Override
        public void showSpeedMeter(List<SpeedTabItemViewModel> list, String averSpeed) {
            speedMeterLayout.setData(list, averSpeed);
            // The average string is shown with a per-kilometre suffix appended, for example
            // "5'30\"" becomes "5'30\"/公里".
            view_avgpeisu.setText(averSpeed + "/公里");
        }

        @Override
        public void showChartAnalysis(List<Double> list, String maxPs, double avgPs) {
            // A null or empty list hides the chart and shows the no-data text instead, so the
            // chart is never given an empty series.
            if (list == null || list.size() == 0) {//无数据
                view_lgview_ps.setVisibility(View.GONE);
                textview_nodata_ps.setVisibility(View.VISIBLE);
            } else {
                // maxPs is parsed here, so it must be a numeric string; a value such as "6.5"
                // becomes 6.5, while a non-numeric value throws NumberFormatException.
                view_lgview_ps.setData(list, 1, Double.parseDouble(maxPs), avgPs);
                view_lgview_ps.setVisibility(View.VISIBLE);
                textview_nodata_ps.setVisibility(View.GONE);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, View container, Bundle savedInstanceState) {
            // The layout comes from setContentView in initView, not from this method, so returning
            // null here leaves the screen's views untouched.
            return null;
        }

        @Override
        public void onDestoryView() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must come before super.onCreate so the content view and the view fields exist
        // before the base class starts its setup.
        initView();
        super.onCreate(savedInstanceState);
        // Each createController call returns a fresh instance, so the controller is replaced with
        // a new one on every onCreate.
        this.controller = createController();
    }

    private void initView() {
        setContentView(R.layout.activity_speed_meter);
        speedMeterLayout = (SpeedMeterLayout) findViewById(R.id.speedMeterLayout);
        view_avgpeisu=(TextView)findViewById(R.id.view_avgpeisu);
        view_lgview_ps = (LineGraphicView) findViewById(R.id.view_lgview_ps);
        textview_nodata_ps = (TextView) findViewById(R.id.textview_nodata_ps);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 点击返回事件
     */
    public void clickToBack(View v) {
        finish();
    }

    @Override
    public SpeedMeterController createController() {
        return new SpeedMeterController();
    }

    @Override
    public SpeedMeterUIManager createUIManager() {
        return mUIManager;
    }
}
