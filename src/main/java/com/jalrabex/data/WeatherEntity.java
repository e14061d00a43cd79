/*
 * Parses a weather reply into current conditions, comfort hints and an optional forecast list, all
 * read from the "result" object. Scalars use lenient lookups, so absent values become empty
 * strings or 0. Each element of "future" is handed in order to FutureEntity.paser and collected
 * into futurelist.
 */
package com.jalrabex.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherEntity  extends BaseEntity
{
	public String city_id;
    public String city_name;
    public String text;
    public int  code;
    public int  weatherLevel;
    public String weatherimg;
    public int  temperature;
    public String wind_scale;
    public String wind_direction;
    public int  humidity;
    public String  sunrise;
    public String  sunset;
    public String uvbrief;
    
    public String pm25info;         //霾介绍",
    public String uvinfo;
    public String humidityinfo;
    public String windinfo;
    public int pm25;                //霾指数",
    public String advise;
    public String last_update;

    public ArrayList<FutureEntity> futurelist;
    
    

	@Override
	public void paser(JSONObject object) throws Exception
	{
		JSONObject resultobject=object.optJSONObject("result");
		city_id=resultobject.optString("city_id");
		city_name=resultobject.optString("city_name");
		text=resultobject.optString("text");
		weatherimg=resultobject.optString("weatherimg");
		temperature=resultobject.optInt("temperature");
		wind_scale=resultobject.optString("wind_scale");
		wind_direction=resultobject.optString("wind_direction");
		humidity=resultobject.optInt("humidity");
		sunrise=resultobject.optString("sunrise");
		sunset=resultobject.optString("sunset");
		uvbrief=resultobject.optString("uvbrief");
		pm25=resultobject.optInt("pm25");
		advise=resultobject.optString("advise");
		// The JSON keys for the four info strings are camelCase ("pm25Info", "uvInfo",
		// "humidityInfo", "windInfo") while the fields are all lowercase, so renaming a field must
		// not change the key it reads.
		pm25info=resultobject.optString("pm25Info");
		uvinfo=resultobject.optString("uvInfo");
		humidityinfo=resultobject.optString("humidityInfo");
		windinfo=resultobject.optString("windInfo");
		// code and weatherLevel are stored as raw integers and not interpreted here; 0 stands for
		// both a missing key and a real zero.
		code=resultobject.optInt("code");
		weatherLevel=resultobject.optInt("weatherLevel");
		last_update=resultobject.optString("last_update");
		JSONArray futureArray=resultobject.optJSONArray("future");
		// Without a "future" array futurelist stays null, while an empty array gives an empty
		// list, so callers need to handle both.
		if(futureArray!=null)
		{
			futurelist=new ArrayList<FutureEntity>();
			for (int i = 0; i < futureArray.length(); i++) {
				FutureEntity futureEntity=new FutureEntity();
				// Each forecast element must be an object; getJSONObject throws otherwise, and the
				// rest of the list is not built.
				futureEntity.paser(futureArray.getJSONObject(i));
				futurelist.add(futureEntity);
			}
		}
	}
}
