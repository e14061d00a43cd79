/*
 * Reads city id, PM2.5 value, quality and level, all as strings, from the "result" object.
 */
package com.jalrabex.data;

import org.json.JSONObject;

public class PM25Entity extends BaseEntity {
	public String city_id;
	public String pm25;
	public String quality;
	public String level;
	
	@Override
	public void paser(JSONObject jsonGet) throws Exception {

		JSONObject result = jsonGet.optJSONObject("result");
		// Every field is read with getString, so each of the four keys must be present in
		// "result".
		city_id = result.getString("city_id");
		pm25 = result.getString("pm25");
		quality = result.getString("quality");
		level=result.getString("level");

	}

}
