// Stand-in for the body-fat scale Bluetooth SDK: follows the link to a scale and its measurements.
package com.torvavio.ble;

import java.util.List;

public interface QNBleCallback extends QNResultCallback {

    void onConnectStart(QNBleDevice device);

    void onConnected(QNBleDevice device);

    void onDisconnected(QNBleDevice device);

    void onUnsteadyWeight(QNBleDevice device, float weight);

    void onReceivedData(QNBleDevice device, QNData data);

    void onReceivedStoreData(QNBleDevice device, List<QNData> datas);
}
