/*
 * Lifecycle contract for a screen's controller, mirroring Activity callbacks plus view creation
 * and destruction, typed by its UI manager.
 */
package com.jalrabex.bll.controller;

import android.content.Intent;
import android.os.Bundle;

import com.jalrabex.ui.uimanager.UIManager;

/**
 * controller接口
 */
public interface Controller<T extends UIManager> {
    /**
     * 创建时触发
     */
    void onCreate(Bundle savedInstanceState, Bundle intent);

    /**
     * 界面获取到时触发
     */
    void onStart();

    /**
     * 界面失去时；注意和onViewDestoryed的区别
     */
    void onStop();

    /**
     * activity 获取焦点时触发
     */
    void onResume();

    /**
     * 丢失焦点
     */
    void onPause();

    /**
     * Called so the controller can write its state into outState.
     */
    void onSaveInstanceState(Bundle outState);

    /**
     * 界面创建完成时触发
     */
    void onViewCreated(T uimanager);

    /*
    * 界面被销毁时触发
    */
    void onViewDestoryed();

    /*
    * Controller 销毁
    */
    void onDestory();

    //android activity 方法
    boolean onBackPress();

    /**
     * Like onBackPress and onNewIntent, returns a boolean that BaseController defaults to false.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    boolean onNewIntent(Intent intent);

}
