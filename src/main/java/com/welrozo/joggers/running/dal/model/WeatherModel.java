/*
 * Plain holder for weather data with no logic: current conditions as strings plus an integer code,
 * descriptive info strings, an advice text, and a list of forecast days held in future.
 * WeatherResultModel uses it as its payload type.
 */
package com.welrozo.joggers.running.dal.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 天气
 */
public class WeatherModel {

    public int code;
    public String text;
    public String temperature;
    public String humidity;
    public String wind_direction;
    public String wind_scale;
    public String pm25;
    public String city_id;
    public String city_name;
    public String last_update;
    public String sunrise;
    public String sunset;
    public String weatherLevel;
    public String humidityInfo;
    public String windInfo;
    public String pm25Info;
    public String uvInfo;
    public ArrayList<FutureEntity> future;
    public String advise;
    public String uvbrief;

    /**
     * One forecast day; unlike the enclosing WeatherModel it is Serializable, so entries can be
     * serialized on their own.
     */
    public static class FutureEntity implements Serializable {
        public String date;
        public String day;
        public String high;
        public String low;
        public String text;
        public int code1;
        public int code2;
        public String wind;
        public String cop;
        public String formatDate;
    }
}
