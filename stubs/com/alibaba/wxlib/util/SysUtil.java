// Stand-in for the Alibaba OpenIM (mobileim) chat SDK: process helpers; this app runs in one process.
package com.alibaba.wxlib.util;

public class SysUtil {

    public static boolean isMainProcess() {
        return true;
    }
}
