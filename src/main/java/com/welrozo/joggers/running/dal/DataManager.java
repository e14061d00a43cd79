/*
 * Holds the live state of one run as a process-wide singleton and turns step-sensor counts,
 * location fixes and clock ticks into distance, per-kilometre and per-50-metre speed, cadence and
 * altitude lists, calories, target progress and voice prompt lists. Callers feed it through
 * addNewStep, onLocationChanged, addNewLatLngs and onTimeChanged, and each of these writes into
 * the same model.recoveryModel. Its distance and runningTimeSecond fields drive the thresholds
 * that the other methods check. Prompt lists are handed over with a flag: a method stores a list
 * and sets a has-flag, and the matching getter clears that flag. The model is snapshotted to a
 * JSON file in the cache directory by saveTempData and restored in the background when a new
 * instance finds that file. At the end of a run, setRecordMedal awards medals against best values
 * kept in shared preferences, and setCompleteDatas rounds the totals and stores a history entry.
 */
package com.welrozo.joggers.running.dal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.R;
import com.welrozo.joggers.manager.HistoryManager;
import com.welrozo.joggers.running.bll.converter.OlderDataConverter;
import com.welrozo.joggers.running.bll.manager.LoggerMananger;
import com.welrozo.joggers.running.calcu.RunningCalculation;
import com.welrozo.joggers.running.dal.db.RunningModelDao;
import com.welrozo.joggers.running.dal.model.GpsStatuslevel;
import com.welrozo.joggers.running.dal.model.LocationEntity;
import com.welrozo.joggers.running.dal.model.LocationModel;
import com.welrozo.joggers.running.dal.model.LoggerModel;
import com.welrozo.joggers.running.dal.model.RunningModel;
import com.welrozo.joggers.running.eventbus.RecoveryDataEvent;
import com.welrozo.joggers.running.eventbus.TimeKmEvent;
import com.jalrabex.JalraBexApp;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.data.HistoryEntity;
import com.jalrabex.db.BaseDao;
import com.jalrabex.utils.DBUtils;
import com.jalrabex.utils.DateHelper;
import com.jalrabex.utils.FileUtils;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.TimeUtil;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

/**
 * Every per-run number lives in model.recoveryModel, so it can be serialized and restored as a
 * whole. The fields declared directly on this class, such as the prompt flags, the milestone flags
 * and the filter buffers, are not part of the snapshot and start fresh with each new instance.
 */
public class DataManager {
    private static final String TAG = "DataManager";

    /**
     * Declared volatile so that the double-checked locking in getInstance never hands another
     * thread a reference to a half-built DataManager.
     */
    private volatile static DataManager instance = null;
    /**
     * Set by destory. saveTempData checks it on the calling thread and again on the background
     * thread, so a save queued just before teardown does not write a new temp file after
     * deleteTempData has removed the old one.
     */
    private boolean isDestroy;
    /**
     * eachMediaList and hasEachMedia form a one-shot handover. The distance or kilometre crossing
     * code stores a prompt list and raises the flag, and getEachMediaList lowers it again.
     */
    private List<Integer> eachMediaList;
    /**
     * The three isGettedTarget flags make each target milestone prompt fire at most once. Nothing
     * here resets them, so they stay set until destory and a new instance replace this object.
     */
    private boolean hasEachMedia, isGettedTarget50,
            isGettedTarget80, isGettedTarget100, hasTargetMedia;
    private List<Integer> targetMediaList;
    private LatLng currentLatLng;

    private final double min2km = 2 * 1000;//2KM  两公里
    private final double min5km = 5 * 1000;//5km  距离最小长度

    /**
     * Receives only the signal value pushed through setGpsSignal. getGpsSignal returns this same
     * object rather than a copy.
     */
    private GpsStatuslevel gpsStatuslevel = new GpsStatuslevel();//GPS信号

    private SharedPreferences sp;
    private RunningModel model;
    private Gson gson;

    /**
     * All formulas (distance, speed, cadence, calories, medal times) are delegated to this one
     * calculator. checkHistoryOverSpeed is the only method that builds a separate
     * RunningCalculation instead.
     */
    private RunningCalculation calculation;
    private boolean isSersonRecord;

    private RunningModelDao runningModelDao;

    private int five_time, ten_time, half_mtime, mara_time;

    /**
     * The shared preferences must be loaded before hasRunTempData runs, because that method reads
     * the install flag from sp. The temp file is restored only after a fresh model has been
     * created, so the restore overwrites recoveryModel.
     */
    private DataManager() {
        sp = JalraBexApp.getAppInstance().getSharedPreferences(SP_IS_INSTALLED, Context.MODE_PRIVATE);
        model = new RunningModel();
        gson = new Gson();
        calculation = new RunningCalculation();
        runningModelDao = new RunningModelDao();
        // Because recoveryTempData works on a background thread, the constructor returns with an
        // empty model. Code that needs the restored values should wait for the RecoveryDataEvent.
        if (hasRunTempData()) {
            recoveryTempData();
        }
    }

    /**
     * The unlocked first check keeps the common path free of locking. The second check inside the
     * lock stops two threads that both saw null from building two instances.
     */
    public static DataManager getInstance() {
        if (instance == null) {
            synchronized (DataManager.class) {
                if (instance == null) {
                    instance = new DataManager();
                }
            }
        }
        return instance;
    }

    public void setIsAmapType(boolean isAmap) {
        getRunningData().isAmapType = isAmap;
    }

    public boolean isAmapType() {
        return getRunningData().isAmapType;
    }

    /**
     * Clearing instance first means the next getInstance call builds a new object with empty
     * state. The file deletion runs on a background task, so the temp file may still exist for a
     * short time after this returns.
     */
    public void destory() {
        instance = null;
        isDestroy = true;
        deleteTempData();
        MySharedPreferencesMgr.setBoolean("is_kill_first", false);
    }

    static final String SP_IS_INSTALLED = "sp_is_installed";

    /**
     * On the first call after a fresh install the flag is false, so any leftover temp file is
     * deleted, the flag is written as true, and false is returned. On later calls an existing file
     * yields true. The flag is stored under the literal key string, not under the value of the
     * SP_IS_INSTALLED constant, which is only used as the preferences file name.
     */
    public boolean hasRunTempData() {
        boolean hasData = false;
        File file = new File(getCacheDir() + File.separator + STR_FILENAME_TEMP_DATA);
        boolean isInstalled = sp.getBoolean("SP_IS_INSTALLED", false);
        if (file.exists()) {
            if (isInstalled)
                hasData = true;
            else
                file.delete();
        }
        if (!isInstalled)
            sp.edit().putBoolean("SP_IS_INSTALLED", true).apply();
        return hasData;
    }

    public void deleteTempData() {
        // Deletion runs on an AsyncTask so that destory never blocks on file I/O.
        new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] params) {
                deleteFile();
                return null;
            }
        }.execute();
    }

    /**
     * Also called at the start of every background save, so a save always replaces the old file
     * instead of appending to it.
     */
    private void deleteFile() {
        String filePath = getCacheDir().getPath() + File.separator + STR_FILENAME_TEMP_DATA;
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    static final String STR_FILENAME_TEMP_DATA = "temp_run_data.txt";

    /**
     * 保存临时数据
     */
    public void saveTempData() {
        if (!isDestroy) {
            try {
                // The snapshot is cloned and turned into JSON on the calling thread. The
                // background task therefore writes a fixed string and does not read recoveryModel
                // while later updates are still changing it.
                getRunningData().cloneRecovery();
                final String json = gson.toJson(getRunningData().cloneRecoveryModel);
                new AsyncTask() {


                    @Override
                    protected Object doInBackground(Object[] params) {
                        // The old file is deleted before the new JSON is written. If the write
                        // then fails, no stale snapshot is left behind.
                        deleteFile();
                        // isDestroy is checked again here because destory may have run between
                        // queuing this task and its execution.
                        if (HuRunUtils.isNotEmpty(json) && !isDestroy) {
                            saveDataToFile(json.trim());
                        }
                        return null;
                    }
                }.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 恢复临时数据
     */
    private void recoveryTempData() {
        // Runs off the main thread because it reads a file. An empty file, or one that is missing
        // (readDataFromFile returns an empty string), leaves the fresh model untouched and posts
        // no event.
        new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] params) {
                String temp = readDataFromFile();
                if (HuRunUtils.isNotEmpty(temp)) {
                    RunningModel.RunningRecoveryModel runningRecoveryModel =
                            gson.fromJson(temp, RunningModel.RunningRecoveryModel.class);
                    if (runningRecoveryModel != null) {
                        // The restored object replaces the live recoveryModel as a whole.
                        // Listeners learn about it only through the posted RecoveryDataEvent, on
                        // the thread that the event bus delivery chooses.
                        getRunningData().recoveryModel = runningRecoveryModel;
                        EventBus.getDefault().post(new RecoveryDataEvent());
                    }
                }
                return null;
            }
        }.execute();
    }

    /**
     * 保存跑步数据
     *
     * @param dataCallback 保存回调
     */
    public void saveRunedData(final BaseDao.DataCallback dataCallback) {

        // Stores the current recoveryModel through the DAO and passes each of its three outcomes
        // on to the caller's callback unchanged. dataCallback must not be null, because every
        // branch calls it.
        runningModelDao.add(model.recoveryModel, new BaseDao.DataCallback<RunningModel.RunningRecoveryModel>() {


            @Override
            public void onCompleted(RunningModel.RunningRecoveryModel RunningRecoveryModel) {
                dataCallback.onCompleted(RunningRecoveryModel);
            }

            @Override
            public void onCompletedAsync(RunningModel.RunningRecoveryModel RunningRecoveryModel) {
                dataCallback.onCompletedAsync(RunningRecoveryModel);
            }

            @Override
            public void onFailue(Throwable e) {
                dataCallback.onFailue(e);
            }
        });
    }

    // ================================== runningdata model start ==================================

    public RunningModel getRunningData() {
        return model;
    }

    /**
     * The state codes used below are 1 (prepare), 2 (running), 3 (paused) and 6 (auto-paused), as
     * the is-methods test them.
     */
    public int getState() {
        return getRunningData().recoveryModel.getState();
    }

    /**
     * 改变状态机状态
     *
     * @param state 状态
     */
    public void changeState(int state) {
        getRunningData().recoveryModel.setState(state);
    }

    /**
     * 是否是准备跑步状态
     *
     * @return 是否是准备跑步状态
     */
    public boolean isPerRunning() {
        return getRunningData().recoveryModel.getState() == 1;
    }

    /**
     * 是否是跑步状态
     *
     * @return 是否是跑步状态
     */
    public boolean isRunning() {
        return getRunningData().recoveryModel.getState() == 2;
    }

    /**
     * 是否是暂停状态
     *
     * @return 是否是暂停状态
     */
    public boolean isPause() {
        return getRunningData().recoveryModel.getState() == 3;
    }

    /**
     * 是否是自动暂停状态
     *
     * @return 是否是自动暂停状态
     */
    public boolean isAutoPause() {
        return getRunningData().recoveryModel.getState() == 6;
    }

    /**
     * 保存GPS信号强度
     *
     * @param gpssignal
     */
    public void setGpsSignal(int gpssignal) {
        gpsStatuslevel.setGps_gns(gpssignal);
    }

    /**
     * 获取GPS信号强度
     *
     * @return
     */
    public GpsStatuslevel getGpsSignal() {
        return gpsStatuslevel;
    }

    /**
     * 是否是个人记录
     *
     * @return
     */
    public boolean isSersonRecord() {
        return isSersonRecord;
    }

    public void setIsSersonRecord(boolean isSersonRecord) {
        this.isSersonRecord = isSersonRecord;
    }

    /**
     * 获取目标完成百分比
     *
     * @return
     */
    public float getTargetPercentValue() {
        return getRunningData().recoveryModel.targetPercent;
    }

    /**
     * 没跑起来前，返回首页
     *
     * @return
     */
    private boolean isHome;

    public boolean isHome() {
        return isHome;
    }

    public void setHome(boolean isHome) {
        this.isHome = isHome;
    }

    /**
     * 保存定位的中心点
     *
     * @param currentLatLng 中心点
     */
    public void setCurrentLatLng(LatLng currentLatLng) {
        this.currentLatLng = currentLatLng;
    }

    public LatLng getCurrentLatLng() {
        return currentLatLng;
    }


    /**
     * 统计总步频
     */
    public void statisticalStep() {
        // Each call counts two steps, so a caller that fires once per detected stride pair adds 2
        // to allStep. onTimeChanged and the kilometre cadence both read allStep.
        getRunningData().recoveryModel.allStep += 2;
    }

    /**
     * 记录两个gps点的步数
     */
    public void addTwoPointStep() {
        // This counts calls since the last GPS point. addNewLatLngs and patch pass the count to
        // getDistance and then reset it to 0.
        getRunningData().recoveryModel.twoPointStepCount += 1;
    }

    /**
     * 添加传感器里程
     *
     * @param delStep 两次步数差
     */
    public void addNewStep(long delStep) {
        // This is the step-sensor path that runs while GPS is not used. The delta is added to
        // stepCount and converted into extra distance, and then the same 50-metre, voice and
        // kilometre checks as in onLocationChanged run on the new distance.
        getRunningData().recoveryModel.stepCount = getRunningData().recoveryModel.stepCount + delStep;
        getRunningData().recoveryModel.distance = calculation.getSensorDistance(getRunningData().recoveryModel.distance, delStep);
        // A 50-metre block closes when distance passes the next whole mark after current50M. Its
        // averaged altitude, cadence and speed are appended to the curve lists, and current50M
        // moves up to the new whole mark.
        boolean isSave50m = calculation.isWhole50meter(getRunningData().recoveryModel.current50M, getRunningData().recoveryModel.distance);
        if (isSave50m) {
            if (getRunningData().recoveryModel.curveAltitydeList == null) {
                getRunningData().recoveryModel.curveAltitydeList = new ArrayList<Double>();
            }

            getRunningData().recoveryModel.curveAltitydeList.add(calculation.getWholeAverAltityde(getRunningData().recoveryModel.whole50KmAltityde));
            // curvecadenceList is not created here. It must already exist, which onTimeChanged
            // ensures on its first tick.
            getRunningData().recoveryModel.curvecadenceList.add(calculation.getWholeAverCedence(getRunningData().recoveryModel.whole50mcadence));
            getRunningData().recoveryModel.current50M = calculation.getWhole50meter(getRunningData().recoveryModel.distance);
            if (getRunningData().recoveryModel.curveSpeedList == null) {
                getRunningData().recoveryModel.curveSpeedList = new ArrayList<Double>();
            }
            // Speed for the closed block is computed from the seconds between last200MSecond and
            // now. last200MSecond is then moved to now, so the next block measures only its own
            // time.
            double curve50mspeed = calculation.getCur300mSpeed(getRunningData().recoveryModel.runningTimeSecond, getRunningData().recoveryModel.last200MSecond);
            getRunningData().recoveryModel.curveSpeedList.add(curve50mspeed);
            getRunningData().recoveryModel.last200MSecond = getRunningData().recoveryModel.runningTimeSecond;

            // Both accumulator strings are cleared, so the next block's averages start from its
            // own samples only.
            getRunningData().recoveryModel.whole50KmAltityde = "";
            getRunningData().recoveryModel.whole50mcadence = "";
        }

        // settingvoice picks the prompt interval: 1 and 2 prompt on 500-metre and 2000-metre
        // crossings here, 0 prompts on whole kilometres further down, and 3 to 5 are time-based
        // and handled in onTimeChanged.
        int settingvoice = MySharedPreferencesMgr.getInt("settingvoice", 0);
        if (settingvoice == 1) {
            if (calculation.isWhole500meter(getRunningData().recoveryModel.current500M, getRunningData().recoveryModel.distance)) {
                getRunningData().recoveryModel.current500M = calculation.getWhole500meter(getRunningData().recoveryModel.distance);
                double speed = getRunningData().recoveryModel.speed;
                int timeSecond = (int) getRunningData().recoveryModel.runningTimeSecond;
                eachMediaList = calculation.getEachMedia(getRunningData().recoveryModel.distance, speed, timeSecond, settingvoice);
                hasEachMedia = true;
            }
        } else if (settingvoice == 2) {
            if (calculation.isWhole2000meter(getRunningData().recoveryModel.current2KM, getRunningData().recoveryModel.distance)) {
                getRunningData().recoveryModel.current2KM = calculation.getWhole2000meter(getRunningData().recoveryModel.distance);
                double speed = getRunningData().recoveryModel.speed;
                int timeSecond = (int) getRunningData().recoveryModel.runningTimeSecond;
                eachMediaList = calculation.getEachMedia(getRunningData().recoveryModel.distance, speed, timeSecond, settingvoice);
                hasEachMedia = true;
            }
        }

        // On a whole-kilometre crossing the per-kilometre lists gain a new entry. Cadence is
        // computed from the steps and seconds since lastKmStep and lastKMSecond.
        boolean isKilometer = calculation.isWholeKilometer(getRunningData().recoveryModel.currentKM, getRunningData().recoveryModel.distance);
        if (isKilometer) {//新的公里，新的一组数据
            getRunningData().recoveryModel.cadenceList.add(calculation.getWholKmCadence(getRunningData().recoveryModel.allStep,
                    getRunningData().recoveryModel.lastKmStep, getRunningData().recoveryModel.runningTimeSecond,
                    getRunningData().recoveryModel.lastKMSecond));

            if (getRunningData().recoveryModel.altitydeList == null) {
                getRunningData().recoveryModel.altitydeList = new ArrayList<Double>();
            }

            //原先的平均高度
            getRunningData().recoveryModel.altitydeList.add(calculation.getWholeAverAltityde(getRunningData().recoveryModel.wholeKmAltityde));
            getRunningData().recoveryModel.currentKM = calculation.getWholeKilometer(getRunningData().recoveryModel.distance);

            getRunningData().recoveryModel.currentKMSpeed = calculation.getCurKmSpeed(getRunningData().recoveryModel.runningTimeSecond, getRunningData().recoveryModel.lastKMSecond, getRunningData().recoveryModel.distance, getRunningData().recoveryModel.lastDistance);
            // speedList must already hold at least one element. Its last slot holds the live speed
            // of the kilometre just finished, so that slot is overwritten with the measured
            // kilometre speed and a new slot is opened with the current speed. For example, [300,
            // 310] becomes [300, 305, 310] when the finished kilometre measures 305.
            getRunningData().recoveryModel.speedList.set(getRunningData().recoveryModel.speedList.size() - 1, getRunningData().recoveryModel.currentKMSpeed);
            getRunningData().recoveryModel.speedList.add(getRunningData().recoveryModel.speed);

            if (getRunningData().recoveryModel.kmSecondList == null) {
                getRunningData().recoveryModel.kmSecondList = new ArrayList<Long>();
            }
            // Each entry holds the seconds spent on that kilometre. For example, a kilometre
            // finished at 1530 s after the previous one at 1200 s stores 330. The calutaMedal
            // calls in the best-time medals read this list.
            getRunningData().recoveryModel.kmSecondList.add(getRunningData().recoveryModel.runningTimeSecond - getRunningData().recoveryModel.lastKMSecond);

            getRunningData().recoveryModel.lastKMSecond = getRunningData().recoveryModel.runningTimeSecond;

            if (settingvoice == 0) {
                eachMediaList = calculation.getEachMedia(getRunningData().recoveryModel.distance, getRunningData().recoveryModel.speed, (int) getRunningData().recoveryModel.runningTimeSecond, settingvoice);
                hasEachMedia = true;
            }

            // These baselines are moved only after the kilometre values have been computed from
            // the old ones. Moving them earlier would make every difference zero.
            getRunningData().recoveryModel.lastDistance = getRunningData().recoveryModel.distance;
            getRunningData().recoveryModel.lastKmStep = getRunningData().recoveryModel.allStep;
            getRunningData().recoveryModel.wholeKmAltityde = "";
            getRunningData().recoveryModel.wholeKmcadence = "";
        }
        // Records the time of this update for checkSpeed(LatLng, LatLng), even though the step
        // path has no coordinate.
        getRunningData().recoveryModel.lastLatlngSecond = System.currentTimeMillis();
    }


    /**
     * GPS点校验，目前始终通过
     *
     * @return 是否通过
     */
    private boolean checkLatLng(LatLng latLng) {
        boolean isOk = true;
        if (getRunningData().recoveryModel.lastLatlngSecond != 0 && HuRunUtils.isEmpty(getRunningData().recoveryModel.lastLatLng)) {
        }
        return isOk;
    }

    /**
     * 位置改变
     *
     * @param latLng
     */
    public void onLocationChanged(LatLng latLng, double altitude) {
        // The last element of altitydeList is the running average of the current kilometre and is
        // refreshed on every fix. On the first fix the list is created with a 0 placeholder, which
        // this refresh then overwrites.
        if (getRunningData().recoveryModel.altitydeList == null) {
            getRunningData().recoveryModel.altitydeList = new ArrayList<Double>();
            getRunningData().recoveryModel.altitydeList.add(0d);
        } else if (getRunningData().recoveryModel.altitydeList.size() > 0) {
            //原先的平均高度
            getRunningData().recoveryModel.altitydeList.set(getRunningData().recoveryModel.altitydeList.size() - 1, calculation.getWholeAverAltityde(getRunningData().recoveryModel.wholeKmAltityde));
        }

        // The same live-last-element scheme applied to the 50-metre altitude curve.
        if (getRunningData().recoveryModel.curveAltitydeList == null) {
            getRunningData().recoveryModel.curveAltitydeList = new ArrayList<Double>();
            getRunningData().recoveryModel.curveAltitydeList.add(0d);
        } else if (getRunningData().recoveryModel.curveAltitydeList.size() > 0) {
            getRunningData().recoveryModel.curveAltitydeList.set(getRunningData().recoveryModel.curveAltitydeList.size() - 1, calculation.getWholeAverAltityde(getRunningData().recoveryModel.whole50KmAltityde));
        }
        boolean isNormal = checkLatLng(latLng);
        if (isNormal) {
            // 格式化高度
            String temlatility = calculation.getAaltityde(altitude);
            if (HuRunUtils.isEmpty(getRunningData().recoveryModel.wholeKmAltityde)) {
                getRunningData().recoveryModel.wholeKmAltityde = temlatility + ",";
            } else {
                getRunningData().recoveryModel.wholeKmAltityde = getRunningData().recoveryModel.wholeKmAltityde + temlatility + ",";
            }

            if (HuRunUtils.isEmpty(getRunningData().recoveryModel.whole50KmAltityde)) {
                getRunningData().recoveryModel.whole50KmAltityde = temlatility + ",";
            } else {
                getRunningData().recoveryModel.whole50KmAltityde = getRunningData().recoveryModel.whole50KmAltityde + temlatility + ",";
            }

            // Distance is added only between two fixes of the same segment. addNewLatLngs sets
            // lastLatLng to null, so the first fix after a new segment adds nothing.
            if (getRunningData().recoveryModel.lastLatLng != null) {
                double distance = calculation.getDistance(getRunningData().recoveryModel.lastLatLng, latLng, getRunningData().recoveryModel.distance);
                getRunningData().recoveryModel.distance = distance;
            }

            // The fix goes into the newest segment only. If addNewLatLngs has not created any
            // segment yet, the point is not drawn but still counts for distance.
            if (getRunningData().recoveryModel.latlngList != null && getRunningData().recoveryModel.latlngList.size() > 0) {
                getRunningData().recoveryModel.latlngList.get(getRunningData().recoveryModel.latlngList.size() - 1).add(latLng);
            }

            boolean isSave50m = calculation.isWhole50meter(getRunningData().recoveryModel.current50M, getRunningData().recoveryModel.distance);
            if (isSave50m) {

                getRunningData().recoveryModel.curveAltitydeList.add(calculation.getWholeAverAltityde(getRunningData().recoveryModel.whole50KmAltityde));

                getRunningData().recoveryModel.curvecadenceList.add(calculation.getWholeAverCedence(getRunningData().recoveryModel.whole50mcadence));
                getRunningData().recoveryModel.current50M = calculation.getWhole50meter(getRunningData().recoveryModel.distance);
                if (getRunningData().recoveryModel.curveSpeedList == null) {
                    getRunningData().recoveryModel.curveSpeedList = new ArrayList<Double>();
                }

                getRunningData().recoveryModel.curveSpeedList.add(calculation.getCur300mSpeed(getRunningData().recoveryModel.runningTimeSecond, getRunningData().recoveryModel.last200MSecond));
                getRunningData().recoveryModel.last200MSecond = getRunningData().recoveryModel.runningTimeSecond;

                getRunningData().recoveryModel.whole50KmAltityde = "";
                getRunningData().recoveryModel.whole50mcadence = "";
            }

            int settingvoice = MySharedPreferencesMgr.getInt("settingvoice", 0);
            if (settingvoice == 1) {
                if (calculation.isWhole500meter(getRunningData().recoveryModel.current500M, getRunningData().recoveryModel.distance)) {
                    getRunningData().recoveryModel.current500M = calculation.getWhole500meter(getRunningData().recoveryModel.distance);
                    double speed = getRunningData().recoveryModel.speed;
                    int timeSecond = (int) getRunningData().recoveryModel.runningTimeSecond;
                    eachMediaList = calculation.getEachMedia(getRunningData().recoveryModel.distance, speed, timeSecond, settingvoice);
                    hasEachMedia = true;
                }
            } else if (settingvoice == 2) {
                if (calculation.isWhole2000meter(getRunningData().recoveryModel.current2KM, getRunningData().recoveryModel.distance)) {
                    getRunningData().recoveryModel.current2KM = calculation.getWhole2000meter(getRunningData().recoveryModel.distance);
                    double speed = getRunningData().recoveryModel.speed;
                    int timeSecond = (int) getRunningData().recoveryModel.runningTimeSecond;
                    eachMediaList = calculation.getEachMedia(getRunningData().recoveryModel.distance, speed, timeSecond, settingvoice);
                    hasEachMedia = true;
                }
            }

            // On a kilometre crossing the new average altitude is appended, so the earlier
            // placeholder or live value stays as the finished kilometre's entry.
            boolean isKilometer = calculation.isWholeKilometer(getRunningData().recoveryModel.currentKM, getRunningData().recoveryModel.distance);
            if (isKilometer) {//新的公里，新的一组数据
                getRunningData().recoveryModel.altitydeList.add(calculation.getWholeAverAltityde(getRunningData().recoveryModel.wholeKmAltityde));
                getRunningData().recoveryModel.cadenceList.add(calculation.getWholKmCadence(getRunningData().recoveryModel.allStep,
                        getRunningData().recoveryModel.lastKmStep, getRunningData().recoveryModel.runningTimeSecond,
                        getRunningData().recoveryModel.lastKMSecond));

                getRunningData().recoveryModel.currentKM = calculation.getWholeKilometer(getRunningData().recoveryModel.distance);

                // A non-zero startGpsRecordTime means addNewLatLngs has just bridged a gap. The
                // kilometre speed is then computed by processSpeedList from the bridge's start
                // distance, time and speed instead of from lastKMSecond, and the three bridge
                // fields are cleared so that this happens only once.
                if (getRunningData().recoveryModel.startGpsRecordTime != 0) {
                    getRunningData().recoveryModel.speedList.add(calculation.processSpeedList(getRunningData().recoveryModel.startGpsRecordDistance, getRunningData().recoveryModel.distance, getRunningData().recoveryModel.startGpsRecordTime, System.currentTimeMillis() / 1000, getRunningData().recoveryModel.startGpsRecordSpeed));
                    getRunningData().recoveryModel.startGpsRecordDistance = 0;
                    getRunningData().recoveryModel.startGpsRecordTime = 0;
                    getRunningData().recoveryModel.startGpsRecordSpeed = 0;
                } else {
                    getRunningData().recoveryModel.currentKMSpeed = calculation.getCurKmSpeed(getRunningData().recoveryModel.runningTimeSecond, getRunningData().recoveryModel.lastKMSecond, getRunningData().recoveryModel.distance, getRunningData().recoveryModel.lastDistance);
                    getRunningData().recoveryModel.speedList.set(getRunningData().recoveryModel.speedList.size() - 1, getRunningData().recoveryModel.currentKMSpeed);
                    getRunningData().recoveryModel.speedList.add(getRunningData().recoveryModel.speed);
                }
                if (getRunningData().recoveryModel.kmLatLngList == null) {
                    getRunningData().recoveryModel.kmLatLngList = new ArrayList<>();
                }
                // Records the coordinate where this kilometre was reached. kmLatLngList is created
                // on first use.
                calculation.addKmLatLng(getRunningData().recoveryModel.distance, getRunningData().recoveryModel.kmLatLngList, latLng);

                if (getRunningData().recoveryModel.kmSecondList == null) {
                    getRunningData().recoveryModel.kmSecondList = new ArrayList<Long>();
                }
                getRunningData().recoveryModel.kmSecondList.add(getRunningData().recoveryModel.runningTimeSecond - getRunningData().recoveryModel.lastKMSecond);

                getRunningData().recoveryModel.lastKMSecond = getRunningData().recoveryModel.runningTimeSecond;

                if (settingvoice == 0) {
                    eachMediaList = calculation.getEachMedia(getRunningData().recoveryModel.distance, getRunningData().recoveryModel.speed, (int) getRunningData().recoveryModel.runningTimeSecond, settingvoice);
                    hasEachMedia = true;
                }

                getRunningData().recoveryModel.lastKmStep = getRunningData().recoveryModel.allStep;
                getRunningData().recoveryModel.lastDistance = getRunningData().recoveryModel.distance;
                getRunningData().recoveryModel.wholeKmAltityde = "";
                getRunningData().recoveryModel.wholeKmcadence = "";
            }
            // Stored last, so the distance for this fix was measured from the previous point
            // before this one becomes the new baseline.
            getRunningData().recoveryModel.lastLatLng = latLng;
            getRunningData().recoveryModel.lastLatlngSecond = System.currentTimeMillis();
        }

    }

    /**
     * 时间改变
     */
    public void onTimeChanged(final long second) {
        // Called with the elapsed running seconds. It samples cadence, refreshes speed, calories
        // and time-based prompts, and updates target progress, all from the counters the location
        // and step paths maintain.
        getRunningData().recoveryModel.runningTimeSecond = second;
        // Every 5 seconds the steps taken since lastStep are appended to both cadence strings. For
        // example, allStep 140 with lastStep 128 appends "12,". A tick skipped by the caller
        // merges its steps into the next sample.
        if (second % 5 == 0) {//5秒统计一次步数
            if (HuRunUtils.isEmpty(getRunningData().recoveryModel.wholeKmcadence)) {
                getRunningData().recoveryModel.wholeKmcadence = getRunningData().recoveryModel.allStep - getRunningData().recoveryModel.lastStep + ",";
            } else {
                getRunningData().recoveryModel.wholeKmcadence = getRunningData().recoveryModel.wholeKmcadence + (getRunningData().recoveryModel.allStep - getRunningData().recoveryModel.lastStep) + ",";
            }

            if (HuRunUtils.isEmpty(getRunningData().recoveryModel.whole50mcadence)) {
                getRunningData().recoveryModel.whole50mcadence = getRunningData().recoveryModel.allStep - getRunningData().recoveryModel.lastStep + ",";
            } else {
                getRunningData().recoveryModel.whole50mcadence = getRunningData().recoveryModel.whole50mcadence + (getRunningData().recoveryModel.allStep - getRunningData().recoveryModel.lastStep) + ",";
            }
            getRunningData().recoveryModel.lastStep = getRunningData().recoveryModel.allStep;
        }

        //频率数据
        if (getRunningData().recoveryModel.cadenceList == null) {
            getRunningData().recoveryModel.cadenceList = new ArrayList<Long>();
            getRunningData().recoveryModel.cadenceList.add(calculation.getWholeAverCedence(getRunningData().recoveryModel.wholeKmcadence));
        } else if (getRunningData().recoveryModel.cadenceList.size() > 0) {
            getRunningData().recoveryModel.cadenceList.set(getRunningData().recoveryModel.cadenceList.size() - 1, calculation.getWholeAverCedence(getRunningData().recoveryModel.wholeKmcadence));
        }

        if (getRunningData().recoveryModel.curvecadenceList == null) {
            getRunningData().recoveryModel.curvecadenceList = new ArrayList<Long>();

            getRunningData().recoveryModel.curvecadenceList.add(calculation.getWholeAverCedence(getRunningData().recoveryModel.whole50mcadence));
        } else if (getRunningData().recoveryModel.curvecadenceList.size() > 0) {
            getRunningData().recoveryModel.curvecadenceList.set(getRunningData().recoveryModel.curvecadenceList.size() - 1, calculation.getWholeAverCedence(getRunningData().recoveryModel.whole50mcadence));
        }

        //速度
        getRunningData().recoveryModel.speed = calculation.calculationpeisu(getRunningData().recoveryModel.runningTimeSecond, getRunningData().recoveryModel.lastKMSecond, getRunningData().recoveryModel.distance);
        if (getRunningData().recoveryModel.runningTimeSecond - getRunningData().recoveryModel.lastKMSecond > 20) {
            if (getRunningData().recoveryModel.curveSpeedList == null) {
                getRunningData().recoveryModel.curveSpeedList = new ArrayList<Double>();
                getRunningData().recoveryModel.curveSpeedList.add(getRunningData().recoveryModel.speed);
            } else {
                // curveSpeedList must not be empty when it already exists, because the last slot
                // is overwritten. The same holds for speedList below.
                getRunningData().recoveryModel.curveSpeedList.set(getRunningData().recoveryModel.curveSpeedList.size() - 1, getRunningData().recoveryModel.speed);
            }

            if (getRunningData().recoveryModel.speedList == null) {
                getRunningData().recoveryModel.speedList = new ArrayList<Double>();
                getRunningData().recoveryModel.speedList.add(getRunningData().recoveryModel.speed);
            } else {
                getRunningData().recoveryModel.speedList.set(getRunningData().recoveryModel.speedList.size() - 1, getRunningData().recoveryModel.speed);
            }
        }

        //计算卡路里
        double newcalorie = calculation.getCalories(getRunningData().recoveryModel.distance, getRunningData().recoveryModel.lastCalorieDistance, getRunningData().recoveryModel.runningTimeSecond, getRunningData().recoveryModel.lastCalorieSecond, getRunningData().recoveryModel.calorie);
        if (newcalorie > 0) {
            getRunningData().recoveryModel.calorie = newcalorie;
            getRunningData().recoveryModel.lastCalorieDistance = getRunningData().recoveryModel.distance;
            getRunningData().recoveryModel.lastCalorieSecond = getRunningData().recoveryModel.runningTimeSecond;
        }

        if (second > 0) {

            // At the first second the stored reference distance is reset, so the first time-based
            // prompt reports the whole distance run so far.
            if (second == 1)
                MySharedPreferencesMgr.setString("preDistance", "0");

            final int settingvoice = MySharedPreferencesMgr.getInt("settingvoice", 0);
            if (settingvoice == 3) {

                if (second % 300 == 0) {
                    String preDistance = MySharedPreferencesMgr.getString("preDistance", "0");
                    double predistance = 0;

                    predistance = Double.parseDouble(preDistance);
                    MySharedPreferencesMgr.setString("preDistance", "" + getRunningData().recoveryModel.distance);
                    double timekm = getRunningData().recoveryModel.distance - predistance;
                    // The distance covered since the previous prompt is rounded to two decimals
                    // through an English-locale format. For example, 2450.678 becomes 2450.68, so
                    // a comma decimal separator never breaks parseDouble.
                    timekm = Double.parseDouble(String.format(Locale.ENGLISH, "%.2f", timekm));
                    eachTimeMediaList = calculation.eachTime(second, getRunningData().recoveryModel.distance, timekm);
                    EventBus.getDefault().post(new TimeKmEvent(second, getRunningData().recoveryModel.distance, timekm));

                }
            } else if (settingvoice == 4) {

                if (second % 600 == 0) {
                    String preDistance = MySharedPreferencesMgr.getString("preDistance", "0");
                    double predistance = 0;
                    predistance = Double.parseDouble(preDistance);
                    MySharedPreferencesMgr.setString("preDistance", "" + getRunningData().recoveryModel.distance);
                    double timekm = getRunningData().recoveryModel.distance - predistance;
                    timekm = Double.parseDouble(String.format(Locale.ENGLISH, "%.2f", timekm));

                    eachTimeMediaList = calculation.eachTime(second, getRunningData().recoveryModel.distance, timekm);

                    EventBus.getDefault().post(new TimeKmEvent(second, getRunningData().recoveryModel.distance, timekm));

                }
            } else if (settingvoice == 5) {

                if (second % (60 * 30) == 0) {
                    String preDistance = MySharedPreferencesMgr.getString("preDistance", "0");
                    double predistance = 0;
                    predistance = Double.parseDouble(preDistance);
                    MySharedPreferencesMgr.setString("preDistance", "" + getRunningData().recoveryModel.distance);
                    double timekm = getRunningData().recoveryModel.distance - predistance;
                    timekm = Double.parseDouble(String.format(Locale.ENGLISH, "%.2f", timekm));

                    eachTimeMediaList = calculation.eachTime(second, getRunningData().recoveryModel.distance, timekm);
                    EventBus.getDefault().post(new TimeKmEvent(second, getRunningData().recoveryModel.distance, timekm));


                }
            }


        }

        // Milestones are checked with else-if, so at most one fires per tick. If the percent jumps
        // from 0.4 to 0.85, the 50% prompt fires on this tick and the 80% prompt on the next one,
        // because the 50% flag is set by then.
        if (isTargetType()) {
            getRunningData().recoveryModel.targetPercent = calculation.getTargetPercent(getTargetType(), getRunningData().recoveryModel.targetValue
                    , getRunningData().recoveryModel.runningTimeSecond, (float) (getRunningData().recoveryModel.distance / 1000), getRunningData().recoveryModel.calorie);
            if (getRunningData().recoveryModel.targetPercent >= 0.5f && !isGettedTarget50) {
                targetMediaList = target50();
                isGettedTarget50 = true;
                hasTargetMedia = true;
            } else if (getRunningData().recoveryModel.targetPercent >= 0.8f && !isGettedTarget80) {
                targetMediaList = target80();
                isGettedTarget80 = true;
                hasTargetMedia = true;
            } else if (getRunningData().recoveryModel.targetPercent >= 1.0f && !isGettedTarget100) {
                targetMediaList = target100();
                isGettedTarget100 = true;
                hasTargetMedia = true;
            }
        }

    }

    /**
     * Holds the latest time-based prompt built in onTimeChanged. It has no has-flag; callers are
     * told about it by the TimeKmEvent.
     */
    List<Integer> eachTimeMediaList = new ArrayList<>();

    public boolean hasEachMedia() {
        return hasEachMedia;
    }

    public boolean hasTargetMedia() {
        return hasTargetMedia;
    }

    /**
     * Reading the list also lowers hasEachMedia, so a caller that polls hasEachMedia plays each
     * distance prompt once.
     */
    public List<Integer> getEachMediaList() {
        hasEachMedia = false;
        return eachMediaList;
    }

    /**
     * 按时间播报的语音库
     *
     * @return
     */
    public List<Integer> getEachTimeMediaList() {

        return eachTimeMediaList;
    }

    /**
     * 获取用户完成跑步时的播报语音
     *
     * @return 完成跑步播报语音列表
     */
    public List<Integer> getCompletedMediaList() {
        // Returns null when distance is below 0.1, outside the 0.1 to 100 range after rounding, or
        // when the time is over 100 hours (360000 s). Otherwise it builds the sequence of
        // distance, time and pace resources.
        List<Integer> resultList = null;
        if (!(getRunningData().recoveryModel.distance < 0.1)) {
            // Multiplying by 1000 and passing the result through distanceCalculation gives back
            // distance rounded to two decimals. The bounds below therefore match the kilometre
            // value that setCompleteDatas stores into distance.
            float distance = Float.valueOf(distanceCalculation(getRunningData().recoveryModel.distance * 1000));
            if (!(distance > 100) && !(distance < 0.1) && getRunningData().recoveryModel.runningTimeSecond <= 100 * 60 * 60) {//0.1-100km	&<=100h
                List<Integer> distList = calculation.getNumberList(getRunningData().recoveryModel.distance);
                resultList = new ArrayList<>();
                if (isTargetType()) {
                    resultList.add(R.raw.congratulations);
                }
                resultList.add(R.raw.distance);
                for (int i = 0; i < distList.size(); i++) {
                    resultList.add(distList.get(i));
                }
                resultList.add(R.raw.km);

                resultList.add(R.raw.time);
                RunningCalculation.SecondToTime time = calculation.createNewSecondToTime(getRunningData().recoveryModel.runningTimeSecond, true);
                for (int i = 0; i < time.mArrayList.size(); i++) {
                    resultList.add(time.mArrayList.get(i));
                }
                resultList.add(R.raw.kmperhour);
                // Pace is seconds per distance unit, truncated to an int. For example, 1800 s over
                // 5.0 gives 360, and since 5.0 > 2 and 360 <= 540, the praise sounds are appended.
                int curspeed = (int) (getRunningData().recoveryModel.runningTimeSecond / distance);
                time = calculation.createNewSecondToTime(curspeed, false);
                for (int i = 0; i < time.mArrayList.size(); i++) {
                    resultList.add(time.mArrayList.get(i));
                }
                boolean isspraye = false;
                if (distance > 2 && curspeed <= 9 * 60) {
                    isspraye = true;
                }
                if (isspraye) {
                    resultList.add(R.raw.praise);
                    resultList.add(R.raw.great);
                }
            }
        }
        return resultList;
    }

    /**
     * 跑者跑时间播报：xxx，xx：xx
     */
    private List<Integer> timeRunList = new ArrayList<>();

    public List<Integer> getTimeRunList() {
        return timeRunList;
    }

    /**
     * Reading the list lowers hasTargetMedia, like getEachMediaList does for distance prompts.
     */
    public List<Integer> getTargetMediaList() {
        hasTargetMedia = false;
        return targetMediaList;
    }

    /**
     * Each milestone list is a fixed sequence of raw sound resources that the player runs in
     * order.
     */
    private List<Integer> target50() {
        List<Integer> rawTmpList = new ArrayList<Integer>();

        rawTmpList.add(R.raw.goaldone);
        rawTmpList.add(R.raw.percent);
        rawTmpList.add(R.raw.five);
        rawTmpList.add(R.raw.ten);
        rawTmpList.add(R.raw.comeon);
        return rawTmpList;
    }

    private List<Integer> target80() {
        List<Integer> rawTmpList = new ArrayList<Integer>();
        rawTmpList.add(R.raw.goaldone);
        rawTmpList.add(R.raw.percent);
        rawTmpList.add(R.raw.eight);
        rawTmpList.add(R.raw.ten);
        rawTmpList.add(R.raw.comeonon);
        return rawTmpList;
    }

    private List<Integer> target100() {
        List<Integer> rawTmpList = new ArrayList<Integer>();
        rawTmpList.add(R.raw.goaldone);
        rawTmpList.add(R.raw.praise);
        return rawTmpList;
    }


    /**
     * 保存跑步类型和目标
     *
     * @param targetType  类型
     * @param targetValue 目标值
     */
    public void setTarget(int targetType, float targetValue) {
        // The spoken number list is built from targetValue at the moment the target is set, so
        // changing targetValue later without calling this again leaves the old number list.
        getRunningData().recoveryModel.targetType = targetType;
        getRunningData().recoveryModel.targetValue = targetValue;
        targetMediaNumberList = calculation.getNumberList(targetValue);
    }

    /**
     * 目标语音，跑多少公里
     */
    private List<Integer> targetMediaNumberList;

    /**
     * 获取保存目标的声音
     *
     * @return 目标播报声音列表
     */
    public List<Integer> getTargetMediaNumberList() {
        return targetMediaNumberList;
    }

    /**
     * 获取是否有目标
     *
     * @return 是否是目标跑步
     */
    public boolean isTargetType() {
        // A targetType of 0 means a free run. Any other value turns on the target progress in
        // onTimeChanged and the congratulation sound in getCompletedMediaList.
        return getRunningData().recoveryModel.targetType != 0;
    }

    public int getTargetType() {
        return getRunningData().recoveryModel.targetType;
    }

    public long getAllStep() {
        return getRunningData().recoveryModel.allStep;
    }

    // ================================== runningdata model end ==================================

    public RunningCalculation getCalculation() {
        return calculation;
    }


    /**
     * 添加新的线段
     *
     * @param isStartGps 是否是gps
     */
    public void addNewLatLngs(boolean isStartGps) {
        // Opens a new polyline segment unless the newest one is still empty, which prevents runs
        // of empty segments. When the call is not the GPS start, the gap since the last fix is
        // bridged with a step-based distance and the speed and curve lists are repaired.
        if (getRunningData().recoveryModel.latlngList == null) {
            getRunningData().recoveryModel.latlngList = new ArrayList<List<LatLng>>();
        }

        List<LatLng> temlocationList = null;
        if (getRunningData().recoveryModel.latlngList.size() > 0) {
            temlocationList = getRunningData().recoveryModel.latlngList.get(getRunningData().recoveryModel.latlngList.size() - 1);
        }

        if (temlocationList == null || temlocationList.size() > 0) {
            ArrayList<LatLng> templatlng = new ArrayList<LatLng>();
            getRunningData().recoveryModel.latlngList.add(templatlng);
            if (LoggerModel.SWTICH_LOG) {
                LoggerMananger.v(TAG, "新增线段");
            }
            if (!isStartGps) {
                double preDistance = getRunningData().recoveryModel.distance;
                // The gap distance is computed from lastLatLng to the current map centre, using
                // the step count gathered while the signal was missing.
                getRunningData().recoveryModel.distance = calculation.getDistance(getRunningData().recoveryModel.lastLatLng, getCurrentLatLng(), getRunningData().recoveryModel.twoPointStepCount, getRunningData().recoveryModel.distance);
                // The speed lists are changed only if the bridge actually added distance. The
                // sensor-era speeds are replaced by one speed over the bridged stretch, and the
                // start of the bridge is recorded for the next kilometre crossing in
                // onLocationChanged.
                if (getRunningData().recoveryModel.distance > preDistance) {
                    //删除断点到gps成功这一段的速度
                    calculation.removeSpeedList(getRunningData().recoveryModel.speedList, getRunningData().recoveryModel.distanceBySensor, preDistance);
                    calculation.addSpeedList(getRunningData().recoveryModel.speedList, getRunningData().recoveryModel.distanceBySensor, getRunningData().recoveryModel.distance, getRunningData().recoveryModel.timeBySensor, System.currentTimeMillis() / 1000);
                    calculation.addCurve(getRunningData().recoveryModel.distance, preDistance, getRunningData().recoveryModel.speedList.get(getRunningData().recoveryModel.speedList.size() - 1), getRunningData().recoveryModel.curveSpeedList, getRunningData().recoveryModel.curvecadenceList, getRunningData().recoveryModel.curveAltitydeList);

                    getRunningData().recoveryModel.startGpsRecordDistance = getRunningData().recoveryModel.distance;
                    getRunningData().recoveryModel.startGpsRecordSpeed = getRunningData().recoveryModel.speedList.get(getRunningData().recoveryModel.speedList.size() - 1);
                    getRunningData().recoveryModel.startGpsRecordTime = System.currentTimeMillis() / 1000;
                }
            }
            // Clearing lastLatLng makes the next fix start the new segment without adding a
            // straight-line jump to distance.
            getRunningData().recoveryModel.lastLatLng = null;
            getRunningData().recoveryModel.lastLatlngSecond = 0;
        }
        // Reset in every case, including when no segment was added, so steps are never counted
        // twice in a later bridge.
        getRunningData().recoveryModel.twoPointStepCount = 0;
    }

    /**
     * Returns true when the new point is more than 500 metres from the last accepted one. With no
     * previous point it returns false.
     */
    public boolean isAddNewLine(LatLng latLng) {
        double temdistance = 0;
        if (getRunningData().recoveryModel.lastLatLng != null) {
            temdistance = AMapUtils.calculateLineDistance(getRunningData().recoveryModel.lastLatLng, latLng);
        }
        return temdistance > 500;
    }

    /**
     * Adds the step-aided distance from lastLatLng to latLng without recording the point and
     * clears the step counter. lastLatLng itself stays unchanged.
     */
    public void patch(LatLng latLng) {
        getRunningData().recoveryModel.distance = calculation.getDistance(getRunningData().recoveryModel.lastLatLng, latLng, getRunningData().recoveryModel.twoPointStepCount, getRunningData().recoveryModel.distance);
        getRunningData().recoveryModel.twoPointStepCount = 0;
    }

    /**
     * 完善跑步背景和计算平均值
     */
    public void setCompleteDatas(int runCount) {
        // Must run after setRecordMedal: from here on, distance holds a rounded kilometre value
        // instead of metres, while the medal checks compare it with thresholds in metres such as 5
        // * 1000.
        Date curTime = DateHelper.getDate();

        long time = DateHelper.dateToLong(curTime);
        getInstance().getRunningData().recoveryModel.gearId = MySharedPreferencesMgr.getString("gearId_key", "");
        getInstance().getRunningData().recoveryModel.completedTime = time;
        // Drops the trailing live speed slot when the list has more entries than whole kilometres.
        // For example, 5300 m gives 5 whole kilometres, so 6 entries become 5.
        if (HuRunUtils.isNotEmpty(getInstance().getRunningData().recoveryModel.speedList) && (int) getInstance().getRunningData().recoveryModel.distance / 1000 < getInstance().getRunningData().recoveryModel.speedList.size()) {
            getInstance().getRunningData().recoveryModel.speedList.remove(getInstance().getRunningData().recoveryModel.speedList.size() - 1);
        }
        // distance is replaced by its kilometre string value, for example 5234.6 becomes 5.23.
        // avgStride and checkAvgCadenceStride below therefore receive kilometres.
        getInstance().getRunningData().recoveryModel.distance = Double.valueOf(distanceCalculation(getInstance().getRunningData().recoveryModel.distance));
        getInstance().getRunningData().recoveryModel.month = DateHelper.dateToFormat(curTime.getTime(), "yyyyMM");
        getInstance().getRunningData().recoveryModel.avgAaltityde = calculation.getAvgAaltityde(
                getInstance().getRunningData().recoveryModel.altitydeList);
        getInstance().getRunningData().recoveryModel.avgCadence = calculation.getAvgCadence(getInstance().getAllStep(), getInstance().getRunningData().recoveryModel.runningTimeSecond);
        getInstance().getRunningData().recoveryModel.avgStride = calculation.getAvgStride(getInstance().getAllStep(), getInstance().getRunningData().recoveryModel.distance);

        // A non-null result overrides both averages. Index 0 is the stride and index 1 the
        // cadence.
        String[] avgs = calculation.checkAvgCadenceStride(getInstance().getRunningData().recoveryModel.avgCadence, getInstance().getRunningData().recoveryModel.avgStride, getInstance().getRunningData().recoveryModel.runningTimeSecond, getInstance().getRunningData().recoveryModel.distance);
        if (avgs != null) {
            getInstance().getRunningData().recoveryModel.avgStride = avgs[0];
            getInstance().getRunningData().recoveryModel.avgCadence = avgs[1];
        }

        // Rounds the calories to a whole number through an English-locale format, for example
        // 312.6 becomes 313.
        getInstance().getRunningData().recoveryModel.calorie = Double.parseDouble(String.format(Locale.ENGLISH, "%1$.0f", getInstance().getRunningData().recoveryModel.calorie));

        getInstance().getRunningData().recoveryModel.runCount = runCount;

        // The finished model is converted into a HistoryEntity and handed to HistoryManager; the
        // run is not written through runningModelDao here.
        HistoryEntity entity = new OlderDataConverter().convertToOld(getInstance().getRunningData().recoveryModel);
        HistoryManager.getInstance().addHistory(entity);
    }


    /**
     * Converts metres to a kilometre string: up to 100 km with two decimals, from 100 km on with
     * none. For example, 5234 gives "5.23", 123456 gives "123", and zero or a negative value gives
     * "0.0".
     */
    private String distanceCalculation(double distance) {
        String status = "0.0";
        if (distance <= 0) {
            status = "0.0";
        } else {
            Double dis = distance / 1000;
            if (dis < 10) {
                status = String.format(Locale.ENGLISH, "%1$.2f", dis);
            } else if (dis >= 10 && dis < 100) {
                status = String.format(Locale.ENGLISH, "%1$.2f", dis);
            } else {
                status = String.format(Locale.ENGLISH, "%1$.0f", dis);
            }
        }
        return status;
    }

    /**
     * 获取空间距离的方法
     */
    public double getLineDistance() {
        return calculation.getLineDistance(getRunningData().recoveryModel.latlngList);
    }

    /**
     * Reads the temp file line by line and adds "\n" after each line. A missing file or a read
     * error is only logged, and whatever was read so far, possibly an empty string, is returned.
     */
    private String readDataFromFile() {
        String tContents = "";
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader reader = null;
        try {
            File file = new File(getCacheDir() + File.separator + STR_FILENAME_TEMP_DATA);
            is = new FileInputStream(file);
            if (is != null) {
                isr = new InputStreamReader(is);
                reader = new BufferedReader(isr);
                String line;
                while ((line = reader.readLine()) != null) {
                    // Gson ignores the extra trailing newline when recoveryTempData parses the
                    // result.
                    tContents += line + "\n";
                }
            }
        } catch (FileNotFoundException fe) {
            SchemeLog.debug("TestFile", "The File doesn't not exist.");
        } catch (IOException e) {
            SchemeLog.debug("TestFile", e.getMessage());
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (Exception ex) {
            }
            try {
                if (reader != null)
                    reader.close();
            } catch (Exception ex) {
            }
            try {
                if (isr != null)
                    isr.close();
            } catch (Exception ex) {
            }
        }
        return tContents;
    }

    /**
     * Writes the trimmed JSON in the platform default charset, replacing any existing file. Errors
     * are printed and swallowed, so a failed save leaves no file behind after deleteFile.
     */
    private void saveDataToFile(String content) {
        FileOutputStream fout = null;
        try {
            String filePath = getCacheDir().getPath() + File.separator + STR_FILENAME_TEMP_DATA;
            fout = new FileOutputStream(filePath);
            fout.write(content.trim().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != fout) {
                    fout.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the cache directory when it is missing, so every caller can build file paths under
     * it without checking.
     */
    private File getCacheDir() {
        File file = new File(FileUtils.getCahePath(JalraBexApp.getAppInstance()));

        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Buffers for the location filters. They are not part of the snapshot and are emptied by
     * clearFilterData.
     */
    List<AMapLocation> aMapLocations = new ArrayList<>();
    LinkedList<LocationEntity> locationEntities = new LinkedList<>();
    /**
     * Millisecond time of the last fix accepted by getFilterLocation, and 0 before the first one.
     * The calculator uses it to judge the buffered fixes.
     */
    long time;

    /**
     * 清除过滤缓存数据
     */
    public void clearFilterData() {
        // Also replaces the last GPS and network reference points with empty models, so the next
        // speed check has no previous point.
        aMapLocations.clear();
        locationEntities.clear();
        getRunningData().recoveryModel.lastGpslocationEntity = new LocationModel();
        getRunningData().recoveryModel.lastWifilocationEntity = new LocationModel();
    }

    /**
     * Every raw fix is buffered. When the filter yields a point, time moves to now, which the next
     * call passes back to the filter.
     */
    public LatLng getFilterLocation(AMapLocation aMapLocation) {
        aMapLocations.add(aMapLocation);
        LatLng latLng = calculation.getFilterLocation(aMapLocations, time);
        if (latLng != null) {
            time = System.currentTimeMillis();
        }
        return latLng;
    }

    public void algorithm(AMapLocation aMapLocation) {
        calculation.algorithm(aMapLocation, locationEntities);
    }

    /**
     * Type 0 checks the fix against the last GPS point; any other value checks it against the last
     * network point.
     */
    public boolean checkSpeed(LocationModel location, int type) {
        return type == 0 ? calculation.checkSpeed(location, getRunningData().recoveryModel.lastGpslocationEntity) : calculation.checkSpeed(location, getRunningData().recoveryModel.lastWifilocationEntity);
    }

    /**
     * The time gap for the speed check comes from lastLatlngSecond, which both the location path
     * and the step path update.
     */
    public boolean checkSpeed(LatLng mlatlng, LatLng updateLatlng) {
        return calculation.checkSpeed(mlatlng, updateLatlng, getRunningData().recoveryModel.lastLatlngSecond);
    }

    /**
     * 判断是否是作弊
     */
    public boolean checkHistoryOverSpeed() {
        // isOverSpeed stores the inverse of the check result: 0 when the check returns true and 1
        // when it returns false.
        boolean overSpeed = new RunningCalculation().isCheckSpeedNormal(getRunningData().recoveryModel.distance, getRunningData().recoveryModel.runningTimeSecond, getRunningData().recoveryModel.speedList);
        getRunningData().recoveryModel.isOverSpeed = overSpeed ? 0 : 1;
        return overSpeed;
    }


    /**
     * 处理勋章逻辑
     */
    public void setRecordMedal() {
        // Reads distance in metres, so it must run before setCompleteDatas. Every helper returns a
        // medal id or "0" for none, and "0" entries are dropped from the JSON array. Many helpers
        // write shared preferences as a side effect, so calling this twice for one run can change
        // the results.
        double distance = getRunningData().recoveryModel.distance;
        long time = getRunningData().recoveryModel.runningTimeSecond;
        long completedTime = System.currentTimeMillis();
        String runDate = TimeUtil.getNowDateShort();
        List<String> list = new ArrayList<>();
        list.add(getMedalIdfirstRun());//首次跑
        list.add(getMedalIdTarget(distance));//设定目标  完成 5公里后更新
        list.add(getMedalIdDoubleRun(distance));//今天第二次
        list.add(getMedalIdBestDistance(distance, runDate));//最远距离
        list.add(getMedalIdLongestTime(runDate, time));//最长时间
        list.add(getMedalIdMaxSpeed(distance, time, runDate));//最快配速
        list.add(getMedalIdAnn(distance));//周年纪念

        list.add(getMedalIdFirst5km(distance));//首次5公里
        list.add(getMedalIdFirst10km(distance));//首次10公里
        list.add(getMedalIdFirst21km(distance));//首次半马
        list.add(getMedalIdFirst42km(distance));//首次全马
        list.add(getMedalIdFirst50km(distance));//首次50公里
        list.add(getMedalIdBest5km(distance, runDate));//5公里PB
        list.add(getMedalIdBest10km(distance, runDate));//10公里PB
        list.add(getMedalIdBest21km(distance, runDate));//半马PB
        list.add(getMedalIdBest42km(distance, runDate));//全马PB
        list.add(getMedalIdBirth(distance));//生日
        list.add(getMedalIdChiris(distance));//圣诞节
        list.add(getMedalIdCity(distance));//上海跑步
        list.add(getMedalIdMaxRunDays(distance));//最长连续跑
        list.add(getMedalIdNight(distance));//夜跑狂魔
        list.add(getMedalIdNumOfWeek(distance));//一周N次

        // A missing gender preference falls back to "2" for the database medal lookups.
        String gender = MySharedPreferencesMgr.getString("gender", "2");

        // The database lookups receive distance in kilometres, not metres.
        list.addAll(DBUtils.getInstance(HuPuApp.getAppInstance()).getUnBaisisMedals(0, completedTime, distance / 1000, "1", gender));
        list.addAll(DBUtils.getInstance(HuPuApp.getAppInstance()).getUnBaisisMedals(0, completedTime, distance / 1000, "3", gender));
        JSONArray jsonArray = new JSONArray();
        int len = list.size();
        for (int i = 0; i < len; i++) {
            if (!list.get(i).equals("0")) {
                jsonArray.put(list.get(i));
            }
        }
        getRunningData().recoveryModel.medal = jsonArray.toString();
    }

    /**
     * A stored "0" or empty value returns id 100 and stores "1". A stored "1" returns "0". Any
     * other stored value is returned unchanged and then replaced by "1".
     */
    private String getMedalIdfirstRun() {
        String isgetfirstrun = MySharedPreferencesMgr.getString("user_isgetfirstrun", "0");
        if (isgetfirstrun.equals("0") || TextUtils.isEmpty(isgetfirstrun)) {//第一次
            isgetfirstrun = "100";//首次跑
        }
        if (isgetfirstrun.equals("1")) {//已经获得
            isgetfirstrun = "0";
        } else {
            MySharedPreferencesMgr.setString("user_isgetfirstrun", "1");
        }
        return isgetfirstrun;
    }

    /**
     * Awarded only when a target is set, distance is at least 5000 m and progress is at least
     * 100%. Until then nothing is stored, so a later qualifying run can still earn it.
     */
    private String getMedalIdTarget(double distance) {
        String isgettargetrun = MySharedPreferencesMgr.getString("user_isgettargetrun", "0");
        if (isgettargetrun.equals("1")) {//已经获得
            isgettargetrun = "0";
        } else {//第一次
            if (isgettargetrun.equals("0") || TextUtils.isEmpty(isgettargetrun)) {
                isgettargetrun = "101";//目标跑
            }
            if (isTargetType() && distance >= 5 * 1000 && getTargetPercentValue() >= 1) {//目标跑 距离>=5000 目标完成度
                MySharedPreferencesMgr.setString("user_isgettargetrun", "1");
            } else {
                isgettargetrun = "0";
            }
        }
        return isgettargetrun;
    }

    /**
     * checkMedalNumOfDay is called only while this medal is unearned, so after the medal is
     * granted the daily counter stops being updated.
     */
    private String getMedalIdDoubleRun(double distance) {
        String isgetdoublerun = MySharedPreferencesMgr.getString("user_isgetdoublerun", "0");
        if (isgetdoublerun.equals("1")) {//已经获得
            isgetdoublerun = "0";
        } else {//第一次
            if (isgetdoublerun.equals("0") || TextUtils.isEmpty(isgetdoublerun)) {
                isgetdoublerun = "102";//一天两跑

            }
            if (checkMedalNumOfDay() > 1) {//一天两跑
                MySharedPreferencesMgr.setString("user_isgetdoublerun", "1");
            } else {
                isgetdoublerun = "0";
            }
        }
        return isgetdoublerun;

    }

    /**
     * Counts runs for the current date. A stored date equal to today increments the counter, and
     * any other date restarts it at 1. For example, the second run on the same day returns 2.
     */
    private int checkMedalNumOfDay() {
        int num = 0;
        String todayDate = TimeUtil.getNowDateShort();
        String daytest = MySharedPreferencesMgr.getString("user_rundatetoday", "");
        if (daytest.equals(todayDate)) {//同一天
            num = MySharedPreferencesMgr.getInt("user_numbyday", 0) + 1;
            MySharedPreferencesMgr.setInt("user_numbyday", num);
        } else {//第一天
            num = 1;
            MySharedPreferencesMgr.setInt("user_numbyday", 1);
            MySharedPreferencesMgr.setString("user_rundatetoday", todayDate);
        }
        return num;
    }

    private String getMedalIdAnn(double distance) {
        return "0";
    }

    /**
     * Requires at least 2000 m. The stored month and day, defaulting to 1 and 1, are zero-padded
     * to two digits and joined with a hyphen, then compared with TimeUtil.getNowDateMonth.
     */
    private String getMedalIdBirth(double distance) {
        if (distance < 2 * 1000) {
            return "0";
        } else {
            String isgetbirthrun = MySharedPreferencesMgr.getString("user_isgetbirthrun", "0");
            if (isgetbirthrun.equals("1")) {//已经获得
                return "0";
            } else {
                if (isgetbirthrun.equals("0") || TextUtils.isEmpty(isgetbirthrun)) {
                    isgetbirthrun = "121";//生日
                }

                int month = MySharedPreferencesMgr.getInt("user_birth_month", 1);
                int day = MySharedPreferencesMgr.getInt("user_birth_day", 1);
                StringBuilder builder = new StringBuilder();
                builder.append(String.format("%02d", month)).append("-").append(String.format("%02d", day));
                String userbir = builder.toString();
                if (userbir.equals(TimeUtil.getNowDateMonth())) {//生日
                    MySharedPreferencesMgr.setString("user_isgetbirthrun", "1");
                } else {
                    return "0";
                }
            }
            return isgetbirthrun;
        }
    }

    /**
     * Requires at least 2000 m and compares today's month-day string with one fixed value. The
     * flag is stored only when they match.
     */
    private String getMedalIdChiris(double distance) {
        if (distance < 2 * 1000) {//只接受2公里以上的数据
            return "0";
        } else {
            String isgetchirisrun = MySharedPreferencesMgr.getString("user_isgetchirisrun", "0");
            if (isgetchirisrun.equals("1")) {//已经
                return "0";
            } else {
                if (isgetchirisrun.equals("0") || TextUtils.isEmpty(isgetchirisrun)) {
                    isgetchirisrun = "122";//圣诞节
                }
                if (TimeUtil.getNowDateMonth().equals("12-25")) {//圣诞节
                    MySharedPreferencesMgr.setString("user_isgetchirisrun", "1");
                } else {
                    return "0";
                }
            }
            return isgetchirisrun;
        }
    }

    /**
     * Requires at least 2000 m. Counts as a night run when the hour is 22 or later or before 4, or
     * when the clock reads exactly four o'clock.
     */
    private String getMedalIdNight(double distance) {
        if (distance < 2 * 1000) {//只接受2公里以上的数据
            return "0";
        } else {
            String isnightrun = MySharedPreferencesMgr.getString("user_isnightrun", "0");
            if (isnightrun.equals("1")) {//已经
                return "0";
            } else {
                if (isnightrun.equals("0") || TextUtils.isEmpty(isnightrun)) {
                    isnightrun = "123";//夜跑
                }

                int nowHour = Integer.valueOf(TimeUtil.getNowDateHH());
                if (nowHour >= 22 || nowHour < 4 || TimeUtil.getFormatTime(System.currentTimeMillis(), "HH:mm").equals("04:00")) {//22点后
                    MySharedPreferencesMgr.setString("user_isnightrun", "1");
                } else {
                    return "0";
                }
            }
            return isnightrun;
        }
    }

    /**
     * Maps the number of distinct run days in the current week to ids 103 to 107, capping at 7.
     * Fewer than 3 days, or a repeat run on the same day, gives "0".
     */
    private String getMedalIdNumOfWeek(double distance) {
        int numWeek = checkMedalNumOfWeek();
        if (numWeek == 3) {
            return "103";
        } else if (numWeek == 4) {
            return "104";
        } else if (numWeek == 5) {
            return "105";
        } else if (numWeek == 6) {
            return "106";
        } else if (numWeek >= 7) {
            return "107";
        } else {
            return "0";
        }
    }

    /**
     * Keeps a year-week key, a string of weekday digits already run and a counter. For example,
     * with "13" stored and a run on day 5 of the same week, the string becomes "135" and the count
     * rises to 3.
     */
    private int checkMedalNumOfWeek() {

        int num = 0;
        int[] arr = HuRunUtils.getCustomYearAndWeek(new Date(), 2);
        StringBuilder builder = new StringBuilder();
        builder.append(arr[0]).append("-").append(arr[1]);
        String curDate = builder.toString();

        Calendar ca = Calendar.getInstance();
        // Calendar counts Sunday as 1, so subtracting 1 and turning 0 into 7 numbers the days
        // Monday 1 through Sunday 7.
        int weelday = ca.get(Calendar.DAY_OF_WEEK) - 1;
        String curweelday = weelday == 0 ? "" + 7 : "" + weelday;
        String weekrunday = "";
        String weekdate = MySharedPreferencesMgr.getString("user_weekdate", "");
        if (weekdate.equals(curDate)) {//同一周
            weekrunday = MySharedPreferencesMgr.getString("user_weekrunday", "");
            if (!weekrunday.contains(curweelday)) {//不同一天的数据
                weekrunday = weekrunday + curweelday;
                num = MySharedPreferencesMgr.getInt("user_numberbyweek", 0) + 1;
                MySharedPreferencesMgr.setInt("user_numberbyweek", num);
                MySharedPreferencesMgr.setString("user_numbydaydate", TimeUtil.getNowDateShort());//更新时间
                MySharedPreferencesMgr.setString("user_weekrunday", weekrunday);
            } else {//同一天的数据
                return 0;
            }
        } else {//非同一周
            MySharedPreferencesMgr.setInt("user_numberbyweek", 1);
            MySharedPreferencesMgr.setString("user_weekdate", curDate);
            MySharedPreferencesMgr.setString("user_weekrunday", curweelday);
            MySharedPreferencesMgr.setString("user_numbydaydate", TimeUtil.getNowDateShort());
            return 1;
        }
        return num;
    }

    /**
     * Keeps a consecutive-day streak in preferences but always returns "0". The time of this run
     * is stored in seconds before the comparison, while the previous value read earlier is used
     * for the check.
     */
    private String getMedalIdMaxRunDays(double distance) {
        long curtime = System.currentTimeMillis();
        String todaydate = TimeUtil.getNowDateShort();
        String yesterday = TimeUtil.getFormatTime(curtime - 1000 * 60 * 60 * 24, "yyyy-MM-dd");
        String predate = "";
        String preTimeString = MySharedPreferencesMgr.getString("medal_maxtemp_rundays_time", "0");
        long pretime = 0;
        if (TextUtils.isEmpty(preTimeString)) {
            pretime = 0;
        } else {
            // The stored time is in seconds and is scaled to milliseconds here. With the default
            // "0", predate is the epoch day, which is neither yesterday nor today, so the streak
            // restarts at 1.
            pretime = Long.parseLong(preTimeString) * 1000;
        }
        String days = MySharedPreferencesMgr.getString("medal_maxtemp_rundays", "0");
        MySharedPreferencesMgr.setString("medal_maxtemp_rundays_time", "" + curtime / 1000);
        if (curtime > pretime) {
            predate = TimeUtil.getFormatTime(pretime, "yyyy-MM-dd");
            //判断时间是否是昨天  是需要修改 不是则清空勋章
            if (yesterday.equals(predate)) {//是昨天
                // A run on the day after the last one extends the streak, for example "3" becomes
                // "4". A second run on the same day leaves it unchanged.
                int day = TextUtils.isEmpty(days) ? 2 : Integer.parseInt(days) + 1;
                MySharedPreferencesMgr.setString("medal_maxtemp_rundays", "" + day);
            } else if (!todaydate.equals(predate)) {//不是昨天 不是今天  不连续 则清空数据从1开始
                MySharedPreferencesMgr.setString("medal_maxtemp_rundays", "1");
            }
        }
        return "0";
    }

    /**
     * Requires at least 5000 m and the run's city field to contain one fixed city name. The flag
     * is stored only when the name matches.
     */
    private String getMedalIdCity(double distance) {
        if (distance < 5 * 1000) {
            return "0";
        } else {
            String isgetcityrun = MySharedPreferencesMgr.getString("user_isgetcityrun", "0");
            if (isgetcityrun.equals("1")) {//已经
                return "0";
            } else {//第一次
                if (isgetcityrun.equals("0") || TextUtils.isEmpty(isgetcityrun)) {
                    isgetcityrun = "1032";
                }
                if (getRunningData() != null && getRunningData().recoveryModel != null && !TextUtils.isEmpty(getRunningData().recoveryModel.city) && getRunningData().recoveryModel.city.contains("上海")) {//上海 跑步
                    MySharedPreferencesMgr.setString("user_isgetcityrun", "1");
                    return isgetcityrun;
                }
            }
        }
        return "0";
    }

    /**
     * The first-5 km marker shares its key with the date written by getMedalIdBest5km.
     * setRecordMedal calls this one first, so the first qualifying run gets id 116 here before the
     * personal-best check also writes that key.
     */
    private String getMedalIdFirst5km(double distance) {
        if (distance < 5 * 1000) {
            return "0";
        } else {
            String runDate = TimeUtil.getNowDateShort();
            String medal_best_five_km_time = MySharedPreferencesMgr.getString("medal_best_five_km_time", "");
            if (TextUtils.isEmpty(medal_best_five_km_time)) {
                MySharedPreferencesMgr.setString("medal_best_five_km_time", runDate);
                return "116";//首次5公里
            } else {
                return "0";
            }
        }
    }

    /**
     * Same scheme as the 5 km check for 10000 m, sharing its key with getMedalIdBest10km.
     */
    private String getMedalIdFirst10km(double distance) {
        if (distance < 10 * 1000) {
            return "0";
        } else {
            String runDate = TimeUtil.getNowDateShort();
            String medal_best_five_km_time = MySharedPreferencesMgr.getString("medal_best_ten_km_time", "");
            if (TextUtils.isEmpty(medal_best_five_km_time)) {
                MySharedPreferencesMgr.setString("medal_best_ten_km_time", runDate);
                return "117";//首次10公里
            } else {
                return "0";
            }
        }
    }

    private String getMedalIdFirst21km(double distance) {
        if (distance < 21 * 1000) {
            return "0";
        } else {
            String runDate = TimeUtil.getNowDateShort();
            String medal_best_five_km_time = MySharedPreferencesMgr.getString("medal_best_half_marathon_time", "");
            if (TextUtils.isEmpty(medal_best_five_km_time)) {
                MySharedPreferencesMgr.setString("medal_best_half_marathon_time", runDate);
                return "118";
            } else {
                return "0";
            }
        }
    }

    private String getMedalIdFirst42km(double distance) {
        if (distance < 42 * 1000) {
            return "0";
        } else {
            String runDate = TimeUtil.getNowDateShort();
            String medal_best_five_km_time = MySharedPreferencesMgr.getString("medal_best_all_marathon_time", "");
            if (TextUtils.isEmpty(medal_best_five_km_time)) {
                MySharedPreferencesMgr.setString("medal_best_all_marathon_time", runDate);
                return "119";
            } else {
                return "0";
            }
        }
    }

    /**
     * A stored "0" gives id 130. Any other value except "1" is returned as it is. The flag is set
     * to "1" in both cases.
     */
    private String getMedalIdFirst50km(double distance) {
        if (distance < 50 * 1000) {
            return "0";
        } else {
            String user_isgetfiftyrun = MySharedPreferencesMgr.getString("user_isgetfiftyrun", "0");
            if (user_isgetfiftyrun.equals("1")) {//已经获得
                return "0";
            } else {
                if (user_isgetfiftyrun.equals("0"))//第一次
                    user_isgetfiftyrun = "130";
                MySharedPreferencesMgr.setString("user_isgetfiftyrun", "1");
            }
            return user_isgetfiftyrun;
        }
    }

    /**
     * The best distance is stored in kilometres with two decimals and compared in metres.
     * Replacing a comma with a dot keeps values saved under comma-decimal locales parseable.
     */
    private String getMedalIdBestDistance(double distance, String runDate) {
        String bestDis = MySharedPreferencesMgr.getString("medal_best_distance", "0");
        if (distance > Double.parseDouble(bestDis.replace(',', '.')) * 1000) {
            MySharedPreferencesMgr.setString("medal_best_distance", String.format(Locale.ENGLISH, "%.02f", distance / 1000));
            MySharedPreferencesMgr.setString("medal_best_distance_time", runDate);
            return "124";
        } else {
            return "0";
        }
    }

    /**
     * Strictly longer only: a run equal to the stored best time earns nothing.
     */
    private String getMedalIdLongestTime(String runDate, long time) {
        long bestTime = Long.parseLong(MySharedPreferencesMgr.getString("medal_best_time", "0"));
        if (time > bestTime) {
            MySharedPreferencesMgr.setString("medal_best_time", "" + time);
            MySharedPreferencesMgr.setString("medal_best_time_time", runDate);
            return "125";
        } else {
            return "0";
        }
    }

    private String getMedalIdMaxSpeed(double distance, long time, String runDate) {
        double bestSpeed = Double.parseDouble(MySharedPreferencesMgr.getString("medal_best_speed", "0"));
        // distance / (time / 3.6) is metres per second times 3.6, which is km/h. For example,
        // 10000 m in 3000 s gives "12.00". The rounded string is both compared and stored.
        String is = String.format(Locale.ENGLISH, "%1$.2f", distance / (time / 3.6f));
        //"131/配速最快";
        if (Double.parseDouble(is) > bestSpeed) {
            MySharedPreferencesMgr.setString("medal_best_speed", is);
            MySharedPreferencesMgr.setString("medal_best_speed_time", runDate);
            return "131";
        } else {
            return "0";
        }
    }

    /**
     * calutaMedal reads the per-kilometre seconds to find a 5 km time, and 0 means none was found.
     * The time is copied into the model for saving. With no stored best, 1000000000 stands in so
     * that any real time wins.
     */
    private String getMedalIdBest5km(double distance, String runDate) {
        if (distance < 5 * 1000) {
            return "0";
        } else {
            int fiveTime = calculation.calutaMedal(getRunningData().recoveryModel.kmSecondList, 5);
            if (fiveTime == 0) {
                return "0";
            } else {
                getRunningData().recoveryModel.fiveTime = String.valueOf(fiveTime);
                String medal_best_five_km = MySharedPreferencesMgr.getString("medal_best_five_km", "");
                int bestTime = TextUtils.isEmpty(medal_best_five_km) ? 1000000000 : Integer.parseInt(medal_best_five_km);
                if (fiveTime < bestTime) {
                    MySharedPreferencesMgr.setString("medal_best_five_km", "" + fiveTime);
                    MySharedPreferencesMgr.setString("medal_best_five_km_time", runDate);
                    return "126";
                } else {
                    return "0";
                }
            }
        }
    }

    /**
     * Same scheme as the 5 km best over 10 kilometres of kmSecondList.
     */
    private String getMedalIdBest10km(double distance, String runDate) {
        if (distance < 10 * 1000) {
            return "0";
        } else {
            int tenTime = calculation.calutaMedal(getRunningData().recoveryModel.kmSecondList, 10);
            if (tenTime == 0) {
                return "0";
            } else {
                getRunningData().recoveryModel.tenTime = String.valueOf(tenTime);
                String medal_best_ten_km = MySharedPreferencesMgr.getString("medal_best_ten_km", "");
                int bestTime = TextUtils.isEmpty(medal_best_ten_km) ? 1000000000 : Integer.parseInt(medal_best_ten_km);
                if (tenTime < bestTime) {
                    MySharedPreferencesMgr.setString("medal_best_ten_km", "" + tenTime);
                    MySharedPreferencesMgr.setString("medal_best_ten_km_time", runDate);
                    return "127";
                } else {
                    return "0";
                }
            }
        }
    }

    /**
     * Same scheme over 21 kilometres.
     */
    private String getMedalIdBest21km(double distance, String runDate) {
        if (distance < 21 * 1000) {
            return "0";
        } else {
            int halfMTime = calculation.calutaMedal(getRunningData().recoveryModel.kmSecondList, 21);
            if (halfMTime == 0) {
                return "0";
            } else {
                getRunningData().recoveryModel.halfMTime = String.valueOf(halfMTime);
                String medal_best_half_marathon = MySharedPreferencesMgr.getString("medal_best_half_marathon", "");
                int bestTime = TextUtils.isEmpty(medal_best_half_marathon) ? 1000000000 : Integer.parseInt(medal_best_half_marathon);
                if (halfMTime < bestTime) {
                    MySharedPreferencesMgr.setString("medal_best_half_marathon", "" + halfMTime);
                    MySharedPreferencesMgr.setString("medal_best_half_marathon_time", runDate);
                    return "128";
                } else {
                    return "0";
                }
            }
        }
    }

    /**
     * Same scheme over 42 kilometres.
     */
    private String getMedalIdBest42km(double distance, String runDate) {
        if (distance < 42 * 1000) {
            return "0";
        } else {
            int maraTime = calculation.calutaMedal(getRunningData().recoveryModel.kmSecondList, 42);
            if (maraTime == 0) {
                return "0";
            } else {
                getRunningData().recoveryModel.maraTime = String.valueOf(maraTime);
                String medal_best_all_marathon = MySharedPreferencesMgr.getString("medal_best_all_marathon", "");
                int bestTime = TextUtils.isEmpty(medal_best_all_marathon) ? 1000000000 : Integer.parseInt(medal_best_all_marathon);
                if (maraTime < bestTime) {
                    MySharedPreferencesMgr.setString("medal_best_all_marathon", "" + maraTime);
                    MySharedPreferencesMgr.setString("medal_best_all_marathon_time", runDate);
                    return "129";
                } else {
                    return "0";
                }
            }
        }
    }

}
