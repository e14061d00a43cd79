/*
 * Serializable wrapper around a list of CityInfo entries, held by reference and null until set.
 */
package com.jalrabex.domain;

import java.io.Serializable;
import java.util.List;

public class CitysEntity implements Serializable {
    private List<CityInfo> citys;

    public List<CityInfo> getCitys() {
        return citys;
    }

    public void setCitys(List<CityInfo> citys) {
        this.citys = citys;
    }
}
