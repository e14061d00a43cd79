// Stand-in for the body-fat scale Bluetooth SDK: receives the scales a scan finds.
package com.torvavio.ble;

public interface QNBleScanCallback extends QNResultCallback {

    void onScan(QNBleDevice device);
}
