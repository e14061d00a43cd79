/*
 * Holds live sport figures: distance and peisu as text, cal as a long, and gpsSns as an int. It is
 * a plain bean with no checks.
 */
package com.jalrabex.domain;

public class SportInfo {
	private String distance;
	private long cal;
	private int gpsSns;
	private String peisu;

	public String getPeisu() {
		return peisu;
	}

	public void setPeisu(String peisu) {
		this.peisu = peisu;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public long getCal() {
		return cal;
	}

	public void setCal(long cal) {
		this.cal = cal;
	}

	public int getGpsSns() {
		return gpsSns;
	}

	public void setGpsSns(int gpsSns) {
		this.gpsSns = gpsSns;
	}

}
