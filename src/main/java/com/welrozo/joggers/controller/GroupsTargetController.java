/*
 * Fetches and sets a group's targets through signed requests and passes the results to an
 * IGroupsTargetView. getTarget and setTarget each build a parameter set and a sign map. The sign
 * map holds the same fields plus client, token and a timestamp, and each method sends its request
 * under code 71 or 72. parse and errorMsg match those same codes and turn them into the view's two
 * flag constants.
 */
package com.welrozo.joggers.controller;

import com.welrozo.joggers.packet.GroupsTargetResponse;
import com.welrozo.joggers.view.IGroupsTargetView;
import com.jalrabex.controller.BaseBizController;
import com.jalrabex.handler.DataResponseHandler;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.RequestUtils;
import com.jalrabex.utils.TimeUtil;
import com.jalrabex.view.callback.IViewBase;
import com.panda.net.http.PanHttpReqParam;

import java.util.HashMap;
import java.util.Map;

public class GroupsTargetController extends BaseBizController {

	/**
	 * Handed to the view in place of the raw request codes: this flag marks a getTarget result or
	 * error, and GROUPS_TARGET_SET_FALG marks a setTarget one.
	 */
	public final static int GROUPS_TARGET_FALG = 0;
	public final static int GROUPS_TARGET_SET_FALG = 1;

	public GroupsTargetController(IGroupsTargetView view) {
		super(view);
	}

	public void getTarget(String gid,String month) {
		PanHttpReqParam param = new PanHttpReqParam();
		Map<String, String> keyMap = new HashMap<String, String>();
		// One timestamp string goes both into the signature map and into the first sendRequest
		// argument, so the two always carry the same value.
		String time = TimeUtil.getTimeString();
		keyMap.put("client", mDeviceId);
		keyMap.put("token", MySharedPreferencesMgr.getString("token", ""));
		keyMap.put("time", time);
		keyMap.put("gid", gid);
		keyMap.put("month", month);

		// Only gid and month travel as parameters; client, token and time appear only in the
		// signed map.
		param.put("gid", gid);
		param.put("month", month);
		sendRequest(time, 71, null, param, new DataResponseHandler(this), false,
				RequestUtils.getRequestSign(keyMap));
	}

	public void setTarget(String gid,String gTarget,String uTarget){
		PanHttpReqParam param = new PanHttpReqParam();
		Map<String, String> keyMap = new HashMap<String, String>();
		String time = TimeUtil.getTimeString();
		keyMap.put("client", mDeviceId);
		keyMap.put("token", MySharedPreferencesMgr.getString("token", ""));
		keyMap.put("time", time);
		keyMap.put("gid", gid);
		keyMap.put("GTarget", gTarget);
		keyMap.put("UTarget", uTarget);

		param.put("gid", gid);
		param.put("GTarget", gTarget);
		param.put("UTarget", uTarget);
		sendRequest(time, 72, null, param, new DataResponseHandler(this), false,
				RequestUtils.getRequestSign(keyMap));
	}
	
	@Override
	public void parse(String source, int type) {
		if (mView == null) {
			return;
		}
		// A 71 reply is deserialized into a GroupsTargetResponse before it reaches the view; a 72
		// reply carries no payload, so the view gets null for it.
		if(type==71){
			GroupsTargetResponse response = new GroupsTargetResponse(source);
			response.deserialize();
			((IGroupsTargetView)mView).showView(GROUPS_TARGET_FALG, response);
		}
		if(type==72){
			((IGroupsTargetView)mView).showView(GROUPS_TARGET_SET_FALG, null);
		}
	}

	@Override
	protected IViewBase getViewListener() {
		return mView;
	}

	@Override
	public void errorMsg(String msg, String content, int flag) {

	}

	@Override
	public void errorMsg(Throwable t, String strMsg, int flag) {
		if (mView == null) {
			return;
		}
		// The raw code is passed on together with the translated flag; codes other than 71 and 72
		// are dropped silently.
		if(flag==71){
			((IGroupsTargetView)mView).errorMsg(GROUPS_TARGET_FALG, t, strMsg, flag);
		}
		if(flag==72){
			((IGroupsTargetView)mView).errorMsg(GROUPS_TARGET_SET_FALG, t, strMsg, flag);
		}
	}

}
