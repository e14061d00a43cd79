/*
 * Forwards each activity lifecycle callback to HuPuMountInterface. It also counts started screens
 * so waiting data is flushed once none is visible.
 */
package com.welrozo.statistics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Reports the screens' lifecycle and sends what waits when the app goes to the background. */
class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Started minus stopped activities. Android starts the next activity before stopping the
     * previous one, so going from A to B counts 1, 2, 1 and never reaches 0. Only stopping the
     * last screen brings it to 0 and flushes.
     */
    private int started;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        HuPuMountInterface.onCreate(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
        HuPuMountInterface.onStart(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        HuPuMountInterface.onResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        HuPuMountInterface.onPause(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        HuPuMountInterface.onStop(activity);
        if (--started == 0) {
            HuPuMountInterface.flushData();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        HuPuMountInterface.onDestroy(activity);
    }
}
