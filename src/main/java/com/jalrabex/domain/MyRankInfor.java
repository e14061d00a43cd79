package com.jalrabex.domain;

public class MyRankInfor {
    private String further;

    public String getFurther() {
        return further;
    }

    public void setFurther(String further) {
        this.further = further;
    }
}
