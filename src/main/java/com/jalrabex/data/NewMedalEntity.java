/*
 * Logs the raw response, then turns the "medals" text inside "result" into newmedallist with Gson.
 */
package com.jalrabex.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.domain.MedalModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class NewMedalEntity extends BaseEntity {
	/**
	 * Starts as an empty list, so callers get an empty list rather than null when no medals
	 * arrive.
	 */
	public List<MedalModel> newmedallist = new ArrayList<MedalModel>();

	@Override
	public void paser(JSONObject jsonGet) throws Exception {
		SchemeLog.error("tag", "勋章Json:" + jsonGet.toString());
		JSONObject result = jsonGet.getJSONObject("result");

		String medalListString = result.optString("medals");

		Gson gson = new Gson();
		
		// An absent or empty "medals" value skips Gson and keeps the initial empty list.
		if (!TextUtils.isEmpty(medalListString)) {
			newmedallist = gson.fromJson(medalListString, new TypeToken<ArrayList<MedalModel>>() {}.getType());
		}

	}
}
