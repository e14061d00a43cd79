/*
 * Reads five required int settings from "result": gender, age, constellation, occupation and
 * location. A missing key throws.
 */
package com.jalrabex.data;

import java.util.ArrayList;

import org.json.JSONObject;

public class PrivacyEntity extends BaseEntity {

	public int gender;
	public int age;
	public int constellation;
	public int occupation;
	public int location;

	public ArrayList<CityEntity> mCityEntityList;

	@Override
	public void paser(JSONObject jsonGet) throws Exception {
		JSONObject result = jsonGet.getJSONObject("result");
		gender = result.getInt("gender");
		age = result.getInt("age");
		constellation = result.getInt("constellation");
		occupation = result.getInt("occupation");
		location = result.getInt("location");
	}

}
