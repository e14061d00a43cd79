/*
 * Base HttpCallback that removes the loading indicator of the controller's UI manager on success,
 * failure and cancel, and shows a toast for NetworkError failures. Without a controller
 * getUIManager returns null and these UI steps are skipped. The remaining lifecycle methods do
 * nothing.
 */
package com.jalrabex.http.impl;

import com.jalrabex.bll.controller.BaseController;
import com.jalrabex.error.NetworkError;
import com.jalrabex.http.HttpCallback;
import com.jalrabex.model.ResultModel;
import com.jalrabex.ui.uimanager.AbstractUIManager;

public class DefaultHttpCallback<RESULT extends ResultModel> implements
        HttpCallback<RESULT> {

    protected BaseController controller;

    /**
     * Leaves controller null, so no loading or toast UI is touched.
     */
    public DefaultHttpCallback() {
    }

    public DefaultHttpCallback(BaseController controller) {
        this.controller = controller;
    }

    @Override
    public void onSuccess(String responseString, RESULT resultModel,
                          String url, boolean networkChange) {
        /**
         * 移除进度条UI
         */
        removeLoading();
    }


    @Override
    public void onFailure(Throwable error, String responseString, String url) {
        /**
         * 移除进度条UI
         */
        removeLoading();

        // Any other error type only removes the loading indicator and shows nothing.
        if (error instanceof NetworkError) {
            // 网络异常：无法连接
            onNetworkError((NetworkError) error, responseString, url);
        }

    }



    @Override
    public void onCancel(String url) {
        /**
         * 移除进度条UI
         */
        removeLoading();
    }


    /**
     * 移除进度条UI
     */
    protected void removeLoading() {
        if (getUIManager() != null) {
            getUIManager().removeLoading();
        }
    }

    /**
     * 自定义网络异常
     */
    public void onNetworkError(NetworkError error, String responseString,
                               String url) {
        // 网络异常：无法连接
        if (getUIManager() != null) {
            getUIManager().showToast(error.getMessage());
        }
    }

    /**
     * 占位,子类自行重写
     */
    @Override
    public void onRetry(String url, int retryNo) {
    }

    /**
     * 占位,子类自行重写
     */
    @Override
    public void onStart(String url) {
    }

    /**
     * 占位,子类自行重写
     */
    @Override
    public void onFinish(String url) {
    }

    /**
     * 占位,子类自行重写
     */
    @Override
    public void onProgressChanged(long downLength, long totalSize) {
    }

    /**
     * 获取画面UIManger
     */
    public AbstractUIManager getUIManager() {
        return controller != null ? controller.getUimanager() : null;
    }

}
