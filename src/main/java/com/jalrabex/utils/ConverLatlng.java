/*
 * Converts one AMap position into a Google Maps position. Outside the box outOfChina tests, the
 * position is copied unchanged. Inside it, an offset computed from the position itself is
 * subtracted.
 */
package com.jalrabex.utils;

import com.amap.api.maps.model.LatLng;

/** AMap positions (GCJ-02, as maps in China give them) turned into the WGS-84 positions that Google Maps takes. */
public class ConverLatlng {

    /**
     * A and EE give the radii of curvature at the point's latitude, which turn the offset series
     * below into degrees.
     */
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    public static com.google.android.gms.maps.model.LatLng getGll(LatLng gcj) {
        if (outOfChina(gcj.latitude, gcj.longitude)) {
            return new com.google.android.gms.maps.model.LatLng(gcj.latitude, gcj.longitude);
        }
        // Both series run on the position relative to 105°E, 35°N. dLat and dLng stay in the
        // series' own units until the division below scales them.
        double x = gcj.longitude - 105.0;
        double y = gcj.latitude - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = gcj.latitude / 180.0 * Math.PI;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        // Dividing by the meridian radius for latitude, and by the prime-vertical radius times
        // cos(latitude) for longitude, turns the offsets into degrees. The result is the input
        // minus that offset in a single step, with no iteration.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new com.google.android.gms.maps.model.LatLng(gcj.latitude - dLat, gcj.longitude - dLng);
    }

    private static boolean outOfChina(double lat, double lng) {
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }
}
