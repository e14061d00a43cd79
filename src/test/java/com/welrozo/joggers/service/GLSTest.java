/*
 * Checks the GPS path from fixes to the saved run. It grants fine location, starts
 * SportController's timer, moves RunTracker's pause duration five minutes back, and creates
 * SportService and GLS. It then feeds three fixes, each 0.001° further north, and checks the shown
 * distance and the count kept by the tracker. Finally it saves the run and checks the stored
 * history row's mileage and its bounds string.
 */
package com.welrozo.joggers.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.jalrabex.data.HistoryEntity;
import com.jalrabex.utils.DBUtils;
import com.welrozo.joggers.controller.SportController;
import com.welrozo.joggers.manager.RunTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GLSTest {

    @Test
    public void gpsFixesOfARunGiveItsDistanceAndTimeAndTheRunIsSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SportController controller = SportController.getInstance(app);
        controller.starTimer(new Handler(Looper.getMainLooper()), 1000, false);
        // 计时从5分钟前开始
        RunTracker.getInstance(app).setPauseDuration(System.currentTimeMillis() - 300000);
        // The services are created only after the grant and the timer start, so they find both
        // already in place.
        Robolectric.buildService(SportService.class).create();
        Robolectric.buildService(GLS.class).create();

        // 向北每秒约111米，共3个点
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Three fixes give two gaps of 0.001° of latitude, about 111 m each, so roughly 222 m in
        // all. That is why the distance must fall between 0.2 and 0.25 km.
        for (int i = 0; i < 3; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(31.2 + i * 0.001);
            fix.setLongitude(121.5);
            fix.setAccuracy(5);
            // Fix times are 3000 ms apart, matching the three seconds of looper time idled after
            // each one.
            fix.setTime(System.currentTimeMillis() + i * 3000);
            fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
            Bundle extras = new Bundle();
            extras.putInt("satellites", 8);
            fix.setExtras(extras);
            shadowOf(lm).simulateLocation(fix);
            // Advances the main looper so the handlers run. The real sleep also lets
            // System.currentTimeMillis move on, and the timer's start was taken from it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Thread.sleep(1100);
        }

        RunTracker tracker = RunTracker.getInstance(app);
        double km = Double.parseDouble(tracker.getDistanceDisplay());
        assertTrue("distance " + km, km > 0.2 && km < 0.25);
        // The start was moved 300000 ms, that is 300 s, back, and the count is expected to reach
        // at least 300.
        assertTrue(tracker.getHeartRateCount() >= 300);

        // The run is read back by its route id under user 0, the user the save was given.
        controller.saveData(true, 0);
        HistoryEntity saved = DBUtils.getInstance(app).getHistoryById(0, Long.parseLong(tracker.getRouteId()));
        // The stored mileage must match the shown distance to within 0.01.
        assertEquals(km, Double.parseDouble(saved.mileage), 0.01);
        // 路线的东、西、北、南边界：向北跑，东西同一经度，北在南之上
        String[] bounds = saved.maxLatLngString.split(";");
        // Every fix has longitude 121.5, so east and west agree to 1e-9. Latitude only rises, so
        // north must be greater than south.
        assertEquals(Double.parseDouble(bounds[0]), Double.parseDouble(bounds[1]), 1e-9);
        assertTrue(saved.maxLatLngString, Double.parseDouble(bounds[2]) > Double.parseDouble(bounds[3]));
    }
}
