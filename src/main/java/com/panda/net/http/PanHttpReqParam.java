package com.panda.net.http;

import com.loopj.android.http.RequestParams;

/** Body params of a request to the app's API; a screen clears and refills one for each request. */
public class PanHttpReqParam extends RequestParams {

    public void clear() {
        urlParams.clear();
        streamParams.clear();
        fileParams.clear();
        fileArrayParams.clear();
        urlParamsWithObjects.clear();
    }
}
