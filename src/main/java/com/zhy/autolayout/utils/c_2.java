package com.zhy.autolayout.utils;

import android.util.Log;

public class c_2 {
    /**
     * Logging switch, off by default, so a() prints nothing until it is set to true.
     */
    public static boolean a = false;
    public  static void a(String msg){
        if (a) {
            Log.e("AUTO_LAYOUT", msg);
        }
    }

}
