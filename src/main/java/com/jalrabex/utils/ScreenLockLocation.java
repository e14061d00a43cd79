/*
 * Asks a listener for a location every 10 seconds on the main thread. start() queues the first
 * tick INTERVAL ms ahead, and each tick queues the next one before it calls requestLocation. The
 * loop goes on until stop() clears the flag and removes the queued tick. Calling start() again
 * while it is running does nothing.
 */
package com.jalrabex.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** While the screen is locked, asks its listener for a fresh location at a steady interval until stopped. */
public class ScreenLockLocation {

    public interface BD2LocationListener {
        void requestLocation();
    }

    private static final long INTERVAL = 10 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BD2LocationListener listener;
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A null listener ends the loop, because the tick is not posted again. A later
            // setListener does not restart it, since started stays true and start() then does
            // nothing.
            if (started && listener != null) {
                handler.postDelayed(this, INTERVAL);
                listener.requestLocation();
            }
        }
    };

    public ScreenLockLocation(Context context) {
    }

    public void setListener(BD2LocationListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.postDelayed(tick, INTERVAL);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(tick);
    }
}
