/*
 * Checks the figures the run tab shows during a run against the shared run model, and that the
 * clock stops while paused. A second test dismisses the start countdown and expects no run to
 * begin.
 */
package com.welrozo.joggers.running.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.jalrabex.utils.DateHelper;
import com.welrozo.joggers.R;
import com.welrozo.joggers.running.dal.DataManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Job 1: a run from the run tab, on GPS fixes: countdown, running, pause, resume, the figures. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AMapFragmentRunTest extends RunTabSetup {

    @Test
    public void aRunShowsTheTimeDistancePaceAndCaloriesComputedFromTheFixes() throws Exception {
        RunTab.png(tab.home, "run_tab_before");
        tab.startRun(false);
        assertEquals(2, DataManager.getInstance().getState());
        assertEquals(View.VISIBLE, tab.view(R.id.running_after_layout).getVisibility());
        assertEquals(View.GONE, tab.view(R.id.running_before_layout).getVisibility());
        assertEquals(View.GONE, tab.view(R.id.home_tab_group).getVisibility());

        tab.run(120);
        tab.slideToPause();
        assertEquals(3, DataManager.getInstance().getState());
        assertEquals(View.VISIBLE, tab.view(R.id.lay_run_finish).getVisibility());
        assertEquals("暂停中", tab.text(R.id.text_type));
        long pausedAt = tab.model().runningTimeSecond;
        // Thirty seconds of looper time while paused must leave the running time unchanged.
        RunTab.idle(30000);
        assertEquals(pausedAt, tab.model().runningTimeSecond);

        tab.click(R.id.btn_run_again);
        assertEquals(2, DataManager.getInstance().getState());
        tab.run(60);
        RunTab.png(tab.home, "run_tab_running");

        long seconds = tab.model().runningTimeSecond;
        // 120 s before the pause and 60 s after it give 180 s; the window allows for the countdown
        // and the looper's 250 ms steps.
        assertTrue("time excludes the pause: " + seconds, seconds >= 178 && seconds <= 190);
        double metres = tab.model().distance;
        // The 90 fixes after the start move 6 m each, at most 540 m in all, so the upper bound is
        // strict.
        assertTrue("distance from the fixes: " + metres, metres > 450 && metres < 540);
        assertEquals(DateHelper.secondsToStr(seconds * 1000, true, true), tab.text(R.id.txt_data0));
        assertEquals(String.format("%1$.2f", metres / 1000), tab.text(R.id.txt_data2));
        assertEquals(String.format("%1$.0f", tab.model().calorie), tab.text(R.id.txt_data3));
        assertTrue(tab.model().calorie > 0);
        long pace = (long) tab.model().speed;
        // The model's speed is formatted as a pace in seconds per km: at 3 m/s it is about 333,
        // shown as 5'33".
        assertEquals(String.format("%d'%02d\"", pace / 60, pace % 60), tab.text(R.id.txt_data1));
        assertTrue("about 6 min/km at 3 m/s: " + pace, pace > 300 && pace < 420);
    }

    @Test
    public void aCountdownDismissedBeforeItEndsStartsNoRun() throws Exception {
        tab.fix(8);
        RunTab.idle(200);
        tab.click(R.id.btn_start_run);
        tab.answerAutoPause(false);
        // Dismisses the latest popup window, the countdown, before it ends; the 6 s idle then
        // outlasts the wait in startRun, and the state must not reach running (2).
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        RunTab.idle(6000);
        assertNotEquals(2, DataManager.getInstance().getState());
    }
}
