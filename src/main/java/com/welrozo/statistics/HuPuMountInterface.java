/*
 * Static front end of an event-reporting layer: callers report events and activity lifecycle
 * steps, most of which become Runnable tasks on one single-thread executor. Each task builds a
 * record and hands it to sendData, which formats it and posts it to the handler; flushData asks
 * the handler to flush. Pending timed events live in shared preferences under their event name
 * between begin and end. init must run first, since sendData and flushData use the handler it
 * creates.
 */
package com.welrozo.statistics;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.welrozo.statistics.control.CrashHandler;
import com.welrozo.statistics.data.ErrorInfo;
import com.welrozo.statistics.data.EventInfo;
import com.welrozo.statistics.service.HupuMountHandler;
import com.welrozo.statistics.utils.CacheUtils;
import com.welrozo.statistics.utils.CommonUtils;
import com.welrozo.statistics.utils.HupuLog;
import com.welrozo.statistics.utils.MySharedPrefsMgr;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HuPuMountInterface {

	public static final String SDK_VERSION = "1.2.1";

	/**
	 * Log tag also used by KVEventEndTask.
	 */
	static String TAG = HuPuMountInterface.class.getSimpleName();

	/**
	 * 保证只执行初始化一次
	 */
	private static boolean initialized = false;

	/**
	 * Null until init; sendData and flushData call it without a check.
	 */
	private static HupuMountHandler handler = null;

	private static String channel = null;

	private static String appId = null;


	/**
	 * Runs queued tasks one at a time in submission order, so a begin task for a key runs before
	 * an end task queued after it.
	 */
	private static final ExecutorService executor = Executors.newSingleThreadExecutor();


	/**
	 * The activity's class name becomes the event name and the lifecycle step becomes the state.
	 */
	private static void reportLifecycle(Activity mActivity, String eventTag) {
		submitAppEvent(mActivity, mActivity.getComponentName().getClassName(),eventTag );
	}

	/**
	 * MySharedPrefsMgr.init comes first because every call below goes through it. Startup is
	 * reported only from the main process, and a missing or blank "start_time" marks the first
	 * launch; it is read before CommonUtils.initSharedPreferences runs.
	 */
	private static void initStatistics(Context context) {

		MySharedPrefsMgr.init(context);
		if (CommonUtils.isMainProcess(context)) {
			String startTime = MySharedPrefsMgr.getString("start_time", "");

			boolean isFirstTime = startTime == null || "".equals(startTime.trim());

			CommonUtils.initSharedPreferences(context, channel, appId);
			submitStartApp(context, isFirstTime);
		}
	}

	private static void submitAppEvent(Context context, String eventTagName, String state) {
		StopAppTask task = new StopAppTask(eventTagName,state );
		executor.execute(task);
	}

	private static void submitStartApp(Context context, boolean isFirstTime) {
		StartupReportTask stask = new StartupReportTask(isFirstTime,context );
		executor.execute(stask);
	}



	private static void initCrashHandler(Context context) {
		CrashHandler crash = CrashHandler.getInstance();
		crash.init(context);
	}

	/**
	 * Synchronized on the class, so calls from the executor and from caller threads such as
	 * reportError don't interleave. Posts to the handler with job code 1002.
	 */
	static synchronized void sendData(String data, String tableName) {
		ContentValues cv = CommonUtils.formatData(data, tableName);
		handler.postJob(1002, cv);
	}

	static synchronized void flushData() {
		handler.flushAsync();
	}

	public static String getDeviceId() {
		return MySharedPrefsMgr.getString("android_id", "");
	}

	public static synchronized void init(Context context) {
		init(context, null, null);
	}

	public static synchronized void init(Context context, String appId, String channel) {

		if (!initialized) {

			// Set before the work below, so a later call returns at once even if this one failed
			// partway. The handler is assigned before initStatistics because that queues
			// StartupReportTask, which calls sendData.
			initialized = true;
			HuPuMountInterface.appId = appId;
			HuPuMountInterface.channel = channel;
			handler = HupuMountHandler.getInstance(context);

			// 初始化崩溃统计处理模块
			initCrashHandler(context);
			// 初始化用户行为统计模块
			initStatistics(context);

			DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
			int swidth = displayMetrics.widthPixels;
			int sheight = displayMetrics.heightPixels;
			// Stored as width, "*", height in pixels, for example "1080*1920".
			MySharedPrefsMgr.setString("resolution", swidth + "*" + sheight);

			// Lifecycle callbacks are registered only on API 14 and up; below that the onXxx
			// methods must be called by the app.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				Application app = (Application) context.getApplicationContext();
				app.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
			}
		}
	}

	/**
	 * Writes the pending event synchronously on the caller's thread; a second begin for the same
	 * name overwrites the first.
	 */
	public static void onBeginEvent(Context context, String eventTagName) {
		EventInfo eventInfo = new EventInfo();
		eventInfo.setEventName(eventTagName);
		eventInfo.setDuration(0L);
		MySharedPrefsMgr.setString(eventTagName, eventInfo.toJsonString());
	}


	public static void onCreate(Activity mActivity) {
		reportLifecycle(mActivity,"onCreate" );
	}

	public static void onDestroy(Activity mActivity) {
		reportLifecycle(mActivity,"onDestroy" );

	}

	public static void onEndEvent(Context context, String eventTagName) {

		// Queues the end only while a begin is pending; since EndEventTask clears the value,
		// repeated ends send once.
		if(!MySharedPrefsMgr.getString(eventTagName, "").equals("")){
			EndEventTask task= new EndEventTask(eventTagName);
			executor.execute(task);
		}
	}

	public static void onEvent(Context context, String eventTagName) {
		SimpleEventTask task=new SimpleEventTask(eventTagName);
		executor.execute(task);
	}

	public static void onEvent(Context context, String eventTagName, String eventTagLabel) {
		EventLabelTask task= new EventLabelTask(eventTagName,eventTagLabel);
		executor.execute(task);
	}


	public static void onEvent(Context context, String eventTagName, Map attributes) {
		EventAttributesTask task= new EventAttributesTask(attributes, eventTagName);
		executor.execute(task);
	}

	public static void onEventDuration(Context context, String method, long duration) {
		EventDurationTask task=new EventDurationTask(method, duration);
		executor.execute(task);
	}

	public static void onEventDuration(Context context, String eventTagName, String eventTagLabel,
									   long duration) {
		EventLabelDurationTask task= new EventLabelDurationTask(eventTagName, eventTagLabel, duration);
		executor.execute(task);
	}

	public static void onEventDuration(Context context, String eventTagName, Map attributes, long duration) {
		EventAttributesDurationTask task= new EventAttributesDurationTask(eventTagName, attributes, duration);
		executor.execute(task);
	}

	/**
	 * Unlike onBeginEvent, the pending value is written later, on the executor.
	 */
	public static void onKVEventBegin(Context context, String eventTagName, Map attributes) {
		KVEventBeginTask task= new KVEventBeginTask(eventTagName, attributes);
		executor.execute(task);

	}

	public static void onKVEventEnd(Context context, String eventTagName) {
		// This check runs on the caller's thread, so it only sees the entry once the queued
		// KVEventBeginTask has written it.
		if(!MySharedPrefsMgr.getString(eventTagName, "").equals("")){
			KVEventEndTask task= new KVEventEndTask(eventTagName);
			executor.execute(task);
		}
	}

	public static void onPause(Activity mActivity) {
		PauseTask task= new PauseTask(mActivity);
		executor.execute(task);
	}

	public static void onRestart(Activity mActivity) {
		reportLifecycle(mActivity,"onRestart" );
	}

	public static void onResume(Activity mActivity) {
		ResumeTask task= new ResumeTask(mActivity);
		executor.execute(task);
	}

	public static void onSetCacheSize(long cacheSize) {
		CacheUtils.setCacheSize(cacheSize);
	}

	public static void onSetTelphone(String phone) {
		MySharedPrefsMgr.setString("telphone", phone);
	}

	public static void onSetUserId(String userId) {
		MySharedPrefsMgr.setString("user_id", userId);
	}

	public static void onSetUserName(String value) {
		MySharedPrefsMgr.setString("user_name", value);
	}

	public static void onStart(Activity mActivity) {

		reportLifecycle(mActivity,"onStart" );
	}

	public static void onStop(Activity mActivity) {

		reportLifecycle(mActivity,"onStop" );
		// app切换到background时ReportModule的flush行为
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH && !CommonUtils.isProcessOnForeground(mActivity)) {
			flushData();
		}
	}

	/**
	 * The stop event is queued from the main process only, while flushData is called directly on
	 * this thread.
	 */
	public static void onSystemExit(Context mContext) {

		if (CommonUtils.isMainProcess(mContext)) {
			submitAppEvent(mContext, "stopApp","");
		}


		flushData();
	}

	/**
	 * Sent on the caller's thread rather than through the executor.
	 */
	public static void reportError(Context context, String error) {
		ErrorInfo errorInfo = new ErrorInfo();
		errorInfo.setMessage(error);
		sendData(errorInfo.toJsonString(), "error");
	}

	/**
	 * 开启或者关闭debug模式。
	 */
	public static void setDebugMode(boolean bool) {
		HupuLog.isDebug = bool;
	}

}
