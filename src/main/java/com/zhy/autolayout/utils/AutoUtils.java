package com.zhy.autolayout.utils;

import com.zhy.autolayout.config.AutoLayoutConfig;

public class AutoUtils {


    /**
     * Scales by getScreenWidth() over getDesignWidth() in float and truncates: 100 with design width 750 and screen width 1080 gives 144.
     */
    public static int getPercentWidthSize(int shouldBeWidth)
    {
        return (int) (shouldBeWidth * 1.0f / AutoLayoutConfig.getInstance().getDesignWidth()
                * AutoLayoutConfig.getInstance().getScreenWidth());
    }

    // 按宽度比例换算，向上取整
    public static int getPercentWidthSizeBigger(int shouldBeWidth)
    {
        int width = AutoLayoutConfig.getInstance().getScreenWidth();
        int withBase = AutoLayoutConfig.getInstance().getDesignWidth();
        int target;
        // Integer ceiling: 101 * 1080 / 750 is 145.44, so 146. A zero getDesignWidth() throws
        // ArithmeticException here.
        if(shouldBeWidth * width % withBase == 0)
        {
            target = shouldBeWidth * width / withBase;
        }else
        {
            target = shouldBeWidth * width / withBase + 1;
        }

        return target;
    }

    // 按高度比例换算，向上取整
    public static int getPercentHeightSizeBigger(int shouldBeHeight)
    {
        // Same rounding-up as getPercentWidthSizeBigger, using getScreenHeight() over getDesignHeight().
        int height = AutoLayoutConfig.getInstance().getScreenHeight();
        int heightBase = AutoLayoutConfig.getInstance().getDesignHeight();
        int target;
        if(shouldBeHeight * height % heightBase == 0)
        {
            target = shouldBeHeight * height / heightBase;
        }else
        {
            target = shouldBeHeight * height / heightBase  + 1;
        }

        return target;
    }

}
