/*
 * Handles Xiaomi push callbacks. Pass-through messages carrying JSON become local notifications,
 * and clicked notifications open the url found in their extras. Arrivals and clicks are also
 * rebroadcast inside this package under the io.rong.push actions. A successful register result
 * stores the registration id in the RongPushAppConfig preferences, sets the device id as the push
 * alias and forwards the token to the Rong PushService. The topic and alias fields are written by
 * whichever callback last saw them and are only read in log lines.
 */
package com.welrozo.joggers.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;

import network.NetworkUtil;

import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.GroupsInformationActivity;
import com.welrozo.joggers.activity.GroupsListActivity;
import com.welrozo.joggers.activity.GroupsMessageActivity;
import com.welrozo.joggers.activity.HomeActivity;
import com.welrozo.joggers.activity.MyFriendsActivity;
import com.welrozo.joggers.activity.group.MyGroupTargetActivity;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.data.NotificationEntity;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.SchemeUtil;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.youdao.ui.activity.PostDetailActivity;

import io.rong.push.PushService;

import java.nio.channels.OverlappingFileLockException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MiPushMessageReceiver extends PushMessageReceiver {
	private long lastMessageId = -1;
	private String alias;
	private String topic;
	private String regId;
	/**
	 * Source of ids for notifications whose target has no numeric id. Each such notification takes
	 * the current value and then increments it, for example 0x88 then 0x89, so consecutive ones do
	 * not replace each other. Being static, the counter is shared by every receiver instance in
	 * the process.
	 */
	static int notificationId = 0x88;

	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
		SchemeLog.warn("receiver", "onReceivePassThroughMessage is called. " + message.toString());
		// Topic takes precedence over alias: when a message carries both, only topic is updated.
		if (!TextUtils.isEmpty(message.getTopic())) {
			topic = message.getTopic();
		} else if (!TextUtils.isEmpty(message.getAlias())) {
			alias = message.getAlias();
		}

		SchemeLog.error("receiver", "topic:" + topic + " alias:" + alias + " content:" + message.getContent());
		try {
			// The content must be a JSON object; malformed content raises JSONException here, so
			// no notification is shown.
			JSONObject jsonObject = new JSONObject(message.getContent());
			parseData(context, jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (OverlappingFileLockException e) {
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
		// The rebroadcast is limited to this package by setPackage and is sent before the url is
		// handled.
		Intent intent = new Intent();
		intent.setAction("io.rong.push.intent.MI_MESSAGE_CLICKED");
		intent.setPackage(context.getPackageName());
		intent.putExtra("message", message);
		context.sendBroadcast(intent);
		if (!TextUtils.isEmpty(message.getTopic())) {
			topic = message.getTopic();
		} else if (!TextUtils.isEmpty(message.getAlias())) {
			alias = message.getAlias();
		}

		SchemeLog.debug("receiver", " onNotificationMessageClicked " + alias + " " + message.toString());
		SchemeLog.error("receiver", " onNotificationMessageClicked content: " + message.getContent() + " " + message.getExtra() + " url:" + message.getExtra().get("url"));

		try {

			// Any exception thrown while the url is parsed or opened is caught below, so a bad url
			// cannot crash the receiver.
			String url = message.getExtra().get("url");
			openUrl(context, url);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
		// Arrivals are rebroadcast the same way as clicks, but nothing is opened or shown here.
		Intent intent = new Intent();
		intent.setAction("io.rong.push.intent.MI_MESSAGE_ARRIVED");
		intent.setPackage(context.getPackageName());
		intent.putExtra("message", message);
		context.sendBroadcast(intent);
		if (!TextUtils.isEmpty(message.getTopic())) {
			topic = message.getTopic();
		} else if (!TextUtils.isEmpty(message.getAlias())) {
			alias = message.getAlias();
		}

		SchemeLog.warn("receiver", "onNotificationMessageArrived " + alias + " " + message.toString());
		SchemeLog.error("receiver", "onNotificationMessageArrived,content:" + message.getContent() + "  extra:" + message.getExtra());
	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		// A null or short argument list yields null for each missing position instead of throwing.
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
		String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
		String log = "";
		if ("register".equals(command)) {
			// Only result code 0 takes the success path; any other code just logs a failure and
			// skips the token handling.
			if (message.getResultCode() == 0L) {
				regId = cmdArg1;
				log = "onCommandResult register success" + regId + " alias::" + HuPuApp.mDeviceId;

				// Falls back to reading the device id when the app-wide value is empty, so the
				// alias is set from a filled value where possible.
				if (HuRunUtils.isEmpty(HuPuApp.mDeviceId)) {
					HuPuApp.mDeviceId = NetworkUtil.getDeviceId(context);
				}
				MiPushClient.setAlias(context, HuPuApp.mDeviceId + "", null);

				SharedPreferences sp = context.getSharedPreferences("RongPushAppConfig", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = sp.edit();
				// If MI is already the recorded push type and the stored token equals regId, the
				// method returns here, so nothing is applied, sent or logged. For example, stored
				// token "abc" with regId "abc" stops here, while regId "xyz" overwrites the token
				// and goes on to PushService.
				if (sp.getString("pushType", "").equals("MI")) {
					if (sp.getString("token", "").equals(regId)) {
						return;
					} else
						edit.putString("token", regId);
				} else {
					SchemeLog.debug("receiver", "write to cache.");
					edit.putString("pushType", "MI");
					edit.putString("token", regId);
				}
				// apply writes asynchronously, and the service below is started without waiting
				// for the write to finish.
				edit.apply();

				SchemeLog.info("receiver", "send to pushService.");
				try {
					Intent service = new Intent(context, PushService.class);
					service.setAction("io.rong.push.intent.action.REGISTRATION_INFO");
					// The registration info is the push type and token joined by a pipe, such as
					// MI|abc. A SecurityException from startService is only logged, so the
					// preference write still stands.
					service.putExtra("regInfo", "MI" + "|" + regId);
					context.startService(service);
				} catch (SecurityException e) {
					SchemeLog.debug("receiver", "SecurityException. Failed to send token to PushService.");
				}
			} else {
				log = "register fail";
			}
		} else if ("set-alias".equals(command)) {
			if (message.getResultCode() == 0L) {
				// The alias is recorded only after the server confirms it.
				alias = cmdArg1;
				log = "set alias success " + alias;
			} else {
				log = "set alias fail " + message.getReason();
			}
		} else if ("unset-alias".equals(command)) {
			// these commands are not logged
		} else if ("set-account".equals(command)) {
		} else if ("unset-account".equals(command)) {
		} else if ("subscribe-topic".equals(command)) {
		} else if ("unsubscibe-topic".equals(command)) {
		} else if ("accept-time".equals(command)) {
		} else {
			// Any command not matched above logs its failure reason.
			log = message.getReason();
		}
		SchemeLog.debug("receiver", "onCommand result log:" + log);
	}

	@Override
	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
		// Records regId on a successful register result but, unlike onCommandResult, does not
		// touch preferences, the alias or PushService.
		SchemeLog.verbose("receiver", "onReceiveRegisterResult is called. " + message.toString());
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
		String log = "";
		if ("register".equals(command)) {
			if (message.getResultCode() == 0L) {
				regId = cmdArg1;
				log = "register success";
			} else {
				log = "register fail";
			}
		} else {
			log = message.getReason();
		}
		SchemeLog.debug("receiver", "onReceiverRegister " + log);
	}

	private void parseData(final Context mContext, JSONObject jsonData) {

		if (jsonData != null) {
			{
				SchemeLog.debug("hupurecevieer", "进入paserdata");
				try {
					SchemeLog.info("JSONObject", "" + jsonData.toString());
					// Only payloads with an aps key become notifications; all others are logged
					// and dropped. Exceptions from parsing or showing are caught here.
					if (jsonData.has("aps")) {

						final NotificationEntity info = new NotificationEntity();
						info.paser(jsonData);
						showNotification(mContext, info);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	private void openUrl(Context mContext, String url) {
		// Urls that HuRunUtils.isEmpty treats as empty do nothing; any other url is handed to
		// SchemeUtil.paserURL.
		if (HuRunUtils.isEmpty(url) == false) {
			SchemeUtil.paserURL(mContext, url);
		}
	}

	private void showNotification(Context mContext, NotificationEntity info) {
		NotificationManager mNM = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		PendingIntent contentIntent = null;
		Intent intent = null;
		int pushId = 0;
		// The mode picks the target screen and the is_notification marker, and branches that need
		// an id also require it to be non-empty. For topic or news the id must parse as an int and
		// doubles as the notification id, so a second push for the same post replaces the first.
		// For example, mode news with id 42 gives news_id "42" and pushId 42. A non-numeric id
		// throws NumberFormatException, which parseData catches, so no notification appears.
		if (!info.mScheme.mode.equals("") && (info.mScheme.mode.equals("topic") || info.mScheme.mode.equals("news")) && info.mScheme.id.length() > 0) {
			intent = new Intent(mContext.getApplicationContext(), PostDetailActivity.class);
			intent.putExtra("news_id", Integer.valueOf(info.mScheme.id) + "");
			intent.putExtra("is_notification", 1);

			pushId = Integer.valueOf(info.mScheme.id);
		} else if (!info.mScheme.mode.equals("") && (info.mScheme.mode.equals("newslist") || info.mScheme.mode.equals("topicHome"))) {
			// From here on, every branch takes its id from the shared counter instead of from the
			// payload.
			intent = new Intent(mContext.getApplicationContext(), HomeActivity.class);
			intent.putExtra("is_notification", 2);
			// 判断到首页的哪个tab
			intent.putExtra("changeFragment", "");
			pushId = notificationId;
			notificationId++;
		} else if (!info.mScheme.mode.equals("") && info.mScheme.mode.equals("run")) {
			intent = new Intent(mContext.getApplicationContext(), HomeActivity.class);
			intent.putExtra("is_notification", 3);
			intent.putExtra("changeFragment", "SportFragment");
			pushId = notificationId;
			notificationId++;
		} else if (!info.mScheme.mode.equals("") && info.mScheme.mode.equals("friend")) {
			intent = new Intent(mContext.getApplicationContext(), MyFriendsActivity.class);
			pushId = notificationId;
			notificationId++;
		} else if (!info.mScheme.mode.equals("") && "message".equalsIgnoreCase(info.mScheme.mode)) {
			intent = new Intent(mContext.getApplicationContext(), HomeActivity.class);
			intent.putExtra("is_notification", 4);
			intent.putExtra("changeFragment", "TabMessageFragment");
			pushId = notificationId;
			notificationId++;
		} else if (!info.mScheme.mode.equals("") && info.mScheme.mode.equals("groupList")) {
			intent = new Intent(mContext.getApplicationContext(), GroupsListActivity.class);
			intent.putExtra("is_notification", 7);
			pushId = notificationId;
			notificationId++;
		} else if (!info.mScheme.mode.equals("") && info.mScheme.mode.equals("groupRecord") && info.mScheme.id.length() > 0) {
			intent = new Intent(mContext.getApplicationContext(), GroupsInformationActivity.class);
			intent.putExtra("gid", info.mScheme.id);
			intent.putExtra("is_notification", 8);
			pushId = notificationId;
			notificationId++;
		} else if (!info.mScheme.mode.equals("") && info.mScheme.mode.equals("groupRank") && info.mScheme.id.length() > 0) {
			intent = new Intent(mContext.getApplicationContext(), GroupsInformationActivity.class);
			intent.putExtra("gid", info.mScheme.id);
			intent.putExtra("is_notification", 9);
			pushId = notificationId;
			notificationId++;
		} else if (!info.mScheme.mode.equals("") && info.mScheme.mode.equals("groupTarget") && info.mScheme.id.length() > 0) {
			intent = new Intent(mContext.getApplicationContext(), MyGroupTargetActivity.class);
			intent.putExtra("gid", info.mScheme.id);
			pushId = notificationId;
			notificationId++;
		} else if (!info.mScheme.mode.equals("") && info.mScheme.mode.equals("groupInfo") && info.mScheme.id.length() > 0) {

			intent = new Intent(mContext.getApplicationContext(), GroupsInformationActivity.class);
			intent.putExtra("gid", info.mScheme.id);
			intent.putExtra("is_notification", 11);
			pushId = notificationId;
			notificationId++;
		} else if (!info.mScheme.mode.equals("") && info.mScheme.mode.equals("groupMsg") && info.mScheme.id.length() > 0) {

			intent = new Intent(mContext.getApplicationContext(), GroupsMessageActivity.class);
			intent.putExtra("gid", info.mScheme.id);
			intent.putExtra("is_notification", 12);
			pushId = notificationId;
			notificationId++;
		} else {
			// Unknown or empty modes fall back to the home screen.
			intent = new Intent(mContext.getApplicationContext(), HomeActivity.class);
			pushId = notificationId;
			notificationId++;
		}

		// NEW_TASK is required because the activity is started from outside any activity task.
		// CLEAR_TOP brings an existing instance forward and finishes the activities above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		int request = pushId;
		// The notification under the same id is removed first. FLAG_CANCEL_CURRENT, with a request
		// code equal to pushId, makes the PendingIntent carry this intent's extras rather than
		// those of an older one with the same code.
		mNM.cancel(pushId);
		contentIntent = PendingIntent.getActivity(mContext, request, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
		mBuilder.setAutoCancel(true);
		mBuilder.setLights(Color.BLUE, 1000, 1000);
		mBuilder.setSmallIcon(R.drawable.icon_launcher);
		mBuilder.setTicker(mContext.getResources().getString(R.string.app_name));
		mBuilder.setContentTitle(info.strTitle);
		mBuilder.setContentText(info.strContent);
		mBuilder.setWhen(System.currentTimeMillis());
		mBuilder.setContentIntent(contentIntent);
		// Sound plays only when strSound is non-null, non-empty and not "0"; otherwise only the
		// default lights are requested. For example, "default" plays sound, while "0" gives lights
		// only.
		if (info.strSound != null && info.strSound.equals("") == false && info.strSound.equals("0") == false) {
			mBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND);
		} else {
			mBuilder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
		}

		// Posting under pushId replaces any notification already showing with that id.
		mNM.notify(pushId, mBuilder.build());
	}

}
