/*
 * Turns accelerometer changes into run step counts and an auto-pause signal. init creates a
 * non-counted partial wake lock and checks for an accelerometer. Only when one exists do the run
 * callbacks start or stop the StepDcretor listener and the one-second timer. Each change the
 * detector reports resets the idle counter and, while DataManager says the run is active, feeds
 * step statistics and adds steps in batches of ten. The timer posts AutoPauseEvent after ten
 * running ticks with no change, and screen-off and screen-on acquire and release the wake lock.
 */
package com.welrozo.joggers.running.bll.manager;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;

import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.running.bll.StepDcretor;
import com.welrozo.joggers.running.dal.DataManager;
import com.welrozo.joggers.running.dal.LoggerDataManager;
import com.welrozo.joggers.running.dal.model.LoggerModel;
import com.welrozo.joggers.running.eventbus.AutoPauseEvent;
import com.welrozo.joggers.running.eventbus.MediaEvent;
import com.welrozo.joggers.running.eventbus.SensorChangeEvent;
import com.jalrabex.utils.MySharedPreferencesMgr;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.List;

public class SensorRunningManager implements RunningManager {
    private static final String TAG = "SensorRunningManager";
    /**
     * Set by initSenor when the sensor list holds an accelerometer; gates starting and stopping
     * the detector and timer.
     */
    private boolean isAccelerSerson = false;
    private SensorManager sensorManager;
    private Sensor mSensor;
    private StepDcretor mStepDetetor;
    /**
     * True while the detector is registered, so addBasePedoListener does not register it twice.
     */
    public boolean isStart = false;
    /**
     * count holds timer ticks since the last detector change; tempStep holds changes not yet
     * committed to DataManager (0 to 9).
     */
    private int count, tempStep;
    /**
     * Drives the timer; created in startStepDetector on the calling thread's looper and set to
     * null to end the tick chain.
     */
    private Handler handler;
    private int autoPauseCount;
    private PowerManager.WakeLock mWakeLock;

    /**
     * Thin wrappers over DataManager, called from the step listener.
     */
    public void setStepCount(long addStep) {
        DataManager.getInstance().addNewStep(addStep);
    }

    public void setTwoPointStepCount() {
        DataManager.getInstance().addTwoPointStep();
    }

    public void statisticalStep() {
        DataManager.getInstance().statisticalStep();
    }

    public void initSenor() {
        // Resets the auto-pause preference on each init, so startStepDetector's timer starts only
        // if the preference is set true after this.
        MySharedPreferencesMgr.setBoolean("auto_pause", false);
        sensorManager = (SensorManager) HuPuApp.getAppInstance().getSystemService(HuPuApp.getAppInstance().SENSOR_SERVICE);
        EventBus.getDefault().register(this);

        List<Sensor> sensor = sensorManager.getSensorList(Sensor.TYPE_ALL);
        for (Sensor item : sensor) {
            if (item.getType() == Sensor.TYPE_ACCELEROMETER) {
                isAccelerSerson = true;
                break;
            }
        }
        if (isAccelerSerson) {
            mSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            LoggerMananger.v(TAG, "Support Sensor");
        } else {
            LoggerMananger.v(TAG, "No Support Sensor");
        }
        setSensor(isAccelerSerson);
    }

    private void startStepDetector() {
        // An existing detector means the listener is already set up; only the timer is (re)started
        // below.
        if (mStepDetetor == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                addBasePedoListener();
            } else {
                addBasePedoListener();
            }
        }

        // Replaces any running timer so only one tick chain is active; the first tick comes one
        // second from now.
        if (MySharedPreferencesMgr.getBoolean("auto_pause", false)) {
            if (handler != null) {
                handler.removeCallbacks(timerRunnble);
                handler = null;
            }
            handler = new Handler();
            handler.postDelayed(timerRunnble, 1000);
        }
    }

    private void stopStepDetector() {
        if (mStepDetetor != null) {
            isStart = false;
            sensorManager.unregisterListener(mStepDetetor);
            mStepDetetor = null;
        }
    }


    /**
     * 加速传感器监听
     */
    private void addBasePedoListener() {
        if (mStepDetetor == null) {
            mStepDetetor = new StepDcretor(HuPuApp.getAppInstance());
        }
        if (!isStart) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(mStepDetetor, sensor, SensorManager.SENSOR_DELAY_FASTEST);
            isStart = true;
        }

        // The listener is set anew each time this method runs.
        mStepDetetor.setOnSensorChangeListener(new StepDcretor.OnSensorChangeListener() {

            @Override
            public void onChange() {
                // Any change resets the idle count, so auto-pause needs ten running ticks with no
                // change.
                count = 0;
                if(isRun()){
                    statisticalStep();
                }
                if (isSensorRecord())
                {
                    if (isRun()) {
                        setTwoPointStepCount();
                        tempStep++;
                        // Steps reach DataManager in batches: e.g. 25 changes add 10 twice and
                        // leave tempStep at 5, which onCompleted and destroy discard.
                        if (tempStep == 10) {
                            setStepCount(10);
                            tempStep = 0;
                        }
                        // MediaManager handles MediaEvent by playing its getEachKmMedia prompt.
                        if(DataManager.getInstance().hasEachMedia()){
                            EventBus.getDefault().post(new MediaEvent());
                        }
                    }
                }
            }
        });
    }


    @Subscribe
    public void onEventMainThread(SensorChangeEvent event) {
    }

    @Override
    public void init() {
        PowerManager powerManager = (PowerManager) HuPuApp.getAppInstance().getSystemService(Context.POWER_SERVICE);
        // Not reference counted, so one release after several acquires in onScreenOff frees the
        // lock.
        mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        mWakeLock.setReferenceCounted(false);
        this.initSenor();
    }

    @Override
    public void onIdel() {
    }

    @Override
    public void onPrepareStart() {
    }

    @Override
    public void onStarting() {
        if (isAccelerSerson) {
            count = 0;
            startStepDetector();
        }
    }

    @Override
    public void onPause() {
        // Stops the timer and zeroes its count. The detector stays registered, and onChange counts
        // only while isRun() is true.
        if (isAccelerSerson) {
            if (handler != null) {
                handler.removeCallbacks(timerRunnble);
                handler = null;
            }
            count = 0;
        }
    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onCompleted() {
        if (isAccelerSerson) {
            stopStepDetector();
            if (handler != null) {
                handler.removeCallbacks(timerRunnble);
                handler = null;
            }
            count = 0;
            tempStep = 0;
        }
    }

    @Override
    public void destroy() {
        if (isAccelerSerson) {
            stopStepDetector();
            if (handler != null) {
                handler.removeCallbacks(timerRunnble);
                handler = null;
            }
            count = 0;
        }
        // Unregistered unconditionally because initSenor registers whether or not an accelerometer
        // exists.
        EventBus.getDefault().unregister(this);
        tempStep = 0;
        if (mWakeLock != null) {
            mWakeLock.release();
        }
    }

    @Override
    public void onScreenOn() {
        if (mWakeLock != null) {
            mWakeLock.release();
        }
    }

    @Override
    public void onScreenOff() {
        if (mWakeLock != null) {
            mWakeLock.acquire();
        }
    }

    @Override
    public void onKeyHome(boolean isCode) {
    }

    public boolean isRun() {
        return DataManager.getInstance().isRunning();
    }

    public boolean isAutoPause() {
        return DataManager.getInstance().isAutoPause();
    }

    public boolean isSensorRecord() {
        return DataManager.getInstance().isSersonRecord();
    }

    public void addNewLatlngs() {
        DataManager.getInstance().addNewLatLngs(false);
    }

    /**
     * The == 10 test fires once per idle stretch, since count keeps growing past 10 until a change
     * resets it. Reposting stops once handler is null.
     */
    public Runnable timerRunnble = new Runnable() {
        public void run() {
            if (isRun()) {
                count++;
                if (count == 10) {
                    EventBus.getDefault().post(new AutoPauseEvent(true));
                }
            }
            if (handler != null)
                handler.postDelayed(timerRunnble, 1000);
        }
    };

    /**
     * Reports accelerometer support to LoggerDataManager as 1 or 0, only when
     * LoggerModel.SWTICH_LOG is on.
     */
    public void setSensor(boolean isSupport) {
        if (LoggerModel.SWTICH_LOG) {
            LoggerDataManager.getInstance().setSensor(isSupport ? 1 : 0);
        }
    }
}
