/*
 * Accepts scheme-parsing log calls and discards them. The level methods have empty bodies, and d
 * and e forward to debug and error.
 */
package com.jalrabex.common;

/**
 * scheme解析的日志，所有输出均已关闭
 */
public class SchemeLog {

    public static void info(String tag, String msg) {
    }

    public static void verbose(String tag, String msg) {
    }

    public static void debug(String tag, String msg) {
    }

    public static void error(String tag, String msg) {
    }

    public static void warn(String tag, String msg) {
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

}
