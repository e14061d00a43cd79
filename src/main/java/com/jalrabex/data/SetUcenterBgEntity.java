/*
 * Reads the background string from the nested result object; parsing does not set mCityEntityList.
 */
package com.jalrabex.data;

import java.util.ArrayList;

import org.json.JSONObject;

public class SetUcenterBgEntity extends BaseEntity {

	public String background;

	public ArrayList<CityEntity> mCityEntityList;

	@Override
	public void paser(JSONObject obj) throws Exception {

		JSONObject result =obj.optJSONObject("result");
		background = result.optString("background");
	}
}
