/*
 * Drives the monthly run analysis screen: it loads data over HTTP, converts it into the shared
 * viewcache, then tells the UI manager what to show. Creating the view loads the current month.
 * loadMonthData and loadTotalData each cancel their own previous request before starting a new
 * one, so the latest call of each kind wins. Each success callback converts into viewcache before
 * it updates uimanager, which is checked for null before every use. goToSetTarget and
 * refreshTargetView act on whatever the last total response left in viewcache.
 */
package app.runanalysis.presenter;

import android.text.TextUtils;

import app.runapi.RunDataApi;
import app.runanalysis.convert.MonthDataConverter;
import app.runanalysis.ui.RunAnalysisUiManager;

import com.welrozo.joggers.runanalysis.dal.model.RDMonthResponseModel;
import com.welrozo.joggers.runanalysis.dal.model.TotalRDResponseModel;
import com.welrozo.joggers.runanalysis.ui.activity.SetTargetActivity;
import com.welrozo.joggers.runanalysis.ui.viewcache.RunAnalysisViewCache;
import com.jalrabex.bll.controller.BaseController;
import com.jalrabex.common.AppLog;
import com.jalrabex.http.HttpRequestHandle;
import com.jalrabex.http.impl.DefaultHttpCallback;
import com.jalrabex.model.ResultModel;

import java.util.Calendar;

public class MonthRunAnalysisPresenter extends BaseController<RunAnalysisUiManager, RunAnalysisViewCache> {


    /**
     * Handles of the latest month and total requests, kept so the next load of the same kind can
     * cancel it first.
     */
    HttpRequestHandle monthRequest;
    HttpRequestHandle totalRequest;

    @Override
    public void onViewCreated(RunAnalysisUiManager uimanager) {
        bindView(uimanager);
    }

    /**
     * The period string is the four-digit year followed by a two-digit month. Calendar.MONTH
     * counts from zero, so an index of 2 becomes month 3 and is written as "03".
     */
    public void bindView(RunAnalysisUiManager uiManager) {
        super.onViewCreated(uiManager);
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) + 1;
        loadMonthData(String.format("%d%02d", year, month));
    }

    public void loadMonthData(String param){
        cancelRequest(monthRequest);
        monthRequest =  new RunDataApi()
                .getRunDataByMonth(param, new DefaultHttpCallback<RDMonthResponseModel>() {
                    @Override
                    public void onSuccess(String responseString, RDMonthResponseModel resultModel, String url, boolean networkChange) {
                        handleMonthSuccess(responseString, resultModel, url, networkChange);
                    }

                    public void handleMonthSuccess(String responseString, RDMonthResponseModel resultModel, String url, boolean networkChange) {
                        // Inside the anonymous callback, super is DefaultHttpCallback, so its own
                        // success handling runs before the result is converted. Conversion then
                        // comes before showTotalAnalysis, so the UI reads the new lists.
                        super.onSuccess(responseString, resultModel, url, networkChange);
                        MonthDataConverter converter = new MonthDataConverter();
                        converter.convertMonthModel(resultModel, viewcache);
                        AppLog.info("devlog" , "getRunDataByMonth onSuccess " + responseString + " " + resultModel.status.msg);
                        if (uimanager != null) {
                            uimanager.showTotalAnalysis();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String responseString, String url) {
                        // A failed request leaves viewcache unchanged; only a retry message is
                        // shown.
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
                .getTotalRunDataByMonth(param, new DefaultHttpCallback<TotalRDResponseModel>() {
                    @Override
                    public void onSuccess(String responseString, TotalRDResponseModel resultModel, String url, boolean networkChange) {
                        handleTotalSuccess(responseString, resultModel, url, networkChange);
                    }

                    public void handleTotalSuccess(String responseString, TotalRDResponseModel resultModel, String url, boolean networkChange) {
                        // Same order as the month data callback: base handling, then conversion
                        // into viewcache, then UI updates that read the converted fields.
                        super.onSuccess(responseString, resultModel, url, networkChange);
                        AppLog.info("devlog", " getTotal success " + responseString );
                        MonthDataConverter converter = new MonthDataConverter();
                        converter.convertTotalModel(resultModel, viewcache);
                        if (uimanager != null) {
                            uimanager.showDetailAnalysis();
                            // Short-circuit evaluation means parseInt only sees non-empty text. A
                            // target of "" or "0" shows the no-target state, while "50" is passed
                            // to showTarget unchanged.
                            if (TextUtils.isEmpty(viewcache.targetMileage) ||
                                    Integer.parseInt(viewcache.targetMileage) <= 0) {
                                uimanager.showNoTarget();
                            } else {
                                uimanager.showTarget(viewcache.targetMileage);
                            }
                            // canSetTarget keeps its previous value when the response had no
                            // target block, so the button follows the last known setting.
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
     * Passes the period type "month" with the target values currently held in viewcache.
     */
    public void goToSetTarget() {
        if (uimanager != null) {
            SetTargetActivity.goToSetupTarget(uimanager.getActivity(), "month", viewcache.canSetTarget, viewcache.targetMileage );
        }
    }

    /**
     * Only re-shows the detail section from cached values; no request is sent.
     */
    public void refreshTargetView() {
        if (uimanager != null) {
            uimanager.showDetailAnalysis();
        }
    }
}
