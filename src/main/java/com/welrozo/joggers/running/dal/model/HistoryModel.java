/*
 * Pairs a TotalModel summary with a long timeLine value.
 */
package com.welrozo.joggers.running.dal.model;

public class HistoryModel {
	public TotalModel total;
	public long timeLine;

}
