/*
 * Holds an int gearid and a boolean isselcet, both exposed through getters only.
 */
package com.jalrabex.domain;

public class EquipmentStase {
    private int gearid;
    private boolean isselcet;

    public int getGearid() {
        return gearid;
    }

    public boolean getIsselcet() {
        return isselcet;
    }
}
