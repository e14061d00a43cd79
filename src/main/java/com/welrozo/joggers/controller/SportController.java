/*
 * Runs one jogging session: it starts, pauses, resumes and stops a once-per-second elapsed-time
 * tick on a caller's Handler. It forwards location, GPS and progress events to the registered
 * listeners, plays voice prompts through MediaCore, and when a run finishes it writes the run into
 * the history, chart and best-record stores. Nearly all live figures are read from and written
 * back to the RunTracker singleton, so this controller keeps little state of its own beyond the
 * handler, the listeners, the save timer and the once-per-run milestone flags. While a run is
 * active, a background Timer snapshots RunTracker every 30 seconds into a three-part recovery
 * record, which parseRecoveryData and dataRecovery later read back. A run must be started with
 * starTimer or recoveryStart before stopTimer is called, and endRun clears the per-run state
 * before the next run.
 */
package com.welrozo.joggers.controller;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import app.store.MedalStore;
import app.store.PrefsStore;

import com.amap.api.maps.model.LatLng;
import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.listener.ILocationListener;
import com.welrozo.joggers.listener.ILockSportListener;
import com.welrozo.joggers.listener.ISportListener;
import com.welrozo.joggers.manager.HistoryManager;
import com.welrozo.joggers.manager.RunTracker;
import com.welrozo.joggers.untils.RongCloudUtil;
import com.jalrabex.common.AppLog;
import com.jalrabex.data.HistoryEntity;
import com.jalrabex.db.RunDatabaseHelper;
import com.jalrabex.statis.StatisticsContants;
import com.jalrabex.statis.gpslog.GpsReportManager;
import com.jalrabex.utils.DBUtils;
import com.jalrabex.utils.DateHelper;
import com.jalrabex.utils.GzipUtils;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.JSONUtil;
import com.jalrabex.utils.MediaCore;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.PreferencesUtil;
import com.jalrabex.utils.TimeUtil;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared as a single softly held instance. Callers should obtain it through getInstance on every
 * use instead of caching it, because a reclaimed instance is replaced by a new one.
 */
public class SportController {
    /**
     * Held only softly, so under memory pressure the garbage collector may clear it. getInstance
     * then builds a new controller, and the old one's listeners, handler, save timer reference and
     * milestone flags are lost.
     */
    private static SoftReference<SportController> mInstance = null;
    /**
     * Static, and replaced by every non-null context passed to getInstance. All RunTracker,
     * DBUtils and database calls in this class use whichever context was passed most recently.
     */
    private static Context mContext;
    /**
     * The voice-prompt player, fetched whenever a new controller is created. starTimer and
     * stopTimer re-create it if clearInstance has set it to null, but setProgress, targetMedia,
     * mediaTitle and saveData use it without a check.
     */
    private static MediaCore mediampCore;
    private ISportListener mSportListener; // 数据listener
    private ILocationListener mLocationListener;
    private ILockSportListener mLockSportListener; // 锁屏数据listener
    /**
     * The last elapsed running time in seconds computed by the Timer runnable. The runnable falls
     * back to adding one to it when its fresh computation is out of range, so the value must
     * survive between ticks.
     */
    long second;
    /**
     * The AsyncTask that savaDataTask's timer starts every 30 seconds. Any run still in progress
     * is cancelled before a replacement starts, and again in stopSaving.
     */
    private SaveRecoveryTask mSaveRecoveryDataTask;// 储存数据任务
    /**
     * The java.util.Timer that drives the periodic recovery saves. It is set to null by
     * stopSaving, and the timer task checks for null so that it does nothing once saving has been
     * stopped.
     */
    private Timer mSaveTimer;
    /**
     * The UI handler that the Timer runnable reposts itself on. It is set by starTimer and
     * recoveryStart, and set to null by stopTimer, which ends the once-per-second loop.
     */
    private Handler mHandler;

    /**
     * Each flag ensures its completion voice prompt (50%, 80%, 100%) plays at most once per run.
     * setProgress sets them and endRun clears them.
     */
    private boolean hasTargetMedia50 = false;
    private boolean hasTargetMedia80 = false;
    private boolean hasTargetMedia100 = false;

    /**
     * Lazily creates the controller, and creates it again if the soft reference has been cleared.
     * MediaCore is fetched again only in that case. The context is updated on every call with a
     * non-null argument, so passing null keeps the previous one.
     */
    public static SportController getInstance(Context context) {
        if (mInstance == null || mInstance.get() == null) {
            SportController mc = new SportController();
            mInstance = new SoftReference<>(mc);
            mediampCore = MediaCore.getInstance();
        }
        // A null context is ignored rather than stored, so calls made only to fetch the instance
        // do not wipe the context set earlier.
        if (context != null) {
            mContext = context;
        }
        return mInstance.get();
    }

    /**
     * Registers the main screen listener that receives timer ticks, pace, calorie, progress and
     * map callbacks. Passing null stops those callbacks, and canvasLocation then takes its
     * statistics-only branch.
     */
    public void setListener(ISportListener sportListener) {
        mSportListener = sportListener;
    }

    /**
     * The lock-screen listener gets only timer ticks and canvasInfo refreshes, and only while it
     * is non-null.
     */
    public void setLockListener(ILockSportListener lockListener) {
        mLockSportListener = lockListener;
    }

    /**
     * An overload chosen by argument type. A bare null argument matches both setListener
     * overloads, so it needs a cast to pick one.
     */
    public void setListener(ILocationListener listener) {
        mLocationListener = listener;
    }

    /**
     * Persists the finished run. It stores lap points, then a history row (logged-in or guest
     * table, chosen by a saved token), then for a normal finish it adds the distance to this
     * week's per-day chart. It also stores the path as JSON and loads the history row into
     * HistoryManager. For a normal finish it updates best-record preferences and target flags;
     * otherwise it clears the medal and target flags. When distance and duration are in range, it
     * plays the end-of-run voice summary. isNormal is written into the row as 0 for true and 1 for
     * false.
     */
    public void saveData(boolean isNormal, int status) {
        // One Date feeds both values, so the stored epoch value and the "yyyyMM" month key always
        // describe the same instant.
        Date nowDate = DateHelper.getDate();
        String device_time = "" + DateHelper.dateToLong(nowDate);
        String device_local_save_resume_date = DateHelper.dateToFormat(
                nowDate.getTime(), "yyyyMM");

        // The lap points collected during the run, written in place of any stored for this route.
        ArrayList<LatLng> list = RunTracker.getInstance(mContext)
                .getLapPoints(); // 公里点

        // Existing lap points for this route id are deleted first, so saving the same run more
        // than once does not duplicate them. Long.valueOf throws if the route id is not numeric,
        // and starTimer's generated ids are always millisecond numbers.
        DBUtils.getInstance(mContext).deleteKMLocation(null,
                Long.valueOf(RunTracker.getInstance(mContext).getRouteId()));

        DBUtils.getInstance(mContext).saveKM2Location(null, 0,
                RunTracker.getInstance(mContext).getRouteId(), list);

        // Kept to one helper for both history branches. The chart updates below open their own
        // helper.
        RunDatabaseHelper db = new RunDatabaseHelper(mContext);
        // Selects which history table getHistoryById reads from later: 1 after the logged-in save,
        // 0 after the guest save.
        int i = 0;
        // A non-empty saved token selects the logged-in history table, which stores more fields
        // than the guest one. Average heart rate, minimum speed, maximum altitude and minimum
        // altitude are packed into one semicolon-separated field in that order in both branches.
        if (MySharedPreferencesMgr.getString("token", "").length() > 0) {
            // Rounds the altitude to a whole number before it is stored: 123.6 formats as "124",
            // and parseDouble plus string concatenation then stores "124.0".
            String format = "%1$.0f";
            String ret = String.format(format, RunTracker.getInstance(mContext)
                    .getAltitude());
            // The run's time is stored in seconds, as the server sends it.
            db.saveRunHistorySina(null, 1,
                    Long.valueOf(RunTracker.getInstance(mContext).getRouteId()),
                    device_time,
                    ""
                            + RunTracker.getInstance(mContext)
                            .getHeartRateCount(),
                    Double.valueOf(RunTracker.getInstance(mContext)
                            .getDistanceDisplay()), "", RunTracker
                            .getInstance(mContext).getDistanceText(),
                    0,
                    -1,
                    Double.parseDouble(ret) + "",
                    RunTracker.getInstance(mContext).getRunType(),
                    RunTracker.getInstance(mContext).getUnit(),
                    RunTracker.getInstance(mContext).getAccuracy(),
                    HuRunUtils.getPeiSuString(
                            RunTracker.getInstance(mContext).getSpeedSamples(),
                            Double.valueOf(RunTracker.getInstance(mContext)
                                    .getAverageSpeed()) * 60), "", 0,
                    RunTracker.getInstance(mContext).getAverageHeartRate()
                            + ";"
                            + RunTracker.getInstance(mContext).getMinSpeed()
                            + ";"
                            + RunTracker.getInstance(mContext)
                            .getMaxAltitude()
                            + ";"
                            + RunTracker.getInstance(mContext)
                            .getMinAltitude(),
                    device_local_save_resume_date, "", "" +
                            RunTracker.getInstance(mContext).getCalories(), "" +
                            RunTracker.getInstance(mContext).getSteps(), "" +
                            RunTracker.getInstance(mContext).getMaxHeartRate(),
                    "" + RunTracker.getInstance(mContext).getElevationGain(),
                    isNormal ? 0 : 1);

            // Only normal finishes count toward the weekly chart. Abandoned runs are still stored
            // in history but add no distance to it.
            if (isNormal) {
                RunDatabaseHelper dbHelper = new RunDatabaseHelper(mContext);
                // The chart row for the current week is looked up by this key. All seven per-day
                // slots below share the same key.
                String device_local_save_resume_time = DateHelper
                        .changeWeekType(new Date(System.currentTimeMillis()));
                // 周一为 key,
                // 存入该周在一段时间内的跑步信息
                Calendar c = Calendar.getInstance();
                // Calendar numbers Sunday 1, Monday 2 through Saturday 7. The branches map that
                // number to a slot in saveChartData's seven value arguments, with Monday first and
                // Sunday last. For example, Wednesday (4) puts the distance in the third slot.
                int mday = c.get(Calendar.DAY_OF_WEEK);
                // A negative result from getChartDayValue is treated as "no row yet for this week
                // and day". Any value of zero or more is treated as distance already stored, and
                // the new run is added to it.
                Double temp = -1.0;
                // Monday: the new distance goes into the first of the seven slots when the week
                // row is created.
                if (mday == 2) {
                    // 周一

                    temp = dbHelper.getChartDayValue(0, 2,
                            device_local_save_resume_time);
                    // Example: 3.2 already stored for today plus a 5.0 run updates the day to 8.2.
                    // This branch does not create a new row.
                    if (temp >= 0) {
                        // 说明之前存有跑量
                        dbHelper.updateChartDayValue(
                                0,
                                device_local_save_resume_time,
                                Double.valueOf(RunTracker.getInstance(mContext)
                                        .getDistanceDisplay()) + temp, 2, null);
                    } else {
                        // The first argument is 1 in the logged-in branch and 0 in the guest
                        // branch below, so the two kinds of chart rows stay apart.
                        dbHelper.saveChartData(1,
                                device_local_save_resume_time,
                                Double.valueOf(RunTracker.getInstance(mContext)
                                        .getDistanceDisplay()), 0.0, 0.0, 0.0,
                                0.0, 0.0, 0.0, null);
                    }

                } else if (mday == 1) {
                    // 周日
                    temp = dbHelper.getChartDayValue(0, 1,
                            device_local_save_resume_time);
                    if (temp >= 0) {
                        dbHelper.updateChartDayValue(
                                0,
                                device_local_save_resume_time,
                                Double.valueOf(RunTracker.getInstance(mContext)
                                        .getDistanceDisplay()) + temp, 1, null);
                    } else {
                        dbHelper.saveChartData(1,
                                device_local_save_resume_time, 0.0, 0.0, 0.0,
                                0.0, 0.0, 0.0,
                                Double.valueOf(RunTracker.getInstance(mContext)
                                        .getDistanceDisplay()), null);
                    }

                } else if (mday == 3) {
                    // Tuesday (3): the distance goes into the second slot.
                    temp = dbHelper.getChartDayValue(0, 3,
                            device_local_save_resume_time);
                    if (temp >= 0) {
                        dbHelper.updateChartDayValue(
                                0,
                                device_local_save_resume_time,
                                Double.valueOf(RunTracker.getInstance(mContext)
                                        .getDistanceDisplay()) + temp, 3, null);
                    } else {
                        dbHelper.saveChartData(1,
                                device_local_save_resume_time, 0.0,
                                Double.valueOf(RunTracker.getInstance(mContext)
                                        .getDistanceDisplay()), 0.0, 0.0, 0.0,
                                0.0, 0.0, null);
                    }
                } else if (mday == 4) {
                    // 周三
                    temp = dbHelper.getChartDayValue(0, 4,
                            device_local_save_resume_time);
                    if (temp >= 0) {
                        dbHelper.updateChartDayValue(
                                0,
                                device_local_save_resume_time,
                                Double.valueOf(RunTracker.getInstance(mContext)
                                        .getDistanceDisplay()) + temp, 4, null);
                    } else {
                        // Wednesday (4): the distance goes into the third slot of a new week row.
                        dbHelper.saveChartData(1,
                                device_local_save_resume_time, 0.0, 0.0,
                                Double.valueOf(RunTracker.getInstance(mContext)
                                        .getDistanceDisplay()), 0.0, 0.0, 0.0,
                                0.0, null);
                    }
                } else if (mday == 5) {
                    // 周四
                    temp = dbHelper.getChartDayValue(0, 5,
                            device_local_save_resume_time);
                    if (temp >= 0) {
                        dbHelper.updateChartDayValue(
                                0,
                                device_local_save_resume_time,
                                Double.valueOf(RunTracker.getInstance(mContext)
                                        .getDistanceDisplay()) + temp, 5, null);
                    } else {
                        // Thursday (5): the distance goes into the fourth slot.
                        dbHelper.saveChartData(1,
                                device_local_save_resume_time, 0.0, 0.0, 0.0,
                                Double.valueOf(RunTracker.getInstance(mContext)
                                        .getDistanceDisplay()), 0.0, 0.0, 0.0,
                                null);
                    }
                } else if (mday == 6) {
                    // 周五
                    temp = dbHelper.getChartDayValue(0, 6,
                            device_local_save_resume_time);
                    if (temp >= 0) {
                        dbHelper.updateChartDayValue(
                                0,
                                device_local_save_resume_time,
                                Double.valueOf(RunTracker.getInstance(mContext)
                                        .getDistanceDisplay()) + temp, 6, null);
                    } else {
                        // Friday (6): the distance goes into the fifth slot.
                        dbHelper.saveChartData(1,
                                device_local_save_resume_time, 0.0, 0.0, 0.0,
                                0.0,
                                Double.valueOf(RunTracker.getInstance(mContext)
                                        .getDistanceDisplay()), 0.0, 0.0, null);
                    }
                } else if (mday == 7) {
                    // 周六
                    temp = dbHelper.getChartDayValue(0, 7,
                            device_local_save_resume_time);
                    if (temp >= 0) {
                        dbHelper.updateChartDayValue(
                                0,
                                device_local_save_resume_time,
                                Double.valueOf(RunTracker.getInstance(mContext)
                                        .getDistanceDisplay()) + temp, 7, null);
                    } else {
                        // Saturday (7): the distance goes into the sixth slot. The seventh stays
                        // 0.0 until a Sunday run updates it.
                        dbHelper.saveChartData(1,
                                device_local_save_resume_time, 0.0, 0.0, 0.0,
                                0.0, 0.0,
                                Double.valueOf(RunTracker.getInstance(mContext)
                                        .getDistanceDisplay()), 0.0, null);
                    }
                }
            }
            // Tells getHistoryById below to read the logged-in history table.
            i = 1;
        } else {
            // The guest history row. It stores the altitude unrounded and has no calorie, step,
            // maximum heart rate or elevation fields.
            db.saveRunHistoryTemp(null,
                    1,
                    Long.valueOf(RunTracker.getInstance(mContext).getRouteId()),
                    device_time,
                    ""
                            + RunTracker.getInstance(mContext)
                            .getHeartRateCount(),
                    Double.valueOf(RunTracker.getInstance(mContext)
                            .getDistanceDisplay()),
                    "",
                    RunTracker.getInstance(mContext).getDistanceText(),
                    0,
                    -1,
                    RunTracker.getInstance(mContext).getAltitude() + "",
                    RunTracker.getInstance(mContext).getRunType(),
                    RunTracker.getInstance(mContext).getUnit(),
                    RunTracker.getInstance(mContext).getAccuracy(),
                    HuRunUtils.getPeiSuString(
                            RunTracker.getInstance(mContext).getSpeedSamples(),
                            Double.valueOf(RunTracker.getInstance(mContext)
                                    .getAverageSpeed()) * 60
                    ),
                    "",
                    0,
                    RunTracker.getInstance(mContext).getAverageHeartRate()
                            + ";"
                            + RunTracker.getInstance(mContext).getMinSpeed()
                            + ";"
                            + RunTracker.getInstance(mContext)
                            .getMaxAltitude()
                            + ";"
                            + RunTracker.getInstance(mContext)
                            .getMinAltitude(),
                    device_local_save_resume_date,
                    "",
                    isNormal ? 0 : 1);
            if (isNormal) {
                RunDatabaseHelper dbHelper = new RunDatabaseHelper(mContext);
                String device_local_save_resume_time = DateHelper
                        .changeWeekType(new Date(System.currentTimeMillis()));
                // 周一为 key,
                // 存入该周在一段时间内的跑步信息
                String alreadySaveWeek = PrefsStore.getInstance(
                        HuPuApp.getAppInstance()).getString("mondy", "");
                // On an empty string, split yields one empty element, which never equals a real
                // week key, so isAdd stays false.
                String[] weeks = alreadySaveWeek.split(",");

                boolean isAdd = false;
                for (int w = 0; w < weeks.length; w++) {
                    if (weeks[w].equals(device_local_save_resume_time)) {
                        isAdd = true;
                    }
                }
                // The key is appended only when it is not already listed, so several runs in the
                // same week record the week once.
                if (!isAdd) {
                    // The first time, the list is seeded with ten commas, so the first key follows
                    // ten empty entries.
                    if (alreadySaveWeek.length() == 0) {
                        for (int w = 0; w < 10; w++) {
                            alreadySaveWeek += ",";
                        }
                    }
                    PrefsStore.getInstance(HuPuApp.getAppInstance())
                            .saveString(
                                    "mondy",
                                    alreadySaveWeek
                                            + device_local_save_resume_time);
                }

                // The guest chart update mirrors the logged-in one above, but passes 0 as the
                // first saveChartData argument.
                Double temp = -1.0;
                Calendar c = Calendar.getInstance();
                int mday = c.get(Calendar.DAY_OF_WEEK);
                // Logs the Calendar day number (1 = Sunday … 7 = Saturday) that picks the chart
                // slot.
                AppLog.verbose("lx", "mday:" + mday);
                if (mday == 2) {

                    temp = dbHelper.getChartDayValue(0, 2,
                            device_local_save_resume_time);
                    if (temp >= 0) {
                        dbHelper.updateChartDayValue(
                                0,
                                device_local_save_resume_time,
                                Double.valueOf(RunTracker.getInstance(mContext)
                                        .getDistanceDisplay()) + temp, 2, null);
                    } else {
                        // Guest Monday: a new week row with the distance in the first slot.
                        dbHelper.saveChartData(0,
                                device_local_save_resume_time,
                                Double.valueOf(RunTracker.getInstance(mContext)
                                        .getDistanceDisplay()), 0.0, 0.0, 0.0,
                                0.0, 0.0, 0.0, null);
                    }
                } else if (mday == 1) {
                    temp = dbHelper.getChartDayValue(0, 1,
                            device_local_save_resume_time);
                    if (temp >= 0) {
                        dbHelper.updateChartDayValue(
                                0,
                                device_local_save_resume_time,
                                Double.valueOf(RunTracker.getInstance(mContext)
                                        .getDistanceDisplay()) + temp, 1, null);
                    } else {
                        // Guest Sunday: the distance goes into the seventh slot.
                        dbHelper.saveChartData(0,
                                device_local_save_resume_time, 0.0, 0.0, 0.0,
                                0.0, 0.0, 0.0,
                                Double.valueOf(RunTracker.getInstance(mContext)
                                        .getDistanceDisplay()), null);
                    }
                } else if (mday == 3) {

                    temp = dbHelper.getChartDayValue(0, 3,
                            device_local_save_resume_time);
                    if (temp >= 0) {
                        dbHelper.updateChartDayValue(
                                0,
                                device_local_save_resume_time,
                                Double.valueOf(RunTracker.getInstance(mContext)
                                        .getDistanceDisplay()) + temp, 3, null);
                    } else {
                        // Guest Tuesday: the second slot.
                        dbHelper.saveChartData(0,
                                device_local_save_resume_time, 0.0,
                                Double.valueOf(RunTracker.getInstance(mContext)
                                        .getDistanceDisplay()), 0.0, 0.0, 0.0,
                                0.0, 0.0, null);
                    }

                } else if (mday == 4) {

                    temp = dbHelper.getChartDayValue(0, 4,
                            device_local_save_resume_time);
                    if (temp >= 0) {
                        dbHelper.updateChartDayValue(
                                0,
                                device_local_save_resume_time,
                                Double.valueOf(RunTracker.getInstance(mContext)
                                        .getDistanceDisplay()) + temp, 4, null);
                    } else {
                        // Guest Wednesday: the third slot.
                        dbHelper.saveChartData(0,
                                device_local_save_resume_time, 0.0, 0.0,
                                Double.valueOf(RunTracker.getInstance(mContext)
                                        .getDistanceDisplay()), 0.0, 0.0, 0.0,
                                0.0, null);
                    }
                } else if (mday == 5) {

                    temp = dbHelper.getChartDayValue(0, 5,
                            device_local_save_resume_time);
                    if (temp >= 0) {
                        dbHelper.updateChartDayValue(
                                0,
                                device_local_save_resume_time,
                                Double.valueOf(RunTracker.getInstance(mContext)
                                        .getDistanceDisplay()) + temp, 5, null);
                    } else {
                        // Guest Thursday: the fourth slot.
                        dbHelper.saveChartData(0,
                                device_local_save_resume_time, 0.0, 0.0, 0.0,
                                Double.valueOf(RunTracker.getInstance(mContext)
                                        .getDistanceDisplay()), 0.0, 0.0, 0.0,
                                null);
                    }
                } else if (mday == 6) {

                    temp = dbHelper.getChartDayValue(0, 6,
                            device_local_save_resume_time);
                    if (temp >= 0) {
                        dbHelper.updateChartDayValue(
                                0,
                                device_local_save_resume_time,
                                Double.valueOf(RunTracker.getInstance(mContext)
                                        .getDistanceDisplay()) + temp, 6, null);
                    } else {
                        // Guest Friday: the fifth slot.
                        dbHelper.saveChartData(0,
                                device_local_save_resume_time, 0.0, 0.0, 0.0,
                                0.0,
                                Double.valueOf(RunTracker.getInstance(mContext)
                                        .getDistanceDisplay()), 0.0, 0.0, null);
                    }
                } else if (mday == 7) {

                    temp = dbHelper.getChartDayValue(0, 7,
                            device_local_save_resume_time);
                    if (temp >= 0) {
                        dbHelper.updateChartDayValue(
                                0,
                                device_local_save_resume_time,
                                Double.valueOf(RunTracker.getInstance(mContext)
                                        .getDistanceDisplay()) + temp, 7, null);
                    } else {
                        // Guest Saturday: the sixth slot.
                        dbHelper.saveChartData(0,
                                device_local_save_resume_time, 0.0, 0.0, 0.0,
                                0.0, 0.0,
                                Double.valueOf(RunTracker.getInstance(mContext)
                                        .getDistanceDisplay()), 0.0, null);
                    }
                }
            }
        }

        Calendar c = Calendar.getInstance();
        int mday = c.get(Calendar.DAY_OF_WEEK);
        int seiveDay = 0;
        if (mday - 2 >= 0) {
            seiveDay = mday - 2;
        } else {
            seiveDay = mday + 5;
        }

        // The full path is stored as a JSON array of {"lat","lng"} objects, with coordinates
        // written as strings. This is separate from the compressed recovery record.
        JSONArray array = new JSONArray();
        List<LatLng> temp = RunTracker.getInstance(mContext).getPathPoints();
        for (int m = 0; m < temp.size(); m++) {
            JSONObject obj1 = new JSONObject();
            try {
                obj1.put("lat", "" + temp.get(m).latitude);
                obj1.put("lng", "" + temp.get(m).longitude);
            } catch (JSONException e) {
                // A failure on one point is only printed. The object is still added, possibly
                // without one of its coordinates.
                e.printStackTrace();
            }
            array.put(obj1);
        }
        DBUtils.getInstance(mContext).saveLocation2(null,
                0, Long.valueOf(RunTracker.getInstance(mContext).getRouteId()),
                array.toString());

        // The same token check as above sends the photo-count update to the table that received
        // the history row.
        if (MySharedPreferencesMgr.getString("token", "").length() > 0) {
            DBUtils.getInstance(mContext).changePhotoCount_sina(
                    1,
                    RunTracker.getInstance(mContext).getRouteId(),
                    RunTracker.getInstance(mContext).getRunType() + "");
        } else {
            DBUtils.getInstance(mContext).changePhotoCount(
                    1,
                    RunTracker.getInstance(mContext).getRouteId(),
                    RunTracker.getInstance(mContext).getRunType() + "");
        }

        // Reads back the row just written, using i to pick the table, so the in-memory history
        // list matches what was stored.
        HistoryEntity history = DBUtils.getInstance(mContext).getHistoryById(i, Long.valueOf(RunTracker.getInstance(mContext).getRouteId()));
        MedalStore medale = MedalStore.getInstance();

        HistoryManager.getInstance().addHistory(history);
        // Best-record preferences and target flags are updated only for normal finishes.
        if (isNormal) {
            // When RunTracker's getCadence() flag is 1, MedalStore's five-km best, its time, rank
            // and rank time are copied into preferences. The next three blocks do the same for ten
            // km, half marathon and full marathon, keyed on getLapDuration, getLapDistance and
            // getMaxCadence.
            if (RunTracker.getInstance(mContext).getCadence() == 1) {
                MySharedPreferencesMgr.setInt("medal_best_five_km", medale.getBestFiveKm());
                MySharedPreferencesMgr.setString("medal_best_five_km_time",  medale.getFiveKmTime());
                MySharedPreferencesMgr.setInt("distance_allbestfive",  medale.getFiveKmRank());
                MySharedPreferencesMgr.setString("distance_allbestfivedate",  medale.getFiveKmRankTime());
            }
            if (RunTracker.getInstance(mContext).getLapDuration() == 1) {
                MySharedPreferencesMgr.setInt("medal_best_ten_km",  medale.getBestTenKm());
                MySharedPreferencesMgr.setString("medal_best_ten_km_time",  medale.getTenKmTime());
                MySharedPreferencesMgr.setInt("distance_allbetten",  medale.getTenKmRank());
                MySharedPreferencesMgr.setString("distance_allbettendate",  medale.getTenKmRankTime());
            }
            if (RunTracker.getInstance(mContext).getLapDistance() == 1) {
                MySharedPreferencesMgr.setInt("medal_best_half_marathon",  medale.getBestHalfMarathon());
                MySharedPreferencesMgr.setString("medal_best_half_marathon_time",  medale.getHalfMarathonTime());
                MySharedPreferencesMgr.setInt("distance_allbesthalfma",  medale.getHalfMarathonRank());
                MySharedPreferencesMgr.setString("distance_allbesthalfmadate",  medale.getHalfMarathonRankTime());
            }
            if (RunTracker.getInstance(mContext).getMaxCadence() == 1) {
                MySharedPreferencesMgr.setInt("medal_best_all_marathon",  medale.getBestAllMarathon());
                MySharedPreferencesMgr.setString("medal_best_all_marathon_time",  medale.getAllMarathonTime());
                MySharedPreferencesMgr.setInt("distance_allbestma",  medale.getAllMarathonRank());
                MySharedPreferencesMgr.setString("distance_allbestmadate",  medale.getAllMarathonRankTime());
            }

            // Best-time and best-distance records use a minute-precision timestamp, while the
            // "distance_all…date" keys use TimeUtil's short date.
            SimpleDateFormat dateFm = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String datetime = dateFm.format(new Date());

            // getHeartRateCount is used here as the run's duration. A longer run than the stored
            // best replaces all four best-time keys and sets the tracker's km-split flag to 1.
            if  (RunTracker.getInstance(mContext).getHeartRateCount()
                    >  MySharedPreferencesMgr.getInt("medal_best_time", 0)) {
                MySharedPreferencesMgr.setInt("medal_best_time", RunTracker.getInstance(mContext).getHeartRateCount());
                MySharedPreferencesMgr.setString("medal_best_time_time", datetime);
                MySharedPreferencesMgr.setInt("distance_allbesttime",  RunTracker.getInstance(mContext).getHeartRateCount());
                MySharedPreferencesMgr.setString("distance_allbesttimedate", TimeUtil.getNowDateShort());
                RunTracker.getInstance(mContext).setKmSplit(1);
            }
            // 如果跑量为空 重置一下
            if (HuRunUtils.isEmpty(RunTracker.getInstance(mContext)
                    .getDistanceDisplay())) {
                RunTracker.getInstance(mContext).setDistanceDisplay("0");

            }
            try {
                Float.valueOf(RunTracker.getInstance(mContext)
                        .getDistanceDisplay());
            } catch (NumberFormatException ne) {
                RunTracker.getInstance(mContext).setDistanceDisplay("0");

            }
            try {
                // The same guard for the stored best distance, whose default is "0" when the key
                // is missing.
                Float.valueOf(MySharedPreferencesMgr.getString("medal_best_distance", "0"));
            } catch (NumberFormatException ne) {
                MySharedPreferencesMgr.setString("medal_best_distance", "0" );
            }

            // A strictly longer run replaces the best-distance record and sets the tracker's
            // km-marker flag to 1. An equal distance leaves the old record.
            if (Float.valueOf(RunTracker.getInstance(mContext)
                    .getDistanceDisplay()) > Float.valueOf(MySharedPreferencesMgr.getString("medal_best_distance", "0"))) {
                MySharedPreferencesMgr.setString("medal_best_distance", RunTracker.getInstance(mContext).getDistanceDisplay());
                MySharedPreferencesMgr.setString("medal_best_distance_time", datetime);
                MySharedPreferencesMgr.setString("distance_allbestdistance", RunTracker.getInstance(mContext).getDistanceDisplay());
                MySharedPreferencesMgr.setString("distance_allbestdistancedate", TimeUtil.getNowDateShort());
                RunTracker.getInstance(mContext).setKmMarker(1);
            }

            // Only the three target units "cal", "use_time" and "distance" count for the
            // target-reached flag. Any other unit, including "", does not.
            boolean iseffecitve = false;
            if ((RunTracker.getInstance(mContext).getUnit().equals("cal")
                    || RunTracker.getInstance(mContext).getUnit()
                    .equals("use_time") || RunTracker.getInstance(
                    mContext).getUnit().equals("distance"))) {
                iseffecitve = true;
            } else {
                iseffecitve = false;
            }
            // The target is marked reached only when all three hold: a counted unit, at least 5 in
            // distance, and a completion fraction of 1 or more. For example, a finished 3 km
            // distance target does not set it.
            if (iseffecitve
                    & Float.valueOf(RunTracker.getInstance(mContext)
                    .getDistanceDisplay()) >= 5) {
                if (RunTracker.getInstance(mContext).getAccuracy() >= 1) {
                    // 完成率100%目标算达成
                    RunTracker.getInstance(mContext).setTargetValue(1);
                }

            }

        } else {

            // Abandoned runs clear all four medal flags and the target flag, so nothing from this
            // run is reported as earned.
            RunTracker.getInstance(mContext).setCadence(0);
            RunTracker.getInstance(mContext).setLapDuration(0);
            RunTracker.getInstance(mContext).setLapDistance(0);
            RunTracker.getInstance(mContext).setMaxCadence(0);
            RunTracker.getInstance(mContext).setTargetValue(0);

        }

        // The voice summary is skipped when the distance is over 100, under 0.5, or the duration
        // is over 360000. It plays only for runs inside all three bounds.
        if ((Float.valueOf(RunTracker.getInstance(mContext)
                .getDistanceDisplay()) > 100)
                || (Float.valueOf(RunTracker.getInstance(mContext)
                .getDistanceDisplay()) < 0.5)
                || (RunTracker.getInstance(mContext).getHeartRateCount() > 360000)) {
        } else {

            boolean ishaspb = false;
            // True only when a target was set and the completion fraction is exactly 1.
            ishaspb = RunTracker.getInstance(mContext).getUnit().length() > 0
                    && RunTracker.getInstance(mContext).getAccuracy() == 1;

            // The arguments are distance, duration, and duration divided by distance truncated to
            // int; for example, 1800 and 5.0 give 360. The last flag is true when the distance is
            // over 2 and that quotient is at most 540 (9*60).
            mediampCore.targetEnd(
                    mContext,
                    ishaspb,
                    Float.valueOf(RunTracker.getInstance(mContext)
                            .getDistanceDisplay()),
                    RunTracker.getInstance(mContext).getHeartRateCount(),
                    (int) (RunTracker.getInstance(mContext).getHeartRateCount() / Float.valueOf(RunTracker.getInstance(mContext)
                            .getDistanceDisplay())),

                    Float.valueOf(RunTracker.getInstance(mContext).getDistanceDisplay()) > 2
                            && (int) (RunTracker.getInstance(mContext).getHeartRateCount() / Float.valueOf(RunTracker.getInstance(mContext)
                            .getDistanceDisplay())) <= 9 * 60);

        }
    }

    /**
     * True only when sport data exists, the path has at least two points, and the distance is
     * positive. The distance text must be numeric, because parseDouble throws
     * NumberFormatException otherwise.
     */
    public boolean isHasSportData() {
        if (RunTracker.getInstance(mContext).getSportData() != null
                && RunTracker.getInstance(mContext).getPathPoints().size() > 1
                && Double.parseDouble(RunTracker.getInstance(mContext).getDistanceDisplay()) > 0) {
            return true;
        }
        return false;
    }

    /**
     * Restarts the tick after a recovered session, with no start or resume voice prompt. The first
     * tick runs after i milliseconds and uses the restored start timestamp and paused seconds.
     */
    public void recoveryStart(Handler handler, int i) {

        mHandler = handler;

        // setFinished(true) marks the run as active; canvasLocation, canvasSensor and
        // locationChanged process events only while isFinished() is true.
        RunTracker.getInstance(mContext).setFinished(true);
        RunTracker.getInstance(mContext).setLocked(false);

        // getPauseDuration holds the run's start timestamp in milliseconds, which the Timer
        // subtracts from now. Zero means not yet started, so the current time becomes the start.
        if (RunTracker.getInstance(mContext).getPauseDuration() == 0) {
            long now = System.currentTimeMillis();
            RunTracker.getInstance(mContext).setPauseDuration(now);
        }
        // Starts the 30-second recovery snapshots before the first tick.
        savaDataTask();

        mHandler.postDelayed(Timer, i);

    }

    /**
     * Starts or resumes the running tick. It plays the resume or start prompt, sets the start
     * timestamp and route id if they are missing, and posts the Timer runnable after `type`
     * milliseconds. It does not start the recovery save timer itself.
     */
    public void starTimer(Handler handler, int type, boolean isResume) {
        mHandler = handler;
        RunTracker.getInstance(mContext).setFinished(true);
        RunTracker.getInstance(mContext).setLocked(false);// 锁定状态为未锁定;
        // clearInstance may have set the static player to null, so it is fetched again before use.
        if (mediampCore == null) {
            mediampCore = MediaCore.getInstance();
        }
        if (isResume == true) {
            mediampCore.continue_(mContext);
        } else {
            mediampCore.startRun(mContext);
        }
        RunTracker.getInstance(mContext).setReady(true);
        // A start timestamp that is already set is kept, so a resume does not restart the clock.
        if (RunTracker.getInstance(mContext).getPauseDuration() == 0) {
            long now = System.currentTimeMillis();
            RunTracker.getInstance(mContext).setPauseDuration(now);
        }
        // A blank route id gets the current milliseconds as text. That keeps it numeric for the
        // Long.valueOf calls in saveData.
        if (RunTracker.getInstance(mContext).getRouteId() == null
                || RunTracker.getInstance(mContext).getRouteId().trim().length() <= 0) {
            String tempHistId = String.valueOf(System.currentTimeMillis());
            RunTracker.getInstance(mContext).setRouteId(tempHistId);
        }
        RongCloudUtil.getInstance().logout();
        mHandler.postDelayed(Timer, type); // 开始计时
    }

    /**
     * Pauses or ends the tick. It needs mHandler to have been set by starTimer or recoveryStart,
     * because it removes the callbacks from that stored handler. The pause moment is recorded
     * through setStartTime for resumeTimer, and recovery saving is stopped.
     */
    public void stopTimer(Handler handler) {
        // Removing the callbacks and then setting mHandler to null both ends the loop: an already
        // running tick will not repost, because the Timer runnable checks mHandler.
        mHandler.removeCallbacks(Timer);
        mHandler = null;
        RunTracker.getInstance(mContext).setFinished(false);
        if (mediampCore == null) {
            mediampCore = new MediaCore();
        }
        mediampCore.runStop(mContext, RunTracker.getInstance(mContext).getUnit(),
                RunTracker.getInstance(mContext).getAccuracy());
        long now = System.currentTimeMillis();
        // Records when the pause began. resumeTimer turns the gap between this and the resume into
        // paused seconds.
        RunTracker.getInstance(mContext).setStartTime(now);

        stopSaving();
    }

    /**
     * Adds the paused time to the paused-seconds count, then restarts saving and the tick.
     * Example: paused at 600 s and resumed 60 s later, lapIndex grows by 60; at 700 s since start,
     * the Timer shows 700 − 60 = 640.
     */
    public void resumeTimer(Handler handler) {
        long startTime = RunTracker.getInstance(mContext).getStartTime();
        int lapIndex = RunTracker.getInstance(mContext).getLapIndex();
        // Zero means no pause is pending, so resuming twice does not count the same pause twice.
        if (startTime != 0) {
            long now = System.currentTimeMillis();
            lapIndex = lapIndex
                    + (int) ((now - startTime) / 1000);
            // Resetting the pause start to 0 after adding it keeps the next resume from counting
            // the same gap again.
            RunTracker.getInstance(mContext).setStartTime(0);
            RunTracker.getInstance(mContext).setLapIndex(lapIndex); // 存上 已经跑过的时间
        }
        savaDataTask();
        // A delay of 1 ms gives an almost immediate first tick, and true selects the resume
        // prompt.
        starTimer(handler, 1, true);
    }

    public void firstLocation(LatLng startLocation) {
        if (mSportListener != null)
            mSportListener.firstLocation(startLocation); // 滚动到第一个点
    }

    public void gpsSignal(int what) {
        if (mSportListener != null)
            mSportListener.gpsSignal(what); // gps 信号状态回调
    }

    public void setWeater() {
        if (mSportListener != null)
            mSportListener.setWertherCity(); // 设置天气回调
    }

    public void startSensor() {
        RunTracker.getInstance(mContext).start();
    }// sensor开始

    public void stopSensor() {
        RunTracker.getInstance(mContext).pause();
    }// sensor结束

    /**
     * Records a located point only while the run is active. When the screen listener exists, it
     * also draws the point and refreshes both info panels. Without a listener it still records the
     * point, and it notes the cause in the GPS statistics model for that timestamp when statistics
     * are on.
     */
    public void canvasLocation(LatLng startLocation, long locationTimeStamp) {
        if (mSportListener != null && RunTracker.getInstance(mContext).isFinished()) {
            // With a listener registered, null locations are dropped before recording.
            if (startLocation != null) {
                RunTracker.getInstance(mContext).recordLocation(startLocation, locationTimeStamp);
                // Ready is set to false before the callback, so canvasLocation always receives
                // false here.
                RunTracker.getInstance(mContext).setReady(false);
                mSportListener.canvasLocation(RunTracker.getInstance(mContext).isReady(), startLocation, locationTimeStamp);
                mSportListener.canvasInfo(null);
                if (mLockSportListener != null) {
                    mLockSportListener.canvasInfo(null);
                }
            }
        } else if (mSportListener == null && RunTracker.getInstance(mContext).isFinished()) {
            RunTracker.getInstance(mContext).recordLocation(startLocation, locationTimeStamp);
            RunTracker.getInstance(mContext).setReady(false);
            if (StatisticsContants.isStatistics) {
                if (GpsReportManager.getInstance(HuPuApp.getInstance()).getStatisModel(locationTimeStamp) != null) {
                    GpsReportManager.getInstance(HuPuApp.getInstance()).getStatisModel(locationTimeStamp).setCause("mSportListener is null");
                }

            }
        }
    }

    public void canvasSensor() {
        if (mSportListener != null && RunTracker.getInstance(mContext).isFinished()) {
            mSportListener.canvasInfo(null);
        }
    }

    /**
     * Forwards the location only when a location listener exists and the run is active. Otherwise
     * it writes the listener and active state into the GPS statistics cause for that timestamp, if
     * statistics are on and a model exists.
     */
    public void locationChanged(LatLng mStartLocation, boolean isIndoor, long locationTimeStamp) {
        if (mLocationListener != null && RunTracker.getInstance(mContext).isFinished()) {
            mLocationListener.locationChanged(mStartLocation, isIndoor, locationTimeStamp);
        } else {
            if (StatisticsContants.isStatistics) {
                if (GpsReportManager.getInstance(mContext).getStatisModel(locationTimeStamp) != null) {
                    GpsReportManager.getInstance(mContext).getStatisModel(locationTimeStamp).setCause("mLocationListener:" + mLocationListener + " SportDataManager.getInstance(mContext).isRun():" + RunTracker.getInstance(mContext).isFinished());
                }
            }
        }
    }

    public void canvasKmLocation() {
        if (mSportListener != null)
            mSportListener.canvasKmLocation(); // 公里点
    }

    /**
     * Plays the 50%, 80% and 100% completion prompts once each when a target unit is set, then
     * updates the on-screen progress. If the fraction jumps from 0.4 straight to 1, all three
     * prompts play in order on the same call.
     */
    public void setProgress() {
        if (RunTracker.getInstance(mContext).getUnit() != null
                && RunTracker.getInstance(mContext).getUnit().length() > 0) {
            if (!hasTargetMedia50 && RunTracker.getInstance(mContext).getAccuracy() >= 0.5) {
                mediampCore.target50(mContext);
                hasTargetMedia50 = true;
            }
            if (!hasTargetMedia80 && RunTracker.getInstance(mContext).getAccuracy() >= 0.8) {
                mediampCore.target80(mContext);
                hasTargetMedia80 = true;
            }

            // The 100% prompt needs the fraction to be exactly 1. A value above 1 does not trigger
            // it.
            if (!hasTargetMedia100 && RunTracker.getInstance(mContext).getAccuracy() == 1) {
                mediampCore.target100(mContext);
                hasTargetMedia100 = true;
            }

            if (mSportListener != null) {
                mSportListener.showProgress(RunTracker.getInstance(mContext).getAccuracy()); // 锁屏下恢复时屏幕图的进度
            }
        }
    }

    /**
     * Resets the tracker's displayed values, target, start timestamp, paused seconds, tick count
     * and location lists, and clears the milestone flags, so the next starTimer begins from a
     * fresh clock. The screen listener is told last, and any exception it throws is printed and
     * swallowed.
     */
    public void endRun() {
        RunTracker.getInstance(mContext).setDistanceDisplay("0.00");
        RunTracker.getInstance(mContext).setPaceDisplay("00'00''");
        RunTracker.getInstance(mContext).setCadenceDisplay("0");
        RunTracker.getInstance(mContext).setDurationDisplay("00:00:00");
        RunTracker.getInstance(mContext).setUnit("");

        RunTracker.getInstance(mContext).setBearing(0);
        RunTracker.getInstance(mContext).setFinished(false);

        hasTargetMedia50 = false;
        hasTargetMedia80 = false;
        hasTargetMedia100 = false;

        // Sets the "is_normal_run" flag in the "save_name" preference file to 1.
        PreferencesUtil.getInstance(mContext).openXML("save_name", "save_type").putInt("is_normal_run", 1);
        RunTracker.getInstance(mContext).setPauseDuration(0);
        RunTracker.getInstance(mContext).setLapIndex(0);
        RunTracker.getInstance(mContext).setLapCount(0);
        RunTracker.getInstance(mContext).getLocations().clear();
        RunTracker.getInstance(mContext).getFilteredLocations().clear();
        RunTracker.getInstance(mContext).resume();
        if (mSportListener != null) {
            try {
                mSportListener.endRun();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Announces the current target. "distance" maps to mode 1, "use_time" to 2, "cal" to 3, and
     * any other non-empty unit to 0. getBearing supplies the target value, the same field stored
     * under "target_for_run_value" in the recovery record.
     */
    public void targetMedia() {
        if (HuRunUtils.isNotEmpty(RunTracker.getInstance(mContext)
                .getUnit())) {
            int targetMode = 0;
            if (RunTracker.getInstance(mContext).getUnit().equals("distance")) {
                targetMode = 1;
            } else if (RunTracker.getInstance(mContext).getUnit()
                    .equals("use_time")) {
                targetMode = 2;
            } else if (RunTracker.getInstance(mContext).getUnit().equals("cal")) {
                targetMode = 3;
            }
            AppLog.logVerbose(getClass(), "mediampCore:" + mediampCore);
            mediampCore.target(mContext, Float.valueOf(RunTracker.getInstance(mContext).getBearing()), targetMode);
        }
    }

    /**
     * Plays the running-status announcement only after more than 0.5 in distance, passing the
     * distance and the duration from getHeartRateCount.
     */
    public void mediaTitle() {
        if (Float.valueOf(RunTracker.getInstance(mContext).getDistanceDisplay()) > 0.5) {
            int heart = RunTracker.getInstance(mContext).getHeartRateCount();
            mediampCore.runTitle(mContext,Float.valueOf(RunTracker.getInstance(mContext).getDistanceDisplay()),
                    heart);
        }
    }

    /**
     * Drops the static instance and player. The next getInstance creates both again, and any
     * object still holding the old controller keeps using it.
     */
    public void clearInstance(){
        if(mInstance!=null){
            mInstance = null;
        }
        if(mediampCore!=null){
            mediampCore = null;
        }
    }

    public void clearDataManager(){
    }

    // ----恢复或者数据初始化方法 --------
    public void dataRecovery() {
        RunTracker dataManager = RunTracker.getInstance(mContext);
        int size = dataManager.getPathPoints().size();
        List<LatLng> list = dataManager.getPathPoints();
        if (size > 3) {
            dataManager.setLastLocation(list.get(size - 1));
            dataManager.setEndLocation(list.get(size - 1));
            dataManager.setStartLocation(list.get(size - 2));
            dataManager.setMarkLocation(list.get(size - 2));
        }


        try {
            dataManager.setDistance(Double.valueOf(dataManager.getDistanceDisplay()) * 1000.0);
        } catch (NumberFormatException ne) {
            dataManager.setDistance(0);
        }
    }

    //分三块进行存储，第一块是基本信息，第二块是地址信息，第三块是公里点信息
    public boolean parseRecoveryData() throws Exception {
        // The record holds three strings: basic JSON, the compressed coordinate JSON, and the
        // lap-point JSON.
        String[] recoverData = DBUtils.getInstance(mContext).getRecoverData();
        //当基本信息部分有数据时才进行恢复
        if (recoverData[0].length() >= 1) {
            JSONObject baseJsonObj = new JSONObject(recoverData[0]);
            RunTracker dataManager = RunTracker.getInstance(mContext);
            //获取基本信息
            dataManager.setDistanceDisplay(JSONUtil.getValue(baseJsonObj, "string_gongli", ""));
            dataManager.setPaceDisplay(JSONUtil.getValue(baseJsonObj, "string_bushu", ""));
            dataManager.setCadenceDisplay(JSONUtil.getValue(baseJsonObj, "string_tv_kll", ""));
            dataManager.setDurationDisplay(JSONUtil.getValue(baseJsonObj, "string_tv_ys", ""));
            dataManager.setStepCount(JSONUtil.getValue(baseJsonObj, "peiSuSecond", 0));
            dataManager.setAverageHeartRate(JSONUtil.getValue(baseJsonObj, "eastLng", 0));
            dataManager.setMinSpeed(JSONUtil.getValue(baseJsonObj, "westLng", 0));
            dataManager.setMaxAltitude(JSONUtil.getValue(baseJsonObj, "northLat", 0));
            dataManager.setMinAltitude(JSONUtil.getValue(baseJsonObj, "southLat", 0));
            dataManager.setBearing(JSONUtil.getValue(baseJsonObj, "target_for_run_value", 0));
            dataManager.setUnit(JSONUtil.getValue(baseJsonObj, "target_for_run", ""));
            dataManager.setAccuracy(JSONUtil.getValue(baseJsonObj, "percentage", 0));
            dataManager.setRunType(JSONUtil.getValue(baseJsonObj, "photo_count", 0));
            dataManager.setRouteId(JSONUtil.getValue(baseJsonObj, "order_id", ""));
            dataManager.setPauseDuration(JSONUtil.getValue(baseJsonObj, "startTime", 0L));
            dataManager.setLapIndex(JSONUtil.getValue(baseJsonObj, "stop_second", 0));
            dataManager.setLapCount(JSONUtil.getValue(baseJsonObj, "seconde", 0));
            dataManager.setHeartRate(JSONUtil.getValue(baseJsonObj, "virtrualIndex", 0));
            dataManager.setLastUpdateTime(JSONUtil.getValue(baseJsonObj, "saveTime", 0));
            dataManager.setPace(JSONUtil.getValue(baseJsonObj, "forspeed_distance", 0));
            // Stored pace samples are appended to the tracker's existing list one by one.
            JSONArray paceSamples = baseJsonObj.optJSONArray("myPeiSuList");
            if (paceSamples != null) {
                for (int len = 0; len < paceSamples.length(); len++) {
                    dataManager.addSpeedSample(paceSamples.getDouble(len));
                }
            }

            // This is the reverse of getCoordinateData: the whole JSON is uncompressed first, then
            // each of the lat and lng strings, then every "&&" chunk inside them.
            JSONObject locationJsonObj = new JSONObject(GzipUtils.uncompress(recoverData[1])).getJSONObject("coordinate");
            //解压数据
            String latitudeStr = GzipUtils.uncompress(JSONUtil.getValue(locationJsonObj,"lat",""));
            String longitudeStr = GzipUtils.uncompress(JSONUtil.getValue(locationJsonObj,"lng",""));
            String[] latArray = latitudeStr.split("&&");
            String[] lngArray = longitudeStr.split("&&");
            // Uses the shorter of the two chunk lists, so an unmatched extra latitude or longitude
            // chunk is ignored.
            int arrayLen = latArray.length > lngArray.length ? lngArray.length : latArray.length;
            // The existing path is cleared, so the restored points replace it.
            if(dataManager.getPathPoints()!=null){
                dataManager.getPathPoints().clear();
            }
            // Each chunk holds up to 30 comma-separated values. A chunk that fails to uncompress
            // or parse stops the loop, and the points restored before it are kept.
            for (int i = 0; i < arrayLen; i++) {
                try {
                    //再次解压经纬度
                    String latStr = GzipUtils.uncompress(latArray[i]);
                    String lngStr = GzipUtils.uncompress(lngArray[i]);
                    String[] latDetailArray = latStr.split(",");
                    String[] lngDetailArray = lngStr.split(",");
                    int pointLen = latDetailArray.length > lngDetailArray.length ? lngDetailArray.length : latDetailArray.length;
                    for (int j = 0; j < pointLen; j++) {
                        dataManager.addPathPoint(new LatLng(Double.parseDouble(latDetailArray[j]), Double.parseDouble(lngDetailArray[j])));
                    }
                } catch (Exception ioe) {
                    ioe.printStackTrace();
                    break;
                }
            }

            //获取公里点信息
            JSONObject coordinate2JsonObj = new JSONObject(recoverData[2]);
            JSONArray coordinate2Array = coordinate2JsonObj.optJSONArray("point_coordinate");
            dataManager.getLapPoints().clear();
            if (coordinate2Array != null) {
                for (int m = 0; m < coordinate2Array.length(); m++) {
                    JSONObject obj1 = coordinate2Array.getJSONObject(m);
                    double lat = obj1.getDouble("lat");
                    double lng = obj1.getDouble("lng");
                    dataManager.addLapPoint(new LatLng(lat, lng));
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Writes one recovery snapshot under the current route id. It is called from SaveRecoveryTask
     * on a background thread while RunTracker continues to change.
     */
    public void saveRecoveryData() {
        //分三块来进行保存，第二块进行了GZIP压缩
        RunTracker dataManager = RunTracker.getInstance(mContext);
        byte[] basicData = getBasicData();
        byte[] locationData = getCoordinateData();
        byte[] lapData = getPoint_coordinate();
        DBUtils.getInstance(mContext).saveRecoverData(dataManager.getRouteId(), basicData, locationData, lapData);
    }

    /**
     * Builds the basic section: display strings, pace samples and the numeric state needed to
     * resume. The key names are kept exactly as parseRecoveryData reads them. "saveTime" is
     * written in seconds, not milliseconds. The text is turned into bytes with the platform's
     * default charset.
     */
    private byte[] getBasicData() {
        RunTracker dataManager = RunTracker.getInstance(mContext);
        Map<String, Object> recoverJson = new HashMap<String, Object>();
        recoverJson.put("string_gongli", dataManager.getDistanceDisplay());
        recoverJson.put("string_bushu", dataManager.getPaceDisplay());
        recoverJson.put("string_tv_kll", dataManager.getCadenceDisplay());
        recoverJson.put("string_tv_ys", dataManager.getDurationDisplay());
        recoverJson.put("myPeiSuList", dataManager.getSpeedSamples());
        recoverJson.put("forspeed_distance", dataManager.getPace());
        recoverJson.put("peiSuSecond", dataManager.getStepCount());
        recoverJson.put("eastLng", dataManager.getAverageHeartRate());
        recoverJson.put("westLng", dataManager.getMinSpeed());
        recoverJson.put("northLat", dataManager.getMaxAltitude());
        recoverJson.put("southLat", dataManager.getMinAltitude());
        recoverJson.put("target_for_run_value", dataManager.getBearing());
        recoverJson.put("target_for_run", dataManager.getUnit());
        recoverJson.put("percentage", dataManager.getAccuracy());
        recoverJson.put("photo_count", dataManager.getRunType());
        recoverJson.put("order_id", dataManager.getRouteId());
        recoverJson.put("startTime", dataManager.getPauseDuration());
        recoverJson.put("stop_second", dataManager.getLapIndex());
        recoverJson.put("seconde", dataManager.getHeartRateCount());
        recoverJson.put("virtrualIndex", dataManager.getHeartRate());
        recoverJson.put("saveTime", System.currentTimeMillis()/1000);
        return HuRunUtils.pinDeepJson(recoverJson).toString().getBytes();
    }

    /**
     * Builds the coordinate section. Latitudes and longitudes are split into runs of 30, each run
     * is compressed, and the runs are joined with "&&". Each joined string is compressed again,
     * and so is the final JSON. Example with 65 points: runs are cut at points 30 and 60 with
     * "&&", and the last five form a third run without a trailing "&&".
     */
    private byte[] getCoordinateData() {
        //写入经纬数据
        int i = 0;
        RunTracker dataManager = RunTracker.getInstance(mContext);
        StringBuffer latitudesBuffer = new StringBuffer();
        StringBuffer longitudesBuffer = new StringBuffer();
        Map<String, Object> recoverJson = new HashMap<String, Object>();

        //一次压缩30个数据，有可能出现整除情况，也有可能出现不整除的情况
        StringBuffer allLatBuffer = new StringBuffer();
        StringBuffer allLngBuffer = new StringBuffer();
        for (int index = 0; index < dataManager.getPathPoints().size(); index++) {
            i++;
            LatLng tempLatLngCol = dataManager.getPathPoints().get(index);
            // Only the very last point omits the comma, so full runs end with ",". String.split in
            // parseRecoveryData drops that trailing empty value.
            if (index != dataManager.getPathPoints().size() - 1) {
                latitudesBuffer.append(tempLatLngCol.latitude + ",");
                longitudesBuffer.append(tempLatLngCol.longitude + ",");
            } else {
                latitudesBuffer.append(tempLatLngCol.latitude);
                longitudesBuffer.append(tempLatLngCol.longitude);
            }
            try {
                // Every 30th point closes a run and appends the separator. With exactly 60 points
                // this leaves a trailing "&&", which split also drops.
                if (i % 30 == 0) {
                    allLatBuffer.append(GzipUtils.compress(latitudesBuffer.toString()) + "&&");
                    allLngBuffer.append(GzipUtils.compress(longitudesBuffer.toString()) + "&&");
                    latitudesBuffer.delete(0, latitudesBuffer.length());
                    longitudesBuffer.delete(0, longitudesBuffer.length());
                }
                // Catches the final partial run: the same run index as the total, not on a 30
                // boundary, and reached only at the last point.
                if ((i / 30 == dataManager.getPathPoints().size() / 30 && i % 30 != 0)) {
                    if (i == dataManager.getPathPoints().size()) {
                        allLatBuffer.append(GzipUtils.compress(latitudesBuffer.toString()));
                        allLngBuffer.append(GzipUtils.compress(longitudesBuffer.toString()));
                        latitudesBuffer.delete(0, latitudesBuffer.length());
                        longitudesBuffer.delete(0, longitudesBuffer.length());
                    }
                }
            } catch (Exception e) {
            }
        }
        Map<String, Object> coordinate = new HashMap();
        try {
            coordinate.put("lat", GzipUtils.compress(allLatBuffer.toString()));
            coordinate.put("lng", GzipUtils.compress(allLngBuffer.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        recoverJson.put("coordinate", coordinate);
        String compressJson = HuRunUtils.pinDeepJson(recoverJson);
        try {
            compressJson = GzipUtils.compress(compressJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return compressJson.toString().getBytes();
    }

    private byte[] getCoordinate2Data() {
        //写入经纬数据
        int i = 0;
        RunTracker dataManager = RunTracker.getInstance(mContext);
        StringBuffer latitudesBuffer = new StringBuffer();
        StringBuffer longitudesBuffer = new StringBuffer();
        Map<String, Object> recoverJson = new HashMap<String, Object>();
        for (i = 0; i < dataManager.getPathPoints().size(); i++) {
            LatLng tempLatLngCol = dataManager.getPathPoints().get(i);
            if (i != dataManager.getPathPoints().size() - 1) {
                latitudesBuffer.append(tempLatLngCol.latitude + ",");
                longitudesBuffer.append(tempLatLngCol.longitude + ",");
            } else {
                latitudesBuffer.append(tempLatLngCol.latitude);
                longitudesBuffer.append(tempLatLngCol.longitude);
            }
        }

        Map<String, Object> coordinate = new HashMap();
        try {
            coordinate.put("lat", GzipUtils.compress(latitudesBuffer.toString()));
            coordinate.put("lng", GzipUtils.compress(longitudesBuffer.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        recoverJson.put("coordinate", coordinate);
        String compressJson = HuRunUtils.pinDeepJson(recoverJson);
        try {
            compressJson = GzipUtils.compress(compressJson);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return compressJson.toString().getBytes();
    }

    /**
     * Builds the lap-point section as uncompressed JSON: {"point_coordinate":[{"lat":…,"lng":…},
     * …]}, with numeric values that parseRecoveryData reads with getDouble.
     */
    private byte[] getPoint_coordinate() {
        Map<String, Object> recoverJson = new HashMap<String, Object>();
        RunTracker dataManager = RunTracker.getInstance(mContext);
        List<Map<String, Object>> coordinate2Data = new ArrayList();
        for (int i = 0; i < dataManager.getLapPoints().size(); i++) {
            LatLng latLng = dataManager.getLapPoints().get(i);
            Map<String, Object> coordinate = new HashMap();
            coordinate.put("lat", latLng.latitude);
            coordinate.put("lng", latLng.longitude);
            coordinate2Data.add(coordinate);
        }
        recoverJson.put("point_coordinate", coordinate2Data);
        return HuRunUtils.pinDeepJson(recoverJson).toString().getBytes();
    }
    // ----end--------

    public void savaDataTask() {
        if (mSaveTimer != null) {
            mSaveTimer.cancel();
            mSaveTimer = null;
        }
        mSaveTimer = new Timer();
        mSaveTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Locks the same monitor as the synchronized stopSaving. After stopSaving sets
                // mSaveTimer to null, a tick waiting here returns instead of starting another
                // save.
                synchronized (SportController.this) {
                    if (mSaveTimer == null) {
                        return;
                    }
                    // A save still running from the previous tick is cancelled, so no two saves
                    // overlap.
                    if (mSaveRecoveryDataTask != null
                            && mSaveRecoveryDataTask.getStatus() == AsyncTask.Status.RUNNING) {
                        mSaveRecoveryDataTask.cancel(true);
                        mSaveRecoveryDataTask = null;
                    }
                    mSaveRecoveryDataTask = new SportController.SaveRecoveryTask();
                    mSaveRecoveryDataTask.execute();
                }
            }
        }, 1000, 30000);

    }

    /**
     * Stops saving and then deletes the stored recovery timing record, so a later start does not
     * find this session to recover.
     */
    public synchronized void stopDataRecoveryData() {
        stopSaving();
        DBUtils.getInstance(mContext).deleteRecordTime();
    }

    /**
     * Cancels any save in progress and the save timer, and sets both to null. Both savaDataTask's
     * timer task and stopDataRecoveryData lock the same monitor.
     */
    private synchronized void stopSaving() {
        if (mSaveRecoveryDataTask != null
                && mSaveRecoveryDataTask.getStatus() == AsyncTask.Status.RUNNING) {
            mSaveRecoveryDataTask.cancel(true);
            mSaveRecoveryDataTask = null;
        }
        if (mSaveTimer != null) {
            mSaveTimer.cancel();
            mSaveTimer = null;
        }
    }

    class SaveRecoveryTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Skips the save when the route id is empty, so a snapshot is always stored under a
            // key.
            if (HuRunUtils.isNotEmpty(RunTracker.getInstance(mContext).getRouteId())) {
                saveRecoveryData();
            }
            return null;
        }
    }

    /**
     * The once-per-second tick. Elapsed seconds = (now − start timestamp)/1000 − paused seconds.
     * After syncing the tracker, it updates the listeners and the tick count, checks milestones,
     * and reposts itself only while mHandler is set.
     */
    public Runnable Timer = new Runnable() {

        @Override
        public void run() {
            long tempTime = System.currentTimeMillis();
            long pauseTime = RunTracker.getInstance(mContext).getPauseDuration();
            long lapIndex = RunTracker.getInstance(mContext).getLapIndex();

            int seconds = (int) ((tempTime - pauseTime) / 1000);
            // A start timestamp of 0 would give a value far beyond 100000. In that case, or for
            // any other out-of-range result, the previous value is advanced by one instead.
            if (Math.abs(seconds) < 100000) {
                second = seconds - lapIndex;
            } else {
                second = second + 1;
            }

            // Synced before the listeners read pace and calories, so they see this tick's data.
            RunTracker.getInstance(mContext).syncRecord(RunTracker.getInstance(mContext));
            if (mSportListener != null) {
                mSportListener.canvasPeisu(RunTracker.getInstance(mContext));
                mSportListener.timer(second);
                mSportListener.canvasCalorie(); // 计算卡路里
            }
            // Keeps the tracker's tick count equal to the displayed seconds.
            RunTracker.getInstance(mContext).setLapCount((int) second);
            if (mLockSportListener != null) {
                mLockSportListener.timer(second);
            }
            setProgress();
            if (mHandler != null) {
                // Reposting here keeps the loop going. stopTimer ends it by removing callbacks and
                // setting the handler to null.
                mHandler.postDelayed(this, 1000);
            }
        }
    };
}
