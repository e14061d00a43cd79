/*
 * Contains no data or behavior beyond constructing an empty instance.
 */
package com.welrozo.joggers.running.eventbus;

public class WeatherEvent {
	
public WeatherEvent() {
		super();	
}

}
