/*
 * Holds the result object of a custom-medal response, which Gson fills: a string value and a list
 * of Medails, with plain accessors.
 */
package com.jalrabex.domain;

import java.util.ArrayList;

public class CustomMedalModel {
	private String dataDv;
	private ArrayList<Medails> newMedal;
	
	public String getDataDv() {
		return dataDv;
	}
	public void setDataDv(String dataDv) {
		this.dataDv = dataDv;
	}
	public ArrayList<Medails> getNewMedal() {
		return newMedal;
	}
	public void setNewMedal(ArrayList<Medails> newMedal) {
		this.newMedal = newMedal;
	}
}
