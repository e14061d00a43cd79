/*
 * Parses a string holding a JSON array of cached records, each with mileage and elapsedtime, into
 * list. The outer object serves only as a holder; each element becomes a new StorageEntity filled
 * by paserJson.
 */
package com.jalrabex.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**本地缓存*/
public class StorageEntity {

	// 里程,单位m
	public int mileage;
	// 时长,单位ms
	public int elapsedtime;
	
	public ArrayList<StorageEntity> list;

	public void paser(String result) throws Exception {
		JSONArray array = new JSONArray(result);
		if (array != null) {
			list = new ArrayList<StorageEntity>();
			for (int i = 0; i < array.length(); i++) {
				StorageEntity record = new StorageEntity();
				record.paserJson(array.getJSONObject(i));
				list.add(record);
			}
		}

	}

	public void paserJson(JSONObject object) throws Exception {
		mileage = object.optInt("mileage");
		elapsedtime = object.optInt("elapsedtime");
	}
}
