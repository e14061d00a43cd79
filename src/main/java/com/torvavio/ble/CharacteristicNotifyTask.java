/*
 * Passes a characteristic's value to the connection's data listener when run, so the delivery can
 * be posted as a Runnable.
 */
package com.torvavio.ble;

import android.bluetooth.BluetoothGattCharacteristic;

class CharacteristicNotifyTask implements Runnable {
    final BleConnection connection;
    final BluetoothGattCharacteristic characteristic;

    CharacteristicNotifyTask(BleConnection connection, BluetoothGattCharacteristic characteristic) {
        this.connection = connection;
        this.characteristic = characteristic;
    }

    @Override
    public void run() {
        // The listener is read when the task runs, so one cleared after posting is skipped.
        if (connection.dataListener != null) {
            connection.dataListener.onDataReceived(characteristic.getValue());
        }
    }
}
