// Stand-in for the Google Maps Android SDK: maps points to screen pixels (Web Mercator, centred on the camera target).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class Projection {

    private static final double TILE_SIZE = 256;
    private final CameraPosition camera;

    Projection(CameraPosition camera) {
        this.camera = camera;
    }

    /**
     * Measures pixels from the camera target, which comes out at (0, 0); the SDK measures from the
     * map view's top-left corner, so its target lands at the view's centre.
     */
    public Point toScreenLocation(LatLng point) {
        double scale = TILE_SIZE * Math.pow(2, camera.zoom);
        double x = (x(point) - x(camera.target)) * scale;
        double y = (y(point) - y(camera.target)) * scale;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    private static double x(LatLng point) {
        return (point.longitude + 180) / 360;
    }

    private static double y(LatLng point) {
        double sin = Math.sin(Math.toRadians(point.latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
