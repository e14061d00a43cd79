/*
 * Combines the map calls of MapUIManager and the time, distance and speed refreshes of
 * RunInfoChangedUIManager with the rest of the running screen's operations: animations, weather,
 * GPS and shoe panels, banners, end-of-run controls and moves to other activities. The LatLng type
 * parameter is handed on to MapUIManager unchanged.
 */
package com.welrozo.joggers.running.ui.uimanager;

import android.app.Activity;

import java.util.List;

public interface RunMainUIManager<LatLng> extends MapUIManager<LatLng>,RunInfoChangedUIManager{
    void showErrorMsg(String error);
    void updateWeatherUI();
    void changeTitleBarUI();
    void changeRunInfoUI();
    void startBackAnmiUI();
    void startRuningAnimations();
    void showRunMain();
    void startBtnAnimations();
    void countdownAnimations();
    void changeRuningInfoSelectedUI();
    void startLocationButtonAnimation();
    void changeBottomTabVisible();
    void updateCalurie();
    void updateSpeedList();
    void showBanner(List<String> images,List<String> links);
    void showBottomComletedButtons();
    void showEndRunSeek();
    void showEndRunDialog();
    void updateEndRunSeekPercent();
    void updateGpsCount();
    void updateTitleBarGpsCount();
    void goToPhotoActivity();
    void updateRunTotalInfo();
    void hideTrip();
    void showTrip(String tripStr);
    void showGpsSignalDialog(int type);
    void toastWhitelis();
    void dialogWhitelis();
    void showHasAddShowsBtn();
    void showNoAddShoesBtn();
    void goToTargetActivity();
    void goToDetailsotherActivity();
    void showSpeed();
    void hideOrShowMap(boolean isHide);
    void recoveryUi();
    void shoesLayoutVisibi();
    void showAutoPauseDialog();
    void toastNoSettingWhiites();
    void shosLayoutGone();
    void showGpsDialog();
    void showAddShoesLayout();
    void showShoesLayout();
    /**
     * The one method here that returns a value; it gives callers the hosting Activity when they
     * need an Android context.
     */
    Activity getAttachActivity();
    void onBackinit();
    void clearPoly();
}
