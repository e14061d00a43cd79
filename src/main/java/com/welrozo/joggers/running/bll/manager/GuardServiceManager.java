/*
 * Keeps a watchdog thread running during a run. Every 5 s it checks whether GuardRunningService is
 * running and, if not, starts it again with the current runId. onStarting starts the thread unless
 * one already exists, and onCompleted stops it and broadcasts action_stop_slef. The other
 * lifecycle callbacks do nothing beyond logging.
 */
package com.welrozo.joggers.running.bll.manager;

import android.content.Context;
import android.content.Intent;

import com.welrozo.joggers.running.dal.DataManager;
import com.welrozo.joggers.running.dal.LoggerDataManager;
import com.welrozo.joggers.running.dal.model.LoggerModel;
import com.jalrabex.common.AppLog;
import com.jalrabex.utils.HuRunUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class GuardServiceManager implements RunningManager {

    /**
     * Used for the service check, the service start and the stop broadcast, so it must stay valid
     * for the whole run.
     */
    private Context context;
    private Thread checkGuardThread;
    private AtomicBoolean isStoped = new AtomicBoolean();

    final static String TAG = "GuardServiceManager";


    public GuardServiceManager(Context context) {
        this.context = context;
    }

    /*
     * 启动
     */
    @Override
    public void init() {

    }

    /*
     * 空闲
     */
    @Override
    public void onIdel() {
    }

    /*
     * 准备进入跑动
     */
    @Override
    public void onPrepareStart() {
        AppLog.e(TAG, "onPrepareStart");

    }

    /*
     * 跑动中
     */
    @Override
    public void onStarting() {
        startCheckGuardRunningService();

    }

    /*
     * 暂停
     */
    @Override
    public void onPause() {
    }

    /*
     * 重新启动
     */
    @Override
    public void onRestart() {
    }

    /*
     * 结束跑动
     */
    @Override
    public void onCompleted() {
        AppLog.e(TAG, "onCompleted");
        // stop guard running service
        stopCheckGuardRunningService();
        Intent intentRunningService = new Intent();
        intentRunningService.setAction("action_stop_slef");
        context.sendBroadcast(intentRunningService);


    }

    /*
     * 销毁
     */
    @Override
    public void destroy() {
    }

    /*
     * 屏幕唤醒
     */
    @Override
    public void onScreenOn() {
    }

    /*
     * 屏幕休眠
     */
    @Override
    public void onScreenOff() {
    }

    @Override
    public void onKeyHome(boolean isHome) {
    }

    //-----------------------------------------------------------------------------

    private void stopCheckGuardRunningService() {
        // The flag is set before the interrupt so that, when sleep is cut short, the loop sees it
        // and exits instead of checking again.
        isStoped.set(true);
        if (checkGuardThread != null && !checkGuardThread.isInterrupted()) {
            checkGuardThread.interrupt();
        }
        // Cleared here so that a later onStarting can start a new checker at once.
        checkGuardThread = null;
    }

    private void checkGuardService() {
        // The service is matched by its fully qualified class name, and the same name is loaded to
        // build the intent; if that class cannot be loaded, nothing is started.
        if (!HuRunUtils.isServiceRunning(context,
                "com.welrozo.joggers.running.bll.services.GuardRunningService")) {
            LoggerMananger
                    .v(TAG,
                            "daemon process is not running，try to restart");
            Intent intentGuardRunningService;
            try {
                intentGuardRunningService = new Intent(context,
                        Class.forName("com.welrozo.joggers.running.bll.services.GuardRunningService"));
                // runId is read from DataManager on each restart, so the service always receives
                // the run's current id.
                intentGuardRunningService.putExtra("key_runId",
                        DataManager.getInstance().getRunningData().recoveryModel.runId);
                context.startService(intentGuardRunningService);
                // Restarts are counted only when SWTICH_LOG is on.
                if (LoggerModel.SWTICH_LOG) {
                    LoggerDataManager.getInstance().addSubProcessCount();
                }
            } catch (ClassNotFoundException e) {

            }
        }
    }

    private void startCheckGuardRunningService() {
        // A non-null thread means a checker already exists, so a repeated onStarting starts no
        // second one.
        if (checkGuardThread != null) {
            return;
        }
        // Each thread gets its own flag, so an earlier stop cannot end the new loop and a new
        // start cannot revive the old one.
        isStoped = new AtomicBoolean();
        final AtomicBoolean stopFlag = isStoped;
        checkGuardThread = new Thread() {
            @Override
            public void run() {
                super.run();
                while (!stopFlag.get()) {
                    checkGuardService();
                    try {
                        // An interrupt ends the sleep early; the exception is caught, and the loop
                        // condition decides whether to go on.
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                LoggerMananger
                        .v(TAG,
                                "main service check start daemon process");
                // The thread clears this on exit only while it is still the current checker.
                if (checkGuardThread == this) {
                    checkGuardThread = null;
                }
            }

        };
        checkGuardThread.start();
    }

    public void setLoggerSubProcessCount(int count) {
    }

    public void setLoggerHostProcessCount(int count) {
    }

    public int getLoggerSubProcessCount() {
        return LoggerDataManager.getInstance().getLoggerSubProcessCount();
    }
}
