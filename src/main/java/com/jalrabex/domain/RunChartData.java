/*
 * Carries the data for one week of the chart screen: the Monday and Sunday date strings, the total
 * mileage, the number of run days, a day_max value and a linked list of RunDetails. Values are
 * stored as given, and nothing here computes them.
 */
package com.jalrabex.domain;

import java.util.LinkedList;

//返回图表界面需要的数据
public class RunChartData {
	private String MonDate;
	private String SunDate;
	private double weekMileage;
	private int weekRunDays;
	private double day_max;
	private LinkedList<RunDetails> details;

	public String getMonDate() {
		return MonDate;
	}

	public void setMonDate(String monDate) {
		MonDate = monDate;
	}

	public String getSunDate() {
		return SunDate;
	}

	/**
	 * This setter stores the value that getSunDate returns.
	 */
	public void setSunDade(String sunDate) {
		SunDate = sunDate;
	}

	public double getWeekMileage() {
		return weekMileage;
	}

	public void setWeekMileage(double weekMileage) {
		this.weekMileage = weekMileage;
	}

	public int getWeekRunDays() {
		return weekRunDays;
	}

	public void setWeekRunDays(int weekRunDays) {
		this.weekRunDays = weekRunDays;
	}
	
	public double getDaymax() {
		return day_max;
	}

	public void setDaymax(double day_max) {
		this.day_max = day_max;
	}

	/**
	 * Returns the stored list itself rather than a copy, so changes made by the caller show up in
	 * this object.
	 */
	public LinkedList<RunDetails> getList() {
		return details;
	}

	public void setList(LinkedList<RunDetails> details) {
		this.details = details;
	}
}
