/*
 * Checks the lock screen the app opens when the screen comes back on during a run. Its distance,
 * time and pace match the run tab and keep following new fixes. A downward swipe on its bar closes
 * it and opens the home activity.
 */
package com.welrozo.joggers.running.ui.fragments;

import static com.welrozo.joggers.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.HomeActivity;
import com.welrozo.joggers.running.ui.activity.LockMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** Job 3: the screen comes on during a run: the lock screen shows the run, follows it, and leads back. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockScreenTest extends RunTabSetup {

    @Test
    public void theLockScreenShowsTheRunningFiguresFollowsTheFixesAndGoesBackToTheRun() throws Exception {
        tab.startRun(false);
        tab.run(60);
        // Screen off then on makes the app start LockMainActivity; it is read from the
        // application's shadow because the application context starts it.
        tab.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        tab.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        RunTab.idle(100);
        Intent lockIntent = shadowOf(tab.app).getNextStartedActivity();
        assertEquals(LockMainActivity.class.getName(), lockIntent.getComponent().getClassName());
        LockMainActivity lock = Robolectric.buildActivity(LockMainActivity.class, lockIntent).setup().visible().get();

        assertEquals(tab.text(R.id.txt_data2), text(lock, R.id.distance_tv));
        assertEquals(tab.text(R.id.txt_data0), text(lock, R.id.timer_tv));
        String before = text(lock, R.id.distance_tv);
        tab.run(30);
        // Thirty more seconds of fixes must change the lock screen's distance and keep it equal to
        // the run tab's.
        assertNotEquals(before, text(lock, R.id.distance_tv));
        assertEquals(tab.text(R.id.txt_data2), text(lock, R.id.distance_tv));
        assertEquals(tab.text(R.id.txt_data1), text(lock, R.id.ps_tv));
        RunTab.png(lock, "lock_screen");

        View bar = lock.findViewById(R.id.lock_bar);
        // The bar and layout must have been laid out with a size, or the swipe below would have
        // nothing to act on.
        assertTrue(bar.getHeight() > 0 && lock.findViewById(R.id.lock_layout).getHeight() > 0);
        long t = SystemClock.uptimeMillis();
        float x = bar.getWidth() / 2f;
        // The swipe goes down near the top of the bar, moves to y 1500, past the 1280 px height of
        // a 640 dp xhdpi screen, and goes up there.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, 1500, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, 1500, 0));
        assertTrue(lock.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
    }
}
