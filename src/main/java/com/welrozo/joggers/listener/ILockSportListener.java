/*
 * Callbacks for the lock-screen view of a run, taking the elapsed run time and the current sport
 * info.
 */
package com.welrozo.joggers.listener;

import com.jalrabex.domain.SportInfo;

/**
 * 屏幕锁定状态，监听.
 */
public interface ILockSportListener {
	/**
	 * 
	 * @param time
	 *            当前运动时间
	 */
	void timer(long time);

	void canvasInfo(SportInfo mSportInfo);

}
