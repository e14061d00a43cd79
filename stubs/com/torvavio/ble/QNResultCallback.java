// Stand-in for the body-fat scale Bluetooth SDK: reports how a request ended.
package com.torvavio.ble;

public interface QNResultCallback {

    int SUCCESS = 0;
    int ERROR_BLE_UNAVAILABLE = 5;

    void onCompete(int result);
}
