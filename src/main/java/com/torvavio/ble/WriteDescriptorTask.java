/*
 * A Runnable that writes a GATT descriptor when run, so the write can be queued for later. The
 * boolean result of writeDescriptor is not checked.
 */
package com.torvavio.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;

class WriteDescriptorTask implements Runnable {
    final BleConnection connection;
    final BluetoothGatt gatt;
    final BluetoothGattDescriptor descriptor;

    WriteDescriptorTask(BleConnection connection, BluetoothGatt gatt, BluetoothGattDescriptor descriptor) {
        this.connection = connection;
        this.gatt = gatt;
        this.descriptor = descriptor;
    }

    @Override
    public void run() {
        gatt.writeDescriptor(descriptor);
    }
}
