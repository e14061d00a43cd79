/*
 * Builds ubglist from a top-level result array of background entries, one UcenterBGEntity per
 * element, in order.
 */
package com.jalrabex.data;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/*****************************************************************************
 * 用户中心背景集合
 ******************************************************************************/
public class UcenterBGListEntity extends BaseEntity {

	public LinkedList<UcenterBGEntity> ubglist;

	@Override
	public void paser(JSONObject obj) throws Exception {

		JSONArray array = obj.optJSONArray("result");

		// optJSONArray returns null when result is absent or not an array; in that case ubglist
		// stays null.
		if (array != null) {
			ubglist = new LinkedList<UcenterBGEntity>();
			for (int i = 0; i < array.length(); i++) {
				UcenterBGEntity record = new UcenterBGEntity();
				record.paser(array.getJSONObject(i));
				ubglist.add(record);
			}
		}

	}
}
