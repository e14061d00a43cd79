/*
 * Plain data holder for one medal entry, read and written through getters and setters.
 * MedalsCustomResponse fills it with Gson by field name, so the snake_case field names must match
 * the incoming JSON keys, and renaming a field stops it being filled. getUrl derives an image
 * address from medal_id.
 */
package com.jalrabex.domain;

public class Medails {
	private String medal_id;
	private int number;
	private int isCustom;
	private String medal_name;
	private String word;
	private String start_time;	
	private String end_time;
	private String mileage_limit;
	private String limit;
	
	
	public String getMedal_id() {
		return medal_id;
	}
	public void setMedal_id(String medal_id) {
		this.medal_id = medal_id;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	public int getIsCustom() {
		return isCustom;
	}
	public void setIsCustom(int isCustom) {
		this.isCustom = isCustom;
	}
	public String getMedal_name() {
		return medal_name;
	}
	public void setMedal_name(String medal_name) {
		this.medal_name = medal_name;
	}
	public String getWord() {
		return word;
	}
	public void setWord(String word) {
		this.word = word;
	}
	/**
	 * Builds the address on each call from medal_id, so id 105 ends in /105.png; a null medal_id
	 * puts the text "null" into the path.
	 */
	public String getUrl(){
		return "http://medals.example/static/backend/medal/"+ medal_id + ".png" ;		
	}
	public String getStart_time() {
		return start_time;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public String getMileage_limit() {
		return mileage_limit;
	}
	public void setMileage_limit(String mileage_limit) {
		this.mileage_limit = mileage_limit;
	}
	public String getLimit() {
		return limit;
	}
	public void setLimit(String limit) {
		this.limit = limit;
	}
}
