// Stand-in for the AMap SDK: maps points to screen pixels (Web Mercator, centred on the camera target).
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * Converts only points to pixels, whereas the real projection also converts screen pixels back to
 * points.
 */
public class Projection {

    private static final double TILE_SIZE = 256;
    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng point) {
        double scale = TILE_SIZE * Math.pow(2, camera.zoom);
        double x = (x(point) - x(camera.target)) * scale + width / 2.0;
        double y = (y(point) - y(camera.target)) * scale + height / 2.0;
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
