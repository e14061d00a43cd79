/*
 * A single shared instance. init installs it as the default uncaught-exception handler and keeps
 * the previous one to chain to after reporting.
 */
package com.welrozo.statistics.control;

import android.content.Context;
import android.util.Log;

import com.welrozo.statistics.HuPuMountInterface;
import com.welrozo.statistics.service.HupuMountHandler;

/** Reports an uncaught exception, sends it before the process ends, then lets the former handler go on. */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        // The old handler is read before it is replaced, so the handler installed earlier still
        // runs.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Anything thrown while reporting or flushing is swallowed, so the former handler is still
        // reached.
        try {
            HuPuMountInterface.reportError(context, Log.getStackTraceString(ex));
            HupuMountHandler.getInstance(context).flushAndWait();
        } catch (Throwable ignored) {
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
