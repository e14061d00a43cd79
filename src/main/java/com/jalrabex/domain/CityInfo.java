/*
 * Serializable city record with an id and a name, of which only the name can be changed through a
 * setter.
 */
package com.jalrabex.domain;

import java.io.Serializable;

public class CityInfo implements Serializable {
    private String cityId;
    private String city;

    public String getCityId() {
        return cityId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
