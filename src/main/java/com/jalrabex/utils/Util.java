package com.jalrabex.utils;

public class Util {

    /** Memory in use by the VM, as "used/max MB". */
    public static String printMemoryUse() {
        Runtime rt = Runtime.getRuntime();
        long used = (rt.totalMemory() - rt.freeMemory()) / (1024 * 1024);
        return used + "/" + rt.maxMemory() / (1024 * 1024) + "MB";
    }
}
