/*
 * Decodes bar-chart data: result.data becomes a LinkedList of RunChartData and result.week_max the
 * top value for the chart scale.
 */
package com.jalrabex.packet;

import com.google.gson.Gson;
import com.jalrabex.domain.RunChartData;
import com.jalrabex.utils.HuRunUtils;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class RunDataResponse extends BaseJoggersResponse {

	public LinkedList<RunChartData> RunChartDatas;
	public double week_max;// 取到的顶部值

	/**
	 * 柱形图
	 * 
	 * @param body
	 */
	public RunDataResponse(String body) {
		super(body);
	}

	@Override
	protected void decodeBody(String body) {
		Gson gson = new Gson();
		String data = null;
		if (HuRunUtils.isNotEmpty(body)) {

			try {
				JSONObject object = new JSONObject(body);

				String result = object.getString("result");
				data = new JSONObject(result).getString("data");
				// optDouble yields NaN when week_max is absent, so callers of getWeekMax may see
				// NaN.
				week_max = new JSONObject(result).optDouble("week_max");

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// This runs outside the try: if reading result or data failed, data is null and Gson
			// returns null for the list.
			RunChartDatas = gson.fromJson(data,
					new TypeToken<LinkedList<RunChartData>>() {
					}.getType());

		}
	}

	public LinkedList<RunChartData> getAllList() {
		return RunChartDatas;
	}

	public double getWeekMax() {
		return week_max;
	}

}
