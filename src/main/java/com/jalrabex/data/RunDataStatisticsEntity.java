/*
 * Parses the data array inside result into a list of DetailsWeekEntity, one per element, in order.
 */
package com.jalrabex.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/*****************************************************************************
 * 跑步结果数据统计页 
 ******************************************************************************/
public class RunDataStatisticsEntity extends BaseEntity {


	public ArrayList<DetailsWeekEntity> rundatalist;

	
	@Override
	public void paser(JSONObject obj) throws Exception {
		JSONObject object=obj.optJSONObject("result");
		JSONArray array=object.optJSONArray("data");
		// Created before the null check, so a missing data array gives an empty list rather than
		// null.
		rundatalist=new ArrayList<DetailsWeekEntity>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				DetailsWeekEntity record = new DetailsWeekEntity();
				record.paser(array.getJSONObject(i));
				rundatalist.add(record);
			}
		}
	}

}
