/*
 * Finds the newest last-known fix among the enabled location providers and stores its coordinates,
 * which Header reads.
 */
package com.welrozo.statistics.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationHelper {

    /** Keeps the last known position, if the app may read it, for the report headers. */
    public static void location(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return;
        }
        Location best = null;
        for (String provider : lm.getProviders(true)) {
            Location l = lm.getLastKnownLocation(provider);
            // The fix with the latest timestamp wins, whatever its provider or accuracy.
            if (l != null && (best == null || l.getTime() > best.getTime())) {
                best = l;
            }
        }
        // With no fix at all, the coordinates stored earlier stay as they are.
        if (best != null) {
            MySharedPrefsMgr.setString("latitude", String.valueOf(best.getLatitude()));
            MySharedPrefsMgr.setString("longitude", String.valueOf(best.getLongitude()));
        }
    }
}
