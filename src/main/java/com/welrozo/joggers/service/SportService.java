/*
 * Keeps a run being tracked as a foreground service. onCreate gets the SportController and
 * RunTracker instances and makes itself the controller's ILocationListener. When the stored
 * is_normal_run value is 0, it restores a saved run through the controller. Locations reach
 * canvasLocation either through locationChanged or, in simulation mode, from a timer that replays
 * a preloaded list of points. A broadcast receiver opens LockMainActivity when the screen turns
 * on, unless CallStateListener has marked a call as active, and stops the service on a
 * stop_sportService broadcast; onDestroy writes is_normal_run as 1 and removes the registrations.
 */
package com.welrozo.joggers.service;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.LockMainActivity;
import com.welrozo.joggers.activity.SplashActivity;
import com.welrozo.joggers.controller.SportController;
import com.welrozo.joggers.listener.ILocationListener;
import com.welrozo.joggers.manager.RunTracker;
import com.jalrabex.JalraBexApp;
import com.jalrabex.statis.StatisticsContants;
import com.jalrabex.statis.gpslog.GpsReportManager;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.PreferencesUtil;
import com.jalrabex.utils.VirtualLocation;

import java.util.List;

public class SportService extends Service implements ILocationListener {

    private NotificationManager manager;
    private RunTracker mDataManager;
    private SportController mController;
    /**
     * Written only by CallStateListener and read by the SCREEN_ON branch of the receiver.
     */
    private boolean mIsCallIn;
    private TelephonyManager mTelephonyManager;
    private CallStateListener mCallStateListener;

    private static final long updateTime = 1000;
    // 虚拟数据集合大小
    public int virtrualLatLngsSize = 0;
    /**
     * Stays null unless simulation mode is on; the handler checks for null before using it.
     */
    private List<LatLng> virtrualLatLngs;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    /**
     * Registers the receiver for the custom stop action and for screen on/off. It is paired with
     * unregisterReceiver in onDestroy, which throws IllegalArgumentException for a receiver that
     * was never registered.
     */
    private void registRevice() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("stop_sportService");
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);// 主要是屏幕操作
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(receiver, intentFilter);// 动态注册
    }

    private KeyguardManager keyguardManager = null;
    private KeyguardManager.KeyguardLock keyguardLock = null;

    private void initKeyguard() {
        // The same intent is reused on every SCREEN_ON. NEW_TASK is needed to start an activity
        // from a service context, and CLEAR_TOP brings an existing LockMainActivity forward
        // instead of stacking another one.
        mLockIntent = new Intent(this, LockMainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    private Intent mLockIntent;

    @Override
    public void onCreate() {
        mController = SportController.getInstance(this);
        mDataManager = RunTracker.getInstance(this);
        mController.setListener(this);
        mContext = this;
        mTelephonyManager = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
        mCallStateListener = new CallStateListener();
        // The listener is removed with LISTEN_NONE in onDestroy; until then every call-state
        // change updates mIsCallIn.
        mTelephonyManager.listen(mCallStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        initKeyguard();

        Intent i = new Intent(this, SplashActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i, 0);
        Notification notification = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.icon_launcher).setTicker("").setContentTitle("虎扑跑步").setContentText("正在运行").setContentIntent(pendingIntent)
                .build();
        // FLAG_NO_CLEAR stops the user from dismissing the notification, and startForeground with
        // id 1339 keeps the service at foreground priority while a run is tracked.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        startForeground(1339, notification);

        // Only 0 triggers recovery below. A missing key reads as 2, and onDestroy writes 1, so
        // after either of those the next start skips recovery.
        int normalRun = PreferencesUtil.getInstance(mContext).openXML("save_name", "save_type").getInt("is_normal_run", 2);
        boolean isbackground = HuRunUtils.isApplicationBroughtToBackground(this);
        mDataManager.setPaused(isbackground);
        // The running check goes by the class-name string, so that string must match GLS's fully
        // qualified name or a second start is attempted.
        if (!HuRunUtils.isServiceRunning(this, "com.welrozo.joggers.service.GLS")) {
            Intent serviceIntent = new Intent(this, GLS.class);
            startService(serviceIntent);
        }
        // Both branches recover the same way, and dataRecovery still runs after a failed parse or
        // start. The difference is that a failure shows a toast only when the app is in the
        // foreground.
        if (isbackground) {
            if (normalRun == 0) {
                try {
                    mController.parseRecoveryData();
                    mController.recoveryStart(handler, 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mController.dataRecovery();
            }
        } else {
            if (normalRun == 0) {
                // 处于正常运行状态
                try {
                    mController.parseRecoveryData();
                    mController.recoveryStart(handler, 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(HuPuApp.getAppInstance(), "数据恢复异常", Toast.LENGTH_SHORT).show();
                }
                mController.dataRecovery();
            }
        }

        registRevice();

        mController = SportController.getInstance(this);
        mController.setListener(this);
        mDataManager = RunTracker.getInstance(this);

        // Replays VirtualLocation's points. removeCallbacks first keeps a second runnable chain
        // from starting, and the first tick fires after 1 ms.
        if (JalraBexApp.isSimulation) {
            VirtualLocation vl = new VirtualLocation(this);
            virtrualLatLngs = vl.coordinate;
            virtrualLatLngsSize = virtrualLatLngs.size();
            handler.removeCallbacks(locationRunnable);
            handler.postDelayed(locationRunnable, 1);
        }
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void locationChanged(LatLng gps, boolean isFix, long startTime) {
        if (StatisticsContants.isStatistics) {
            if (GpsReportManager.getInstance(mContext).getStatisModel(startTime) != null) {
                GpsReportManager.getInstance(getApplicationContext()).getStatisModel(startTime).setType(2);
            }
        }
        mController.canvasLocation(gps, startTime);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The stop action calls stopSelf, which leads to onDestroy. SCREEN_ON opens the lock
            // activity unless a call is ringing or off-hook, and SCREEN_OFF is received but does
            // nothing.
            if (intent.getAction().equals("stop_sportService")) {
                stopSelf();
            } else {
                if (intent.getAction().equals("android.intent.action.SCREEN_ON")) {
                    if (!mIsCallIn) {
                        startActivity(mLockIntent);
                    }
                } else if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {

                }
            }
        }
    };

    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Each message replays at most one simulated point, using getHeartRate and
            // setHeartRate as the replay index. With 3 points and an index of 2, the third point
            // is drawn with startTime 0 and the index becomes 3, and from then on the bound check
            // stops further points. Points are drawn only while isFinished() returns true.
            mDataManager = RunTracker.getInstance(mContext);
            int heartRate = mDataManager.getHeartRate();
            if (virtrualLatLngs != null && heartRate < virtrualLatLngsSize && mDataManager.isFinished()) {
                LatLng point = virtrualLatLngs.get(heartRate);
                mController.canvasLocation(point, 0);
                mDataManager.setHeartRate(heartRate + 1);
            }
        }
    };

    public Runnable locationRunnable = new Runnable() {

        @Override
        public void run() {
            // Sends one message per tick, then reschedules itself 1000 ms later while isFinished()
            // is true. Once it returns false the chain stops, and nothing here restarts it.
            handler.sendEmptyMessage(1);
            if (!mDataManager.isFinished()) {
                handler.removeCallbacks(locationRunnable);
            } else {
                // 间隔时间
                long mSpace = 1000;
                handler.postDelayed(locationRunnable, mSpace);
            }

        }
    };

    private Context mContext;

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        mTelephonyManager.listen(mCallStateListener, PhoneStateListener.LISTEN_NONE);
        // Marks the session as ended normally, so the next onCreate does not try recovery.
        PreferencesUtil.getInstance(mContext).openXML("save_name", "save_type").putInt("is_normal_run", 1);
        if (manager != null)
            manager.cancel(1339);
        // Only when isFinished() is true is the replay stopped, the recovery data cleared, the
        // controller instance cleared and the app quit.
        if (mDataManager.isFinished()) {
            handler.removeCallbacks(locationRunnable);
            mController.stopDataRecoveryData();
            mController.clearInstance();
            ((HuPuApp) getApplication()).quit();
        }

        super.onDestroy();
    }

    /**
     * 来电状态监听
     */
    class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Ringing and off-hook both count as a call in progress and only idle clears it, so
            // the lock activity stays suppressed for the whole call.
            switch (state) {
                // 空闲状态，没有任何活动
                case TelephonyManager.CALL_STATE_IDLE: {
                    mIsCallIn = false;
                }
                break;
                // 摘机状态，至少有一个电话是接通的
                case TelephonyManager.CALL_STATE_OFFHOOK: {
                    mIsCallIn = true;
                }
                break;
                // 电话进来的时候,至少有一个来的电话或者是等待或者是保持
                case TelephonyManager.CALL_STATE_RINGING: {
                    mIsCallIn = true;
                }
                break;
            }
        }
    }
}
