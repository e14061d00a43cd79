/*
 * Loads ranking data for a RankFriendView: an overall ranking with no body under code 3, a weekly
 * list under code 39 and a monthly list under code 40. Each request is signed over client, the
 * stored token and one timestamp, plus its body fields. parse deserializes each of the three
 * replies into a RankResponse and hands it to rankLoad, weekLoad or monthLoad. Failures for those
 * codes go to onLoadFail.
 */
package com.welrozo.joggers.controller;

import com.welrozo.joggers.packet.RankResponse;
import com.welrozo.joggers.view.RankFriendView;
import com.jalrabex.controller.BaseBizController;
import com.jalrabex.handler.DataResponseHandler;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.RequestUtils;
import com.jalrabex.utils.TimeUtil;
import com.jalrabex.view.callback.IViewBase;
import com.panda.net.http.PanHttpReqParam;

import java.util.HashMap;
import java.util.Map;

public class RankController extends BaseBizController {
	public RankController(RankFriendView iView) {
		super(iView);
	}
	
	/**
	 * params is null here, so only client, token and time are signed and no body fields are sent.
	 */
	public void getRankDate(){
		Map<String, String> signParams = new HashMap<String, String>();
        String timeNow=TimeUtil.getTimeString();
		signParams.put("client", mDeviceId);
		signParams.put("token", MySharedPreferencesMgr.getString("token", ""));
		signParams.put("time", timeNow);
		
		sendRequest(timeNow, 3, null, null, new DataResponseHandler(this), false, RequestUtils.getRequestSign(signParams));
	}
	
	/**
	 * type "1" marks the weekly request. uid is sent as its decimal string, so 42 becomes "42",
	 * and offset is always the literal "20".
	 */
	public void getWeek(int page,int uid,int offset ,Boolean refresh)
	{
		PanHttpReqParam params = new PanHttpReqParam();
        Map<String, String> signParams = new HashMap<String, String>();
        
        String timeNow=TimeUtil.getTimeString();
            params.put("type", "1");
            params.put("uid", ""+uid);
            params.put("offset", "20");
            signParams.put("type", "1");
            signParams.put("uid", ""+uid);
            signParams.put("offset", "20");
        signParams.put("client", mDeviceId);
        signParams.put("token", MySharedPreferencesMgr.getString("token",""));
        signParams.put("time", timeNow);

		sendRequest(timeNow, 39, null, params, new DataResponseHandler(this), false, RequestUtils.getRequestSign(signParams));
	}
	
	/**
	 * Identical to getWeek except for type "0" and request code 40, which parse routes to
	 * monthLoad.
	 */
	public void getMonth(int page,int uid,int offset ,Boolean refresh)
	{
		PanHttpReqParam params = new PanHttpReqParam();
        Map<String, String> signParams = new HashMap<String, String>();
        
        String timeNow=TimeUtil.getTimeString();
            params.put("type", "0");
            params.put("uid", ""+uid);
            params.put("offset", "20");
            signParams.put("type", "0");
            signParams.put("uid", ""+uid);
            signParams.put("offset", "20");
        signParams.put("client", mDeviceId);
        signParams.put("token", MySharedPreferencesMgr.getString("token",""));
        signParams.put("time", timeNow);

		sendRequest(timeNow, 40, null, params, new DataResponseHandler(this), false, RequestUtils.getRequestSign(signParams));
	}
	
	@Override
	public void parse(String data, int requestCode) {
		if(mView!=null) {
			if(requestCode==3) {
				RankResponse response = new RankResponse(data);
				response.deserialize();
				((RankFriendView) mView).rankLoad(response);
			} else if(requestCode==39) {
				RankResponse response = new RankResponse(data);
				response.deserialize();
				((RankFriendView) mView).weekLoad(response);
			} else if(requestCode==40) {
				RankResponse response = new RankResponse(data);
				response.deserialize();
				((RankFriendView) mView).monthLoad(response);
			}
		}
	}

	@Override
	public void errorMsg(Throwable e, String msg,int requestCode) {
		if(mView!=null) {
			if(requestCode==3 || requestCode==39 || requestCode==40) {
				((RankFriendView) mView).onLoadFail(msg,requestCode);
			}
		}
	}
	

    @Override
    protected IViewBase getViewListener() {
        return mView;
    }

	/**
	 * Failures delivered through this overload are ignored, and the view is not notified.
	 */
	@Override
	public void errorMsg(String message, String uiMessage, int requestCode) {
		
	}
}
