package com.jalrabex.domain;

import java.util.List;

public class GearAttr {
    private String area_title;
    private List<GearValue> options;

    public String getArea_title() {
        return area_title;
    }

    public void setArea_title(String area_title) {
        this.area_title = area_title;
    }

    public List<GearValue> getOptions() {
        return options;
    }

    public void setOptions(List<GearValue> options) {
        this.options = options;
    }
}
