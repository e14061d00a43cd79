// Stand-in for the body-fat scale Bluetooth SDK: a scale found by a scan.
package com.torvavio.ble;

import android.os.Parcel;
import android.os.Parcelable;

public class QNBleDevice implements Parcelable {

    public static final Parcelable.Creator CREATOR = new DeviceParcelCreator();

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceName);
        dest.writeString(mac);
        dest.writeString(model);
    }
}
