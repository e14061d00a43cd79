/*
 * Defines the lifecycle callbacks a controller receives, generic over the UIManager type passed to
 * it when the view is created.
 */
package com.welrozo.joggers.running.bll.controller;

import android.os.Bundle;

import com.welrozo.joggers.running.ui.uimanager.UIManager;

/**
 * Controller 接口
 *
 */
public interface Controller<T extends UIManager> {
    void onCreate(Bundle params);
    void onStart();
    void onResume();
    void onPause();
    void onStop();
    void onDestory();
    void onViewCreated(T uimanager);
    void onViewDestoryed();
    void onSaveInstanceState(Bundle outState);
}
