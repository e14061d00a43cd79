/*
 * Callback contract for an HTTP result: two success variants, one also given a ResponseTool, and
 * one failure.
 */
package com.jalrabex.handler;

import com.panda.net.http.HttpTool;

public interface IHupuHttpHandler {
    void onSuccess(Object content, int statusCode, HttpTool.ResponseTool responseTool);

    void onSuccess(Object content, int statusCode);

    void onFailure(Throwable error, int statusCode);
}
