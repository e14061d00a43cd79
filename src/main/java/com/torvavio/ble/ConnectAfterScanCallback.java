/*
 * A scan callback that passes the completion result to the caller's callback and connects every
 * device it is told about. It hands on the target MAC address, retry interval, retry count and
 * scan start date.
 */
package com.torvavio.ble;

import java.util.Date;

class ConnectAfterScanCallback implements QNBleScanCallback {
    final BleManager manager;
    final QNBleCallback callback;
    final String macAddress;
    final int retryInterval;
    final int maxRetry;
    final Date scanStartDate;

    ConnectAfterScanCallback(BleManager manager, QNBleCallback callback, String macAddress, int retryInterval, int maxRetry, Date scanStartDate) {
        this.manager = manager;
        this.callback = callback;
        this.macAddress = macAddress;
        this.retryInterval = retryInterval;
        this.maxRetry = maxRetry;
        this.scanStartDate = scanStartDate;
    }

    @Override
    public void onCompete(int result) {
        callback.onCompete(result);
    }

    @Override
    public void onScan(QNBleDevice device) {
        // The scan is not stopped here, so each later onScan call starts another connectDevice
        // attempt.
        manager.connectDevice(device, macAddress, retryInterval, maxRetry, scanStartDate, callback);
    }
}
