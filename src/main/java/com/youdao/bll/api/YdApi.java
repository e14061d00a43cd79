/*
 * Fetches run history for the given ids with one GET request; the ids go out as a single string
 * parameter.
 */
package com.youdao.bll.api;

import net.ellazo.ApiClient;

import com.jalrabex.http.HttpCallback;
import com.jalrabex.http.HttpRequestHandle;

public class YdApi extends ApiClient {
	public HttpRequestHandle history(String ids, HttpCallback callback) {
        return doGet(getDefualtBuilder().addParam("ids", ids).setCallback(callback).setPath("run/history").build());
    }
}
