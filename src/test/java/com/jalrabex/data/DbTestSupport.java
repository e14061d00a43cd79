package com.jalrabex.data;

import java.lang.reflect.Field;

/**
 * DBOpenHelper keeps one instance for the process; each Robolectric test needs a fresh one on its own files.
 */
public final class DbTestSupport {

    public static void resetOpenHelper() throws Exception {
        Field f = DBOpenHelper.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null);
    }
}
