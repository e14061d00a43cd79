/*
 * Holds one boolean; the constructor always overwrites its false initializer.
 */
package com.welrozo.joggers.running.eventbus;

public class SensorChangeEvent {

	public boolean   isSensor = false ;

	public SensorChangeEvent(boolean isSensor) {
		super();
		this.isSensor = isSensor;
	}

	
}
