/*
 * Holds a single mileage value as a double, with a getter and setter.
 */
package com.jalrabex.domain;

public class RunDetails {
    private double mileage;

    public double getMileage() {
        return mileage;
    }

    public void setMileage(double mileage) {
        this.mileage = mileage;
    }
}
