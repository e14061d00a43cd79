// Stand-in for the AutoLayout screen-adaptation library's config: the screen size and the design size it scales from.
package com.zhy.autolayout.config;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class a_2 {

    private static final int DESIGN_WIDTH = 750;
    private static final int DESIGN_HEIGHT = 1334;
    private static final a_2 INSTANCE = new a_2();

    private boolean useDeviceSize;

    public static a_2 c() {
        return INSTANCE;
    }

    public a_2 b() {
        useDeviceSize = true;
        return this;
    }

    public int d() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public int e() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return useDeviceSize ? metrics.heightPixels : metrics.heightPixels - statusBarHeight();
    }

    public int f() {
        return DESIGN_WIDTH;
    }

    public int g() {
        return DESIGN_HEIGHT;
    }

    private static int statusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
