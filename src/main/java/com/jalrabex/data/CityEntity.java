/*
 * Reads a city id and name from one JSON object; getString throws if either key is missing.
 */
package com.jalrabex.data;

import org.json.JSONObject;

public class CityEntity extends BaseEntity {

    public String city_id;
    public String city;

    @Override
    public void paser(JSONObject obj) throws Exception {

        city_id = obj.getString("city_id");
        city = obj.getString("city");
    }

}
