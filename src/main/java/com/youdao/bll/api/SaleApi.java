/*
 * Client for flash-sale reminders, keyed by flash id: a GET reads the reminder status, and POSTs
 * set or clear a reminder.
 */
package com.youdao.bll.api;

import net.ellazo.ApiClient;

import com.jalrabex.http.HttpCallback;
import com.jalrabex.http.HttpRequestHandle;

public class SaleApi extends ApiClient {
	public HttpRequestHandle getRemindStatus(String flashs,HttpCallback callback) {
        // The argument is sent under "flashId" unchanged, so however many ids it holds in one
        // string is up to the caller.
        return doGet(getDefualtBuilder().addParam("flashId", flashs).setPath("flashBuy/getRemindStatus").setCallback(callback).build());
    }
	
	public HttpRequestHandle flashRemind(String flash,HttpCallback callback) {
        return doPost(getDefualtBuilder().addParam("flashId", flash).setPath("flashBuy/flashRemind").setCallback(callback).build());
    }
	
	public HttpRequestHandle disFlashRemind(String flashId,HttpCallback callback) {
        return doPost(getDefualtBuilder().addParam("flashId", flashId).setPath("flashBuy/disFlashRemind").setCallback(callback).build());
    }
}
