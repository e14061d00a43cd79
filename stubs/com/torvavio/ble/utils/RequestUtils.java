// Stand-in for the body-fat scale Bluetooth SDK's requests to its maker's server, which can't be had:
// every request reports failure.
package com.torvavio.ble.utils;

import java.io.IOException;

public class RequestUtils {

    public interface ResponseCallback {
        void onSuccess(String response);

        void onFailure(Throwable throwable);
    }

    public static void post(String path, String body, ResponseCallback callback) {
        QNLog.log("request ", path);
        callback.onFailure(new IOException("no server for " + path));
    }
}
