package com.jalrabex.utils;

import android.webkit.JavascriptInterface;

import org.json.JSONObject;

/** The "jw" object of the app's web pages: jw.hupuJW(api, paramsJson, callback) reaches the screen's hupuJW. */
public class HupuJavaScriptInterface {

    public interface IHupuJSInterface {
        boolean hupuJW(String apiName, JSONObject params, String callback);
    }

    private final IHupuJSInterface target;

    public HupuJavaScriptInterface(IHupuJSInterface target) {
        this.target = target;
    }

    /** Params that are empty or not a JSON object reach the screen as null. */
    @JavascriptInterface
    public boolean hupuJW(String apiName, String params, String callback) {
        JSONObject json = null;
        if (HuRunUtils.isNotEmpty(params)) {
            try {
                json = new JSONObject(params);
            } catch (Exception e) {
                json = null;
            }
        }
        return target.hupuJW(apiName, json, callback);
    }
}
