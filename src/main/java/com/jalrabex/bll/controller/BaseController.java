/*
 * Base for controllers that keep screen state in a view cache and hold a UI manager only while the
 * view exists. onCreate builds the cache from the subclass's type arguments and restores it from
 * the saved Bundle. onViewCreated and onViewDestoryed attach and drop the UI manager. onDestory
 * runs a request-cancelling hook that subclasses fill in.
 */
package com.jalrabex.bll.controller;

import android.content.Intent;
import android.os.Bundle;

import com.jalrabex.common.SchemeLog;
import com.jalrabex.http.HttpRequestHandle;
import com.jalrabex.ui.uimanager.AbstractUIManager;
import com.jalrabex.ui.viewcache.ViewCache;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseController<UIMANAGER extends AbstractUIManager, VIEWCACHE extends ViewCache> implements
        Controller<UIMANAGER> {

    /**
     * Static, so it is shared by every controller and holds the simple name of whichever one last
     * ran onCreate.
     */
    protected static String TAG;

    protected UIMANAGER uimanager;

    protected VIEWCACHE viewcache;

    public UIMANAGER getUimanager() {
        return uimanager;
    }

    public VIEWCACHE getViewCache() {
        return viewcache;
    }

    /**
     * 创建缓存
     */
    protected VIEWCACHE createViewCache() {

        Class<VIEWCACHE> clazz = null;
        VIEWCACHE viewcache = null;

        // Reads the immediate superclass's type arguments, so the concrete class must extend with
        // real classes; index 1 is VIEWCACHE, e.g. extends BaseController<MyUI, MyCache> gives
        // MyCache, which needs an accessible no-arg constructor, and null is returned if
        // instantiation fails.
        Type type = getClass().getGenericSuperclass();
        SchemeLog.info(TAG, "getClass()==" + getClass());
        SchemeLog.info(TAG, "type = " + type);

        Type actualType = ((ParameterizedType) type).getActualTypeArguments()[1];
        clazz = (Class<VIEWCACHE>) actualType;

        try {
            viewcache = clazz.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } finally {
            return viewcache;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Bundle intent) {
        // Set before createViewCache so its log lines carry this class's name.
        TAG = this.getClass().getSimpleName();
        viewcache = createViewCache();

        viewcache.onRecoverState(savedInstanceState);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onViewCreated(UIMANAGER uimanager) {
        this.uimanager = uimanager;
    }

    @Override
    public void onViewDestoryed() {
        uimanager = null;

    }

    @Override
    public void onDestory() {
        cancelAllRequests();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (viewcache != null) {
            viewcache.onSaveInstanceState(outState);
        }
    }

    @Override
    public boolean onBackPress() {
        return false;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    protected void cancelAllRequests() {

    }

    protected void cancelRequest(HttpRequestHandle handle) {
        // Skips null handles and handles that are already cancelled.
        if (handle != null && !handle.isCancelled()) {
            handle.cancel(true);
        }
    }

    @Override
    public boolean onNewIntent(Intent intent) {
        return false;
    }

}
