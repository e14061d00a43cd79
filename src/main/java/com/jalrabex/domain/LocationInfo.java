/*
 * Holds one recorded track point of a run as a plain mutable bean: the run id, a point id,
 * distance, an elapsed second count, latitude and longitude, and the ps and cal values. Fields
 * start at zero or null and change only through their paired setters, and nothing here checks
 * ranges, units or how points are ordered within a run.
 */
package com.jalrabex.domain;

public class LocationInfo {
	/**
	 * runId is a long while pointId and distance are ints, so callers must keep point ids and
	 * distances inside the int range.
	 */
	private long runId;
	private int pointId;
	private int distance;
	private long second;
	/**
	 * Latitude and longitude are separate doubles, and no check keeps them within coordinate
	 * bounds.
	 */
	private double locationLat;
	private double locationLng;
	private String ps;
	private int cal;

	public long getRunId() {
		return runId;
	}

	public void setRunId(long runId) {
		this.runId = runId;
	}

	public int getPointId() {
		return pointId;
	}

	public void setPointId(int pointId) {
		this.pointId = pointId;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public long getSecond() {
		return second;
	}

	public void setSecond(long second) {
		this.second = second;
	}

	public double getLocationLat() {
		return locationLat;
	}

	public void setLocationLat(double locationLat) {
		this.locationLat = locationLat;
	}

	public double getLocationLng() {
		return locationLng;
	}

	public void setLocationLng(double locationLng) {
		this.locationLng = locationLng;
	}

	public String getPs() {
		return ps;
	}

	public void setPs(String ps) {
		this.ps = ps;
	}

	public int getCal() {
		return cal;
	}

	public void setCal(int cal) {
		this.cal = cal;
	}
}
