/*
 * Carries allSeconde as a long plus two double distances, total and current segment, with no unit
 * or range checks.
 */
package com.welrozo.joggers.running.eventbus;

public class TimeKmEvent {

	public long  allSeconde;
	public double allDistance; //总里程
	public double thisDistance ; //当前分段里程
	
	public TimeKmEvent(long allSeconde, double allDistance, double thisDistance) {
		super();
		this.allSeconde = allSeconde;
		this.allDistance = allDistance;
		this.thisDistance = thisDistance;
	}

	
	
}
