/*
 * Replays a list of coordinates loaded from VirtualLocation as if they were live location fixes.
 * init loads the list and creates the Handler, and onStarting schedules timerRunnble on it. Each
 * tick hands the point at the `count` cursor to DataManager and, while the screen is on, posts UI
 * events on EventBus. onPause removes the pending tick but keeps the cursor, so a later onStarting
 * resumes from the same point. init must run before onStarting or onPause, because both use the
 * handler it creates.
 */
package com.welrozo.joggers.running.bll.manager;

import android.os.Handler;

import com.amap.api.maps.model.LatLng;
import com.welrozo.joggers.running.dal.DataManager;
import com.welrozo.joggers.running.eventbus.ChangeLocationEvent;
import com.welrozo.joggers.running.eventbus.FirstLocationEvent;
import com.jalrabex.JalraBexApp;
import com.jalrabex.utils.VirtualLocation;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SimulationRunningManager implements RunningManager {
    /**
     * Starts as true, so UI events are posted until onScreenOff reports otherwise.
     */
    private boolean isSceenOn = true;

    private Handler handler;
    private Thread checkGuardThread;

    private AtomicBoolean isStoped = new AtomicBoolean();
    /**
     * Index of the next point to replay; neither init nor onPause resets it.
     */
    private int count;
    private List<LatLng> virtrualLatLngs;
    /**
     * Cached list size; it stays 0 until init runs, so canvasLocation feeds nothing before then.
     */
    public int virtrualLatLngsSize = 0;

    public Runnable timerRunnble = new Runnable() {

        @Override
        public void run() {

            canvasLocation();

            if (handler != null) {
                // Each run reschedules itself 6000 ms later, so a 50-point list is fed at 0, 6, …,
                // 294 seconds after onStarting.
                handler.postDelayed(timerRunnble, 6000);
            }
        }
    };

    private void stopCheckGuardRunningService() {
        handler.removeCallbacks(timerRunnble);
    }

    private void canvasLocation() {
        if (count < virtrualLatLngsSize && virtrualLatLngs != null) {
            LatLng latLng = virtrualLatLngs.get(count);
            locationChanged(latLng, 0);
            DataManager.getInstance().setCurrentLatLng(virtrualLatLngs.get(count));
            if (isSceenOn) {
                // 如果屏幕被锁屏了，就没必要更新ui了，不然频率又快了。
                EventBus.getDefault().post(new ChangeLocationEvent());
                EventBus.getDefault().post(new FirstLocationEvent<LatLng>(virtrualLatLngs.get(count)));
            }
            // The cursor advances only after the point has been published, so every point is used
            // once.
            count++;
        } else {
            stopCheckGuardRunningService();
        }
    }

    private void locationChanged(LatLng newLatLng, double accuracy) {
        if (newLatLng.latitude != 0.0 && newLatLng.longitude != 0.0) {
            DataManager.getInstance().onLocationChanged(newLatLng, accuracy);
        }
    }

    @Override
    public void init() {
        // The no-argument Handler binds to the calling thread's Looper, so init must be called on
        // a thread that has one.
        handler = new Handler();
        VirtualLocation virtuallocation = new VirtualLocation(JalraBexApp.getAppInstance());
        virtrualLatLngs = virtuallocation.coordinate;
        virtrualLatLngsSize = virtrualLatLngs.size();
    }

    @Override
    public void onIdel() {

    }

    @Override
    public void onPrepareStart() {

    }

    @Override
    public void onStarting() {
        // Removing before posting stops repeated onStarting calls from building two chains that
        // tick twice as often.
        handler.removeCallbacks(timerRunnble);
        handler.postDelayed(timerRunnble, 0);
    }

    @Override
    public void onPause() {
        handler.removeCallbacks(timerRunnble);
    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void onScreenOn() {
        isSceenOn = true;
    }

    @Override
    public void onScreenOff() {
        isSceenOn = false;
    }

    @Override
    public void onKeyHome(boolean isHome) {

    }

    /**
     * Run and pause state are read from DataManager rather than kept in this class.
     */
    public boolean isRun() {
        return DataManager.getInstance().isRunning();
    }

    public boolean isPause() {
        return DataManager.getInstance().isPause();
    }
}
