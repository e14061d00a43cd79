/*
 * Application base that keeps a static reference to itself for app-wide context access. It tracks
 * every live activity through lifecycle callbacks, so quit can finish them all, and it reads the
 * app's version code and name from the package manager.
 */
package com.pyj;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseApplication extends Application {
	private static BaseApplication sApp;
	private final List<Activity> mActivities = new ArrayList<Activity>();

	public BaseApplication() {
		// Set in the constructor, so getAppContext works as soon as the application object exists,
		// before onCreate runs.
		sApp = this;
	}

	public static Context getAppContext() {
		return sApp;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				// Activities are added on creation and removed on destruction; the other callbacks
				// play no part in this.
				mActivities.add(activity);
			}

			public void onActivityDestroyed(Activity activity) {
				mActivities.remove(activity);
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityResumed(Activity activity) {
			}

			public void onActivityPaused(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
	}

	/** 关闭所有打开的界面 */
	public void quit() {
		// Looping over a copy keeps the loop valid should the list change while activities finish.
		for (Activity activity : new ArrayList<Activity>(mActivities)) {
			activity.finish();
		}
		// Cleared at once, so later destroy callbacks find nothing to remove.
		mActivities.clear();
	}

	public int getVerCode() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns 0 when the package lookup fails.
			return 0;
		}
	}

	public String getVerName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns empty text when the package lookup fails.
			return "";
		}
	}
}
