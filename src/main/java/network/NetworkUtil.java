/*
 * Answers connectivity questions from ConnectivityManager's active network and supplies a device
 * id. Each check reads the active NetworkInfo afresh, so results follow the current connection.
 * The id is worked out once per process and kept in a static field that getDeviceId and
 * getClientId share.
 */
package network;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.util.UUID;

public class NetworkUtil {

    private static String deviceId;

    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service counts as no network, so every check below then returns false or
        // "none".
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        // Requires a network that is connected, not merely one that exists; one still connecting
        // counts as down.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * Looks only at whether a network is connected; nothing about sharing is checked.
     */
    public static boolean isShareAuthorized(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobile(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** "wifi", "mobile" or "none". */
    public static String getNetworkType(Context context) {
        // Wi-Fi is tested first. Any other connected type that is neither Wi-Fi nor mobile comes
        // out as "none".
        return isWifi(context) ? "wifi" : isMobile(context) ? "mobile" : "none";
    }

    /** The device's Android id, or an id made once and kept in the preferences where it has none. */
    public static synchronized String getDeviceId(Context context) {
        // With the method synchronized and the result cached, the id is worked out once. Later
        // calls return it whichever Context they pass.
        if (deviceId == null) {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // When the secure setting gives nothing, a random UUID without its dashes is stored
            // under "device_id" in the "device" preferences, so later processes read back the same
            // value.
            if (id == null || id.length() == 0) {
                SharedPreferences sp = context.getSharedPreferences("device", Context.MODE_PRIVATE);
                id = sp.getString("device_id", null);
                if (id == null) {
                    id = UUID.randomUUID().toString().replace("-", "");
                    // apply() writes in the background; the id is returned straight away either
                    // way.
                    sp.edit().putString("device_id", id).apply();
                }
            }
            deviceId = id;
        }
        return deviceId;
    }

    public static String getClientId(Context context) {
        return getDeviceId(context);
    }
}
