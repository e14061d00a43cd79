/*
 * Takes and returns nothing; each task reports its own outcome.
 */
package com.welrozo.joggers;

/**
 * 由TaskRunner在后台线程依次执行的一项任务
 */
public interface TaskItem {
	void run();
}
