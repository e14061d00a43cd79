/*
 * Controller for the pace screen. onCreate unpacks the launch Bundle into the view cache and one
 * field, and onViewCreated then hands those values to the UI manager, so onCreate has to run
 * first.
 */
package com.welrozo.joggers.running.bll.controller;

import android.os.Bundle;

import com.welrozo.joggers.running.ui.uimanager.SpeedMeterUIManager;
import com.welrozo.joggers.running.ui.viewcache.SpeedMeterViewCache;
import com.welrozo.joggers.running.ui.viewmodel.SpeedTabItemViewModel;
import com.welrozo.joggers.running.utils.GsonUtil;
import com.jalrabex.bll.controller.BaseController;

import java.util.ArrayList;
import java.util.List;

public class SpeedMeterController extends BaseController<SpeedMeterUIManager, SpeedMeterViewCache> {

    @Override
    public void onViewCreated(SpeedMeterUIManager uiManager) {
        super.onViewCreated(uiManager);
        uimanager.showSpeedMeter(viewcache.speedTabItemViewModels, viewcache.avgPs);
        // The average pace passed to the chart is the float kept in the field, not the string
        // stored in the view cache.
        uimanager.showChartAnalysis(viewcache.peisuList, viewcache.distance, avg_ps);
    }

    private double avg_ps;

    @Override
    public void onCreate(Bundle savedInstanceState, Bundle params) {
        super.onCreate(savedInstanceState, params);
        viewcache.avgPs = params.getString("ps");
        avg_ps = params.getFloat("avg_ps");
        viewcache.avgProgress = params.getFloat("avg_progress");
        viewcache.distance = params.getString("distance");
        // The per-kilometre rows arrive as a JSON string and are rebuilt into a list of view
        // models.
        viewcache.speedTabItemViewModels = GsonUtil.getGson()
                .fromJson(params.getString("speedModels"), new com.google.gson.reflect.TypeToken<List<SpeedTabItemViewModel>>() {
                }.getType());
        double[] speedValueArray = params.getDoubleArray("peisuArray");
        List<Double> peisuList = new ArrayList<Double>();
        // A missing pace array leaves an empty list, not null.
        if (speedValueArray != null) {
            for (int i = 0; i < speedValueArray.length; i++) {
                peisuList.add(speedValueArray[i]);
            }
        }
        viewcache.peisuList = peisuList;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
