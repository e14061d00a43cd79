package com.panda.net.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.Header;

/** The app's HTTP client: posts of the API's request types, the long ones with a longer timeout. */
public class HttpTool extends AsyncHttpClient {

    public static final int EXTENDED_TIMEOUT = 120 * 1000;

    private AsyncHttpClient extendedClient;

    /** Status and headers of a response. */
    public static class ResponseTool {
        public int statusCode;
        public Header[] headers;
    }

    public RequestHandle postRequest(Context context, String url, RequestParams params,
                                     ResponseHandlerInterface handler) {
        return post(context, url, params, handler);
    }

    public synchronized RequestHandle postRequestExtended(Context context, String url, RequestParams params,
                                                          ResponseHandlerInterface handler) {
        if (extendedClient == null) {
            extendedClient = new AsyncHttpClient();
            extendedClient.setTimeout(EXTENDED_TIMEOUT);
            extendedClient.setThreadPool(getThreadPool());
        }
        return extendedClient.post(context, url, params, handler);
    }
}
