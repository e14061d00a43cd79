/*
 * Pixel sizes for dp, through HuRunUtils, and for sp, by scaledDensity rounded half up.
 */
package com.jalrabex.utils;

import android.content.Context;

public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return HuRunUtils.dip2px(context, dp);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
