// Stand-in for the body-fat scale Bluetooth SDK: one measurement, its values by type.
package com.torvavio.ble;

import android.util.SparseArray;

public class QNData {

    private final SparseArray<Float> values = new SparseArray<>();

    void put(int type, float value) {
        values.put(type, value);
    }

    public float getFloatValue(int type) {
        Float value = values.get(type);
        return value == null ? 0f : value;
    }

    public int getIntValue(int type) {
        return (int) getFloatValue(type);
    }
}
