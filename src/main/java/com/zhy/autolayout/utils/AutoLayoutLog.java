package com.zhy.autolayout.utils;

import android.util.Log;

public class AutoLayoutLog {
    /**
     * Logging switch, off by default, so error() prints nothing until it is set to true.
     */
    public static boolean debug = false;
    public  static void error(String msg){
        if (debug) {
            Log.e("AUTO_LAYOUT", msg);
        }
    }

}
