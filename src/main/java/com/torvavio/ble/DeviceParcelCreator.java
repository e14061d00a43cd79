/*
 * Rebuilds QNBleDevice objects from a Parcel and makes typed arrays; the untyped interface methods
 * hand off to the typed helpers.
 */
package com.torvavio.ble;

import android.os.Parcel;
import android.os.Parcelable;

final class DeviceParcelCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return createDevice(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return createDeviceArray(size);
    }

    public QNBleDevice createDevice(Parcel parcel) {
        return new QNBleDevice(parcel);
    }

    /**
     * The returned array holds only nulls.
     */
    public QNBleDevice[] createDeviceArray(int size) {
        return new QNBleDevice[size];
    }
}
