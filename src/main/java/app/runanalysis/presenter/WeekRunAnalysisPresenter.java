/*
 * Drives the weekly run analysis screen in the same pattern as the month presenter, using the week
 * endpoints and WeekDataConverter. Creating the view requests the current week's data. Each load
 * cancels the previous request of its kind, converts a successful response into the shared
 * viewcache, then updates uimanager if it is set. Total results decide whether a target value or
 * the no-target state is shown, and whether the set-target button appears.
 */
package app.runanalysis.presenter;

import android.text.TextUtils;

import app.runapi.RunDataApi;
import app.runanalysis.convert.WeekDataConverter;
import app.runanalysis.ui.RunAnalysisUiManager;

import com.welrozo.joggers.runanalysis.dal.model.RDWeekResponseModel;
import com.welrozo.joggers.runanalysis.dal.model.TotalRDResponseModel;
import com.welrozo.joggers.runanalysis.ui.activity.SetTargetActivity;
import com.welrozo.joggers.runanalysis.ui.viewcache.RunAnalysisViewCache;
import com.jalrabex.bll.controller.BaseController;
import com.jalrabex.common.AppLog;
import com.jalrabex.http.HttpRequestHandle;
import com.jalrabex.http.impl.DefaultHttpCallback;
import com.jalrabex.model.ResultModel;
import com.jalrabex.utils.HuRunUtils;

import java.util.Calendar;

public class WeekRunAnalysisPresenter extends BaseController<RunAnalysisUiManager, RunAnalysisViewCache> {

    /**
     * Latest week and total request handles; each load cancels its own before replacing it.
     */
    HttpRequestHandle weekRequest;
    HttpRequestHandle totalRequest;

    @Override
    public void onViewCreated(RunAnalysisUiManager uimanager) {
        bindView(uimanager);
    }

    public void bindView(RunAnalysisUiManager uiManager) {
        super.onViewCreated(uiManager);
        Calendar now = Calendar.getInstance();
        now.get(Calendar.YEAR);
        // The period string joins the first two entries of the array returned for the current time
        // and pads the second to two digits, so a second entry of 7 is written as "07".
        int[] date = HuRunUtils.getCustomYearAndWeek(now.getTime(), 2);
        loadWeekData(String.format("%d%02d", date[0], date[1]));
    }

    public void loadWeekData(String param){
        cancelRequest(weekRequest);
        weekRequest = new RunDataApi()
                .getRunDataByWeek(param, new DefaultHttpCallback<RDWeekResponseModel>() {
                    @Override
                    public void onSuccess(String responseString, RDWeekResponseModel resultModel, String url, boolean networkChange) {
                        handleWeekSuccess(responseString, resultModel, url, networkChange);
                    }

                    public void handleWeekSuccess(String responseString, RDWeekResponseModel resultModel, String url, boolean networkChange) {
                        // super is DefaultHttpCallback here, so its success handling runs first.
                        // Conversion into viewcache then comes before showTotalAnalysis, so the UI
                        // reads the new week lists.
                        super.onSuccess(responseString, resultModel, url, networkChange);
                        WeekDataConverter converter = new WeekDataConverter();
                        converter.convertWeekModel(resultModel, viewcache);
                        AppLog.info("devlog" , "getRunDataByMonth onSuccess " + responseString + " " + resultModel.status.msg);
                        if (uimanager != null) {
                            uimanager.showTotalAnalysis();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String responseString, String url) {
                        // On failure viewcache is not touched; only a retry message is shown.
                        super.onFailure(error, responseString, url);
                        if (uimanager != null) {
                            uimanager.showMessage("请返回重试");
                        }
                    }
                });
    }

    public void loadTotalData(String param) {
        cancelRequest(totalRequest);
        totalRequest = new RunDataApi()
                .getTotalRunDataByWeek(param, new DefaultHttpCallback<TotalRDResponseModel>() {
                    @Override
                    public void onSuccess(String responseString, TotalRDResponseModel resultModel, String url, boolean networkChange) {
                        handleTotalSuccess(responseString, resultModel, url, networkChange);
                    }

                    public void handleTotalSuccess(String responseString, TotalRDResponseModel resultModel, String url, boolean networkChange) {
                        // Base handling runs first, then conversion, then the UI updates that read
                        // the converted target and flag.
                        super.onSuccess(responseString, resultModel, url, networkChange);
                        AppLog.info("devlog", " getTotal success " + responseString );
                        AppLog.debug("devlog", "getTotal success " + resultModel );
                        WeekDataConverter converter = new WeekDataConverter();
                        converter.convertTotalModel(resultModel, viewcache);
                        if (uimanager != null) {
                            uimanager.showDetailAnalysis();
                            // parseInt runs only on non-empty text because of the short-circuit.
                            // "" or "0" selects the no-target view, while "20" is shown as the
                            // target.
                            if (TextUtils.isEmpty(viewcache.targetMileage) ||
                                    Integer.parseInt(viewcache.targetMileage) <= 0) {
                                uimanager.showNoTarget();
                            } else {
                                uimanager.showTarget(viewcache.targetMileage);
                            }
                            // Button visibility follows canSetTarget, which keeps its earlier
                            // value if the response lacked a target block.
                            if (viewcache.canSetTarget) {
                                uimanager.showSetTargetButton();
                            } else {
                                uimanager.hideSetTargetButton();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String responseString, String url) {
                        super.onFailure(error, responseString, url);
                        if (uimanager != null) {
                            uimanager.showMessage("请重试");
                        }
                    }
                });
    }

    /**
     * Opens target setup with period type "week" and the target values currently held in
     * viewcache.
     */
    public void goToSetTarget() {
        if (uimanager != null) {
            SetTargetActivity.goToSetupTarget(uimanager.getActivity(), "week", viewcache.canSetTarget, viewcache.targetMileage );
        }
    }

    /**
     * Redraws the detail section from cached values without sending a request.
     */
    public void refreshTargetView() {
        if (uimanager != null) {
            uimanager.showDetailAnalysis();
        }
    }
}
