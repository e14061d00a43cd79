/*
 * Keeps one LoggerModel of per-run counters and device settings in memory, saves it as Gson JSON
 * to a fixed file in the app cache directory, and reads that file back at construction so an
 * interrupted run keeps its counts. On construction, hasRunLogData uses a SharedPreferences flag
 * to tell a fresh install from a restart, and only on a restart is the leftover file recovered.
 * The setters and counters all mutate the shared model through getLoggerData. saveLoggerData turns
 * the model into JSON on the calling thread and writes it from an AsyncTask. onDestory stops later
 * writes, removes the file and clears the singleton so the next getInstance starts with an empty
 * model.
 */
package com.welrozo.joggers.running.dal;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.welrozo.joggers.running.dal.model.LoggerModel;
import com.welrozo.joggers.running.dal.model.RunningModel;
import com.jalrabex.JalraBexApp;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.utils.FileUtils;
import com.jalrabex.utils.HuRunUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 采集日志数据管理类（监控跑步记录）
 */
public class LoggerDataManager {


    /**
     * Volatile so that a thread reading this field outside the lock in getInstance sees a fully
     * constructed manager.
     */
    private static volatile LoggerDataManager instance;

    /**
     * 日志数据对象
     */
    private LoggerModel model;

    /**
     * 日志数据Json序列化
     */
    private Gson gson;

    /**
     * 自定义名称
     */
    static final String STR_FILENAME_TEMP_DATA = "log_run_data.txt";

    /**
     * sp记录是否安装
     */
    private SharedPreferences sp;

    static final String SP_LOG_IS_INSTALLED = "sp_log_is_installed";

    /**
     * 是否退出页面
     */
    private boolean isDestroy;

    private LoggerDataManager loggerDataManager;

    /**
     * The second null test inside the lock stops two threads that both passed the first test from
     * each building a manager, which would read the file twice and hold two separate models.
     */
    public static LoggerDataManager getInstance() {
        if (instance == null) {
            synchronized (LoggerDataManager.class) {
                if (instance == null) {
                    instance = new LoggerDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Order matters: sp must be set before hasRunLogData reads the flag, and gson before
     * recoveryLoggerData parses. The model starts empty and is replaced only when the saved file
     * yields a non-null model.
     */
    LoggerDataManager() {
        sp = JalraBexApp.getAppInstance().getSharedPreferences(SP_LOG_IS_INSTALLED, JalraBexApp.getAppInstance().MODE_PRIVATE);
        model = new LoggerModel();
        gson = new Gson();
        if (hasRunLogData()) {
            recoveryLoggerData();
        }
    }

    /**
     * 是否存在运行中的采集日志记录
     * 只有在程序首次安装后会删除该残留的文件
     * 判断是否首次安装方式：
     * 1.用sp记录安装，第一次进入sp存储为false，设置为true
     * 2.如果sp存储为false 即使有文件也表示是首次安装 需要删除该文件
     */
    public boolean hasRunLogData() {
        boolean isExistsData = false;
        // This is the same cache-directory path that readDataFromFile, saveDataToFile and
        // deleteFile build, so all four act on one file.
        File file = new File(getCacheDir() + File.separator + STR_FILENAME_TEMP_DATA);
        // The flag reads false until it is first written. For example, on the first launch a
        // leftover file is deleted and false is returned; on any later launch an existing file
        // makes this return true.
        boolean versionFlag = sp.getBoolean(SP_LOG_IS_INSTALLED, false);
        if (file.exists()) {
            //为true表示不是第一次安装程序 有可能存在残留未提交的记录
            if (versionFlag) {
                isExistsData = true;
            } else {
                //否则是首次安装 直接清除即可
                file.delete();
            }
        }
        // The flag is written after the file check, so this call still treats the file as install
        // leftovers. apply() stores it asynchronously.
        if (!versionFlag) {
            sp.edit().putBoolean(SP_LOG_IS_INSTALLED, true).apply();
        }
        return isExistsData;
    }

    /**
     * 设置版本号
     */
    public void setVersionCode(String versioncode) {
        // Setters only change the in-memory model; nothing reaches disk until saveLoggerData is
        // called.
        getLoggerData().versioncode = versioncode;
    }

    /**
     * 设置本次跑步记录id
     *
     * @param orderId
     */
    public void setRunId(String orderId) {
        getLoggerData().orderId = orderId;
    }

    /**
     * 设置手机制造商
     */
    public void setDeviceType(String manufactory) {
        getLoggerData().manufactory = manufactory;
    }

    /**
     * 设置andorid版本号
     */
    public void setDeviceRelease(String androidver) {
        getLoggerData().androidver = androidver;
    }

    /**
     * 设置是否到杀死进程 ？暂时未使用
     */
    public void setBressQuit(int quit) {

    }

    /**
     * 设置传感器
     */
    public void setSensor(int sensor) {
        getLoggerData().sensor = sensor;
    }

    /**
     * 设置唯一标识
     */
    public void setClientId(String clientID) {
        getLoggerData().clientID = clientID;
    }

    /**
     * 服务启动后第一个gps点的时间
     */
    public void setFirstPointTime(long firstPoint) {
        getLoggerData().firstPoint = firstPoint;
    }

    /**
     * 设置uid
     */
    public void setUid(String uid) {
        getLoggerData().uid = uid;
    }

    /**
     * 子进程开始的次数
     */
    public void addSubProcessCount() {
        // Because a recovered model replaces the empty one at construction, these counters keep
        // growing across process restarts within the same run.
        getLoggerData().subprocesscount++;
    }

    /**
     * 服务启动次数
     */
    public void addMainProcessCount() {
        getLoggerData().mainprocesscount++;
    }

    /**
     * 设置后台运行HOME键
     *
     * @param homeKeyCount
     */
    public void setHomeKeyCount(int homeKeyCount) {
        getLoggerData().homeKeyCount = homeKeyCount;
    }

    /**
     * 返回键计数
     */
    public void addBackKetCount() {
        getLoggerData().backKeyCount++;
    }

    /**
     * 设置记录步数
     */
    public void setAllSteps(long allSteps) {
        getLoggerData().allSteps = allSteps;
    }

    /**
     * 设置耗时
     */
    public void setCostTime(long costtime) {
        getLoggerData().costtime = costtime;
    }

    /**
     * 设置该次跑步记录GPS总里程
     */
    public void setMileage(double mileage) {
        getLoggerData().mileage = mileage;
    }

    /**
     * 设置该次跑步记录位移总里程
     */
    public void setLinemileage(double linemileage) {
        getLoggerData().linemileage = linemileage;
    }

    /**
     * 开始运行次数
     */
    public void addStartCount() {
        getLoggerData().startCount++;
    }

    /**
     * 手动恢复运动个数
     */
    public void addContinueCount() {
        getLoggerData().continueCount++;
    }

    /**
     * 手动暂停个数
     */
    public void addPauseCount() {
        getLoggerData().pauseCount++;
    }

    /**
     * 自动恢复运动个数
     */
    public void addAutoContinueCount() {
        getLoggerData().autoContineCount++;
    }

    /**
     * 自动暂停个数
     */
    public void addAutoPauseCount() {
        getLoggerData().autoPauseCount++;
    }

    /**
     * 是否打开GPS
     */
    public void setIsGpsOpen(int isGpsOpen) {
        getLoggerData().isGpsOpen = isGpsOpen;
    }

    /**
     * 是否有网络
     */
    public void setIsNetWork(int isNetWork) {
        getLoggerData().isNetWork = isNetWork;
    }

    /**
     * 记录有效点的个数
     */
    public void setGpsCount(int gpsCount) {
        getLoggerData().gpsCount = gpsCount;
    }

    /**
     * 子进程开始的次数
     */
    public int getLoggerSubProcessCount() {
        return getLoggerData().subprocesscount;
    }

    public void setIsLowMemory(int isLowMemory) {
        getLoggerData().isLowMemory = isLowMemory;
    }

    public int getLoggerHostProcessCount(int type) {
        return getLoggerData().mainprocesscount;
    }

    /**
     * 服务关闭计数
     */
    public void addPowerDownCount() {
        getLoggerData().powerDownCount++;
    }

    /**
     * 记录开始时的数值
     */
    public void setStartQuantity(int startQuantity) {
        getLoggerData().startQuantity = startQuantity;
    }

    /**
     * 记录结束时的数值
     */
    public void setEndQuantity(int endQuantity) {
        getLoggerData().endQuantity = endQuantity;
    }

    /**
     * 记录最高温度
     */
    public void setHigestTemperature(int temperature) {
        getLoggerData().hightesTemperature = temperature;
    }

    public void setLoggerContent(RunningModel.RunningRecoveryModel model) {
        String json = gson.toJson(model);
        // The recovery model is stored as a JSON string inside event, so the saved file holds JSON
        // text nested within the outer JSON.
        getLoggerData().event = json;
    }

    /**
     * 服务性能数据json（重启恢复json）
     */
    public void setLoggerContent(String event) {
        getLoggerData().event = event;
    }

    /**
     * 删除采集日志
     */
    public void deleteLoggerData() {
        // The deletion runs off the calling thread, so the file may still exist when this method
        // returns.
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                deleteFile();
                return null;
            }
        }.execute();
    }

    /**
     * 删除文件
     */
    private void deleteFile() {
        String logCachePath;
        // The existence check keeps the delete from being attempted when no log has been saved
        // yet.
        logCachePath = getCacheDir().getPath() + File.separator + STR_FILENAME_TEMP_DATA;
        File logFile = new File(logCachePath);
        if (logFile.exists()) {
            logFile.delete();
        }
    }

    /**
     * 保存采集日志
     */
    public void saveLoggerData() {
        // isDestroy is tested here and again inside the task. A destroy that happens while the
        // task is still waiting therefore still blocks the write.
        if (!isDestroy) {
            // The JSON is built now, so the file records the model as it was at this call rather
            // than after later setter calls.
            final String json = gson.toJson(getLoggerData());
            new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {
                    // The old file is removed before the isDestroy check. A manager destroyed
                    // while this task waited therefore ends with no file at all.
                    deleteFile();
                    if (HuRunUtils.isNotEmpty(json) && !isDestroy) {
                        saveDataToFile(json.trim());
                    }
                    return null;
                }
            }.execute();
        }
    }

    /**
     * 服务关闭后再次恢复
     */
    private void recoveryLoggerData() {
        // readDataFromFile returns an empty string when the file is missing or unreadable, which
        // leaves the fresh empty model in place.
        String json = readDataFromFile();
        if (HuRunUtils.isNotEmpty(json)) {
            LoggerModel tempModel = gson.fromJson(json, LoggerModel.class);
            // A null result from Gson keeps the empty model instead of leaving model null.
            if (tempModel != null) {
                model = tempModel;
            }
        }
    }

    /**
     * 获取采集日志数据
     */
    public String getLoggerModelJson() {
        // This is the same JSON form that saveLoggerData writes to the file.
        return (model != null) ? gson.toJson(model) : null;
    }

    public LoggerModel getLoggerData() {
        return model;
    }

    /**
     * 从文件读取日志
     *
     * @return
     */
    private String readDataFromFile() {
        FileInputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        // Starting from an empty string means a missing file yields "". Each line read gets "\n"
        // appended, which Gson ignores as whitespace when parsing.
        String resultData = "";
        String readLine;
        try {
            File file = new File(getCacheDir() + File.separator + STR_FILENAME_TEMP_DATA);
            inputStream = new FileInputStream(file);
            if (inputStream != null) {
                inputStreamReader = new InputStreamReader(inputStream);
                bufferedReader = new BufferedReader(inputStreamReader);
                while ((readLine = bufferedReader.readLine()) != null) {
                    resultData += readLine + "\n";
                }
            }
        } catch (FileNotFoundException e) {
            SchemeLog.debug("TestFile", "The File doesn't not exist.");
        } catch (IOException e) {
            SchemeLog.debug("TestFile", e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (Exception e) {
                }
            }
        }
        return resultData;
    }

    /**
     * 写入文件
     *
     * @param text
     */
    private void saveDataToFile(String text) {

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(getCacheDir().getPath() + File.separator + STR_FILENAME_TEMP_DATA);
            // getBytes() uses the platform default charset, the same one the InputStreamReader in
            // readDataFromFile decodes with, so the written text and the read text match.
            fos.write(text.trim().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private File getCacheDir() {
        File cacheDir = new File(FileUtils.getCahePath(JalraBexApp.getAppInstance()));
        // If the directory cannot be created, the path is still returned. The later stream
        // constructors then throw, and the surrounding catch blocks log the exception.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {

        }
        return cacheDir;
    }

    /**
     * 销毁
     */
    public void onDestory() {
        // The flag is set first so that a queued save task sees it. The file is then deleted on
        // the caller's thread. Clearing instance makes the next getInstance construct a new
        // manager, which finds no file and starts empty.
        isDestroy = true;
        deleteFile();
        instance = null;
    }
}
