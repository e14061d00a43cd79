/*
 * Mutable record of an int gid plus header, name and mileage strings, each with a getter and
 * setter. Mileage is text here, so any arithmetic on it needs parsing by the caller.
 */
package com.jalrabex.domain;

public class CreateGroup {
    private int gid;
    private String header;
    private String name;
    private String mileage;

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }
}
