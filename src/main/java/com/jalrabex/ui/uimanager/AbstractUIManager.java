/*
 * Base class for screen UI managers. It holds the hosting FragmentActivity set through
 * attatchActivity and provides a toast and a loading dialog; the loading dialog depends on that
 * activity. Subclasses supply the view and the FragmentManager. showLoading and removeLoading do
 * nothing while no activity is attached. The dialog is built on first use and then kept.
 */
package com.jalrabex.ui.uimanager;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.jalrabex.JalraBexApp;
import com.jalrabex.widget.CustomCircleProgress;

public abstract class AbstractUIManager implements ActivityAttacher, LoadingUIManager, ToastUIManager {

    private FragmentActivity mActivity;

    private Toast mToast;
    private CustomCircleProgress mLoadingDlg;

    public abstract View onCreateView(LayoutInflater inflater, View container, Bundle bundle);

    public abstract void onDestoryView();

    public void finish() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    /**
     * 取到FragmentManager
     */
    public abstract FragmentManager getFragmentManager();

    @Override
    public void showLoading(String msg) {
        // The check skips activities that are already finishing, so no dialog is shown over a
        // closing window.
        if (mActivity != null && !mActivity.isFinishing() && getLoadingDialog() != null) {
            getLoadingDialog().setLoadInfo(msg);
            getLoadingDialog().show();
        }
    }

    @Override
    public void removeLoading() {
        if (mActivity != null && getLoadingDialog() != null
                && getLoadingDialog().isShowing()) {
            getLoadingDialog().dismiss();
        }
    }

    @Override
    public void showToast(String content) {
        // One Toast is kept, and later calls change its text instead of creating another toast.
        if (mToast == null) {
            // It is built on the application context rather than the activity.
            mToast = Toast.makeText(JalraBexApp.getAppInstance(), content, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(content);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    @Override
    public void attatchActivity(FragmentActivity activity) {
        mActivity = activity;
    }

    @Override
    public void dettatchActivity() {
        mActivity = null;
    }


    @Override
    public FragmentActivity getActivity() {
        return mActivity;
    }

    /**
     * Returns null while no activity is attached. Once created, the same dialog is returned on
     * every later call.
     */
    protected CustomCircleProgress getLoadingDialog() {
        if (mActivity == null) {
            return null;
        }
        if (mLoadingDlg == null) {
            mLoadingDlg = CustomCircleProgress.createDialog(mActivity, CustomCircleProgress.ProgressStyle.JOGGERS_COMMON);
        }
        return mLoadingDlg;
    }


}
