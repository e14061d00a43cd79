/*
 * Holds a single time count, passed to the constructor and kept in timecount.
 */
package com.jalrabex.data;

public class TargetTime {
	
	public int timecount=0;
	
	public TargetTime(int time) {
		super();
		timecount = time;	
	}
}
