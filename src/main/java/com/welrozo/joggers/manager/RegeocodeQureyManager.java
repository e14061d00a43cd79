/*
 * Wraps GeocodeSearch for reverse geocoding: requestRegeocode starts an asynchronous lookup, and
 * the result is passed to the registered RegeoCodeListener.
 */
package com.welrozo.joggers.manager;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

/**
 * 得到反地理编码返回结果并调用相应接口
 */
public class RegeocodeQureyManager implements GeocodeSearch.OnGeocodeSearchListener {
	private GeocodeSearch geocodeSearch;
	RegeoCodeListener listener;

	public void setListener(RegeoCodeListener listener) {
		this.listener = listener;
	}

	public RegeocodeQureyManager(Context mContext) {
		geocodeSearch = new GeocodeSearch(mContext);
		geocodeSearch.setOnGeocodeSearchListener(this);
	}


	/**
	 * 发起反地理编码查询
	 * @param mLatLonPoint
	 */
	public void requestRegeocode(LatLonPoint mLatLonPoint) {
		// The query uses a 200-meter radius and the AMAP coordinate system, so the point is
		// expected in that system rather than raw GPS.
		RegeocodeQuery query = new RegeocodeQuery(mLatLonPoint, 200.f, GeocodeSearch.AMAP);// 第一个参数表示一个LatLonPoint，第二个参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系

		geocodeSearch.getFromLocationAsyn(query);

	}

	/**
	 * Only reverse lookups are made, so forward geocode results need no handling.
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rcode) {

	}

	/**
	 * 回调反地理编码结果
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, final int rcode) {
		// setListener must be called before any result comes back, because the callback calls the
		// listener directly.
		listener.callbackSearched(result, rcode);

	}

	public interface RegeoCodeListener {
		void callbackSearched(RegeocodeResult result, final int rcode);
	}
}
