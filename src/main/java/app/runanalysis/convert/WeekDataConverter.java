/*
 * Copies week run-data and total run-data responses into a RunAnalysisViewCache. It matches the
 * month converter but reads the period from yw and the flag from is_max_yw. convertWeekModel
 * builds three parallel per-entry lists plus the max-period flag, and convertTotalModel sets the
 * target, the totals and a per-entry total mileage list. Results land in the caller's cache, which
 * the week presenter reads after each conversion.
 */
package app.runanalysis.convert;

import com.welrozo.joggers.runanalysis.dal.model.RDWeekResponseModel;
import com.welrozo.joggers.runanalysis.dal.model.RunDataWeekModel;
import com.welrozo.joggers.runanalysis.dal.model.TotalRDResponseModel;
import com.welrozo.joggers.runanalysis.dal.model.TotalRunDataModel;
import com.welrozo.joggers.runanalysis.ui.viewcache.RunAnalysisViewCache;
import com.jalrabex.common.AppLog;
import com.jalrabex.utils.HuRunUtils;

import java.util.ArrayList;

public class WeekDataConverter {

    /**
     * Clearing the three lists first means an absent result shows as no entries rather than stale
     * ones.
     */
    public void convertWeekModel(RDWeekResponseModel model,RunAnalysisViewCache viewModel) {
        viewModel.mileageList = new ArrayList<>();
        viewModel.titleList = new ArrayList<>();
        viewModel.periodList = new ArrayList<>();

        if (model != null && model.result != null) {

            // Only "1" sets isMaxPeriod to true; when info or the flag is missing, the field keeps
            // its earlier value.
            if (model.result.info != null && model.getResult().info.is_max_yw != null) {
                viewModel.isMaxPeriod = model.getResult().info.is_max_yw.equals("1");
            }

            if (model.result.data != null) {
                for (int i = 0; i < model.result.data.size(); i++) {
                    RunDataWeekModel.weekData modelData = model.result.data.get(i);
                    // Parse failures become 0.0 so the lists stay aligned: mileages "5.2", "x" and
                    // "3" yield 5.2, 0.0 and 3.0 beside their three titles and periods.
                    try {
                        viewModel.mileageList.add(Double.parseDouble(modelData.mileage));
                    } catch (Exception e) {
                        e.printStackTrace();
                        viewModel.mileageList.add(0.0);
                    }
                    viewModel.titleList.add(modelData.title);
                    viewModel.periodList.add(modelData.yw);
                }
            }
        }
    }

    public void convertTotalModel(TotalRDResponseModel model, RunAnalysisViewCache viewModel) {
        AppLog.error("devlog", "convertTotal " + model + " " + viewModel);
        // A null model or result returns without touching the cache, leaving the previous total
        // fields in place.
        if (model != null && model.result != null) {
            AppLog.info("devlog", "convertTotal " + model.result.target + " " +
                    model.result.total + " " + model.result.data);
            if (model.result.target != null) {
                viewModel.targetMileage = model.result.target.mileage;
                viewModel.canSetTarget = model.result.target.can_set_target.equals("1");
            }
            if (model.result.total != null) {
                viewModel.totalMileage = model.result.total.mileage;
                viewModel.totalDays = model.result.total.days;
            }
            // totalDataCount is updated only when data is non-null, so a null data pairs this
            // fresh empty list with the old count.
            viewModel.totalMileageList = new ArrayList<>();
            if (model.result.data != null) {
                viewModel.totalDataCount = model.result.data.size();
                for (int i = 0; i < model.result.data.size(); i++) {
                    TotalRunDataModel.ItemData modelData = model.result.data.get(i);
                    // Empty mileage is recorded as 0.0 without parsing. A value that fails to
                    // parse also becomes 0.0, here without printing a stack trace.
                    if (HuRunUtils.isEmpty(modelData.mileage)) {
                        viewModel.totalMileageList.add(0.0);
                    } else {
                        try {
                            viewModel.totalMileageList.add(Double.parseDouble(modelData.mileage));
                        } catch (Exception e) {
                            viewModel.totalMileageList.add(0.0);
                        }
                    }
                }
            }
        }
    }
}
