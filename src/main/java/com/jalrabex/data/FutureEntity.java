/*
 * Holds one day's record, filled by paser from a single JSON object whose keys partly differ from
 * the field names, such as formatDate feeding future_day.
 */
package com.jalrabex.data;

import java.io.Serializable;

import org.json.JSONObject;

public class FutureEntity extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public String future_date;
	public String future_day;
	public String future_text;
	public int future_code1;
	public int future_code2;
	public String future_high;
	public String future_low;
	public String future_cop;
	public String future_wind;

	@Override
	public void paser(JSONObject root) throws Exception {
		// getString throws JSONException when a key is absent, so all seven string keys are
		// required, while the two codes fall back to 0 through optInt.
		future_date = root.getString("date");
		future_day = root.getString("formatDate");
		future_text = root.getString("text");
		future_code1 = root.optInt("code1");
		future_code2 = root.optInt("code2");
		future_high = root.getString("high");
		future_low = root.getString("low");
		future_cop = root.getString("cop");
		future_wind = root.getString("wind");

	}
}
