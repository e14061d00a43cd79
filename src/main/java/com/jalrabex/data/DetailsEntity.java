/*
 * Reads one day's date string and mileage from a JSON object, boxing the mileage into a Double.
 */
package com.jalrabex.data;

import org.json.JSONObject;

public class DetailsEntity extends BaseEntity{

    public String details_date;
    public Double details_mileage;


    @Override
    public void paser(JSONObject obj) throws Exception {
        details_date = obj.getString("date");
        details_mileage = obj.getDouble("mileage");

    }
}
