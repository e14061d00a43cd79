/*
 * Gathers diagnostic data for a run into LoggerDataManager, and only when LoggerModel.SWTICH_LOG
 * is on. init records app version, device model, OS release, client id and uid. onStarting records
 * the runId and the battery level at the start, and onCompleted records the level at the end.
 * BatteryReceiver keeps level current between those two points, and destroy unregisters it if the
 * field still holds it.
 */
package com.welrozo.joggers.running.bll.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import network.NetworkUtil;

import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.running.dal.DataManager;
import com.welrozo.joggers.running.dal.LoggerDataManager;
import com.welrozo.joggers.running.dal.model.LoggerModel;
import com.welrozo.statistics.utils.DeviceInfo;
import com.jalrabex.JalraBexApp;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;

public class LogManager implements RunningManager {

    /**
     * The raw "level" extra of the battery broadcast, not divided by scale; it is 0 when the extra
     * is absent.
     */
    private int level;

    private BatteryReceiver batteryReceiver = null;

    @Override
    public void init() {
        if (LoggerModel.SWTICH_LOG) {
            setVersionCode();
            setDeviceType();
            setDeviceRelease();
            setClientId();
            setUid();
            setIsGpsOpen();
            setIsNetWork();
        }
    }

    @Override
    public void onIdel() {
    }

    @Override
    public void onPrepareStart() {

    }

    @Override
    public void onStarting() {
        if (LoggerModel.SWTICH_LOG) {
            setRunId();
            IntentFilter filter = new IntentFilter(
                    Intent.ACTION_BATTERY_CHANGED);
            batteryReceiver = new BatteryReceiver();
            // ACTION_BATTERY_CHANGED is sticky, so registerReceiver returns the last broadcast at
            // once and level is known before any onReceive call.
            Intent sticky = HuPuApp.getInstance().registerReceiver(batteryReceiver, filter);
            if (sticky != null) {
                level = sticky.getIntExtra("level", 0);
            }
            // Runs after level is read, so the stored start value is the current one.
            setStartQuantity();
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onCompleted() {
        if (LoggerModel.SWTICH_LOG) {
            setEndQuantity();
            try {
                // Wrapped in try because unregistering a receiver that is not registered throws
                // IllegalArgumentException; destroy may unregister the same receiver a second
                // time.
                HuPuApp.getInstance().unregisterReceiver(batteryReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void destroy() {
        if (batteryReceiver != null) {
            try {
                HuPuApp.getInstance().unregisterReceiver(batteryReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            batteryReceiver = null;
        }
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

    public void setVersionCode() {
        LoggerDataManager.getInstance().setVersionCode(
                String.valueOf(JalraBexApp.getAppInstance().getVerCode()));
    }

    public void setRunId() {
        LoggerDataManager.getInstance().setRunId(
                DataManager.getInstance().getRunningData().recoveryModel.runId);
    }

    public void setDeviceType() {
        LoggerDataManager.getInstance().setDeviceType(android.os.Build.MODEL);
    }

    public void setDeviceRelease() {
        LoggerDataManager.getInstance().setDeviceRelease(
                Build.VERSION.RELEASE);
    }

    public void setClientId() {
        LoggerDataManager.getInstance().setClientId(
                NetworkUtil.getClientId(JalraBexApp.getAppInstance()));
    }

    public void setUid() {
        // An empty string is stored when the preference is missing.
        String openId = MySharedPreferencesMgr.getString("user_baseqqopenid",
                "");
        LoggerDataManager.getInstance().setUid(openId);
    }

    public void setStartQuantity() {
        // Only the first value is kept, because 0 counts as unset. Example: a start level of 80
        // stays 80 even if onStarting runs again at 75.
        if (LoggerDataManager.getInstance().getLoggerData().startQuantity == 0) {
            LoggerDataManager.getInstance().setStartQuantity(level);
        }
    }

    public void setEndQuantity() {
        // The same rule applies to the end level: once it is non-zero, later onCompleted calls
        // leave it unchanged.
        if (LoggerDataManager.getInstance().getLoggerData().endQuantity == 0) {
            LoggerDataManager.getInstance().setEndQuantity(level);
        }
    }

    public void setIsGpsOpen() {
        if (HuRunUtils.gPSIsOPen(JalraBexApp.getAppInstance())) {
        }
    }

    public void setIsNetWork() {
        if (DeviceInfo.isNetWorkEnable(JalraBexApp.getAppInstance())) {
        }
    }

    class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                level = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale", 100);
            }
        }
    }

}
