package com.jalrabex.domain;

import java.util.List;

public class CitysEntity {
    private List<CityInfo> citys;

    public List<CityInfo> getCitys() {
        return citys;
    }

    public void setCitys(List<CityInfo> citys) {
        this.citys = citys;
    }
}
