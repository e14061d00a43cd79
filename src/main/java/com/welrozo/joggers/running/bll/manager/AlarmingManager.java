/*
 * Drives a repeating wake-up alarm for a run. init builds a broadcast PendingIntent aimed at
 * RunningReceiver with ACTION_ALARM, and onPrepareStart arms it every 5 seconds. onCompleted or
 * destroy cancel it, and the other lifecycle callbacks leave it alone.
 */
package com.welrozo.joggers.running.bll.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.running.bll.receivers.RunningReceiver;

public class AlarmingManager implements RunningManager {
    public static final String ACTION_ALARM = "action_alarm"; //定时器广播的Action
    private AlarmManager alarmManager;
    private PendingIntent sender;


    @Override
    public void init() {
        alarmManager = (AlarmManager) HuPuApp.getInstance()
        .getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(HuPuApp.getInstance(), RunningReceiver.class);
        alarmIntent.setAction(ACTION_ALARM);
        // Request code 0 and flags 0 mean an equal intent gives back the same PendingIntent, so
        // the sender cancelled later is the one armed here.
        sender = PendingIntent.getBroadcast(HuPuApp.getInstance(), 
                        0, alarmIntent, 0);
    }

    @Override
    public void onIdel() {

    }

    @Override
    public void onPrepareStart() {
        // The first broadcast fires at once (current elapsed time), then every 5000 ms.
        // ELAPSED_REALTIME_WAKEUP wakes the device for each one. This needs init first; after
        // destroy both fields are null, so a new init must come before it.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 
                SystemClock.elapsedRealtime(), 5000, sender); //启动定时器
    }

    @Override
    public void onStarting() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onCompleted() {
        alarmManager.cancel(sender); //取消定时器
    }

    @Override
    public void destroy() {
        alarmManager.cancel(sender); //取消定时器
        alarmManager = null;
        sender = null;
    }

    @Override
    public void onScreenOn() {
    }

    @Override
    public void onScreenOff() {

    }

    @Override
    public void onKeyHome(boolean isHome) {

    }
}
