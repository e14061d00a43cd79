/*
 * Sends an ordered broadcast with the given action and a "timeout" extra once a chosen number of
 * timer ticks has passed. startTimer schedules a java.util.Timer that first runs after 1 s and
 * then every 5 s, counting ticks on the timer thread. When the count reaches the target it posts
 * to a Handler, which sends the broadcast on the handler's thread and then stops the timer.
 */
package app.store;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class TimeoutTimer {

    private Context context;
    private String action;
    Timer timer;
    int ticks = 0;
    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * this object.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Intent intent = new Intent();
            intent.setAction(action);
            intent.putExtra("timeout", "timeout");

            context.sendOrderedBroadcast(intent, null);
            stopTimer();
            handler.removeMessages(0);
        }
    };

    public TimeoutTimer(Context context, String action) {
        this.context = context;
        this.action = action;
    }

    /**
     * @param ticks number of 5s ticks before the timeout broadcast is sent
     */
    public void startTimer(final int ticks) {
        // Stopping first cancels any running timer and resets the count, so a restart counts from
        // zero.
        stopTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                ++TimeoutTimer.this.ticks;
                // Example: a target of 3 is reached at about 1 s, 6 s and 11 s, so the broadcast
                // comes roughly 11 s after start; a target of 0 or less is never reached and
                // nothing is sent.
                if (TimeoutTimer.this.ticks == ticks) {
                    handler.sendEmptyMessage(0);
                }
            }
        }, 1000, 5000);
    }

    /**
     * Does nothing when no timer is running; otherwise cancels it and resets the tick count.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            ticks = 0;
        }
    }
}
