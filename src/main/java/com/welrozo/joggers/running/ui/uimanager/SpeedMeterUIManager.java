/*
 * Declares two abstract display calls: one shows the speed tab rows with an average string, and
 * the other draws a chart from a list of doubles, a distance and a progress value.
 */
package com.welrozo.joggers.running.ui.uimanager;

import com.welrozo.joggers.running.ui.viewmodel.SpeedTabItemViewModel;
import com.jalrabex.ui.uimanager.ActivityUIManager;

import java.util.List;

public abstract class SpeedMeterUIManager extends ActivityUIManager{
    public abstract void showSpeedMeter(List<SpeedTabItemViewModel> speedTabItemViewModels, String avgPs);
    public abstract void showChartAnalysis(List<Double> peisuList, String distance, double avgProgress);
}
