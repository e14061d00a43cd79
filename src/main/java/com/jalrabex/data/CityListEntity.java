/*
 * Wraps a list of CityEntity; the list stays null until a caller assigns it.
 */
package com.jalrabex.data;

import java.util.List;

public class CityListEntity {
    public List<CityEntity> mCityEntityList;
}
