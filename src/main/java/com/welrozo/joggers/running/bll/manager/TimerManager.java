/*
 * Keeps the running clock. A Handler runnable fires about once a second and works out the running
 * seconds from the start time and the paused seconds stored in DataManager's recovery model. At
 * set multiples of that value it saves recovery data or broadcasts the formatted distance for
 * GuardRunningService's notification. On each tick it also posts EventBus events. Pausing records
 * the wall-clock pause moment, and onRestart folds the paused span into pauseTimeSecond so the gap
 * is not counted once onStarting resumes ticking. All lasting timing state lives in DataManager,
 * which lets a run restored from saved data continue.
 */
package com.welrozo.joggers.running.bll.manager;

import android.content.Intent;
import android.os.Handler;

import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.running.bll.services.GuardRunningService;
import com.welrozo.joggers.running.dal.DataManager;
import com.welrozo.joggers.running.eventbus.TargetMediaEvent;
import com.welrozo.joggers.running.eventbus.TargetProgressEvent;
import com.welrozo.joggers.running.eventbus.TimerEvent;
import com.jalrabex.utils.HuRunUtils;

import de.greenrobot.event.EventBus;

public class TimerManager implements RunningManager {
    private static final String TAG = "TimerManager";
    /**
     * Interval in running seconds between recovery-data saves.
     */
    private static final int MILI = 10;
    /**
     * 10 × 12 = 120 running seconds between saveLoggerData calls.
     */
    private static final int LOGGER_MILI = MILI*12;

    private Handler handler;
    /**
     * Used both as the tick period in ms and as the ms-to-seconds divisor.
     */
    private final static int delay = 1000;


    /**
     * Both flags gate the runnable: a tick that fires after pause or completion does nothing and
     * does not reschedule.
     */
    private boolean isStart;
    private boolean isPause;

    private Intent intent;

    public Runnable timerRunnble = new Runnable() {

        @Override
        public void run() {
            if (isStart && !isPause) {
                timer();
                if (handler != null) {
                    handler.postDelayed(timerRunnble, delay);
                }
            }
        }
    };

    // 暂停该跑程的时间
    public void stopTime() {
        // A non-zero pauseTime marks a pause whose length restartTimer has not yet added to the
        // paused seconds.
        handler.removeCallbacks(timerRunnble);
        setStopTime(System.currentTimeMillis());
    }

    // 重新计时 获得暂停
    public void restartTimer() {
        long stopTime = getStopTime();
        long stopSecond = getStopSecond();

        if (stopTime != 0) {
            // Example: with 30 paused seconds already stored and 45,500 ms spent paused, this
            // gives 30 + 45 = 75, and the leftover 500 ms is dropped.
            long second = stopSecond + (System.currentTimeMillis() - stopTime) / delay;
            // Clearing pauseTime makes a second restartTimer call add nothing.
            setStopTime(0);
            setStopSecond(second);
        }
    }

    /**
     * Running seconds from the last tick, seeded each tick from the stored runningTimeSecond.
     */
    private long second;

    private void timer() {
        long currentTime = System.currentTimeMillis();
        long startTime = getStartTime();
        long stopSecond = getStopSecond();
        // Whole seconds of wall time since the start, paused time included.
        long elapsed = (int) ((currentTime - startTime) / delay);
        second = DataManager.getInstance().getRunningData().recoveryModel.runningTimeSecond;

        // Below 100,000 s the wall clock is used: a start 600,000 ms ago with 120 paused seconds
        // gives 600 − 120 = 480. Otherwise the stored value just grows by one per tick.
        if(Math.abs(elapsed) < 100000L){
            second = elapsed - stopSecond;
        }else{
            second += 1;
        }

        setSecond(second);
        // The value comes from the wall clock, not a counter, so a delayed tick can skip a
        // multiple or repeat one.
        if (second % MILI == 0) {
            saveRecoverdData();
        }
        if(second % 5 == 0){
            // Every 5 running seconds the distance is sent to GuardRunningService for its
            // notification.
            sendDisInfoBrcast();
        }

        if(second % LOGGER_MILI == 0){
            saveLoggerData();
        }
        EventBus.getDefault().post(new TimerEvent());
        if (DataManager.getInstance().hasTargetMedia()) {
            EventBus.getDefault().post(new TargetMediaEvent());
        }
        // A non-zero target type means a target is set, so progress events are posted.
        if (getTargetKey() != 0) {
            EventBus.getDefault().post(new TargetProgressEvent());
        }

    }

    @Override
    public void init() {
        handler = new Handler();
        // One Intent is reused for every distance broadcast; it stays null before init, so nothing
        // is sent then.
        intent = new Intent();
        isStart = false;
        isPause = false;
    }

    @Override
    public void onIdel() {

    }

    @Override
    public void onPrepareStart() {
        // An id from the current millis is assigned only when none exists, so a restored run keeps
        // its id; onRestart reaches this too.
        if (HuRunUtils.isEmpty(getRunningId())) {
            // 给一个最初的id
            setRunningId(String.valueOf(System.currentTimeMillis()));
        }
    }

    @Override
    public void onStarting() {

        isStart = true;
        isPause = false;


        // The start time is set only once, so resuming keeps the original start and the gap is
        // handled through pauseTimeSecond.
        if (getStartTime() == 0) {
            setStartTime(System.currentTimeMillis());
        }
        handler.removeCallbacks(timerRunnble);
        // A delay of 0 gives an immediate first tick; the removal above keeps only one chain
        // alive.
        handler.postDelayed(timerRunnble, 0);
        setIsRun(isStart);

    }

    @Override
    public void onPause() {
        // The flag is set before stopTime so a tick that is already queued returns without
        // rescheduling.
        isPause = true;
        setIsPause(isPause);
        stopTime();
        // Saving persists the pauseTime just recorded.
        saveRecoverdData();

    }

    @Override
    public void onRestart() {

        // onRestart leaves isPause true and schedules nothing; onStarting must follow to resume
        // ticking.
        restartTimer();
        onPrepareStart();
    }

    @Override
    public void onCompleted() {
        isStart = false;
        isPause = true;

        setIsRun(isStart);
        setIsPause(isPause);

        // Stops ticking and records pauseTime as a pause does, but without saving.
        stopTime();

    }

    @Override
    public void destroy() {

    }

    @Override
    public void onScreenOn() {

    }

    @Override
    public void onScreenOff() {

    }

    @Override
    public void onKeyHome(boolean isHome) {

    }



    /**
     * Reads the stored distance, formats it through DataManager's calculation and broadcasts it
     * under "distance" with ACTION_DIS.
     */
    public void sendDisInfoBrcast() {
        if (intent != null) {
            intent.setAction(GuardRunningService.ACTION_DIS);
            double distance = DataManager.getInstance().getRunningData().recoveryModel.distance;
            String distanceStr = DataManager.getInstance().getCalculation().distanceCalculation(distance);
            intent.putExtra("distance", distanceStr);
            HuPuApp.getInstance().sendBroadcast(intent);
        }
    }

    public void saveRecoverdData() {
        DataManager.getInstance().saveTempData();
    }

    public void saveLoggerData(){
    }

    public long getStartTime() {
        return DataManager.getInstance().getRunningData().recoveryModel.startTime;
    }

    /**
     * The "stop" accessors map onto the recovery model's pause fields.
     */
    public long getStopTime() {
        return DataManager.getInstance().getRunningData().recoveryModel.pauseTime;
    }

    public void setStartTime(long startTime) {
        DataManager.getInstance().getRunningData().recoveryModel.startTime = startTime;
    }

    public void setStopTime(long stopTime) {
        DataManager.getInstance().getRunningData().recoveryModel.pauseTime = stopTime;
    }

    /**
     * The seconds value goes through DataManager.onTimeChanged rather than being written straight
     * into the model.
     */
    public void setSecond(long second) {
        DataManager.getInstance().onTimeChanged(second);
    }

    public void setStopSecond(long stopSecond) {
        DataManager.getInstance().getRunningData().recoveryModel.pauseTimeSecond = stopSecond;
    }

    public long getStopSecond() {
        return DataManager.getInstance().getRunningData().recoveryModel.pauseTimeSecond;
    }

    public void setRunningId(String runId) {
        DataManager.getInstance().getRunningData().recoveryModel.runId = runId;
    }

    public String getRunningId() {
        return DataManager.getInstance().getRunningData().recoveryModel.runId;
    }

    public void setIsRun(boolean isRun) {

    }

    public void setIsPause(boolean isPause) {

    }

    public int getTargetKey() {
        return DataManager.getInstance().getTargetType();
    }

    public float getTargetVal() {
        return 0.0f;
    }
}
