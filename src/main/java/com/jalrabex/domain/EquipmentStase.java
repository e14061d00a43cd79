package com.jalrabex.domain;

public class EquipmentStase {
    private int gearid;
    private boolean isselcet;

    public int getGearid() {
        return gearid;
    }

    public void setGearid(int gearid) {
        this.gearid = gearid;
    }

    public void setIsselcet(boolean isselcet) {
        this.isselcet = isselcet;
    }

    public boolean getIsselcet() {
        return isselcet;
    }
}
