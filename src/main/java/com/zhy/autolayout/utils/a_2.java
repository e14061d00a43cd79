package com.zhy.autolayout.utils;

public class a_2 {


    /**
     * Scales by d() over f() in float and truncates: 100 with f() 750 and d() 1080 gives 144.
     */
    public static int a(int shouldBeWidth)
    {
        int widthMeasureSpac_width = (int) (shouldBeWidth * 1.0f / com.zhy.autolayout.config.a_2.c().f()
                * com.zhy.autolayout.config.a_2.c().d());

        return widthMeasureSpac_width;
    }

    // 按宽度比例换算，向上取整
    public static int b(int shouldBeWidth)
    {
        int width = com.zhy.autolayout.config.a_2.c().d();
        int withBase = com.zhy.autolayout.config.a_2.c().f();
        int target;
        // Integer ceiling: 101 * 1080 / 750 is 145.44, so 146. A zero f() throws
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
    public static int c(int shouldBeHeight)
    {
        // Same rounding-up as b, using e() over g().
        int height = com.zhy.autolayout.config.a_2.c().e();
        int heightBase = com.zhy.autolayout.config.a_2.c().g();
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
