package com.jalrabex.utils;

import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.jalrabex.common.ApiUrls;

import org.json.JSONObject;

/**
 * The "jw" object of the app's web pages: jw.hupuJW(api, paramsJson, callback) reaches the screen's hupuJW
 * while the web view shows one of the app's own pages, as the screen's onPageStarted tells it.
 */
public class HupuJavaScriptInterface {

    public interface IHupuJSInterface {
        boolean hupuJW(String apiName, JSONObject params, String callback);
    }

    private final IHupuJSInterface target;
    private volatile String pageUrl;

    public HupuJavaScriptInterface(IHupuJSInterface target) {
        this.target = target;
    }

    /** The page that the web view now shows, from its WebViewClient.onPageStarted. */
    public void setPageUrl(String url) {
        pageUrl = url;
    }

    /** Params that are empty or not a JSON object reach the screen as null; a page not the app's own gets false. */
    @JavascriptInterface
    public boolean hupuJW(String apiName, String params, String callback) {
        if (!isOwnPage(pageUrl)) {
            return false;
        }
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

    /** The app's own pages: http or https on its API server's host or on one of its hosts, all under .example. */
    private static boolean isOwnPage(String url) {
        Uri uri = Uri.parse(url == null ? "" : url);
        String host = uri.getHost();
        return host != null && ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))
                && (host.endsWith(".example") || host.equals(Uri.parse(ApiUrls.apiBaseUrl).getHost()));
    }
}
