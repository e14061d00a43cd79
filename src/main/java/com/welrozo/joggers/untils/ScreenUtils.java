/*
 * Reports display sizes in pixels: the full physical height through Display.getRealMetrics called
 * by reflection, the usable height from getMetrics, their difference as the navigation bar height,
 * and the density in dpi.
 */
package com.welrozo.joggers.untils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class ScreenUtils {

    public static int getRealScreenHeight(Context context) {
        Display mDisplay = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        int realScreenHeight = 0;
        // If the reflective call fails, the error is printed and 0 is returned, which makes
        // getNavigationBarHeight negative.
        try {
            Class c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(mDisplay, mDisplayMetrics);
            realScreenHeight = mDisplayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return realScreenHeight;
    }


    public static int getNavigationBarHeight(Context context) {
        // For example, a real height of 1920 and a usable height of 1794 give 126.
        return getRealScreenHeight(context) - getScreenHeight(context);
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }


    public static int getDensityDpi(Context context){
        return context.getResources().getDisplayMetrics().densityDpi;
    }
}
