/*
 * No state; only the class itself carries meaning for whoever handles it.
 */
package com.welrozo.joggers.running.eventbus;

public class TimerEvent {

	public TimerEvent() {
		super();
	}

}
