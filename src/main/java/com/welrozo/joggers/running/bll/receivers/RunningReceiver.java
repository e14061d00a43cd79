/*
 * Reacts to three broadcasts. "action_alarm" starts RunningService only if it is not already
 * running. A shutdown increments and saves the logger's power-down count. Boot completed starts
 * RunningService without checking. The service class is looked up by name, and a failed lookup is
 * swallowed, so nothing starts.
 */
package com.welrozo.joggers.running.bll.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welrozo.joggers.running.dal.LoggerDataManager;
import com.jalrabex.utils.HuRunUtils;

public class RunningReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("action_alarm")) {
            // Checking first avoids sending another start command to a service that is already
            // running.
            if (!HuRunUtils.isServiceRunning(context, "com.welrozo.joggers.running.bll.services.RunningService")) {
                try {
                    Intent serviceIntent = new Intent(context, Class.forName("com.welrozo.joggers.running.bll.services.RunningService"));
                    context.startService(serviceIntent);

                } catch (ClassNotFoundException e) {

                }
            }
        } else if (intent.getAction().equals(Intent.ACTION_SHUTDOWN)) {
            // The count is increased before the save so the new value is written.
            LoggerDataManager.getInstance().addPowerDownCount();
            LoggerDataManager.getInstance().saveLoggerData();
        } else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            try {
                Intent serviceIntent = new Intent(context, Class.forName("com.welrozo.joggers.running.bll.services.RunningService"));
                context.startService(serviceIntent);

            } catch (ClassNotFoundException e) {

            }
        }
    }
}
