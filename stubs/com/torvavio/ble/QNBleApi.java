// Stand-in for the body-fat scale Bluetooth SDK: the scale API over the stand-in engine (BleManager).
package com.torvavio.ble;

import java.util.Date;

public class QNBleApi {

    private static final int RETRY_INTERVAL = 1000;
    private static final int MAX_RETRY = 3;

    final BleManager manager;

    QNBleApi(BleManager manager) {
        this.manager = manager;
    }

    public boolean isScanning() {
        return manager.isScanning();
    }

    /** Reports every scale in range; the name and address filters are not used by the app. */
    public void startLeScan(String name, String mac, QNBleScanCallback callback) {
        manager.startScan(callback);
    }

    public void stopScan() {
        manager.stopScan();
    }

    /** Scans for the scale with this address and connects to it; the user's figures matter only to a real scale. */
    public void connectDevice(String mac, String userId, int height, int gender, Date birthday,
            QNBleCallback callback) {
        manager.startScan(new StopScanConnectCallback(manager, callback, mac, RETRY_INTERVAL, MAX_RETRY, new Date()));
    }

    public void disconnectAll() {
        manager.disconnectAll();
    }
}
