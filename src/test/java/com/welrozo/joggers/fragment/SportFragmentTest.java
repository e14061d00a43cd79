/*
 * Robolectric test that puts a new SportFragment into home_content of a set-up HomeActivity and
 * checks that its view has a map and a visible start button.
 */
package com.welrozo.joggers.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SportFragmentTest {

    @Test
    public void sportTabShowsTheMapAndTheStartButton() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SportFragment sport = new SportFragment();
        // commitNow runs the transaction at once, so getView returns the fragment's view on the
        // next line; with a plain commit the transaction would still be pending.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.home_content, sport).commitNow();

        assertNotNull(sport.getView().findViewById(R.id.map));
        assertEquals(View.VISIBLE, sport.getView().findViewById(R.id.btn_start_run).getVisibility());
    }
}
