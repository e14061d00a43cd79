/*
 * Holds the state for step counting: the last acceleration on each axis, the time of the last step
 * and of the last check, a base step count, a first-run flag and the SensorListener that receives
 * counts. reset puts all of these back to their starting values.
 */
package com.welrozo.joggers.manager;

import android.app.KeyguardManager;
import android.content.Context;

import com.welrozo.joggers.listener.SensorListener;

public class StepSensorManager {

    private static StepSensorManager instance;
    private Context context;

    private float lastAccelX;
    private float lastAccelY;
    private float lastAccelZ;
    /**
     * These times and stepBase are static, so they are shared by every instance, including ones
     * built with the public constructor.
     */
    private static long lastStepTime = 0;
    private static long lastStepCheckTime = 0;

    private final boolean lockSupported = false;
    private SensorListener sensorListener;
    public static long stepBase;
    private boolean firstRun = true;
    private KeyguardManager keyguardManager = null;
    private KeyguardManager.KeyguardLock keyguardLock = null;

    public StepSensorManager(Context context) {
        this.context = context;
    }

    /**
     * The instance is only created when none exists, so later calls return the first one, along
     * with the Context it was built with.
     */
    public static StepSensorManager getInstance(Context context) {
        if (instance == null) {
            synchronized (StepSensorManager.class) {
                instance = new StepSensorManager(context);
            }
        }
        return instance;
    }

    /**
     * Also drops the listener, so setSensorListener must be called again before counts can be
     * delivered.
     */
    public void reset() {
        sensorListener = null;
        firstRun = true;
        lastStepTime = 0;
        lastStepCheckTime = 0;
        lastAccelX = 0;
        lastAccelY = 0;
        lastAccelZ = 0;
        stepBase = 0;
    }

    public void setSensorListener(SensorListener mSensorListener) {
        sensorListener = mSensorListener;
    }

    public void start() {
    }

    public void stop() {
    }

    public void release() {
    }

}
