/*
 * Lazily builds one shared Gson instance, using double-checked locking on the Gson class object,
 * and hands that same instance back on every later call.
 */
package com.welrozo.joggers.running.utils;

import com.google.gson.Gson;

public class GsonUtil {
    private static Gson gson = null;

    public static Gson getGson() {
        if (gson == null) {
            synchronized (Gson.class) {
                if (gson == null) {
                    gson = new Gson();
                }
            }
        }
        return gson;
    }
}
