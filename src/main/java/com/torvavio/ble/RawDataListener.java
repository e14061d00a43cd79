/*
 * A callback pair that gets raw byte arrays for data received and data written.
 */
package com.torvavio.ble;

public interface RawDataListener {
    void onDataReceived(byte[] data);

    void onDataWritten(byte[] data);
}
