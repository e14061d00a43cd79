/*
 * Callbacks for a data load's start, failure and completion, plus a boolean status setter.
 */
package com.jalrabex.listener;

public interface IDataLoadingEventListener {
	void loadDataStarted();

	void loadDataStarted(String url);

	void loadDataFailed(String errorMsg);

	void loadDataComplete();

	void setLoadStatus(boolean result);
}
