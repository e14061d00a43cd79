// Stand-in for the screen-adaptation library's settings (library not served by any registry):
// the device screen size against the 750 x 1334 design size the app's sizes are given in.
package com.zhy.autolayout.config;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private static final int DESIGN_WIDTH = 750;
    private static final int DESIGN_HEIGHT = 1334;
    private int screenWidth;
    private int screenHeight;

    private a_2() {
        b();
    }

    public static a_2 c() {
        return INSTANCE;
    }

    /** Reads the device screen size again. */
    public a_2 b() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        return this;
    }

    public int d() {
        return screenWidth;
    }

    public int e() {
        return screenHeight;
    }

    public int f() {
        return DESIGN_WIDTH;
    }

    public int g() {
        return DESIGN_HEIGHT;
    }
}
