/*
 * Runs as a foreground service that watches RunningService and starts it again when it is found
 * missing. onCreate sets up the logger, registers a receiver for the stop and distance actions,
 * and launches a thread that checks every 5 seconds. onStartCommand passes the run id from the
 * intent to the logger and shows the foreground notification. Distance broadcasts rewrite the
 * notification text, and the stop broadcast ends the watcher loop, stops the service and kills the
 * process. The receiver, onDestroy and the watcher thread share isStoped, which is why it is an
 * AtomicBoolean.
 */
package com.welrozo.joggers.running.bll.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.SplashActivity;
import com.welrozo.joggers.running.bll.manager.LoggerMananger;
import com.jalrabex.common.AppLog;
import com.jalrabex.utils.HuRunUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class GuardRunningService extends Service {

    static final String TAG = "GuardRunningService";
    /**
     * Set to 1 on the RunningService start intents sent by the watcher thread.
     */
    public static String FLAG_KEY = "flag_key";

    public static final String KEY_RUNID = "key_runId";
    public static final String ACTION_STOP_SERVICE = "action_stop_slef";
    /**
     * Same action string TimerManager uses for its distance broadcasts.
     */
    public static final String ACTION_DIS = "action_dis_";

    NotificationManager manager;
    public RemoteViews remoteView;
    /**
     * Both setForeground methods use this id, so each later startForeground call replaces the same
     * notification.
     */
    private static final int SERVICE_ID = 1111;

    private String runId;

    private LoggerMananger loggerMananger;


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            // When the system restarts the service it may pass a null intent; runId then keeps its
            // earlier value.
            runId = intent.getStringExtra(KEY_RUNID);
        }

        loggerMananger.setRunId(runId);
        loggerMananger.onStarting();

        LoggerMananger.v(TAG, "守护进程启动 onStartCommand被调用");
        setForeground();
        // The default Service.onStartCommand returns START_STICKY whatever flags are passed, so
        // the service is restarted after being killed.
        return super.onStartCommand(intent, 1, startId);
    }

    Notification myNotify = null;


    /**
     * Tapping the notification brings SplashActivity forward instead of stacking a new one, and
     * FLAG_NO_CLEAR keeps the notification from being cleared with the others. remoteView is kept
     * in a field for later text updates.
     */
    private void setForeground() {
        Intent notificationIntent = new Intent(this, SplashActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pi = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        remoteView = new RemoteViews(getPackageName(), R.layout.noti_running_layout);

        myNotify = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.icon_launcher)
                .setContent(remoteView)
                .setContentIntent(pi)
                .build();
        myNotify.flags |= Notification.FLAG_NO_CLEAR;

        startForeground(SERVICE_ID, myNotify);

        AppLog.e(TAG, "设置成前台进程");

    }

    private void updateNotification(String distance) {
        // This needs setForeground to have already built remoteView and myNotify; calling
        // startForeground again with the same id makes the edited view show.
        remoteView.setTextViewText(R.id.tv_dis, distance + "KM");
        startForeground(SERVICE_ID, myNotify);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LoggerMananger.fileAppendName = "_guard";
        loggerMananger = new LoggerMananger();
        loggerMananger.init();
        LoggerMananger.v(TAG, "守护进程被创建 onCreate被调用");
        // Registration must happen here, because onDestroy unregisters the receiver
        // unconditionally.
        registBroadCastReceiver();
        checkRunningService();
    }

    private AtomicBoolean isStoped = new AtomicBoolean();

    private void checkRunningService() {
        // The flag is reset before the thread starts so the loop runs for this instance.
        isStoped.set(false);
        Thread checkGuardThread = new Thread() {
            @Override
            public void run() {
                super.run();
                LoggerMananger.v(TAG, "守护进程监测主服务线程被启动");
                while (!isStoped.get()) {
                    try {
                        // The first check happens only after this sleep; an interrupt is just
                        // printed and the check still runs.
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (!HuRunUtils.isServiceRunning(GuardRunningService.this, "com.welrozo.joggers.running.bll.services.RunningService")) {
                        LoggerMananger.v(TAG, "守护进程发现主服务不存在，尝试重启主服务");
                        try {
                            Intent serviceIntent = new Intent(GuardRunningService.this, Class.forName("com.welrozo.joggers.running.bll.services.RunningService"));
                            serviceIntent.putExtra(FLAG_KEY, 1);
                            startService(serviceIntent);

                        } catch (ClassNotFoundException e) {

                        }
                    }

                }
            }
        };
        checkGuardThread.start();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LoggerMananger.v(TAG, "守护进程onDestory被调用");
        // The watcher notices the flag after its current sleep, so it can outlive the service by
        // up to 5 s.
        isStoped.set(true);
        //注销相关广播
        unregisterReceiver(receiver);
        loggerMananger.destroy();
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void registBroadCastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_STOP_SERVICE);
        filter.addAction(ACTION_DIS);
        registerReceiver(receiver, filter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (HuRunUtils.isNotEmpty(action)) {
                    if (ACTION_STOP_SERVICE.equals(action)) {
                        LoggerMananger.v(TAG, "守护进程收到停止服务的Broadcast,尝试停止自己");
                        // The flag is set first so the watcher cannot restart anything during
                        // shutdown; killProcess then ends the whole process.
                        isStoped.set(true);
                        stopSelf();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    } else if (ACTION_DIS.equals(action)) {
                        // The string comes from TimerManager's broadcast; "KM" is appended when it
                        // is shown.
                        String disStr = intent.getStringExtra("distance");
                        updateNotification(disStr);
                    }
                }
            }
        }
    };


    /**
     * Posts a foreground notification under the outer service's id, then at once removes it with
     * stopForeground(true) and stops itself.
     */
    public static class InnerService extends Service {

        @Override
        @Nullable
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            setForeground();
            stopForeground(true);
            stopSelf();

            return super.onStartCommand(intent, flags, startId);
        }

        private void setForeground() {
            Intent notificationIntent = new Intent(this, SplashActivity.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            PendingIntent pi = PendingIntent.getActivity(this, 0, notificationIntent, 0);

            RemoteViews remoteView = new RemoteViews(getPackageName(), R.layout.noti_running_layout);

            Notification myNotify = new NotificationCompat.Builder(this)
                    .setContent(remoteView)
                    .setSmallIcon(R.drawable.icon_launcher)
                    .setColor(Color.parseColor("#22c5e5"))
                    .setContentTitle("示例应用")
                    .setContentText("运行中")
                    .setContentIntent(pi)
                    .build();

            myNotify.flags |= Notification.FLAG_NO_CLEAR;

            startForeground(SERVICE_ID, myNotify);

        }
    }
}
