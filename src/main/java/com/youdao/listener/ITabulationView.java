package com.youdao.listener;

public interface ITabulationView extends ICommunityView {
	/**
	 * Reports a failed load with its message and the value l.
	 */
	public void onLoadFail(String info,int l);
}
