/*
 * Keeps the user's running totals of distance, count, time and calories.
 */
package com.jalrabex.domain;

public class TotalRun {

    private double mileage;
    private int total_rate;
    private long elapsedtime;
    private long calorie;

    public double getTotalDis() {
        return mileage;
    }

    public void setTotalDis(double dis) {
        mileage = dis;
    }

    /**
     * The total count accessors read and write the total_rate field, and the other accessors
     * follow the same renaming, such as getTotalDis for mileage.
     */
    public int getTotalCount() {
        return total_rate;
    }

    public void setTotalCount(int count) {
        total_rate = count;
    }

    public long getTotalTime() {
        return elapsedtime;
    }

    public void setTotalTime(long time) {
        elapsedtime = time;
    }

    public long getTotalCal() {
        return calorie;
    }

    public void setTotalCal(long cal) {
        calorie = cal;
    }
}
