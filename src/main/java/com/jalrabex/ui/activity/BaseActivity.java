/*
 * Builds the controller and UI manager once in onCreate through createController and
 * createUIManager. Each later lifecycle callback is forwarded after the framework's own call,
 * except onBackPressed, where the controller is asked first. Setup runs in this order: attach the
 * UI manager, create the controller with the intent extras, inflate and set the content view, then
 * hand the UI manager to the controller. onDestroy tears these down in roughly reverse order.
 */
package com.jalrabex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.jalrabex.bll.controller.BaseController;
import com.jalrabex.ui.uimanager.AbstractUIManager;
import com.jalrabex.ui.uimanager.UIPanelCreator;

/**
 * Passes activity lifecycle events on to a controller and a UI manager, as BaseFragment does for
 * fragments. Either may be null, and each callback skips a null one.
 */
public abstract class BaseActivity<CONTROLLER extends BaseController, UIMANAGER extends AbstractUIManager> extends FragmentActivity implements UIPanelCreator<CONTROLLER, UIMANAGER> {
    protected UIMANAGER uimanager;
    protected CONTROLLER controller;
    /**
     * Read only in onCreate. A subclass must set it to true before super.onCreate runs, for
     * example in a field initializer, to keep the translucent status bar off.
     */
    public boolean isImmerse = false; // 沉浸式状态栏是否关闭

    @Override
    public CONTROLLER getController() {
        return controller;
    }

    @Override
    public UIMANAGER getUIManager() {
        return uimanager;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS exists from KITKAT (API 19) onward, so older versions skip it.
        if (!isImmerse && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        controller = createController();
        uimanager = createUIManager();
        if (uimanager != null) {
            // Attached before anything else, so the activity is already known to the UI manager
            // when it inflates its view below.
            uimanager.attatchActivity(this);
        }
        if (controller != null) {
            // Passes the launch intent's extras, which are null when the intent carries none.
            controller.onCreate(savedInstanceState, getIntent().getExtras());
        }
        if (uimanager != null) {
            // Inflated with no parent. A null view means no content view is set here.
            View view = uimanager.onCreateView(getLayoutInflater(), null, savedInstanceState);
            if (view != null) {
                setContentView(view);
            }
        }
        if (controller != null) {
            // Runs last, once the view exists, and passes uimanager even when it is null.
            controller.onViewCreated(uimanager);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (controller != null) {
            controller.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (controller != null) {
            controller.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (controller != null) {
            controller.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (controller != null) {
            controller.onStop();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (controller != null) {
            controller.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (controller != null) {
            controller.onNewIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (controller != null) {
            controller.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // A controller that returns true has handled back itself, so the activity stays open.
        if (controller != null && controller.onBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown happens after super.onDestroy. The view is destroyed and the controller told
        // only when a UI manager exists. Then the controller is destroyed, and the UI manager is
        // detached last.
        if (uimanager != null) {
            uimanager.onDestoryView();
            if (controller != null) {
                controller.onViewDestoryed();
            }
        }
        if (controller != null) {
            controller.onDestory();
        }
        if (uimanager != null) {
            uimanager.dettatchActivity();
        }
    }

    public void hideSoft(View view) {
        // A null view does nothing. The view's window token picks the window whose keyboard is
        // hidden, so the view must be attached.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showSoft(View view) {
        // Unlike hideSoft, this throws on a null view. Focus is requested first because the input
        // method shows only for the focused view. SHOW_IMPLICIT marks the request as not a direct
        // user action, so the system may ignore it.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
