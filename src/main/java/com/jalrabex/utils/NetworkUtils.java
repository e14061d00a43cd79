/*
 * Reports device connectivity through the platform ConnectivityManager. One method says whether
 * any active network is available; the other classifies the connection as NONE, WIFI or MOBILE.
 * Both methods keep no state and fall back to the no-network answer when the context or the
 * manager is null.
 */
package com.jalrabex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
	public static final int NONE = 0;
	public static final int WIFI = 1;
	public static final int MOBILE = 2;

	public static boolean isNetworkAvailable(Context mContext) {
		boolean isAvailable = false;
		if (mContext != null) {
			ConnectivityManager manager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager != null) {
				NetworkInfo networkInfo = manager.getActiveNetworkInfo();
				// No active network at all leaves the result false.
				if (networkInfo != null) {
					isAvailable = networkInfo.isAvailable();
				}
			}
		}
		return isAvailable;
	}

	public static int getNetworkState(Context mContext) {
		int state = 0;
		if (mContext != null) {
			ConnectivityManager manager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager != null) {
				boolean isAvailable = false;
				NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (networkInfo != null) {
					NetworkInfo.State tmpState = networkInfo.getState();
					// A connecting network counts as well as a connected one.
					if(tmpState == NetworkInfo.State.CONNECTED || tmpState == NetworkInfo.State.CONNECTING) {
						state = WIFI;
						isAvailable = true;
					}
				}

				// Mobile is checked only when Wi-Fi is neither connected nor connecting, so a
				// device with both returns WIFI.
				if(!isAvailable) {
					networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					if (networkInfo != null) {
						NetworkInfo.State tmpState = networkInfo.getState();
						if(tmpState == NetworkInfo.State.CONNECTED || tmpState == NetworkInfo.State.CONNECTING) {
							state = MOBILE;
						}
					}
				}
			}
		}
		return state;
	}
}
