/*
 * Each runTasks call starts a new thread that runs the items in array order; an exception from one
 * item ends that thread and skips the rest.
 */
package com.welrozo.joggers;

/**
 * 在一个后台线程中依次执行任务
 */
public class TaskRunner {

	public void runTasks(final TaskItem[] items) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (TaskItem item : items) {
					item.run();
				}
			}
		}).start();
	}
}
