package com.youdao.listener;

public interface ITabulationView extends ICommunityView {
	/**
	 * Reports a failed load with its message and request type.
	 */
	public void onLoadFail(String info,int requestType);
}
