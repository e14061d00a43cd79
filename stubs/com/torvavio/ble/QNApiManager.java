// Stand-in for the body-fat scale Bluetooth SDK: hands out the scale API.
package com.torvavio.ble;

import android.content.Context;

public class QNApiManager {

    private static final QNBleApi API = new QNBleApi();

    public static QNBleApi getApi(Context context) {
        return API;
    }
}
