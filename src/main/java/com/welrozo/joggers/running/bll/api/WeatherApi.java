/*
 * Requests weather data through the inherited ApiClient as GET calls. getCities asks for the city
 * list. getWeather first resolves a city name to a city_id, using the static HuRunUtils.myCity_id
 * as a cache and CityStorage's stored list to fill it, then sends that id with the coordinates.
 */
package com.welrozo.joggers.running.bll.api;

import net.ellazo.ApiClient;

import com.welrozo.joggers.manager.CityStorage;
import com.welrozo.joggers.running.dal.model.CityModel;
import com.jalrabex.http.HttpCallback;
import com.jalrabex.http.HttpRequestHandle;
import com.jalrabex.utils.HuRunUtils;

import java.util.List;

/**
 * 天气相关的API
 * getWeather 获得天气信息
 * getCities 获得支持天气的相关城市
 *
 */
public class WeatherApi extends ApiClient {

    public HttpRequestHandle getCities(HttpCallback callback) {
        return doGet(getDefualtBuilder()
                .setCallback(callback)
                .setPath("weather/getcities").build());
    }

    /**
     * Returns null without sending anything when city is null. Otherwise the id is taken from
     * HuRunUtils.myCity_id if that is set, or else found by an exact, case-sensitive match of city
     * against the stored CityModel list. When no entry matches, cityId stays null; that null is
     * written to the cache and sent as city_id.
     */
    public HttpRequestHandle getWeather(String city, String lng, String lat, HttpCallback callback) {
        HttpRequestHandle httpRequestHandle = null;
        if (city != null) {
            String cityId = null;
            if (HuRunUtils.isEmpty(HuRunUtils.myCity_id)) {
                if (CityStorage.loadCityList() != null) {
                    List<CityModel> allList = CityStorage.loadCityList();
                    if (allList != null) {
                        for (int i = 0; i < allList.size(); i++) {
                            if (city.equals(allList.get(i).city)) {
                                cityId = String.valueOf(allList.get(i).city_id);
                                break;
                            }
                        }
                    }
                }
                // Writing the result into the static field means later calls reuse it, even if
                // they pass a different city name.
                HuRunUtils.myCity_id = cityId;
            } else {
                cityId = HuRunUtils.myCity_id;
            }

            httpRequestHandle = doGet(getDefualtBuilder()
                    .addParam("city_id", cityId)
                    .addParam("lng", lng)
                    .addParam("lat", lat)
                    .setCallback(callback)
                    .setPath("weather/getWeather").build());
        }
        return httpRequestHandle;
    }
}
