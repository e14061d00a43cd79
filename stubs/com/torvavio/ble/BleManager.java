// Stand-in for the body-fat scale Bluetooth SDK's engine: there is no radio here. The scale in range is
// the one a test offers (offerScale); a scan reports it, a connection to its address opens, and each raw
// frame a test sends (sendReading) reaches the app through that connection's callbacks.
package com.torvavio.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BleManager {

    private static QNBleDevice scaleInRange;
    private static BleManager current;

    final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BleConnection> connections = new ArrayList<>();
    private QNBleScanCallback scanCallback;

    /** Bluetooth turned off: every open connection is lost. */
    final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_OFF) {
                for (BleConnection connection : connections) {
                    handler.post(new DisconnectTaskA(connection));
                }
                connections.clear();
            }
        }
    };

    BleManager(Context context) {
        this.context = context;
        context.registerReceiver(receiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        current = this;
    }

    /** Puts a scale in range (name null: none); a running scan reports it. */
    public static void offerScale(String name, String mac, String model) {
        scaleInRange = null;
        if (name != null) {
            Parcel parcel = Parcel.obtain();
            parcel.writeString(name);
            parcel.writeString(mac);
            parcel.writeString(model);
            parcel.setDataPosition(0);
            scaleInRange = new DeviceParcelCreator().createDevice(parcel);
            parcel.recycle();
            if (current != null && current.scanCallback != null) {
                current.report(current.scanCallback, scaleInRange);
            }
        }
    }

    /** The scale in range sends one raw frame to every open connection (see ScaleMeasurement). */
    public static void sendReading(byte[] raw) {
        if (current != null) {
            for (BleConnection connection : new ArrayList<>(current.connections)) {
                connection.notifyValue(raw);
            }
        }
    }

    boolean isScanning() {
        return scanCallback != null;
    }

    void startScan(QNBleScanCallback callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            callback.onCompete(QNResultCallback.ERROR_BLE_UNAVAILABLE);
            return;
        }
        scanCallback = callback;
        callback.onCompete(QNResultCallback.SUCCESS);
        if (scaleInRange != null) {
            report(callback, scaleInRange);
        }
    }

    private void report(final QNBleScanCallback callback, final QNBleDevice device) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (scanCallback == callback) {
                    callback.onScan(device);
                }
            }
        });
    }

    void stopScan() {
        scanCallback = null;
    }

    /**
     * Connects when the device is the one asked for; a scale has one link, so this one takes over any open
     * connection to it, which then ends without callbacks. The retry settings matter only to a radio.
     */
    void connectDevice(QNBleDevice device, String macAddress, int retryInterval, int maxRetry,
            Date scanStartDate, QNBleCallback callback) {
        if (macAddress != null && !macAddress.equalsIgnoreCase(device.getMac())) {
            return;
        }
        callback.onConnectStart(device);
        for (BleConnection old : new ArrayList<>(connections)) {
            if (old.device.getMac().equalsIgnoreCase(device.getMac())) {
                old.bleCallback = null;
                connections.remove(old);
            }
        }
        BleConnection connection = new BleConnection(this, device, callback);
        connections.add(connection);
        handler.post(new ConnectedNotifyTask(connection));
    }

    /** Asked for by the app: pending connects and open connections end without callbacks. */
    void disconnectAll() {
        stopScan();
        for (BleConnection connection : connections) {
            connection.bleCallback = null;
        }
        connections.clear();
    }
}
