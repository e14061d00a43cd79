/*
 * Request callbacks for activities, all empty here so subclasses override only the ones they need:
 * a result by API code, the paged form with page number and size, and an error with its message.
 */
package com.pyj.activity;

import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {
    public void onReqResponse(Object data, int api) {
    }
    public void onReqResponse(Object data, int api, int pageNo, int pageSize) {
    }
    public void onErrResponse(Throwable error, String content, int api) {
    }
}
