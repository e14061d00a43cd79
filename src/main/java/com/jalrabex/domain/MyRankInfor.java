/*
 * Holds one text value, further, that callers can read but not change.
 */
package com.jalrabex.domain;

public class MyRankInfor {
    private String further;

    public String getFurther() {
        return further;
    }
}
