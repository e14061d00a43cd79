/*
 * Base Application that, as its process starts, builds one shared HTTP client using the system
 * proxy, starts analytics, shared preferences, IM and feedback, and in most processes launches the
 * running service by class name. Static fields hold app-wide flags and the latest instance, so
 * other code reaches the app through getInstance or getAppInstance. When config is true, onCreate
 * forces debug and simulation off. Otherwise it reads the server choice and the simulation flag
 * from preferences and rebuilds the API URLs. Subclasses supply quitAPP, which quit runs before
 * the base quit.
 */
package com.jalrabex;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Proxy;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.LinearLayout;

import com.alibaba.mobileim.YWIMKit;
import com.welrozo.statistics.HuPuMountInterface;
import com.jalrabex.aliIM.YunwangImHelper;
import com.jalrabex.common.ApiUrls;
import com.jalrabex.common.AppLog;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.panda.net.http.HttpTool;
import com.pyj.BaseApplication;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import network.NetworkUtil;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class JalraBexApp extends BaseApplication {
	public static final boolean DANCE = true;
	/**
	 * When true, onCreate clears isDebugMode and isSimulation whatever their initial values, and
	 * the preference-driven server switch is skipped.
	 */
	public static boolean config = true;
	public static boolean isDebugMode = true;
	public static boolean isSimulation = false; // 是否初始化模拟数据

	public static String CATEGORY_ID = "10000009";// 专区ID
	public static String TAG_ID = "10000009"; // 标签ID
	public static String FIRST_ID = "0"; // 专区标签ID
	public static boolean IS_ONESELF = false; // 是否只看楼主
	public static String TITLE = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"; // 专区标题
	public static LinearLayout HOT_REPLY_LAYOUT; // 贴子详情热门回帖布局
	public static boolean IS_FIRST = true; // 是否是第1次登陆APP
	public static boolean IS_REFRESH = false; // 社区列表是否自动刷新
	public static boolean IS_SET = false;
	public static boolean IS_CATEGORY = false; // 是切换标签or专区
	public static float WINDOWS_WIDTH = 480; // 屏幕宽度
	public static boolean IS_RONG_INIT = false;
	public static String mDeviceId;

	public static YWIMKit mIMKit;

	/**
	 * instance is set in the constructor, but mJalraBexApp is set only in onCreate, so
	 * getAppInstance returns null until onCreate has run while getInstance works right after
	 * construction.
	 */
	protected static JalraBexApp instance;
	private static final int CORE_POOL_SIZE = 5; // 核心线程池容量

	public static boolean IS_TOP = true; // 是否要显示置顶内容
	public static String DEVICE_ID;

	public int groupPosition;
	public int childPosition;
	public static JalraBexApp mJalraBexApp;

	public HttpTool getAsynHttpClient() {
		return mAsynHttpClient;
	}

	public HttpTool mAsynHttpClient;
	private ExecutorService mExecutorService;

	public static Application getInstance() {
		return instance;
	}

	public static JalraBexApp getAppInstance() {
		return mJalraBexApp;
	}

	public JalraBexApp() {
		super();
		// The application made last is the one that runs (a test JVM makes one per test).
		instance = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// 正式配置下关闭debug模式和模拟数据
		if (config) {
			isDebugMode = false;
			isSimulation = false;
		}
		mJalraBexApp = this;
		// The client is created once and then reused. The proxy is applied only when the host is
		// non-empty and the port is positive; for example, a null host or port -1 leaves a direct
		// connection.
		if (mAsynHttpClient == null) {
			mAsynHttpClient = new HttpTool();
			mAsynHttpClient.setTimeout(50000);
			String host = Proxy.getDefaultHost();
			int port = Proxy.getDefaultPort();
			AppLog.d("proxy", "proxyHost:" + host + " proxyPort: " + port);
			if (!TextUtils.isEmpty(host) && port > 0) {
				mAsynHttpClient.setProxy(host, port);
			}
		}

		MobclickAgent.setCheckDevice(false); 
		HuPuMountInterface.init(this); // 注册打点数据接口

		mDeviceId = NetworkUtil.getDeviceId(this);

		// The store must be initialised here, before the setLong below and before the reads in the
		// non-release branch, which use the same store.
		MySharedPreferencesMgr.init(this, "hupurun"); // 初始化SP

		MySharedPreferencesMgr.setLong("startApp", System.currentTimeMillis());
		YunwangImHelper.initIM(this);
		YunwangImHelper.initFeedback(this);

		// 非正式环境 初始化是否是测试服
		if (!config) {
			// isSimo defaults to false and isTest defaults to true, so a fresh install picks the
			// first base URL. refreshUrls runs right after the base is replaced so it sees the new
			// value.
			isSimulation = MySharedPreferencesMgr.getBoolean("isSimo", false);
			boolean isTest = MySharedPreferencesMgr.getBoolean("isTest", true);
			ApiUrls.apiBaseUrl = isTest ? "http://api.example/1/2.6.0/": "http://api-test.example/1/2.6.0/";
			ApiUrls.refreshUrls();
			if (isTest) {
			}
		}
		// The service is started only when the process name matches none of the three listed
		// names, so those helper processes, which also run onCreate, skip it. The name is looked
		// up again for each comparison, and a null name passes all three checks.
		if (!"io.rong.push".equals(getCurProcessName(this))
				&& !"com.welrozo.joggers:pushservice".equals(getCurProcessName(this))
				&& !"com.welrozo.joggers:ipc".equals(getCurProcessName(this))) {
			startRunningService();
		}
	}

	// 通过类名启动跑步服务
	private void startRunningService() {
		try {
			// If the class cannot be found, the exception is swallowed and no service is started.
			Class serviceClass = Class
					.forName("com.welrozo.joggers.running.bll.services.RunningService");
			startService(new Intent(this, serviceClass));
		} catch (ClassNotFoundException e) {
		}
	}

	/**
	 * 获取当前进程名
	 */
	public static String getCurProcessName(Context context) {
		// Matches this process's pid against the running process list and returns null when no
		// entry matches.
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
				.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}

	public static int getCurPIdByName(Context context, String processName) {
		// Returns the pid of the first process whose name equals processName, or 0 when none
		// matches.
		int pid = 0;

		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
				.getRunningAppProcesses()) {
			if (appProcess.processName.equals(processName)) {
				return appProcess.pid;
			}
		}
		return pid;
	}

	public static void processAllPid(Context context) {

		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
				.getRunningAppProcesses()) {
			// Kills every listed process except the caller's own, so this must be called from the
			// process that should survive.
			if (appProcess.pid != android.os.Process.myPid()) {
				android.os.Process.killProcess(appProcess.pid);
			}
		}
	}

	/**
	 * 获得app versionCode
	 * 
	 * @return
	 */
	public static int getAppVersionCode() {
		// Stays 0 if the package lookup throws, so callers see 0 when the version is unknown.
		int versionCode = 0;
		try {
			versionCode = getInstance().getPackageManager().getPackageInfo(
					getInstance().getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	@Override
	public void quit() {
		// quitAPP runs first, so the subclass's cleanup happens before the base quit.
		quitAPP();
		super.quit();
	}

	public void quit(boolean quitByUser) {
		// This overload ignores quitByUser and skips quitAPP, going straight to the base quit.
		super.quit();
	}

	public void updateToNewVersionSql(SQLiteDatabase db) {
	}

	public boolean isAppOnForeground() {// 判断程序是否在前台
		final ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		final List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// The app counts as foreground only when an entry named exactly the package, meaning the
		// main process, has IMPORTANCE_FOREGROUND. A null list counts as background.
		if (appProcesses != null) {
			for (final ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				if (appProcess.processName.equals(packageName)
						&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
		}
		return false;
	}

	public ExecutorService getExecutor() {
		// The pool is built on the first call and reused afterwards, with CORE_POOL_SIZE (5)
		// threads named by sThreadFactory.
		if (mExecutorService == null)
			mExecutorService = Executors.newFixedThreadPool(CORE_POOL_SIZE,
					sThreadFactory);
		return mExecutorService;
	}

	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger threadCounter = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
			// The counter starts at 1 and is shared by every thread this factory makes, so the
			// names run thread #1, thread #2 and so on.
			return new Thread(r, "thread #" + threadCounter.getAndIncrement());
		}
	};

	public boolean isNormalFinish = false;
	public boolean is_notification = false;

	protected abstract void quitAPP();

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	public static void syncCookiesToAppCookieManager(Header cookie, int type) {
		CookieManager cookieManager = CookieManager.getInstance();
		if (cookieManager != null) {
			// The sync manager is created and started before the cookies are set. The same cookie
			// value is then stored for the URL of the given type and for the two wildcard domains.
			CookieSyncManager.createInstance(getAppInstance()).startSync();
			cookieManager.setCookie(ApiUrls.getUrlByType(type, ""),
					cookie.getValue());
			cookieManager.setCookie("*.app.example", cookie.getValue());
			cookieManager.setCookie("*.run.example", cookie.getValue());
		}
	}
}
