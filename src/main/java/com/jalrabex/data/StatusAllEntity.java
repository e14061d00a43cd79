/*
 * Parses a period's running summary: totals from result.total, labels for the current, previous
 * and next tab from result.tabs, and per-day records from result.data. While reading the days it
 * builds a list in array order, a map from day to mileage, and the largest mileage seen.
 */
package com.jalrabex.data;

import java.util.LinkedHashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/*****************************************************************************
 * 
 * 状态管理
 ******************************************************************************/
public class StatusAllEntity extends BaseEntity {

	public String elapsedtime;
	public String mileage;
	public String speed;
	public long calorie; //消耗卡路里
	public double maxMileage = 0;
	public String beforeVal;
	public String nextVal;
	public String val;
	public String title;
	
	
	public LinkedHashMap<Integer, Double> map;
	public LinkedList<StatusEntity> list;

	@Override
	public void paser(JSONObject obj) throws Exception {
		JSONObject object = obj.getJSONObject("result");
		JSONObject total = object.getJSONObject("total");
		elapsedtime = total.getString("elapsedtime");
		mileage = total.getString("mileage");
		speed = total.getString("speed");
		calorie=total.optLong("calorie");
		

		JSONObject tabs = object.getJSONObject("tabs");
		JSONObject current = tabs.getJSONObject("current");

		// prev and next may be absent or null, which leaves beforeVal and nextVal null; current is
		// required.
		if (!tabs.isNull("prev")) {
			JSONObject prev = tabs.getJSONObject("prev");
			beforeVal = prev.getString("val");
		}

		if (!tabs.isNull("next")) {
			JSONObject next = tabs.getJSONObject("next");
			nextVal = next.getString("val");
		}

		val = current.getString("val");
		title = current.getString("title");

		list = new LinkedList<StatusEntity>();
		map = new LinkedHashMap<Integer, Double>();

		JSONArray array = object.optJSONArray("data");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				StatusEntity record = new StatusEntity();
				record.paser(array.getJSONObject(i));
				// maxMileage starts at 0, so with mileages 3.2, 5.0 and 4.1 it ends at 5.0; with
				// no data it stays 0.
				if (record.mileage > maxMileage) {
					maxMileage = record.mileage;
				}
				// A repeated day overwrites its map entry but keeps its original position, while
				// the list keeps both records.
				map.put(record.day, record.mileage);
				list.add(record);
			}
		}

	}
}
