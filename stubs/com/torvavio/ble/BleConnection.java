// Stand-in for the body-fat scale Bluetooth SDK: one open link to a scale. Each frame the scale sends
// arrives as a characteristic notification and is decoded into a measurement for the app's callback.
package com.torvavio.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.Looper;

import com.torvavio.ble.utils.RequestUtils;

import java.util.UUID;

class BleConnection {

    private static final UUID MEASUREMENT = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");

    final QNBleDevice device;
    QNBleCallback bleCallback;
    RawDataListener dataListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    BleConnection(final BleManager manager, QNBleDevice device, QNBleCallback callback) {
        this.device = device;
        this.bleCallback = callback;
        this.dataListener = new RawDataListener() {
            @Override
            public void onDataReceived(byte[] data) {
                ScaleMeasurement measurement = ScaleMeasurement.decode(data);
                if (bleCallback == null || measurement == null) {
                    return;
                }
                if (!measurement.steady) {
                    bleCallback.onUnsteadyWeight(BleConnection.this.device, measurement.weight);
                    return;
                }
                bleCallback.onReceivedData(BleConnection.this.device, measurement.toData());
                RequestUtils.post("measurements", measurement.toString(),
                        new ScaleResponseHandler(manager, measurement, bleCallback));
            }

            @Override
            public void onDataWritten(byte[] data) {
            }
        };
    }

    void notifyValue(byte[] raw) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(MEASUREMENT,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        characteristic.setValue(raw);
        handler.post(new CharacteristicNotifyTask(this, characteristic));
    }
}
