/*
 * A scan callback that stops scanning when a device is reported and connects to it with the given
 * MAC address, retry interval, retry count and scan start date. Completion results go straight to
 * the caller's callback.
 */
package com.torvavio.ble;

import java.util.Date;

class StopScanConnectCallback implements QNBleScanCallback {
    final BleManager manager;
    final QNBleCallback callback;
    final String macAddress;
    final int retryInterval;
    final int maxRetry;
    final Date scanStartDate;

    StopScanConnectCallback(BleManager manager, QNBleCallback callback, String macAddress, int retryInterval, int maxRetry, Date scanStartDate) {
        this.manager = manager;
        this.callback = callback;
        this.macAddress = macAddress;
        this.retryInterval = retryInterval;
        this.maxRetry = maxRetry;
        this.scanStartDate = scanStartDate;
    }

    @Override
    public void onCompete(int result) {
        // Completion codes pass through unchanged.
        callback.onCompete(result);
    }

    @Override
    public void onScan(QNBleDevice device) {
        // Scanning is stopped before connectDevice, so the connection attempt starts with no scan
        // running.
        manager.stopScan();
        manager.connectDevice(device, macAddress, retryInterval, maxRetry, scanStartDate, callback);
    }
}
