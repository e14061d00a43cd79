package com.panda.net.http;

import com.loopj.android.http.RequestParams;

/** Body params of a request to the app's API. */
public class PanHttpReqParam extends RequestParams {
}
