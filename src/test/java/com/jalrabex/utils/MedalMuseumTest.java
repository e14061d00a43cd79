/*
 * Runs MedalMuseum.checkMedal with only the target flag, week day and distance set and checks
 * which medals come back, including that identical calls within a test can return different
 * medals.
 */
package com.jalrabex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jalrabex.data.MedalEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.LinkedList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MedalMuseumTest {

    @Before
    public void setUp() {
        // Set up before any checkMedal call; results change between identical calls, so state
        // carries from one call to the next.
        MySharedPreferencesMgr.init(RuntimeEnvironment.getApplication(), "hupurun");
    }

    private static LinkedList<MedalEntity> run(int targetFlag, int weekDay, float km) {
        return new MedalMuseum(RuntimeEnvironment.getApplication())
                .checkMedal(0, 0, weekDay, targetFlag, km, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    @Test
    public void distanceMedalIsGivenOnceAndThenOnlyForALongerDistance() {
        // 12 km earns 117, the 10 km medal.
        LinkedList<MedalEntity> first = run(0, 0, 12f);
        assertEquals(1, first.size());
        assertEquals(117, first.get(0).medalid);
        assertEquals("10公里认证", first.get(0).medalname);

        // After that, 6 and 11 km earn nothing, and 22 km earns 118.
        assertTrue(run(0, 0, 6f).isEmpty());
        assertTrue(run(0, 0, 11f).isEmpty());
        assertEquals(118, run(0, 0, 22f).get(0).medalid);
    }

    @Test
    public void weekGivesOnlyItsHighestTierAndTargetMedalComesOnce() {
        // Week day 5 with target flag 1 gives 101 then 105.
        LinkedList<MedalEntity> medals = run(1, 5, 0f);
        assertEquals(2, medals.size());
        assertEquals(101, medals.get(0).medalid);
        assertEquals(105, medals.get(1).medalid);

        // The same call again gives only 105, so 101 is not repeated while 105 is.
        LinkedList<MedalEntity> again = run(1, 5, 0f);
        assertEquals(1, again.size());
        assertEquals(105, again.get(0).medalid);
    }
}
