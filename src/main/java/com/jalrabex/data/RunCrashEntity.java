/*
 * Rebuilds a run's state from JSON. Display strings, numeric totals, map bounds, target progress
 * and timing come from result; then two coordinate arrays are rebuilt as LatLng lists, and the
 * detail_speed string is turned into myPeiSuList. Field initialisers and the constructor supply
 * the defaults, and weight starts from the stored preference before paser overwrites it.
 */
package com.jalrabex.data;

import com.amap.api.maps.model.LatLng;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.utils.MySharedPreferencesMgr;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/*****************************************************************************
 * 
 * 跑步崩溃数据管理
 ******************************************************************************/
public class RunCrashEntity extends BaseEntity {

	public String string_gongli = "0.00";
	public String string_bushu = "00:00";
	public String string_tv_kll = "0";
	public String string_tv_ys = "00:00:00";
	public double forspeed_distance;
	public double show_speed;
	public int peiSuSecond;
	public double calories = 0;
	public ArrayList<LatLng> myLatLngList = new ArrayList<LatLng>();
	public ArrayList<Double> myPeiSuList = new ArrayList<Double>();
	public String city;
	public String order_id;
	public String elapsedtime;
	public String updatetime;
	/**
	 * East and north start at 0, and west and south at 1000; paser replaces all four with the
	 * stored values.
	 */
	public double eastLng = 0;
	public double westLng = 1000;
	public double northLat = 0;
	public double southLat = 1000;
	/**
	 * Read when the object is constructed. If the stored weight text is not a number,
	 * Float.valueOf throws NumberFormatException and construction fails.
	 */
	public float weight = Float.valueOf(MySharedPreferencesMgr.getString("weight", "50"));
	public float target_for_run_value = 0;
	public String target_for_run = "";
	public float percentage = 0;
	public int photo_count = 0;

	public String peisuList = "";
	public long startTime = 0;
	public int stop_second = 0;

	public ArrayList<LatLng> coordinate;
	public ArrayList<LatLng> point_coordinate;

	public RunCrashEntity() {
		super();

		city = "";
		coordinate = new ArrayList<LatLng>();
		point_coordinate = new ArrayList<LatLng>();
	}

	@Override
	public void paser(JSONObject obj) throws Exception {
		SchemeLog.d("大姨夫", obj.toString());
		JSONObject object = obj.getJSONObject("result");

		string_gongli = object.optString("string_gongli");
		string_bushu = object.optString("string_bushu");
		string_tv_kll = object.optString("string_tv_kll");
		string_tv_ys = object.optString("string_tv_ys");
		// Each numeric field is read as text and converted. A missing key gives "", so
		// Double.valueOf("") throws NumberFormatException and paser stops with only the earlier
		// fields set.
		forspeed_distance = Double.valueOf(object.optString("forspeed_distance"));
		show_speed = Double.valueOf(object.optString("show_speed"));
		peiSuSecond = Integer.valueOf(object.optString("peiSuSecond"));
		calories = Double.valueOf(object.optString("calories"));

		eastLng = Double.valueOf(object.optString("eastLng"));
		westLng = Double.valueOf(object.optString("westLng"));
		northLat = Double.valueOf(object.optString("northLat"));
		southLat = Double.valueOf(object.optString("southLat"));

		weight = Float.valueOf(object.optString("weight"));
		target_for_run_value = Float.valueOf(object.optString("target_for_run_value"));
		target_for_run = object.optString("target_for_run");
		percentage = Float.valueOf(object.optString("percentage"));
		photo_count = Integer.valueOf(object.optString("photo_count"));

		city = object.optString("city");
		// The run id is read from the key order, and the update time from the key time.
		order_id = object.optString("order");
		elapsedtime = object.optString("elapsedtime");
		updatetime = object.optString("time");

		peisuList = object.optString("detail_speed");
		startTime = Long.valueOf(object.optString("startTime"));
		stop_second = Integer.valueOf(object.optString("stop_second"));

		// Points are appended to the lists made in the constructor, so calling paser twice on one
		// object adds both sets of points.
		JSONArray coordinateAry = object.optJSONArray("coordinate");
		if (coordinateAry != null) {
			for (int i = 0; i < coordinateAry.length(); i++) {
				JSONObject everyCoordinate = coordinateAry.getJSONObject(i);
				// Each point needs both lat and lng; getDouble throws if either is missing.
				double lat = everyCoordinate.getDouble("lat");
				double lng = everyCoordinate.getDouble("lng");

				coordinate.add(new LatLng(lat, lng));
			}
		}

		JSONArray pointCoordinateAry = object.optJSONArray("point_coordinate");
		if (pointCoordinateAry != null) {
			for (int i = 0; i < pointCoordinateAry.length(); i++) {
				JSONObject pointCoordinate = pointCoordinateAry.getJSONObject(i);
				double lat = pointCoordinate.getDouble("lat");
				double lng = pointCoordinate.getDouble("lng");

				point_coordinate.add(new LatLng(lat, lng));
			}
		}

		// Runs last, after peisuList has been set from detail_speed, and replaces the list created
		// at field initialisation.
		myPeiSuList = new PeiSuList_From_String(peisuList).myPeiSuList;
	}
}
