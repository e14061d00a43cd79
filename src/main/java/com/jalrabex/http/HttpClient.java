/*
 * Starts a GET or POST from an ApiParam and returns a handle for cancelling it.
 */
package com.jalrabex.http;

public interface HttpClient {

    HttpRequestHandle doGet(ApiParam apiParam);

    HttpRequestHandle doPost(ApiParam apiParam);
}
