/*
 * Holds no state; an instance is distinguishable only by its class.
 */
package com.welrozo.joggers.running.eventbus;

/**
 * 整公里播放速度
 *
 */
public class KmSpeedEvent {

	public KmSpeedEvent() {
		super();
	}

}
