/*
 * Mutable record of an int runId with one latitude and longitude pair as doubles, each with a
 * getter and setter. Unlike LocationInfoDB it has no point index, distance or second.
 */
package com.jalrabex.domain;

public class KMLocationInfoDB {
    private int runId;
    private double locationLat;
    private double locationLng;

    public int getRunId() {
        return runId;
    }

    public void setRunId(int runId) {
        this.runId = runId;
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
