/*
 * Holds one city's name and its id, both as strings.
 */
package com.welrozo.joggers.running.dal.model;

public class CityModel {
	public String city;
	public String city_id;
}
