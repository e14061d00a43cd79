package com.jalrabex.utils;

import com.amap.api.maps.model.LatLng;

/** Three GPS fixes; the run takes the centre of their inscribed circle as the smoothed position. */
public class Triangle {

    private final LatLng a;
    private final LatLng b;
    private final LatLng c;

    public Triangle(LatLng a, LatLng b, LatLng c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    private static double dist(LatLng p, LatLng q) {
        double dLat = p.latitude - q.latitude;
        double dLng = (p.longitude - q.longitude) * Math.cos(Math.toRadians((p.latitude + q.latitude) / 2));
        return Math.sqrt(dLat * dLat + dLng * dLng);
    }

    /** The incentre: the corners weighted by the opposite sides; their plain mean when the points coincide. */
    public LatLng innerCenter() {
        double la = dist(b, c);
        double lb = dist(a, c);
        double lc = dist(a, b);
        double sum = la + lb + lc;
        if (sum == 0) {
            return new LatLng((a.latitude + b.latitude + c.latitude) / 3, (a.longitude + b.longitude + c.longitude) / 3);
        }
        return new LatLng((la * a.latitude + lb * b.latitude + lc * c.latitude) / sum,
                (la * a.longitude + lb * b.longitude + lc * c.longitude) / sum);
    }
}
