/*
 * Parses a personal-records response into public fields: six running records and a medal list. The
 * "result" object must hold a "runRecords" object with all six record sub-objects, because each
 * one is fetched with getJSONObject and a missing one throws. Inside each record, "value" and
 * "date" are read leniently, so an absent key gives 0 or an empty string. The "medals" value is
 * read as raw text and given to Gson to build medallist.
 */
package com.jalrabex.data;

import com.google.gson.Gson;
import com.jalrabex.domain.MedalModel;

import java.util.LinkedList;

import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class MedalMuseumAllEntity extends BaseEntity {
	public int bestfvalue;
	public int besttvalue;
	public int besthvalue;
	public int bestmvalue;
	public int longestvalue;
	/**
	 * Unlike the other record values, the farthest value is kept as text because it is read with
	 * optString.
	 */
	public String farthestvalue;


	public String farthestdate;
	public String longestdate;
	public String bestfdate;
	public String besttdate;
	public String besthdate;
	public String bestmdate;
	
	public LinkedList<MedalModel> medallist ;
	
	@Override
	public void paser(JSONObject jsonGet) throws Exception {
		JSONObject result = jsonGet.getJSONObject("result");
		
		JSONObject runRecords=result.getJSONObject("runRecords");
		JSONObject farthestJson=runRecords.getJSONObject("farthest_record");
		JSONObject longestJson=runRecords.getJSONObject("longest_record");
		JSONObject best_fiveJson=runRecords.getJSONObject("best_five");
		JSONObject best_tenJson=runRecords.getJSONObject("best_ten");
		JSONObject best_halfmJson=runRecords.getJSONObject("best_halfm");
		JSONObject best_maraJson=runRecords.getJSONObject("best_mara");
		
		farthestvalue=farthestJson.optString("value");
		farthestdate=farthestJson.optString("date");
		longestvalue=longestJson.optInt("value");
		longestdate=longestJson.optString("date");

		bestfvalue=best_fiveJson.optInt("value");
		bestfdate=best_fiveJson.optString("date");
		besttvalue=best_tenJson.optInt("value");
		besttdate=best_tenJson.optString("date");
		besthvalue=best_halfmJson.optInt("value");
		besthdate=best_halfmJson.optString("date");
		bestmvalue=best_maraJson.optInt("value");
		bestmdate=best_maraJson.optString("date");
		
		String medalListString=result.optString("medals");

		Gson gson =new Gson();

		// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
		// MedalModel objects rather than untyped maps.
		medallist = gson.fromJson(medalListString, new TypeToken<LinkedList<MedalModel>>(){}.getType());
	}
}
