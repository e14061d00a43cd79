// Stand-in for the RongCloud IM SDK: its log.
package io.rong.common;

import android.util.Log;

public class RLog {

    public static int i(String tag, String msg) {
        return Log.i(tag, msg);
    }
}
