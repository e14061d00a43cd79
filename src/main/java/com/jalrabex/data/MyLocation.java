/*
 * One recorded point on a run track. It is Serializable so whole points can be written out and
 * read back as Java objects.
 */
package com.jalrabex.data;

import java.io.Serializable;

/**
 * 跑步轨迹点
 * 
 * 字段：跑步id,点id,距离,秒,纬度,经度
 */
public class MyLocation implements Serializable {

	/**
	 * A fixed serialVersionUID keeps saved points readable as long as the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1308132775984321739L;
	public int run_id;
	public int point_id;
	public Double distance;
	public int second;
	public Double location_lat;
	public Double location_lng;

	public MyLocation(int run_id, int point_id, Double distance, int second,
			Double location_lat, Double location_lng) {
		this.run_id = run_id;
		this.point_id = point_id;
		this.distance = distance;
		this.second = second;
		this.location_lat = location_lat;
		this.location_lng = location_lng;
	}

	/**
	 * Shortcut for a bare coordinate: run id, point id, distance and second are zeroed, so only
	 * latitude and longitude carry data.
	 */
	public MyLocation(Double location_lat, Double location_lng) {
		this.run_id = 0;
		this.point_id = 0;
		this.distance = 0.0;
		this.second = 0;
		this.location_lat = location_lat;
		this.location_lng = location_lng;
	}
}
