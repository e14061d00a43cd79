// Stand-in for the Alibaba OpenIM (mobileim) chat SDK: reads the SDK's preferences.
package com.alibaba.mobileim.utility;

import android.content.Context;

public class IMPrefsTools {

    public static String getStringPrefs(Context context, String key, String defValue) {
        if (context == null) {
            return defValue;
        }
        return context.getSharedPreferences("openim_prefs", Context.MODE_PRIVATE).getString(key, defValue);
    }
}
