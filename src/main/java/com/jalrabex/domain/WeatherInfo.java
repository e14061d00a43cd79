/*
 * Holds one weather report for a city. It keeps the current conditions as numbers and text
 * (temperature, humidity, wind, sunrise and sunset, UV and PM2.5), along with text descriptions,
 * an advice string, the last update time, a weather level, a status code and a list of
 * FutureEntity forecasts. All fields are set through setters and nothing derives one value from
 * another. The forecast list type comes from WeatherModel in another package.
 */
package com.jalrabex.domain;

import com.welrozo.joggers.running.dal.model.WeatherModel.FutureEntity;

import java.util.ArrayList;

/**
 * weather
 * 
 */
public class WeatherInfo {
	/**
	 * city_id is kept as text, so ids with leading zeros or non-digit characters keep their form.
	 */
	private String city_id;
	private String city_name;
	private String text;
	private String weatherimg;
	/**
	 * 温度
	 */
	private int temperature;
	/**
	 * 风力
	 */
	private String wind_scale;
	/**
	 * 风向
	 */
	private String wind_direction;
	/**
	 * 湿度
	 */
	private int humidity;
	/**
	 * 日出
	 */
	private String sunrise;
	/**
	 * 日落
	 */
	private String sunset;
	/**
	 * 紫外线
	 */
	private String uvbrief;
	/**
	 * pm2.5
	 */
	private int pm25;
	/**
	 * 建议
	 */
	private String advise;
	/**
	 * pm2.5描述
	 */
	private String pm25Info;
	/**
	 * uv描述
	 */
	private String uvinfo;
	/**
	 * 湿度描述
	 */
	private String humidityinfo;
	/**
	 * 风速描述
	 */
	private String windinfo;
	/**
	 * 天气更新的时间
	 */
	private String last_update;
	/**
	 * 天气图影响等级
	 */
	private int weatherLevel;
	/**
	 * 状态码
	 */
	private int code;
	/**
	 * 未来天气的描述
	 */
	private ArrayList<FutureEntity> future;

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getWeatherimg() {
		return weatherimg;
	}

	public void setWeatherimg(String weatherimg) {
		this.weatherimg = weatherimg;
	}

	/**
	 * Temperature is an int, so any fractional part is lost when the value is set.
	 */
	public int getTemperature() {
		return temperature;
	}

	public void setTemperature(int temperature) {
		this.temperature = temperature;
	}

	public String getWind_scale() {
		return wind_scale;
	}

	public void setWind_scale(String wind_scale) {
		this.wind_scale = wind_scale;
	}

	public String getWind_direction() {
		return wind_direction;
	}

	public void setWind_direction(String wind_direction) {
		this.wind_direction = wind_direction;
	}

	public int getHumidity() {
		return humidity;
	}

	public void setHumidity(int humidity) {
		this.humidity = humidity;
	}

	public String getSunrise() {
		return sunrise;
	}

	public void setSunrise(String sunrise) {
		this.sunrise = sunrise;
	}

	public String getSunset() {
		return sunset;
	}

	public void setSunset(String sunset) {
		this.sunset = sunset;
	}

	public String getUvbrief() {
		return uvbrief;
	}

	public void setUvbrief(String uvbrief) {
		this.uvbrief = uvbrief;
	}

	/**
	 * The numeric pm25 reading and its pm25Info text are stored separately, and setting one does
	 * not update the other.
	 */
	public int getPm25() {
		return pm25;
	}

	public void setPm25(int pm25) {
		this.pm25 = pm25;
	}

	public String getAdvise() {
		return advise;
	}

	public void setAdvise(String advise) {
		this.advise = advise;
	}

	/**
	 * Accessor names use pm25info in lower case while the field is pm25Info.
	 */
	public String getPm25info() {
		return pm25Info;
	}

	public void setPm25info(String pm25Info) {
		this.pm25Info = pm25Info;
	}

	public String getUvinfo() {
		return uvinfo;
	}

	public void setUvinfo(String uvinfo) {
		this.uvinfo = uvinfo;
	}

	public String getHumidityinfo() {
		return humidityinfo;
	}

	public void setHumidityinfo(String humidityinfo) {
		this.humidityinfo = humidityinfo;
	}

	public String getWindinfo() {
		return windinfo;
	}

	public void setWindinfo(String windinfo) {
		this.windinfo = windinfo;
	}

	public String getLast_update() {
		return last_update;
	}

	public void setLast_update(String last_update) {
		this.last_update = last_update;
	}

	public int getWeatherLevel() {
		return weatherLevel;
	}

	public void setWeatherLevel(int weatherLevel) {
		this.weatherLevel = weatherLevel;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * Returns the stored ArrayList itself, so a caller that changes it changes this report's
	 * forecast.
	 */
	public ArrayList<FutureEntity> getFuture() {
		return future;
	}

	/**
	 * No copy is made; later changes to the passed list show up here.
	 */
	public void setFuture(ArrayList<FutureEntity> future) {
		this.future = future;
	}

}
