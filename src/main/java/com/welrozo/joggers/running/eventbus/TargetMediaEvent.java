/*
 * No fields; an instance signals only through its class.
 */
package com.welrozo.joggers.running.eventbus;

/**
 * 设置目标提示页面
 * 
 *
 */
public class TargetMediaEvent {

	public TargetMediaEvent() {
		super();
	}


	
}
