/*
 * Static helpers over the process, connectivity and settings services and the statistics
 * preferences. They find the current process by pid, check foreground and network state, store the
 * header values and limit how often the installed-apps list is sent.
 */
package com.welrozo.statistics.utils;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.util.List;

public class CommonUtils {

    /**
     * Seven days in milliseconds, 604,800,000.
     */
    private static final long APPS_INTERVAL = 7L * 24 * 60 * 60 * 1000;

    /**
     * Wraps a payload and its table name under the keys key_type and key_content.
     */
    public static ContentValues formatData(String data, String tableName) {
        ContentValues cv = new ContentValues();
        cv.put("key_type", tableName);
        cv.put("key_content", data);
        return cv;
    }

    private static String processName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Without an ActivityManager or a process list the name is unknown, and null is returned.
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /** A process that can't be named counts as the main one. */
    public static boolean isMainProcess(Context context) {
        String name = processName(context);
        return name == null || name.equals(context.getPackageName());
    }

    public static boolean isProcessOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (list != null) {
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == pid) {
                    // Only IMPORTANCE_FOREGROUND counts; a missing list, or a process not in it,
                    // gives false.
                    return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Keeps the device id, channel, app id and the first start time for the report headers. */
    public static void initSharedPreferences(Context context, String channel, String appId) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        MySharedPrefsMgr.setString("android_id", androidId == null ? "" : androidId);
        MySharedPrefsMgr.setString("channel", channel == null ? "" : channel);
        // A null app id falls back to the package name, and a null device id or channel is stored
        // as an empty string, so none of these three keys holds null.
        MySharedPrefsMgr.setString("app_id", appId == null ? context.getPackageName() : appId);
        // start_time is written only while it is empty or blank, so it keeps the first start
        // across later calls.
        if ("".equals(MySharedPrefsMgr.getString("start_time", "").trim())) {
            MySharedPrefsMgr.setString("start_time", String.valueOf(System.currentTimeMillis()));
        }
    }

    /** The installed apps go out on the first start and then at most once a week. */
    public static boolean isTimeToSendApps(Context context, boolean isFirstTime) {
        long now = System.currentTimeMillis();
        // With no stored time the default 0 makes now minus last huge, so the first check passes
        // even when isFirstTime is false.
        long last = Long.parseLong(MySharedPrefsMgr.getString("apps_time", "0"));
        if (isFirstTime || now - last >= APPS_INTERVAL) {
            // The time is stored as soon as true is returned, so a caller that then fails to send
            // waits another week.
            MySharedPrefsMgr.setString("apps_time", String.valueOf(now));
            return true;
        }
        return false;
    }
}
