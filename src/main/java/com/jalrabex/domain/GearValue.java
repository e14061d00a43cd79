/*
 * Option entry holding value, title and img strings. Value and title have setters, while img can
 * only be read.
 */
package com.jalrabex.domain;

public class GearValue {
    private String value;
    private String title;
    private String img;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }
}
