/*
 * Mutable record of one location sample, with runId and pointId ints, a double distance, an int
 * second and a latitude and longitude pair as doubles. Each field has a plain getter and setter,
 * and no method checks ranges or ties the fields together.
 */
package com.jalrabex.domain;

public class LocationInfoDB {
    private int runId;
    private int pointId;
    private double distance;
    /**
     * An int, so fractional values cannot be stored here and are lost on assignment from a double
     * by cast.
     */
    private int second;
    private double locationLat;
    private double locationLng;

    public int getRunId() {
        return runId;
    }

    public void setRunId(int runId) {
        this.runId = runId;
    }

    public int getPointId() {
        return pointId;
    }

    public void setPointId(int pointId) {
        this.pointId = pointId;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public double getLocationLat() {
        return locationLat;
    }

    public void setLocationLat(double locationLat) {
        this.locationLat = locationLat;
    }

    public double getLocationLng() {
        return locationLng;
    }

    public void setLocationLng(double locationLng) {
        this.locationLng = locationLng;
    }
}
