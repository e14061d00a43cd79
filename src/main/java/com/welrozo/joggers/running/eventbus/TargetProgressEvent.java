/*
 * Empty type with a no-argument constructor and no state.
 */
package com.welrozo.joggers.running.eventbus;

/**
 * 设置跑步进度
 * 
 *
 */
public class TargetProgressEvent {

	public TargetProgressEvent() {
		super();
	}
	
	
}
