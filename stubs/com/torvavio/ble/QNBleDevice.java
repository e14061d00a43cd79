// Stand-in for the body-fat scale Bluetooth SDK: a scale found by a scan.
package com.torvavio.ble;

import android.os.Parcel;

public class QNBleDevice {

    private final String deviceName;
    private final String mac;
    private final String model;

    QNBleDevice(Parcel parcel) {
        deviceName = parcel.readString();
        mac = parcel.readString();
        model = parcel.readString();
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getMac() {
        return mac;
    }

    public String getModel() {
        return model;
    }
}
