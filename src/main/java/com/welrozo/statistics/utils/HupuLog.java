/*
 * Logcat wrappers that print only while the static isDebug flag is true. It starts false, so
 * nothing is logged until it is set.
 */
package com.welrozo.statistics.utils;

import android.util.Log;

public class HupuLog {

    public static boolean isDebug = false;

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable e) {
        if (isDebug) {
            Log.e(tag, msg, e);
        }
    }
}
