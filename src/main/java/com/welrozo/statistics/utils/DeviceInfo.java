/*
 * Static helpers reading device state: network status through CommonUtils, and the installed apps
 * as an org.json list.
 */
package com.welrozo.statistics.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceInfo {

    public static boolean isNetWorkEnable(Context context) {
        return CommonUtils.isNetworkAvailable(context);
    }

    /** The user-installed apps as a JSON list of package, name and version. */
    public static String getInstalledApps(Context context) {
        JSONArray apps = new JSONArray();
        try {
            for (PackageInfo p : context.getPackageManager().getInstalledPackages(0)) {
                // System apps are skipped; a package without application info is kept, with an
                // empty name.
                if (p.applicationInfo != null && (p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                }
                JSONObject o = new JSONObject();
                o.put("package", p.packageName);
                o.put("name", p.applicationInfo == null ? ""
                        : String.valueOf(p.applicationInfo.loadLabel(context.getPackageManager())));
                // org.json drops a key put with null, so an app without a versionName has no
                // "version" entry.
                o.put("version", p.versionName);
                apps.put(o);
            }
        } catch (Exception e) {
            // A failure ends the loop, and the apps gathered so far are still returned.
            HupuLog.e("DeviceInfo", "getInstalledApps", e);
        }
        return apps.toString();
    }
}
