/*
 * Saves and loads the city list to a file named "citys.d". Two storage paths use that same name: a
 * serialized CitysEntity through the Context, and a JSON list of CityModel through Gson.
 */
package com.welrozo.joggers.manager;

import android.content.Context;

import com.welrozo.joggers.running.dal.model.CityModel;
import com.welrozo.joggers.running.utils.GsonUtil;
import com.jalrabex.common.AppLog;
import com.jalrabex.domain.CitysEntity;
import com.jalrabex.utils.FileObjectUtils;
import com.jalrabex.utils.HuRunUtils;

import java.util.List;

public class CityStorage {

    public static void saveCitys(Context context, CitysEntity citys) {
        // Empty input is skipped, so whatever was saved before is left in place.
        if(HuRunUtils.isNotEmpty(citys)){
            FileObjectUtils.writeObjectFile(context, "citys.d", citys);
        }
    }

    public static CitysEntity loadCitys(Context context) {
        return (CitysEntity) FileObjectUtils.readObjectFromFile(context, "citys.d");
    }



    public static void saveCityList(List<CityModel> cityModels) {
        if(HuRunUtils.isNotEmpty(cityModels)){
            FileObjectUtils.saveDataToFile(GsonUtil.getGson().toJson(cityModels), "citys.d");
        }
    }

    /**
     * Returns null when the file is empty or its text can't be parsed as a CityModel list.
     */
    public static List<CityModel> loadCityList() {
        String content = FileObjectUtils.readDataFromFile("citys.d");
        if (HuRunUtils.isNotEmpty(content)) {
            AppLog.traceMessage(content);
            try {
                return GsonUtil.getGson().fromJson(content, new com.google.gson.reflect.TypeToken<List<CityModel>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
