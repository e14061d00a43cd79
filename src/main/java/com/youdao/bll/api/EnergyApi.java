/*
 * Client for the energy endpoints. Paying energy is sent as a POST, while reading records and
 * checking whether a post can be paid use GET; every result comes back through the callback.
 */
package com.youdao.bll.api;

import net.ellazo.ApiClient;

import com.jalrabex.http.HttpCallback;
import com.jalrabex.http.HttpRequestHandle;

public class EnergyApi extends ApiClient {
    public HttpRequestHandle pay(String toUid, String newsId, String energy, HttpCallback callback) {
        return doPost(getDefualtBuilder().addParam("to_uid", toUid).addParam("news_id", newsId).addParam("energy", energy).setCallback(callback).setPath("energy/pay").build());
    }
    
    /**
     * Record id and limit are passed through as strings, so any paging rules belong to the server.
     */
    public HttpRequestHandle postEnergyRecord(String newsId,String newsUid,String recordId,String limit,HttpCallback callback) {
        return doGet(getDefualtBuilder().addParam("news_id", newsId).addParam("news_uid", newsUid).addParam("record_id", recordId).addParam("limit", limit).setCallback(callback).setPath("energy/postEnergyRecord").build());
    }

	public HttpRequestHandle userCanPayPost(String newId, HttpCallback callback) {
	    return doGet(getDefualtBuilder().addParam("news_id", newId).setCallback(callback).setPath("energy/userCanPayPost").build());
	}
}
