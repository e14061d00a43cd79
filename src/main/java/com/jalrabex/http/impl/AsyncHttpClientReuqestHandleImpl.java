/*
 * Adapts a loopj RequestHandle to HttpRequestHandle by forwarding cancel and isCancelled, so
 * callers of HttpClient never see the library type.
 */
package com.jalrabex.http.impl;

import com.jalrabex.http.HttpRequestHandle;
import com.loopj.android.http.RequestHandle;

public class AsyncHttpClientReuqestHandleImpl implements HttpRequestHandle {

    private RequestHandle requestHandle;

    public AsyncHttpClientReuqestHandleImpl(RequestHandle requestHandle) {
        this.requestHandle = requestHandle;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return this.requestHandle.cancel(mayInterruptIfRunning);
    }

    @Override
    public boolean isCancelled() {
        return this.requestHandle.isCancelled();
    }

}
