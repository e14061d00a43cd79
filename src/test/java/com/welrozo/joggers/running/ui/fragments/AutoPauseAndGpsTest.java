/*
 * Covers two ways a run is held back: the running service pausing by itself once steps stop, and
 * the prompts when starting with GPS off or with no fix yet. Each test builds its own RunTab,
 * since only the auto-pause test needs the accelerometer, and tearDown closes it.
 */
package com.welrozo.joggers.running.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.jalrabex.utils.MySharedPreferencesMgr;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.dialog.GPSpopActivity;
import com.welrozo.joggers.activity.dialog.NoGPSPopActivity;
import com.welrozo.joggers.running.dal.DataManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** Job 4: auto pause when the runner stands still; the prompts when GPS is off or weak. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = "com.welrozo.joggers.running.")
public class AutoPauseAndGpsTest {

    private RunTab tab;

    @After
    public void tearDown() {
        tab.close();
    }

    @Test
    public void withAutoPauseOnTheRunPausesAfterTenSecondsWithoutAStep() throws Exception {
        // The accelerometer lets the running service count steps from the simulated swings.
        tab = new RunTab("running", true);
        tab.startRun(true);
        // Answering yes to the auto pause question must store the setting, which RunTab resets to
        // false when it is built.
        assertTrue(MySharedPreferencesMgr.getBoolean("auto_pause", false));
        tab.runWithSteps(30);
        assertEquals(2, DataManager.getInstance().getState());
        // The swings must have produced steps, or standing still could not be told apart from
        // running.
        assertTrue(DataManager.getInstance().getAllStep() > 100);

        // Eight seconds without steps is under the ten-second limit, so the state stays 2. Four
        // more make twelve, and the state becomes 6, the auto-paused state, with the pause panel
        // shown.
        tab.stand(8);
        assertEquals(2, DataManager.getInstance().getState());
        tab.stand(4);
        assertEquals(6, DataManager.getInstance().getState());
        assertEquals(View.VISIBLE, tab.view(R.id.lay_run_finish).getVisibility());
        assertEquals("暂停中", tab.text(R.id.text_type));
        long pausedAt = tab.model().runningTimeSecond;
        // Fixes still arrive while standing, but the clock must stay frozen.
        tab.stand(20);
        assertEquals(pausedAt, tab.model().runningTimeSecond);

        tab.click(R.id.btn_run_again);
        assertEquals(2, DataManager.getInstance().getState());
        tab.runWithSteps(10);
        assertTrue(tab.model().runningTimeSecond > pausedAt);
    }

    @Test
    public void startingWithGpsOffOrWeakAsksFirst() throws Exception {
        tab = new RunTab("running");
        // With the GPS provider off, tapping start opens NoGPSPopActivity for a result instead of
        // starting.
        shadowOf(tab.locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        tab.click(R.id.btn_start_run);
        ShadowActivity.IntentForResult asked = shadowOf(tab.home).getNextStartedActivityForResult();
        assertEquals(NoGPSPopActivity.class.getName(), asked.intent.getComponent().getClassName());
        Activity noGps = Robolectric.buildActivity(NoGPSPopActivity.class, asked.intent).setup().get();
        assertEquals("去开启", ((TextView) noGps.findViewById(R.id.continue_btn)).getText().toString());
        noGps.findViewById(R.id.cancel_btn).performClick();
        // The popup's result code is handed to the home activity by hand; after cancel the state
        // stays 0.
        shadowOf(tab.home).receiveResult(asked.intent, shadowOf(noGps).getResultCode(), null);
        assertEquals(0, DataManager.getInstance().getState());

        // GPS on, no fix yet: the signal is weak
        shadowOf(tab.locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // This RunTab has simulated no fix yet, so with GPS on the signal counts as weak and
        // GPSpopActivity asks first.
        tab.click(R.id.btn_start_run);
        asked = shadowOf(tab.home).getNextStartedActivityForResult();
        assertEquals(GPSpopActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(0, DataManager.getInstance().getState());
        Activity weak = Robolectric.buildActivity(GPSpopActivity.class, asked.intent).setup().visible().get();
        RunTab.png(weak, "gps_weak_dialog");
        weak.findViewById(R.id.continue_btn).performClick();
        shadowOf(tab.home).receiveResult(asked.intent, shadowOf(weak).getResultCode(), null);
        // Choosing to continue gives state 1; the auto pause question and the countdown still come
        // before state 2.
        assertEquals("the runner chose to run anyway", 1, DataManager.getInstance().getState());
        tab.answerAutoPause(false);
        RunTab.idle(6000);
        assertEquals(2, DataManager.getInstance().getState());
        // Once the run is going, no further prompt was started.
        assertNull(shadowOf(tab.home).getNextStartedActivityForResult());
    }
}
