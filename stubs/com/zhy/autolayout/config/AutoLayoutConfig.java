// Stand-in for the AutoLayout screen-adaptation library's config: the screen size and the design size it scales from.
package com.zhy.autolayout.config;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class AutoLayoutConfig {

    /**
     * The design size is fixed at 750x1334 here, while AutoLayout reads it from the manifest's
     * design_width and design_height meta-data.
     */
    private static final int DESIGN_WIDTH = 750;
    private static final int DESIGN_HEIGHT = 1334;
    private static final AutoLayoutConfig INSTANCE = new AutoLayoutConfig();

    private boolean useDeviceSize;

    public static AutoLayoutConfig getInstance() {
        return INSTANCE;
    }

    public AutoLayoutConfig useDeviceSize() {
        useDeviceSize = true;
        return this;
    }

    public int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return useDeviceSize ? metrics.heightPixels : metrics.heightPixels - statusBarHeight();
    }

    public int getDesignWidth() {
        return DESIGN_WIDTH;
    }

    public int getDesignHeight() {
        return DESIGN_HEIGHT;
    }

    private static int statusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
