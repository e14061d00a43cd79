/*
 * Drives the screen where a run is compared with an earlier one. It loads the selected year's
 * history through RunApi.getHistoryByYear, and ContrastDataConverter writes the result into the
 * ContrastViewCache. It tracks one checked list item, and on confirmation fetches that run by did
 * and hands it to the UI manager converted by OlderDataConverter. Calendar clicks either reload
 * the year or scroll to a month, depending on whether the year changed since the last successful
 * load. Every UI call is guarded by a null check on uimanager, since responses can arrive after
 * the view is gone.
 */
package com.welrozo.joggers.running.bll.controller;

import android.os.Bundle;

import com.welrozo.joggers.running.bll.api.RunApi;
import com.welrozo.joggers.running.bll.converter.ContrastDataConverter;
import com.welrozo.joggers.running.bll.converter.OlderDataConverter;
import com.welrozo.joggers.running.dal.model.HistoryByYear;
import com.welrozo.joggers.running.dal.model.HistoryResultModel;
import com.welrozo.joggers.running.dal.model.RunningModel;
import com.welrozo.joggers.running.ui.uimanager.ContrastListUIManager;
import com.welrozo.joggers.running.ui.viewcache.ContrastViewCache;
import com.welrozo.joggers.running.ui.viewmodel.CalendarItemViewModel;
import com.welrozo.joggers.running.ui.viewmodel.ContrastHistory;
import com.jalrabex.bll.controller.BaseController;
import com.jalrabex.bll.converter.Converter;
import com.jalrabex.data.HistoryEntity;
import com.jalrabex.error.NetworkError;
import com.jalrabex.http.HttpRequestHandle;
import com.jalrabex.http.impl.ConverterHttpCallback;
import com.jalrabex.http.impl.DefaultHttpCallback;
import com.jalrabex.utils.HuRunUtils;

import java.util.Calendar;

/**
 * 对比的 Controller
 *
 */
public class ContrastController extends BaseController<ContrastListUIManager, ContrastViewCache> {
    /**
     * Kept so a new year request can cancel the one still in flight; otherwise a slower reply for
     * an old year could overwrite a newer one.
     */
    HttpRequestHandle historyReuqestHandle;

    /**
     * Position of the checked item in viewcache.itemViewModels, or -1 when none is checked.
     */
    private int lastIndex = -1;

    /**
     * did of the chosen run as a string; "" means nothing is chosen, and clickOkToBack then
     * returns a null result.
     */
    private String oldDid = "";

    @Override
    public void onCreate(Bundle params, Bundle savedInstanceState) {
        super.onCreate(params, savedInstanceState);
        // Reads runId from savedInstanceState rather than params, so this needs a non-null
        // savedInstanceState; orderId is later compared with each item's order_id.
        viewcache.orderId = savedInstanceState.getString("runId");
        Calendar calendar = Calendar.getInstance();
        viewcache.initData(calendar.get(Calendar.YEAR));
        // Selects the last entry of years, the list that initData built from the current year.
        viewcache.mYearIndex = viewcache.years.size() - 1;
        // Calendar.MONTH is zero-based, so the third month (MONTH 2) is stored as index 3.
        viewcache.mMonthIndex = calendar.get(Calendar.MONTH) + 1;
    }

    @Override
    public void onViewCreated(ContrastListUIManager uiManager) {
        super.onViewCreated(uiManager);
        getRunningHistoryByYear();
    }

    /**
     * 根据年份获得跑步历史
     */
    public void getRunningHistoryByYear() {
        // Cancels any pending year request before starting a new one for viewcache.years at
        // mYearIndex.
        cancelRequest(historyReuqestHandle);
        String year = viewcache.years.get(viewcache.mYearIndex);
        historyReuqestHandle = new RunApi().getHistoryByYear(year, new ConverterHttpCallback<HistoryByYear, ContrastViewCache>() {
            @Override
            public void onSuccess(String responseString, HistoryByYear historyByYear, ContrastViewCache contrastViewCache, String url,
                                  boolean networkChange) {
                super.onSuccess(responseString, historyByYear, contrastViewCache, url, networkChange);
                // mLastYearIndex is updated only on success, so after a failure the next calendar
                // click for that year triggers a reload.
                viewcache.mLastYearIndex = viewcache.mYearIndex;
                // The item list has just been rebuilt, so the old checked position no longer
                // refers to a valid item.
                lastIndex = -1;
                if (uimanager != null) {
                    if (HuRunUtils.isNotEmpty(contrastViewCache.itemViewModels)) {
                        uimanager.showContrastData();
                    } else {
                        uimanager.showEmpty();
                    }
                }
            }

            @Override
            public Converter getConveter() {
                return new ContrastDataConverter(viewcache);
            }

            @Override
            public void onFailure(Throwable error, String responseString, String url) {
                if (uimanager != null) {
                    uimanager.showErrorData(error.getMessage());
                }
            }
        });
    }

    /**
     * 根据DID，获得一个历史数据
     *
     * @param did
     */
    private void getHistroyByDid(String did) {
        RunApi api = new RunApi();
        // Wraps the single did in brackets, so did 123 is sent as "[123]".
        api.getHistoryByDids("[" + did + "]", new DefaultHttpCallback<HistoryResultModel>() {
            @Override
            public void onSuccess(String responseString, HistoryResultModel apiModel, String url, boolean networkChange) {
                super.onSuccess(responseString, apiModel, url, networkChange);
                // An empty or missing list returns without calling setResult, so the UI gets no
                // result in that case. Only the first entity is converted.
                if (apiModel.getResult().list == null
                        || apiModel.getResult().list.size() == 0) {
                    return;
                }
                HistoryEntity historyEntity = apiModel.getResult().list.get(0);
                OlderDataConverter olderDataConverter = new OlderDataConverter();
                RunningModel.RunningRecoveryModel runModel = olderDataConverter.convertToNew(historyEntity);

                if (uimanager != null) {
                    uimanager.setResult(runModel);
                }
            }

            @Override
            public void onNetworkError(NetworkError error, String responseString, String url) {
                super.onNetworkError(error, responseString, url);
                if (uimanager != null) {
                    uimanager.setResult(null);
                }
            }

            @Override
            public void onFailure(Throwable error, String responseString, String url) {
                super.onFailure(error, responseString, url);
                if (uimanager != null) {
                    uimanager.setResult(null);
                }
            }
        });
    }

    /**
     * 选择日期
     *
     * @param yearIndex
     * @param monthIndex
     */
    public void onCalendarClick(int yearIndex, int monthIndex) {
        // Both indexes are stored first, because the reload and the scroll below each read them
        // from viewcache.
        viewcache.mMonthIndex = monthIndex;
        viewcache.mYearIndex = yearIndex;
        // A different year than the last one loaded needs a new request. For the same year it only
        // scrolls to the list position stored for that month.
        if (viewcache.mLastYearIndex != viewcache.mYearIndex) {
            getRunningHistoryByYear();
        } else {
            int index = getViewCache().monthViewModels.get(monthIndex).position;
            if (uimanager != null) {
                uimanager.scollToPosition(index);
            }
        }
    }

    /**
     * 数据item 点击
     *
     * @param i
     */
    public void onItemClick(int i) {
        // A history item becomes the single checked entry unless its order_id equals the run being
        // compared. Tapping the current run does nothing. Any other kind of item clears the
        // selection and shows the calendar.
        CalendarItemViewModel itemViewModel = viewcache.itemViewModels.get(i);
        if (itemViewModel.object instanceof ContrastHistory) {
            ContrastHistory history = (ContrastHistory) itemViewModel.object;
            if (!viewcache.orderId.equals(history.order_id)) {
                // Unchecks and redraws the previous item before checking the new one, so at most
                // one item is checked.
                if (lastIndex != -1) {
                    ((ContrastHistory) viewcache.itemViewModels.get(lastIndex).object).isCheck = false;
                    if (uimanager != null) {
                        uimanager.updateItemView(lastIndex);
                    }
                }
                history.isCheck = true;
                if (uimanager != null) {
                    uimanager.updateItemView(i);
                }
                lastIndex = i;
                // history.did + "" stores the did as a string, for example 456 becomes "456".
                oldDid = history.did + "";
            }
        } else {
            if (lastIndex != -1) {
                ((ContrastHistory) viewcache.itemViewModels.get(lastIndex).object).isCheck = false;
                if (uimanager != null) {
                    uimanager.updateItemView(lastIndex);
                }
                lastIndex = -1;
            }
            if (uimanager != null) {
                uimanager.showCalendar();
            }
            oldDid = "";
        }
    }

    /**
     * 确认之后回退
     */
    public void clickOkToBack() {
        // With nothing chosen the UI is told null at once; otherwise the result arrives
        // asynchronously from getHistroyByDid.
        if (HuRunUtils.isEmpty(oldDid)) {
            if (uimanager != null) {
                uimanager.setResult(null);
            }
        } else {
            getHistroyByDid(oldDid);
        }
    }
}
