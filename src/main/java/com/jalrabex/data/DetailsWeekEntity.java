/*
 * Parses one week's summary, holding start and end dates, mileage, day maximum and run days, plus
 * a list of per-day DetailsEntity built from the details array. The date, mileage and day_max keys
 * are required through getString. weekRunDays and details may be absent.
 */
package com.jalrabex.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailsWeekEntity extends BaseEntity {


    public String week_mondate;
    public String week_sundate;
    public String week_mileage;
    public String week_daymax;
    public int week_rundays;
    public ArrayList<DetailsEntity> details_list;

    @Override
    public void paser(JSONObject obj) throws Exception {
        week_mondate = obj.getString("MonDate");
        week_sundate = obj.getString("SunDate");
        week_mileage = obj.getString("weekMileage");
        // optInt gives 0 when weekRunDays is absent, unlike the getString calls around it.
        week_rundays = obj.optInt("weekRunDays");
        week_daymax = obj.getString("day_max");

        JSONArray detailsArray = obj.optJSONArray("details");
        // The list is created before the null check, so it is never null after paser and is simply
        // empty when details is absent.
        details_list = new ArrayList<DetailsEntity>();
        if (null != detailsArray) {

            for (int i = 0; i < detailsArray.length(); i++) {
                DetailsEntity entity = new DetailsEntity();
                JSONObject jsonObj = detailsArray.getJSONObject(i);
                entity.paser(jsonObj);
                details_list.add(entity);
            }

        }


    }
}
