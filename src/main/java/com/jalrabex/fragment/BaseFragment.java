/*
 * Base fragment that keeps a reference to its host activity when that host is a JalraBexActivity
 * and passes load-status events on to it. It adds helpers for toasts, the soft keyboard, analytics
 * events and dp-to-pixel conversion. By default it keeps its instance across configuration
 * changes.
 */
package com.jalrabex.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.listener.IDataLoadingEventListener;
import com.panda.net.http.PanHttpReqParam;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 *
 * Fragment基类 <br/>
 * 所有Fragment应该都要继承该类,和Act类似
 */
public class BaseFragment extends Fragment implements IDataLoadingEventListener {

    /**
     * Static, so every fragment's showToast reuses one toast and changes its text instead of
     * stacking new toasts.
     */
    private static Toast mToast = null;
    protected boolean bQuit;
    protected JalraBexActivity mBaseAct;
    /**
     * Becomes true in onActivityCreated when bQuit is set; nothing in this class sets it back to
     * false.
     */
    public boolean bBlank;
    protected PanHttpReqParam mParams = new PanHttpReqParam();
    /**
     * Replaced with a fresh map on each sendUmeng call.
     */
    protected HashMap<String, String> UMENG_MAP = new HashMap<String, String>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // For any other host mBaseAct stays null. The loadData methods check for that, but
        // showTost, showToast and setLoadStatus use mBaseAct directly, so they need such a host.
        if (activity instanceof JalraBexActivity) {
            mBaseAct = (JalraBexActivity) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses can override this hook to avoid keeping their instance.
        setRestainInstance();
    }

    protected void setRestainInstance() {
        setRetainInstance(true);
    }

    public boolean isRunning(AsyncTask<?, ?, ?> task) {
        // True only while the task is RUNNING; a null, PENDING or FINISHED task gives false.
        return (task != null && task.getStatus() == AsyncTask.Status.RUNNING) ? true : false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (bQuit) {
            bBlank = true;
        }
    }

    public void entry() {

    }

    public void sendUmeng(Context mContext, String EVENT_UM_ID, String EVENT_UM_KEY, String KEY_UM_SCHOOL) {
        UMENG_MAP = new HashMap<String, String>();
        UMENG_MAP.put(EVENT_UM_KEY, KEY_UM_SCHOOL);
        // Sends the event with a one-entry map of EVENT_UM_KEY to KEY_UM_SCHOOL.
        MobclickAgent.onEvent(mContext, EVENT_UM_ID, UMENG_MAP);
    }

    public void showTost(String str, int time) {
        Toast.makeText(mBaseAct.getApplicationContext(), str, time).show();
    }

    public void hideSoft(EditText et) {
        // getActivity() must be non-null, so the fragment must be attached.
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }


    public void showSoft(EditText et) {
        et.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // This toggles the keyboard, so a keyboard that is already showing gets hidden.
        imm.toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void showToast(String msg, int duration) {
        if (null == mToast) {
            // The toast is created once with the application context and then kept by the static
            // field.
            mToast = Toast.makeText(mBaseAct.getApplicationContext(), msg, duration);
        } else {
            mToast.setText(msg);
            mToast.setDuration(duration);
        }
        mToast.show();
    }

    @Override
    public void loadDataStarted() {
        if (mBaseAct != null) {
            mBaseAct.loadDataStarted();
        }
    }

    @Override
    public void loadDataComplete() {
        if (mBaseAct != null) {
            mBaseAct.loadDataComplete();
        }
    }

    @Override
    public void loadDataFailed(String err) {
        if (mBaseAct != null) {
            mBaseAct.loadDataFailed(err);
        }
    }

    @Override
    public void loadDataStarted(String desc) {
        if (mBaseAct != null) {
            mBaseAct.loadDataStarted(desc);
        }
    }

    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
        // 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }

    public int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds the same way: 5 px at density 1.5 gives 3.33 + 0.5, which casts to 3.
        return (int) (pxValue / scale + 0.5f);
    }

    @Override
    public void setLoadStatus(boolean b) {
        mBaseAct.setLoadStatus(b);
    }

}
