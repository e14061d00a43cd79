/*
 * Describes the stored data for one run: the did, mileage, elapsed time, calorie count, overSpeed
 * value and an update time. It is a plain bean that nothing here validates, and it is nested
 * inside RunnedEntity as run_data.
 */
package com.jalrabex.domain;

public class RunData {

    private String did;

    private double mileage;

    private long elapsedtime;

    private long calorie;

    private int overSpeed;

    /**
     * updatetime is kept as text; unlike the other numeric fields, nothing converts it.
     */
    private String updatetime;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public double getMileage() {
        return mileage;
    }

    public void setMileage(double mileage) {
        this.mileage = mileage;
    }

    public long getElapsedtime() {
        return elapsedtime;
    }

    public void setElapsedtime(long elapsedtime) {
        this.elapsedtime = elapsedtime;
    }

    public long getCalorie() {
        return calorie;
    }

    public void setCalorie(long calorie) {
        this.calorie = calorie;
    }

    public int getOverSpeed() {
        return overSpeed;
    }

    public void setOverSpeed(int overSpeed) {
        this.overSpeed = overSpeed;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }
}
