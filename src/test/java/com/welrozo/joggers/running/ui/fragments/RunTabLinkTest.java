/*
 * Hides the run tab by tapping the tab group, then posts a RangeParams link naming SportFragment
 * on the EventBus. The app answers by starting HomeActivity, and handing that intent to newIntent
 * must show AMapFragment again with its start button.
 */
package com.welrozo.joggers.running.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import app.event.RangeParams;

import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.HomeActivity;

import de.greenrobot.event.EventBus;

import org.junit.Test;

/** The app's links name the run tab "SportFragment": they open the run tab that is AMapFragment. */
public class RunTabLinkTest extends RunTabSetup {

    @Test
    public void aLinkToSportFragmentOpensTheRunTab() throws Exception {
        Fragment run = tab.home.getSupportFragmentManager().findFragmentById(R.id.home_content);
        assertTrue(run instanceof AMapFragment);
        tab.click(R.id.tab_group_layout);
        RunTab.idle(300);
        assertTrue(run.isHidden());

        EventBus.getDefault().post(new RangeParams("SportFragment", 3, 0));
        // Posting only starts the activity; the intent has to reach the running home activity by
        // hand.
        Intent link = shadowOf(tab.app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), link.getComponent().getClassName());
        tab.homeController.newIntent(link);
        RunTab.idle(300);
        assertFalse(run.isHidden());
        assertTrue(tab.view(R.id.btn_start_run).isShown());
    }
}
