/*
 * Application subclass whose onCreate, after the superclass's, sets up app-wide services in order:
 * the EventBus controller, the crash handler, the background data service, push registration and
 * the IM helper. Static accessors give the application context and the shared URL image loader,
 * and quitAPP cancels this app's notifications.
 */
package com.welrozo.joggers;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.welrozo.joggers.dal.cache.LoadImageUtil;
import com.welrozo.joggers.dal.cache.UrlImageViewHelper.UrlImageLoadUtil;
import com.welrozo.joggers.controller.EventBusController;
import com.welrozo.joggers.data.CrashHandler;
import com.welrozo.joggers.service.LoadDataService;
import com.welrozo.joggers.untils.RongCloudUtil;
import com.jalrabex.JalraBexApp;
import com.xiaomi.mipush.sdk.MiPushClient;

import de.greenrobot.event.EventBus;

public class HuPuApp extends JalraBexApp {
	public static final String MIPUSH_APP_ID = "YOUR_MIPUSH_APP_ID";
	public static final String MIPUSH_APP_KEY = "YOUR_MIPUSH_APP_KEY";

	@Override
	public void onCreate() {
		super.onCreate();
		// 页面通过 EventBus 发出的跳转（登录、网页、切换 tab 等）由 EventBusController 打开
		if (!EventBus.getDefault().isRegistered(EventBusController.getInstance())) {
			// Registration is skipped when the controller is already on the default EventBus, so
			// it is never registered twice.
			EventBusController.getInstance().registerObserver();
		}
		// 每个进程只装一次：按类名比较，测试 JVM 里多个 Application（各自的类加载器）也不会互相串成环
		Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
		if (installed == null || !CrashHandler.class.getName().equals(installed.getClass().getName())) {
			CrashHandler.getInstance().init(this);
		}
		// Asked on each application creation; Android delivers the intent to a running service
		// instead of starting a second one.
		startService(new Intent(this, LoadDataService.class));
		MiPushClient.registerPush(this, MIPUSH_APP_ID, MIPUSH_APP_KEY);
		// IM 的收消息、发消息监听；登录时与已登录重开时都连接在其上
		RongCloudUtil.getInstance().init(this);
	}


	/**
	 * Returns the same object as getAppContext().
	 */
	public static Context getContext() {
		return getAppContext();
	}

	/**
	 * Every caller gets the UrlImageLoadUtil singleton, typed as a LoadImageUtil.
	 */
	public static LoadImageUtil getLoadImageUtil() {
		return UrlImageLoadUtil.getInstance();
	}

	// 退出前清掉本应用的通知
	@Override
	protected void quitAPP() {
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancelAll();
	}
}
