/*
 * A Runnable that tells the connection's callback the device is connected, and skips the call when
 * no callback is set.
 */
package com.torvavio.ble;

class ConnectedNotifyTask implements Runnable {
    final BleConnection connection;

    ConnectedNotifyTask(BleConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        if (connection.bleCallback != null) {
            connection.bleCallback.onConnected(connection.device);
        }
    }
}
