package com.welrozo.joggers.listener;

import com.amap.api.maps.model.LatLng;

/**
 * Receives position updates; first is true for the first point of a track, and time comes with
 * each point.
 */
public interface ILocationListener {

	/**
	 * @param mlocation
	 *            位置
	 * @param first
	 *            首个点
	 */
	void locationChanged(LatLng mlocation, boolean first, long time);
}
