// Stand-in for the body-fat scale Bluetooth SDK: hands out the scale API, one per application.
package com.torvavio.ble;

import android.content.Context;

public class QNApiManager {

    private static QNBleApi api;

    public static QNBleApi getApi(Context context) {
        Context app = context.getApplicationContext();
        if (api == null || api.manager.context != app) {
            api = new QNBleApi(new BleManager(app));
        }
        return api;
    }
}
