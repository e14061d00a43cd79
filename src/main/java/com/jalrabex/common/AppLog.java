/*
 * Static facade over the Logger library and the platform log. Every method first checks enabled,
 * which is private and assigned only at its declaration, so as the class stands, nothing is
 * printed. d and e are aliases for debug and error.
 */
package com.jalrabex.common;

import android.util.Log;

/**
 * 日志调用接口，仅在debug模式下打印
 */
public class AppLog {


    static {
        // Runs once when the class is first loaded, so the library is set up before any method can
        // reach it.
        com.orhanobut.logger.Logger.init("HupuJoggers");
    }

    private static boolean enabled = false;

    public AppLog() {
    }

    public static void logVerbose(Class<?> clz, String text) {
        if (enabled) {
            // Tags the entry with the class's full name. The empty-string prefix turns a null text
            // into the word null.
            Log.v(clz.getName(), "" + text);
        }
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    /**
     * log maps to the verbose level, not debug.
     */
    public static void log(String tag, String msg) {
        verbose(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            com.orhanobut.logger.Logger.t(tag).d(msg);
        }
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            com.orhanobut.logger.Logger.t(tag).e(msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (enabled) {
            com.orhanobut.logger.Logger.t(tag).w(msg);
        }
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            com.orhanobut.logger.Logger.t(tag).i(msg);
        }
    }

    public static void verbose(String tag, String msg) {
        if (enabled) {
            com.orhanobut.logger.Logger.t(tag).v(msg);
        }
    }

    public static void json(String tag, String json) {
        if (enabled) {
            com.orhanobut.logger.Logger.t(tag).json(json);
        }
    }

    //不带tag,默认的可以

    public static void debugMessage(String msg) {
        if (enabled) {
            com.orhanobut.logger.Logger.d(msg);
        }
    }

    public static void traceMessage(String msg) {
        if (enabled) {
            com.orhanobut.logger.Logger.v(msg);
        }
    }
}
