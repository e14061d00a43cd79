/*
 * On each broadcast it receives, checks for a connected active network and only then asks
 * HupuMountHandler to flush.
 */
package com.welrozo.statistics.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welrozo.statistics.utils.CommonUtils;

/** Sends what waits once the network is back. */
public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (CommonUtils.isNetworkAvailable(context)) {
            HupuMountHandler.getInstance(context).flushAsync();
        }
    }
}
