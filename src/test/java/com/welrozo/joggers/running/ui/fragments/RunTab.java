package com.welrozo.joggers.running.ui.fragments;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import backend.BackendStandIn;

import com.jalrabex.utils.MySharedPreferencesMgr;
import com.welrozo.joggers.AppTestSupport;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.HomeActivity;
import com.welrozo.joggers.running.bll.controller.RunningEventBusController;
import com.welrozo.joggers.running.bll.services.RunningService;
import com.welrozo.joggers.running.dal.DataManager;
import com.welrozo.joggers.running.dal.model.RunningModel;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowSensor;

/**
 * The app as a runner meets it: the backend stand-in on a test folder, GPS on, the running service
 * the app starts (built from the started intent and bound the way the run tab binds it), the home
 * screen on the run tab. Fixes go in through Robolectric's location manager; the run's clock is
 * Robolectric's (the test classes instrument com.welrozo.joggers.running).
 */
class RunTab {
    /** A fix every 2 s, 6 m north each: 3 m/s. */
    static final double STEP_LAT = 6 / 111195.0;

    final Application app = RuntimeEnvironment.getApplication();
    final LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    final BackendStandIn backend;
    final ServiceController<RunningService> service;
    final ActivityController<HomeActivity> homeController;
    final HomeActivity home;
    double lat = 31.2304;
    double lng = 121.4737;

    RunTab(String backendFolder) throws Exception {
        this(backendFolder, false);
    }

    /** With an accelerometer the running service counts steps and can pause the run by itself. */
    RunTab(String backendFolder, boolean accelerometer) throws Exception {
        resetSingletons();
        if (accelerometer) {
            shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                    .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        }
        shadowOf(app).checkActivities(true);
        backend = AppTestSupport.backend(backendFolder);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ServiceController<RunningService> running = null;
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(RunningService.class.getName())) {
                running = Robolectric.buildService(RunningService.class, started).create().startCommand(0, 1);
            }
        }
        assertNotNull("the app starts the running service", running);
        service = running;
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RunningService.class),
                service.get().onBind(new Intent(app, RunningService.class)));
        homeController = Robolectric.buildActivity(HomeActivity.class).setup().visible();
        home = homeController.get();
        idle(500);
    }

    /**
     * The run's event controller, which stays registered on the process-wide EventBus after a test (the databases
     * and the data manager are let go by TestHuPuApp).
     */
    private static void resetSingletons() throws Exception {
        Field controller = RunningEventBusController.class.getDeclaredField("instance");
        controller.setAccessible(true);
        if (controller.get(null) != null) {
            EventBus.getDefault().unregister(controller.get(null));
            controller.set(null, null);
        }
        MySharedPreferencesMgr.setBoolean("auto_pause", false);
    }

    void close() {
        homeController.pause().stop().destroy();
        service.destroy();
        backend.stop();
        DataManager.getInstance().destory();
    }

    /** A GPS fix here, with the satellites the app reads for the signal level. */
    void fix(int satellites) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Bundle extras = new Bundle();
        extras.putInt("satellites", satellites);
        l.setExtras(extras);
        shadowOf(locations).simulateLocation(l);
    }

    /** Runs north at 3 m/s for the given seconds, a fix every 2 s. */
    void run(int seconds) throws Exception {
        for (int s = 0; s < seconds; s += 2) {
            lat += STEP_LAT;
            fix(8);
            idle(2000);
        }
    }

    /** Runs as {@link #run} with the phone swinging a step every half second. */
    void runWithSteps(int seconds) throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        for (int s = 0; s < seconds; s += 2) {
            lat += STEP_LAT;
            fix(8);
            for (int half = 0; half < 4; half++) {
                shadowOf(sensors).sendSensorEventToListeners(accelerometer(13f));
                shadowOf(sensors).sendSensorEventToListeners(accelerometer(8f));
                idle(500);
            }
        }
    }

    private static SensorEvent accelerometer(float z) {
        return SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {0f, 0f, z})
                .setTimestamp(SystemClock.elapsedRealtimeNanos())
                .build();
    }

    /** Stands still for the given seconds, still sending fixes. */
    void stand(int seconds) throws Exception {
        for (int s = 0; s < seconds; s += 2) {
            fix(8);
            idle(2000);
        }
    }

    static void idle(long ms) throws Exception {
        for (long done = 0; done < ms; done += 250) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(1);
        }
    }

    /** Waits (real time) until the condition holds, idling the main looper. */
    static void await(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        AppTestSupport.waitFor(what, Duration.ZERO, condition);
    }

    View view(int id) {
        return home.findViewById(id);
    }

    String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    void click(int id) {
        assertTrue(home.findViewById(id).performClick());
    }

    /** Taps start with a good fix, answers the auto pause question, waits out the countdown. */
    void startRun(boolean autoPause) throws Exception {
        fix(8);
        idle(200);
        click(R.id.btn_start_run);
        answerAutoPause(autoPause);
        idle(6000);
    }

    /** The auto pause question the run tab asks when auto pause is off. */
    void answerAutoPause(boolean on) throws Exception {
        Intent asked = shadowOf(home).getNextStartedActivityForResult().intent;
        assertTrue(asked.getComponent().getClassName().endsWith("AutoPausePopActivity"));
        Activity pop = Robolectric.buildActivity(Class.forName(asked.getComponent().getClassName())
                .asSubclass(Activity.class), asked).setup().get();
        pop.findViewById(on ? R.id.continue_btn : R.id.cancel_btn).performClick();
        shadowOf(home).receiveResult(asked, shadowOf(pop).getResultCode(), null);
    }

    /** Slides the seek bar all the way to the right: pauses the run. */
    void slideToPause() throws Exception {
        View seek = view(R.id.seek);
        assertTrue(seek.isShown());
        long t = SystemClock.uptimeMillis();
        float y = seek.getHeight() / 2f;
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
        for (int x = 1; x <= seek.getWidth(); x += seek.getWidth() / 8) {
            seek.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, seek.getWidth() + 10, y, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, seek.getWidth() + 10, y, 0));
        idle(200);
    }

    RunningModel.RunningRecoveryModel model() {
        return DataManager.getInstance().getRunningData().recoveryModel;
    }

    /**
     * Records the voice clips the app plays, by their res/raw name, in order: each clip is told
     * apart by where it lies in the resource file, and "plays" for 200 ms.
     */
    java.util.List<String> listenToVoice() throws Exception {
        final java.util.Map<DataSource, String> names = new java.util.HashMap<>();
        DataSource.setFileDescriptorTransform((fd, offset) -> "raw@" + offset);
        for (Field f : R.raw.class.getFields()) {
            if (!f.getName().equals("news")) {
                android.content.res.AssetFileDescriptor afd = app.getResources().openRawResourceFd(f.getInt(null));
                names.put(DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength()), f.getName());
                afd.close();
            }
        }
        final java.util.List<String> played = new java.util.ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(names.get(source));
            return new ShadowMediaPlayer.MediaInfo(200, 0);
        });
        return played;
    }

    /** Saves what the screen shows under target/ (to look at, not to compare). */
    static void png(Activity activity, String name) throws Exception {
        AppTestSupport.savePng(activity.getWindow().getDecorView(), new File("target/screens/" + name + ".png"));
    }
}
