// Stand-in for the body-fat scale Bluetooth SDK's log.
package com.torvavio.ble.utils;

import android.util.Log;

public class QNLog {

    public static void log(String label, String value) {
        Log.d("QNLog", label + value);
    }
}
