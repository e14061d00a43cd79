/*
 * Posts and removes status-bar notifications through the system NotificationManager, keyed by a
 * caller-chosen id. The shown notification uses the same text for ticker and title, and its tap
 * intent wraps an empty Intent. cancelNotification removes whatever was posted under the matching
 * id.
 */
package com.jalrabex.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.NotificationCompat;

public class NotifycationUtils {
	
	@SuppressLint("NewApi")
	public static Notification showSyncNotification(Context context, String ticker, int id, int icon) {
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent();
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new NotificationCompat.Builder(context)
				.setSmallIcon(icon)
				.setTicker(ticker)
				.setContentTitle(ticker)
				.setContentIntent(contentIntent)
				.setContentText("")
				.build();
		// Posting again with an id already in use replaces that notification rather than adding a
		// second one.
		mNotificationManager.notify(id, notification);
		return notification;
	}
	
	public static void cancelNotification(Context context, int id) {
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(id);
	}
}
