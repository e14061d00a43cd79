/*
 * Installs itself as the process-wide default handler for uncaught exceptions and, on a crash,
 * writes the stack trace to a text file in the app cache directory before passing the exception on
 * to the handler that was installed earlier. init must run first: it stores the Context and the
 * earlier handler that uncaughtException relies on. If RunTracker reports a run still unfinished,
 * the handler sets run flags, stops the sport and data services, deletes the record time and ends
 * the process itself instead of passing the exception on.
 */
package com.welrozo.joggers.data;

import android.content.Context;
import android.content.Intent;

import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.manager.RunTracker;
import com.welrozo.joggers.service.LoadDataService;
import com.welrozo.joggers.service.SportService;
import com.jalrabex.JalraBexApp;
import com.jalrabex.common.AppLog;
import com.jalrabex.statis.StatisticsContants;
import com.jalrabex.statis.gpslog.GpsReportManager;
import com.jalrabex.utils.DBUtils;
import com.jalrabex.utils.FileUtils;
import com.jalrabex.utils.PreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * uncaught exception handler，当程序发生Uncaught异常的时候,由该类来接管程序
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
  // 系统默认的Exception处理器
  private Thread.UncaughtExceptionHandler mDefaultHandler;
  // 单例模式，保证只有一个CrashHandler实例存在
  private static CrashHandler mInstance;
  // 程序的Context对象
  private Context mContext;

  /**
   * 保证只有一个CrashHandler实例
   */
  private CrashHandler() {}

  /** 获取CrashHandler实例 ,单例模式 */
  public static CrashHandler getInstance() {
    if (mInstance == null) mInstance = new CrashHandler();
    return mInstance;
  }

  @Override
  public void uncaughtException(Thread thread, Throwable ex) {
    PrintStream ps = null;
    ByteArrayOutputStream baos = null;
    AppLog.logVerbose(getClass(), "uncaughtException:" + ex.getMessage());
    // GPS report data is flushed to its log file only when statistics are enabled, before any
    // other crash handling.
    if (StatisticsContants.isStatistics) {
      GpsReportManager.getInstance(JalraBexApp.getAppInstance()).pingLog(false);
      GpsReportManager.getInstance(JalraBexApp.getAppInstance()).writeLogToFile();
    }
    try {
      baos = new ByteArrayOutputStream();
      ps = new PrintStream(baos);
      ex.printStackTrace(ps);
      byte[] data = baos.toByteArray();
      String msg = new String(data);
      // The file is named by the crash time to the minute plus " log", so two crashes within the
      // same minute write to the same file and the later one replaces the earlier.
      writeFileSdcard(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis())) + " log", msg.toString().trim());

      //如果是跑步过程中，停止服务并退出
      if (!RunTracker.getInstance(mContext).isFinished()) {
        ((HuPuApp)mContext).isNormalFinish = true;
        PreferencesUtil.getInstance(mContext).openXML("save_name", "save_type").putInt("is_normal_run", 1);
        mContext.stopService(new Intent(mContext, SportService.class));
        DBUtils.getInstance(mContext).deleteRecordTime();
        ((HuPuApp)mContext).quit();
        mContext.stopService(new Intent(mContext, LoadDataService.class));
        // System.exit ends the process here, so the earlier default handler below is reached only
        // when no run is in progress or a step above threw.
        System.exit(0);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if (ps != null) {
          ps.close();
        }
        if (baos != null) {
          baos.close();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // 退出程序
    mDefaultHandler.uncaughtException(thread, ex);
  }

  /**
   * 初始化
   * 
   * @param context
   */
  public void init(Context context) {
    mContext = context;
    // The earlier handler is saved before this one replaces it, so uncaughtException can still
    // pass each crash on to it.
    mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(this);
  }

  public void writeFileSdcard(String fileName, String message) {
    try {
      File files = new File(FileUtils.getCahePath(mContext));
      if (!files.exists()) {
        if (!files.mkdirs()) {
        }
      }
      String path = files.getPath() + File.separator + fileName + ".txt";
      // FileOutputStream replaces any existing file at this path, and any failure is only printed,
      // so a crash is never turned into a second exception.
      FileOutputStream fout = new FileOutputStream(path);
      byte[] bytes = message.getBytes();

      try {
        fout.write(bytes);
      } finally {
        fout.close();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
