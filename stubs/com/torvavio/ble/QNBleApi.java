// Stand-in for the body-fat scale Bluetooth SDK: there is no Bluetooth scale here, so scans find nothing and connections fail.
package com.torvavio.ble;

import java.util.Date;

public class QNBleApi {

    public boolean isScanning() {
        return false;
    }

    public void startLeScan(String name, String mac, QNBleScanCallback callback) {
        callback.onCompete(QNResultCallback.ERROR_BLE_UNAVAILABLE);
    }

    public void stopScan() {
    }

    public void connectDevice(String mac, String userId, int height, int gender, Date birthday,
            QNBleCallback callback) {
        callback.onCompete(QNResultCallback.ERROR_BLE_UNAVAILABLE);
    }

    public void disconnectAll() {
    }
}
