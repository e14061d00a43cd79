/*
 * Callbacks for a finished HTTP request, each carrying the integer type that names the request.
 */
package com.panda.net.http;

public interface IHttpResponse {

    void onSuccess(Object obj, int type, HttpResponseHandler.ResponseData data);

    void onSuccess(Object obj, int type);

    void onFailure(Throwable exception, int type);
}
