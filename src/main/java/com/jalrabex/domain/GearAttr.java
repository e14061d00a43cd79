/*
 * Groups an area_title with a list of GearValue options, both read-only here and null until
 * filled.
 */
package com.jalrabex.domain;

import java.util.List;

public class GearAttr {
    private String area_title;
    private List<GearValue> options;

    public String getArea_title() {
        return area_title;
    }

    public List<GearValue> getOptions() {
        return options;
    }
}
