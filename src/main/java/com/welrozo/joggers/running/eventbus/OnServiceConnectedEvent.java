/*
 * Carries no data; code can distinguish it only by its class.
 */
package com.welrozo.joggers.running.eventbus;

public class OnServiceConnectedEvent {

	public OnServiceConnectedEvent() {
		super();
	}

}
