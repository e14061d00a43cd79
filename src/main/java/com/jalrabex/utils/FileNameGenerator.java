package com.jalrabex.utils;

import android.content.Context;

import java.io.File;

public class FileNameGenerator {

    /** A file name made from the key: its MD5. */
    public static String generator(String key) {
        return getMD5(key);
    }

    public static String getMD5(String text) {
        return RequestUtils.md5(text);
    }

    /** The app's folder on external storage, or its files folder where there is none. */
    public static String getExternalDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}
