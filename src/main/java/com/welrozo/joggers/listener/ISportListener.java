/*
 * Callbacks that the running screen implements: timer ticks, location, calorie, pace and kilometre
 * drawing, GPS signal changes, progress, first fix, run end and restore of an interrupted run. A
 * RunTracker is handed over for pace drawing, and a SportInfo for the large summary view.
 */
package com.welrozo.joggers.listener;

import com.amap.api.maps.model.LatLng;
import com.welrozo.joggers.manager.RunTracker;
import com.jalrabex.domain.SportInfo;

public interface ISportListener {
	void setWertherCity();

	/**
	 * 
	 * @param time
	 *            当前运动时间
	 */
	void timer(long time);

	/**
	 * 运动中 大信息变化绘图
	 */
	void canvasInfo(SportInfo mSportInfo);

	/**
	 * 绘制上部位置
	 */
	void canvasLocation(boolean isFirst, LatLng location, long time);

	/**
	 * 绘制卡路里
	 */
	void canvasCalorie();

	void gpsSignal(int what);

	/**
	 * 绘制配速
	 */
	void canvasPeisu(RunTracker mRunTracker);

	/**
	 * 运动结束。
	 */
	void endRun();

	/**
	 * 展示公里位置点
	 */
	void canvasKmLocation();

	void showProgress(float progress);

	void firstLocation(LatLng mPreLatlng);

	/**
	 * 恢复运动状态
	 */
	public void recoverySport();

}
