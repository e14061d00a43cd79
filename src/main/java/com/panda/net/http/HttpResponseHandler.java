/*
 * Adapts loopj's text response callbacks to an IHttpResponse, tagging each call with the request
 * type given at construction.
 */
package com.panda.net.http;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/** Hands the body of a response, or its failure, to an IHttpResponse with the request type. */
public class HttpResponseHandler extends TextHttpResponseHandler {

    public static class ResponseData extends HttpTool.ResponseTool {
    }

    private final IHttpResponse response;
    private final int type;

    public HttpResponseHandler(IHttpResponse response, int type) {
        this.response = response;
        this.type = type;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String body) {
        ResponseData data = new ResponseData();
        data.statusCode = statusCode;
        data.headers = headers;
        // Both success overloads are called on every success, the one with status code and headers
        // first.
        response.onSuccess(body, type, data);
        response.onSuccess(body, type);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String body, Throwable error) {
        // Status code, headers and error body are dropped; the listener only gets the throwable
        // and the type.
        response.onFailure(error, type);
    }
}
