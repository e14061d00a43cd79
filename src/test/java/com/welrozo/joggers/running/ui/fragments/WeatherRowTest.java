/*
 * Checks the run tab's weather row. A shadow Geocoder answers every reverse lookup with a single
 * Shanghai address, and the cached city fields in HuRunUtils are cleared first. After a fix, the
 * row must show "8℃", and the weather request must carry city_id 101020100. Tapping the row opens
 * WeatherActivity, which must show the city, the sky, the humidity and the day's range.
 */
package com.welrozo.joggers.running.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.widget.TextView;

import com.jalrabex.utils.HuRunUtils;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.WeatherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WeatherRowTest.GeocoderInShanghai.class)
public class WeatherRowTest {

    /** The platform geocoder as a phone in Shanghai answers it. */
    @Implements(Geocoder.class)
    public static class GeocoderInShanghai {
        /**
         * Ignores the coordinates and maxResults and always returns one address, so the city does
         * not depend on where the fix lies.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address here = new Address(Locale.CHINA);
            here.setAdminArea("上海市");
            here.setLocality("上海");
            here.setAddressLine(0, "上海市黄浦区人民大道");
            return Collections.singletonList(here);
        }
    }

    @Test
    public void theWeatherOfTheCityTheFirstFixIsInShowsOnTheRunTabAndOpensItsPage() throws Exception {
        // Both fields are static and survive from earlier tests in the same JVM. Clearing them
        // makes the tab work out the city from this test's fix.
        HuRunUtils.mWeatherCity = null;
        HuRunUtils.myCity_id = null;
        RunTab tab = new RunTab("records");
        try {
            tab.fix(8);
            // The row fills asynchronously after the fix, so the test polls until the text appears
            // instead of checking it at once.
            RunTab.await("the weather row", () -> tab.text(R.id.weather_text).equals("8℃"));
            // The city id sent is the one the tab arrives at from the Shanghai address that the
            // shadow returns.
            assertEquals("101020100", tab.backend.awaitRequest("weather/getWeather", 0).param("city_id"));

            tab.click(R.id.weather_layout);
            // The tap is recorded rather than launched, so the recorded intent is built into the
            // weather screen by hand.
            Intent page = shadowOf(tab.home).getNextStartedActivity();
            WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class, page).setup().get();
            assertEquals("上海", ((TextView) weather.findViewById(R.id.city_name)).getText().toString());
            assertEquals("多云", ((TextView) weather.findViewById(R.id.city_text)).getText().toString());
            assertEquals("65%", ((TextView) weather.findViewById(R.id.second_hm)).getText().toString());
            assertEquals("3/10℃", ((TextView) weather.findViewById(R.id.foure_onetp)).getText().toString());
        } finally {
            // Runs even when an assert fails, so the tab is always closed.
            tab.close();
        }
    }
}
