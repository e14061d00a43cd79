/*
 * Static access to one private preferences file. Before init, every read returns its default and
 * every write is dropped.
 */
package com.welrozo.statistics.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The statistics module's own preferences file. */
public class MySharedPrefsMgr {

    private static SharedPreferences sPrefs;

    public static void init(Context context) {
        sPrefs = context.getApplicationContext().getSharedPreferences("hupu_statistics", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return sPrefs == null ? defValue : sPrefs.getString(key, defValue);
    }

    public static void setString(String key, String value) {
        if (sPrefs != null) {
            // apply changes the in-memory values at once and writes them to disk in the
            // background.
            sPrefs.edit().putString(key, value).apply();
        }
    }
}
