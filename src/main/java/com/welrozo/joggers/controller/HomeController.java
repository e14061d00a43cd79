/*
 * Requests the city list and the weather from the server, then turns each text reply into a
 * response object for the attached view. Each request puts the device id, the stored token and a
 * timestamp string into a map, signs that map through RequestUtils, and sends it with a
 * DataResponseHandler wrapping this controller. parse switches on the request type code: 7 is the
 * city list and 22 is the weather. The weather request needs a city id, which is kept in the
 * static HuRunUtils.myCity_id and looked up once from the city list that CityStorage has saved.
 */
package com.welrozo.joggers.controller;

import android.content.Context;

import com.welrozo.joggers.manager.CityStorage;
import com.welrozo.joggers.packet.CityResponse;
import com.welrozo.joggers.packet.WeatherResponse;
import com.welrozo.joggers.view.ICommonView;
import com.jalrabex.controller.BaseBizController;
import com.jalrabex.domain.CityInfo;
import com.jalrabex.handler.DataResponseHandler;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.RequestUtils;
import com.jalrabex.utils.TimeUtil;
import com.jalrabex.view.callback.IViewBase;
import com.panda.net.http.PanHttpReqParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeController extends BaseBizController {

	public HomeController(ICommonView mView) {
		super(mView);
	}

	public void getCityList() {
		Map<String, String> map = new HashMap<String, String>();

		// The same time string goes into both the signed map and sendRequest, so the signature and
		// the request carry one timestamp.
		String time = TimeUtil.getTimeString();

		map.put("client", mDeviceId);
		map.put("token", MySharedPreferencesMgr.getString("token", ""));
		map.put("time", time);

		sendRequest(time, 7, null, null, new DataResponseHandler(this),
				false, RequestUtils.getRequestSign(map));
	}

	public void getWeatherInfo(String cityname, String lng, String lat,
			Context context) {
		if (cityname != null) {
			String cityId;

			// A cached id wins over cityname, so a later call with a different city name still
			// sends the earlier id.
			if (!HuRunUtils.isEmpty(HuRunUtils.myCity_id)) {
				cityId = HuRunUtils.myCity_id;
			} else {
				// look up the city id by name in the stored city list
				cityId = null;
				if (CityStorage.loadCitys(context) != null) {
					List<CityInfo> cityList = CityStorage.loadCitys(context)
							.getCitys();
					if (cityList != null) {
						for (int i = 0; i < cityList.size(); i++) {
							if (cityname.equals(cityList.get(i).getCity())) {
								cityId = String.valueOf(cityList.get(i)
										.getCityId());
								break;
							}
						}
					}
				}
				// Caches the matched id, or null if no stored city has this name, in the static
				// field shared by all callers.
				HuRunUtils.myCity_id = cityId;
			}
			PanHttpReqParam param = new PanHttpReqParam();

			Map<String, String> map = new HashMap<String, String>();

			String time = TimeUtil.getTimeString();

			map.put("client", mDeviceId);
			map.put("token", MySharedPreferencesMgr.getString("token", ""));
			map.put("city_id", cityId);
			map.put("time", time);
			map.put("lng", lng);
			map.put("lat", lat);

			// Only city_id, lng and lat are sent as parameters; client, token and time appear only
			// in the signed map.
			param.put("city_id", cityId);
			param.put("lng", lng);
			param.put("lat", lat);

			sendRequest(time, 22, null, param,
					new DataResponseHandler(this), false,
					RequestUtils.getRequestSign(map));
		}
	}

	public void uploadLog() {
		String time = TimeUtil.getTimeString();
		Map<String, String> map = new HashMap<String, String>();
		map.put("client", mDeviceId);
		map.put("token", MySharedPreferencesMgr.getString("token", ""));
		map.put("time", time);
	}

	@Override
	public void parse(String response, int type) {
		// A reply that arrives after the view is gone is dropped.
		if (mView == null)
			return;
		switch (type) {

		case 22:
			WeatherResponse mWeatherInfo = new WeatherResponse(response);
			mWeatherInfo.deserialize();
			((ICommonView) getViewListener()).showView(mWeatherInfo);
			break;

		case 7:
			CityResponse mCityInfo = new CityResponse(response);
			mCityInfo.deserialize();
			((ICommonView) getViewListener()).showView(mCityInfo);
			break;

		default:
			break;
		}

	}

	@Override
	public void errorMsg(String message, String content, int type) {
		// The message is passed on as the content argument, and the content text is wrapped in an
		// Exception, so both error paths reach the view the same way.
		errorMsg(new Exception(content), message, type);
	}

	@Override
	public void errorMsg(Throwable t, String content, int type) {
		if (mView == null)
			return;
		((ICommonView) getViewListener()).errorMsg(t, content, type);
	}

	@Override
	protected IViewBase getViewListener() {
		return mView;
	}
}
