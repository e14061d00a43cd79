/*
 * Uploads file path lists per field with params, headers and an n_2 map, returning a cancellable
 * handle; factory and callback play the same roles as in HttpClient.
 */
package com.jalrabex.http;

import android.content.Context;

import com.squareup.okhttp.n_2;

import java.util.List;
import java.util.Map;

public interface UploadClient {


    HttpRequestHandle uploadFiles(Context context, String url,
                                  Map<String, String> params, Map<String, String> headers,
                                  Map<String, List<String>> filesMap, Map<String, n_2> tokens,
                                  HttpFactory httpFactory, HttpCallback httpCallback);
}
