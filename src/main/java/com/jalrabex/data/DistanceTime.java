/*
 * Wraps one float distance count supplied through the constructor.
 */
package com.jalrabex.data;

public class DistanceTime {
    public float distancecount;

    public DistanceTime(float distancecount) {
        this.distancecount = distancecount;
    }
}
