/*
 * Reports whether external storage is mounted and ready for reading and writing.
 */
package com.jalrabex.utils;

import android.os.Environment;

public class HupuPhoto {

    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
