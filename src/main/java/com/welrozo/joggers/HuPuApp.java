package com.welrozo.joggers;

import android.app.NotificationManager;
import android.content.Context;

import com.welrozo.joggers.dal.cache.LoadImageUtil;
import com.welrozo.joggers.dal.cache.UrlImageViewHelper.UrlImageLoadUtil;
import com.jalrabex.JalraBexApp;

public class HuPuApp extends JalraBexApp {

	public static Context getContext() {
		return getAppContext();
	}

	public static LoadImageUtil getLoadImageUtil() {
		return UrlImageLoadUtil.getInstance();
	}

	// 退出前清掉本应用的通知
	@Override
	protected void quitAPP() {
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancelAll();
	}
}
