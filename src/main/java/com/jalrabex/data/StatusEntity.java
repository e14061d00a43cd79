/*
 * Parses one day's numbers. optDouble gives NaN for a missing key, and optInt gives 0 for day.
 */
package com.jalrabex.data;

import org.json.JSONObject;

/*****************************************************************************
 * 状态管理
 ******************************************************************************/
public class StatusEntity extends BaseEntity {

	/**
	 * These boxed Double fields are filled from primitive optDouble results, so after parsing they
	 * are not null.
	 */
	public Double mileage;// 	里程，单位km
	public Double elapsedtime; // 	时间长度，单位秒
	public Double speed;// 	速度，单位m/s
	public Double calorie;
	public int day;

	@Override
	public void paser(JSONObject obj) throws Exception {
		mileage = obj.optDouble("mileage");
		elapsedtime = obj.optDouble("elapsedtime");
		speed = obj.optDouble("speed");
		calorie = obj.optDouble("calorie");
		day = obj.optInt("day");

	}

}
