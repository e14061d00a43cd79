/*
 * Lifecycle callbacks for one request, typed by the ResultModel subtype the body is parsed into;
 * success also gets the raw body and URL, failure the error and raw body.
 */
package com.jalrabex.http;

import com.jalrabex.model.ResultModel;

public interface HttpCallback<RESULT extends ResultModel> {

    void onSuccess(String responseString, RESULT resultModel,
                   String url, boolean networkChange);

    void onFailure(Throwable error, String responseString, String url);

    void onRetry(String url, int retryNo);

    void onStart(String url);

    void onFinish(String url);

    void onProgressChanged(long downLength, long totalSize);

    void onCancel(String url);

}
