/*
 * Runs a workout in a sticky foreground service that owns a list of RunningManager objects and
 * passes each lifecycle step to every one of them in list order. Control arrives three ways: bound
 * clients call the RunningHandle returned by onBind, EventBus events for auto-pause and data
 * recovery drive that same handle after updating DataManager's state, and a broadcast receiver
 * handles a stop action and screen on/off. All three paths iterate runningManagers, which
 * initManagers fills at the end of onCreate. onDestroy tears down the managers, the subscriptions
 * and the draggable overlay button. A phone-state listener keeps a call flag that stops the
 * lock-screen activity from opening during a call.
 */
package com.welrozo.joggers.running.bll.services;

import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;

import app.event.NoopParams;

import app.store.PrefsStore;

import com.welrozo.joggers.R;
import com.welrozo.joggers.running.bll.manager.AlarmingManager;
import com.welrozo.joggers.running.bll.manager.GpsRunningManager;
import com.welrozo.joggers.running.bll.manager.GuardServiceManager;
import com.welrozo.joggers.running.bll.manager.LogManager;
import com.welrozo.joggers.running.bll.manager.LoggerMananger;
import com.welrozo.joggers.running.bll.manager.MediaManager;
import com.welrozo.joggers.running.bll.manager.RunningManager;
import com.welrozo.joggers.running.bll.manager.SensorRunningManager;
import com.welrozo.joggers.running.bll.manager.TimerManager;
import com.welrozo.joggers.running.dal.DataManager;
import com.welrozo.joggers.running.dal.LoggerDataManager;
import com.welrozo.joggers.running.dal.model.LoggerModel;
import com.welrozo.joggers.running.eventbus.AutoPauseEvent;
import com.welrozo.joggers.running.eventbus.ChangeAutoPauseUIEvent;
import com.welrozo.joggers.running.eventbus.RecoveryDataEvent;
import com.welrozo.joggers.running.ui.activity.LockMainActivity;
import com.jalrabex.utils.HuRunUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RunningService extends Service {

    private WindowManager wm;
    private Button iv;
    private LinearLayout mFloatLayout;
    /**
     * Shared with the touch listener in createFloatView, which rewrites x and y on every move and
     * pushes them back through wm.
     */
    WindowManager.LayoutParams wmParams;

    private static final String TAG = "RunningService";
    private static final boolean isSimulation = false;

    /**
     * Built once in onCreate and never changed afterwards, so the binder, the event handlers, the
     * receiver and onDestroy all see the same managers in the same order.
     */
    private List<RunningManager> runningManagers;

    /**
     * The same instance is handed out by onBind and used by the EventBus handlers, so external and
     * internal control take the same path to the managers.
     */
    private RunningHandle runningHandle = new RunningCallback();
    /**
     * Also used by InnerService, so both services post their foreground notification under one id.
     */
    private static final int SERVICE_ID = 1001;

    /**
     * Starts false and is updated only by MyPhoneStateListener.
     */
    private boolean mIsCallIn;
    private MyPhoneStateListener mPhoneStateListener;
    private Intent mLockIntent;

    private void registReceiver(){
        //广播接收器
        IntentFilter filter = new IntentFilter();
        // A custom action: sending a broadcast with it stops this service through the receiver
        // below.
        filter.addAction("stop_sportService");
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(receiver, filter);
    }

    private void initKeyguard(){
        //初始化解锁Intent
        mLockIntent = new Intent(RunningService.this, LockMainActivity.class);
        // NEW_TASK is needed because the activity is started from a service context rather than an
        // activity; CLEAR_TOP brings back an existing instance instead of stacking another.
        mLockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TelephonyManager tm =(TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
        mPhoneStateListener = new MyPhoneStateListener();
        tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        initKeyguard();

        registReceiver();

        EventBus.getDefault().register(this);

        createFloatView();
        // Runs last, so the managers are created only after the call listener, receiver, EventBus
        // subscription and overlay are set up.
        initManagers();
    }

    private void initManagers() {
        runningManagers = new ArrayList<>();
        TimerManager timerManager = new TimerManager();
        runningManagers.add(timerManager);
        GpsRunningManager gpsRunningManager = new GpsRunningManager();
        runningManagers.add(gpsRunningManager);
        MediaManager mediaManager = new MediaManager();
        runningManagers.add(mediaManager);
        SensorRunningManager sensorRunningManager = new SensorRunningManager();
        runningManagers.add(sensorRunningManager);
        AlarmingManager alarmingManager = new AlarmingManager();
        runningManagers.add(alarmingManager);
        GuardServiceManager guardServiceManager = new GuardServiceManager(RunningService.this);
        runningManagers.add(guardServiceManager);
        LoggerMananger loggerMananger = new LoggerMananger();
        runningManagers.add(loggerMananger);
        // LogManager joins the list only when the log switch is on, so it is the last manager to
        // receive each callback.
        if (LoggerModel.SWTICH_LOG) {
            LogManager logManager = new LogManager();
            runningManagers.add(logManager);
        }
        // init runs only after every manager has been added, in the order they were added.
        for (RunningManager runningManager : runningManagers) {
            runningManager.init();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LoggerMananger.v(TAG, "主服务启动 onStartCommand被调用");
        if (LoggerModel.SWTICH_LOG && intent != null && intent.getIntExtra(GuardRunningService.FLAG_KEY, 0) == 1) {
        }

        // Both branches post the same foreground notification; from JELLY_BEAN_MR2 on,
        // InnerService is also started, and it posts under the same SERVICE_ID.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            startForeground(SERVICE_ID, new Notification());
        } else {
            startForeground(SERVICE_ID, new Notification());
            Intent innerIntent = new Intent(RunningService.this, InnerService.class);
            startService(innerIntent);
        }

        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LoggerMananger.v(TAG, "主服务 onBind被调用");
        // RunningCallback is a plain Binder with no IPC interface, so a client can only use it by
        // casting it to RunningHandle within this process.
        return (RunningCallback) runningHandle;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // true also removes the notification posted in onStartCommand.
        stopForeground(true);
        LoggerMananger.v(TAG, "主服务 onDestory被调用");
        // Each manager's destroy runs before the EventBus and broadcast subscriptions are removed.
        for (RunningManager runningManager: runningManagers) {
            runningManager.destroy();
        }
        EventBus.getDefault().unregister(this);
        unregisterReceiver(receiver);
        TelephonyManager tm = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
        tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        // The view has a parent only if createFloatView reached addView; without overlay
        // permission it returned early, and removing an unattached view would fail.
        if (mFloatLayout.getParent() != null) {
            wm.removeView(mFloatLayout);
        }
    }

    /**
     * 创建浮动窗口设置布局参数的对象
     */
    private void createFloatView() {
        wmParams = new WindowManager.LayoutParams();
        wm = (WindowManager) getApplication().getSystemService(getApplication().WINDOW_SERVICE);
        //设置window type
        wmParams.type = LayoutParams.TYPE_PHONE;
        //设置图片格式，效果为背景透明
        wmParams.format = PixelFormat.RGBA_8888;
        //设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作)
        wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
        //调整悬浮窗口至左上角
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        //以屏幕左上角为原点，设置x、y初始值
        //获取屏幕宽高
        int[] wh = HuRunUtils.getScreenWH(getApplicationContext());
        // nextInt(w) returns 0..w-1, so adding 1 puts the start point in 1..w; a 1080-pixel-wide
        // screen gives x from 1 to 1080.
        wmParams.x = new Random().nextInt(wh[0]) + 1;
        wmParams.y = new Random().nextInt(wh[1]) + 1;
        //设置悬浮窗口长宽数据
        wmParams.width = LayoutParams.WRAP_CONTENT;
        wmParams.height = LayoutParams.WRAP_CONTENT;
        LayoutInflater inflater = LayoutInflater.from(getApplication());
        //获取浮动窗口视图所在布局
        mFloatLayout = (LinearLayout) inflater.inflate(R.layout.float_layout, null);
        //添加mFloatLayout
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            return;
        }
        wm.addView(mFloatLayout, wmParams);

        iv = (Button) mFloatLayout.findViewById(R.id.float_id);
        // Measuring with UNSPECIFIED fills in getMeasuredWidth and getMeasuredHeight, which the
        // touch listener uses to center the window under the finger.
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        //设置监听浮动窗口的触摸移动
        iv.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                //getRawX是触摸位置相对于屏幕的坐标，getX是相对于按钮的坐标
                wmParams.x = (int) event.getRawX() - iv.getMeasuredWidth() / 2;
                wmParams.y = (int) event.getRawY() - iv.getMeasuredHeight() /2 - 25;
                //刷新
                wm.updateViewLayout(mFloatLayout, wmParams);
                // Returning false leaves the touch event for the button's own handling.
                return false;
            }
        });
    }

    /**
     * Each method passes one lifecycle step to every manager, in the order set in initManagers.
     */
    private class RunningCallback extends Binder implements RunningHandle {

        @Override
        public void prepareStart(){
            for (RunningManager runningManager: runningManagers) {
                runningManager.onPrepareStart();
            }
        }

        @Override
        public void start() {
            for (RunningManager runningManager: runningManagers) {
                runningManager.onStarting();
            }
        }

        @Override
        public void pause() {
            for (RunningManager runningManager: runningManagers) {
                runningManager.onPause();
            }
        }
        @Override
        public void reStart() {
            for (RunningManager runningManager: runningManagers) {
                runningManager.onRestart();
            }
        }
        @Override
        public void compelete() {
            for (RunningManager runningManager: runningManagers) {
                runningManager.onCompleted();
            }
        }
    }

    /**
     * prepareStart is called before start or reStart when a run is recovered; see the
     * RecoveryDataEvent handler.
     */
    public interface RunningHandle {
        void prepareStart();
        void start();
        void pause();
        void reStart();
        void compelete();
    }


    //eventbus事件
    @Subscribe
    public void onEventMainThread(NoopParams params) {
        // A NoopParams event posted to EventBus stops the service, which then runs onDestroy.
        stopSelf();
    }

    //计时器自动暂停、开始事件
    @Subscribe
    public void onEventMainThread(AutoPauseEvent event) {
        // Only a running workout is auto-paused: the state is set to 6 before the managers are
        // told, so they see the new state during onPause.
        if (event.isAutoPause) {
            LoggerMananger.v(TAG, "主服务收到自动暂停EventBus消息");
            if (DataManager.getInstance().isRunning()) {
                DataManager.getInstance().changeState(6);
                runningHandle.pause();
                EventBus.getDefault().post(new ChangeAutoPauseUIEvent(true));
            }
        } else {
            LoggerMananger.v(TAG, "主服务收到自动开始EventBus消息");
            // Resumes from either a manual or an automatic pause. The state is 4 while onRestart
            // runs and 2 before onStarting, so managers see each state during its matching
            // callback.
            if (DataManager.getInstance().isPause() || DataManager.getInstance().isAutoPause()) {
                DataManager.getInstance().changeState(4);
                runningHandle.reStart();
                DataManager.getInstance().changeState(2);
                runningHandle.start();
                EventBus.getDefault().post(new ChangeAutoPauseUIEvent(false));
            }
        }
    }

    //运动回复数据
    @Subscribe
    public void onEventMainThread(RecoveryDataEvent event) {
        LoggerMananger.v(TAG, "主服务收到恢复数据EventBus消息");
        LoggerMananger.v(TAG, "数据恢复成功");
        if (LoggerModel.SWTICH_LOG) {
            LoggerDataManager.getInstance().addMainProcessCount();
        }

        // The saved state is read once and decides how the managers are restored: 4 replays
        // prepareStart, reStart and start; 2 and 6 both end as 2 after prepareStart and start; 3
        // is only paused; any other value leaves the managers idle.
        final int state = DataManager.getInstance().getState();
        LoggerDataManager.getInstance();
        switch (state){
            case 4:
                runningHandle.prepareStart();
                runningHandle.reStart();
                DataManager.getInstance().changeState(2);
                runningHandle.start();
                break;
            case 2:
                runningHandle.prepareStart();
                DataManager.getInstance().changeState(2);
                runningHandle.start();
                break;
            case 6:
                runningHandle.prepareStart();
                DataManager.getInstance().changeState(2);
                runningHandle.start();
                break;

            case 3:
                DataManager.getInstance().changeState(3);
                runningHandle.pause();
        }
    }

    public static class InnerService extends Service {
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // Posts a foreground notification under the main service's id and stops itself
            // straight away, within a single start command.
            startForeground(SERVICE_ID, new Notification());
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    //广播事件
    BroadcastReceiver receiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            // These checks are separate ifs, so a stop broadcast does not return early; for the
            // screen actions, only one of the two later branches can run.
            if(intent.getAction().equals("stop_sportService")){
                stopSelf();
            }
            if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)){
                for (RunningManager runningManager : runningManagers) {
                    runningManager.onScreenOn();
                }

                // The lock-screen activity is not opened while a call is ringing or active.
                if (!mIsCallIn) {
                    int state = DataManager.getInstance().getState();
                    if (state == 2 || state == 3) {
                        // A missing preference defaults to "1", so the lock screen is on unless
                        // the setting was saved with another value.
                        Boolean lockScreenSwith = Boolean
                                .valueOf(PrefsStore.getInstance(getApplicationContext())
                                        .getString("lockscreen_switch", "1").equals("1"));
                        if (lockScreenSwith) {
                            startActivity(mLockIntent);
                        }
                    }
                }
            }else if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){
                // Only the managers react to screen-off; no activity is started.
                for (RunningManager runningManager : runningManagers) {
                    runningManager.onScreenOff();
                }
            }
        }

    };

    class MyPhoneStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Ringing and off-hook both count as a call, so the flag stays set from the first ring
            // until the phone returns to idle.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    mIsCallIn = false;
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    mIsCallIn = true;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    mIsCallIn = true;
                    break;
            }
        }
    }
}
