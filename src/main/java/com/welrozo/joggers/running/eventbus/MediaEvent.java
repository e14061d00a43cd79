/*
 * Field-less type whose only constructor delegates to Object.
 */
package com.welrozo.joggers.running.eventbus;

/**
 * 媒体状态栏
 */
public class MediaEvent {

	public MediaEvent() {
		super();
	}

	
}
