package com.welrozo.joggers.listener;

/**
 * Receives step counts; the count arrives as a double.
 */
public interface SensorListener {
	/**
	 * 
	 * @param counter
	 *            步数
	 */
	void stepCount(double counter);
}
