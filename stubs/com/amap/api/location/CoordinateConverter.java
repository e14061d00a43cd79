// Stand-in for the AMap SDK: tells whether a point lies where map data exists (a box around China).
package com.amap.api.location;

import android.content.Context;

public class CoordinateConverter {

    private static final double MIN_LAT = 0.8293;
    private static final double MAX_LAT = 55.8271;
    private static final double MIN_LNG = 72.004;
    private static final double MAX_LNG = 137.8347;

    public CoordinateConverter(Context context) {
    }

    public static boolean isAMapDataAvailable(double latitude, double longitude) {
        return latitude >= MIN_LAT && latitude <= MAX_LAT && longitude >= MIN_LNG && longitude <= MAX_LNG;
    }
}
