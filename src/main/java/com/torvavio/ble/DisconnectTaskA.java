/*
 * A Runnable that reports a disconnection to the connection's callback and then clears it, so
 * later disconnect tasks find null and report nothing.
 */
package com.torvavio.ble;

class DisconnectTaskA implements Runnable {
    final BleConnection connection;

    DisconnectTaskA(BleConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        if (connection.bleCallback != null) {
            connection.bleCallback.onDisconnected(connection.device);
            connection.bleCallback = null;
        }
    }
}
