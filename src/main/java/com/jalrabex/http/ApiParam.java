/*
 * Bundles what one request needs: context, relative URL, form params, headers, file paths per
 * field, content type, the HttpFactory that resolves URL and parser, and the HttpCallback. The
 * maps are stored as passed, not copied, so later changes by the caller show through. Only the URL
 * can be replaced after construction.
 */
package com.jalrabex.http;

import android.content.Context;

import com.jalrabex.JalraBexApp;

import java.util.List;
import java.util.Map;

public class ApiParam {

    private final Context context;

    /**
     * Relative path; HttpFactory.getUrl turns it into the full URL when the request is sent.
     */
    private String url;

    private final Map<String, String> params;

    private final Map<String, List<String>> filesMap;

    private final Map<String, String> headers;

    private final HttpFactory httpFactory;

    private final HttpCallback httpCallback;

    private String contentType;

    public ApiParam(Context context, String url, Map<String, String> params,
                    Map<String, String> headers, Map<String, List<String>> filesMap, String contentType,
                    HttpFactory httpFactory, HttpCallback httpCallback) {
        // A null context falls back to the application instance, so a request can be made without
        // an Activity.
        if (context == null)
            this.context = JalraBexApp.getAppInstance();
        else
            this.context = context;
        this.url = url;
        this.params = params;
        this.headers = headers;
        this.httpFactory = httpFactory;
        this.httpCallback = httpCallback;
        this.filesMap = filesMap;
        this.contentType = contentType;
    }

    public Context getContext() {
        return context;

    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public HttpFactory getHttpFactory() {
        return httpFactory;
    }

    public HttpCallback getHttpCallback() {
        return httpCallback;
    }

    public Map<String, List<String>> getFilesMap() {
        return filesMap;
    }


    public String getContentType() {
        return contentType;
    }

}
