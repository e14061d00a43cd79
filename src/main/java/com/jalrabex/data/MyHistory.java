/*
 * Plain holder for one saved run, filled in a single step by a 22-argument constructor: ids,
 * timing and distance texts, map and city, calories, goal and percentage, photo count, pace text,
 * mood, medal and month, and per-distance times.
 */
package com.jalrabex.data;

public class MyHistory {

	public String run_id;
	public String run_time;
	public String use_time;
	/**
	 * The field is a boxed Double but the constructor takes a primitive double, so after
	 * construction it is never null.
	 */
	public Double distance;
	public String map_url;
	public String city;
	public int use_calore;
	public int upload;
	public String target_for_run;
	public float percentage;
	public int photo_count;
	public String pei_su_string;
	public String mood;
	public int showExpression;
	
	public String maxLatLngString;
	public String medal;
	public String month;
	public int five_time;
	public int ten_time;
	public int half_mtime;
	public int mara_time;
	public int overSpeed;
	
	
	/**
	 * Arguments are positional, and month comes before medal here while the fields list them the
	 * other way round. Swapping two Strings or two ints still compiles, so callers must follow
	 * this exact order.
	 */
	public MyHistory(String run_id, String run_time, String use_time,
			double distance, String map_url, String city, int use_calore,
			int upload, String target_for_run, float percentage,
			int photo_count, String pei_su_string,String mood,int showExpression,String maxLatLngString,String month,String medal,
			int five_time,int ten_time,int half_mtime,int mara_time,int overSpeed) {
		this.run_id = run_id;
		this.run_time = run_time;
		this.use_time = use_time;
		this.distance = distance;
		this.map_url = map_url;
		this.city = city;
		this.use_calore = use_calore;
		this.upload = upload;
		this.target_for_run = target_for_run;
		this.percentage = percentage;
		this.photo_count = photo_count;
		this.pei_su_string = pei_su_string;
		this.mood = mood;
		this.showExpression = showExpression;
		this.maxLatLngString = maxLatLngString;
		this.medal = medal;
		this.month = month;
		this. five_time =five_time;
		this. ten_time =ten_time;
		this. half_mtime =half_mtime;
		this.mara_time =mara_time;
		this. overSpeed =overSpeed;
	}

}
