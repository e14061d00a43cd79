package com.panda.net.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.DefaultedHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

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
            extendedClient = new HttpTool();
            extendedClient.setTimeout(EXTENDED_TIMEOUT);
            extendedClient.setThreadPool(getThreadPool());
        }
        return extendedClient.post(context, url, params, handler);
    }

    /**
     * Each request runs in a context of its own over the client's shared one (its cookies): loopj hands every request
     * the same context, where the connection a request stores reaches the requests running beside it, which then fail
     * with ConnectionShutdownException once that connection is released.
     */
    @Override
    protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
                                                   HttpUriRequest uriRequest, String contentType,
                                                   ResponseHandlerInterface responseHandler, Context context) {
        return super.newAsyncHttpRequest(client, new DefaultedHttpContext(new BasicHttpContext(), httpContext),
                uriRequest, contentType, responseHandler, context);
    }
}
