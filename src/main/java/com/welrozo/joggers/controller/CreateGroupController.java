/*
 * Builds signed requests for the group-creation screen (friend list, group creation, group
 * settings) and routes the decoded replies back to a GroupRecordView. Each request method puts its
 * fields in a PanHttpReqParam body. It also puts them, together with client, token and time, in a
 * map that RequestUtils.getRequestSign turns into the signature passed to sendRequest. The numeric
 * id given to sendRequest is the same number parse and errorMsg branch on, so a new request type
 * needs matching ids in both places.
 */
package com.welrozo.joggers.controller;

import com.welrozo.joggers.packet.CreateGroupResponse;
import com.jalrabex.controller.BaseBizController;
import com.jalrabex.handler.DataResponseHandler;
import com.jalrabex.packet.FriendResponse;
import com.jalrabex.utils.FileUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.RequestUtils;
import com.jalrabex.utils.TimeUtil;
import com.jalrabex.view.callback.GroupRecordView;
import com.jalrabex.view.callback.IViewBase;
import com.panda.net.http.PanHttpReqParam;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class CreateGroupController extends BaseBizController {
	
	public CreateGroupController(GroupRecordView detailView) {
		super(detailView);
	}

	//获取好有
	public void getFriends(int login) {
		PanHttpReqParam params = new PanHttpReqParam();
		Map<String, String> requestSignParams = new HashMap<String, String>();
		String time = TimeUtil.getTimeString();
		// A login of -1 leaves record_id out of both the body and the signature, so the two maps
		// stay in step; for example 57 sends record_id "57".
		if (login != -1) {
			params.put("record_id", login + "");
			requestSignParams.put("record_id", login + "");
		}
		requestSignParams.put("client", mDeviceId);
		// The stored token is read on each call, falling back to an empty string when none is
		// saved.
		requestSignParams.put("token",
				MySharedPreferencesMgr.getString("token", ""));
		requestSignParams.put("time", time);

		sendRequest(time, 34, null, params,
				new DataResponseHandler(this), false,
				RequestUtils.getRequestSign(requestSignParams));
	};

	// 创群
	public void crreateGroup(File file, String name, String slogan,
			String province, String city, String invitee,String verify) {

		PanHttpReqParam params = new PanHttpReqParam();
		Map<String, String> requestSignParams = new HashMap<String, String>();
		String time = TimeUtil.getTimeString();
		// With a null file the request goes out without the header part. If the file cannot be
		// opened, the stack trace is printed and the rest of the request is still sent.
		if(file!=null){
			try {
				params.put("header", new FileInputStream(file),
						file.getName(), FileUtils.getMIMEType(file));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		params.put("name", name);
		params.put("slogan", slogan);
		params.put("province", province);
		params.put("city", city);
		params.put("invitee", invitee);
		params.put("verify", verify);
		requestSignParams.put("name", name);
		requestSignParams.put("slogan", slogan);
		requestSignParams.put("province", province);
		requestSignParams.put("city", city);
		requestSignParams.put("invitee", invitee);
		requestSignParams.put("verify", verify);
		requestSignParams.put("client", mDeviceId);
		requestSignParams.put("token",
				MySharedPreferencesMgr.getString("token", ""));
		requestSignParams.put("time", time);
		sendRequest(time, 10048, null, params,
				new DataResponseHandler(this), false,
				RequestUtils.getRequestSign(requestSignParams));

	};
	
	// 获取群设置
	public void sendGroupSettingRequest() {
		PanHttpReqParam params = new PanHttpReqParam();
		Map<String, String> requestSignParams = new HashMap<String, String>();
		String time = TimeUtil.getTimeString();
		requestSignParams.put("client", mDeviceId);
		requestSignParams.put("token",
				MySharedPreferencesMgr.getString("token", ""));
		requestSignParams.put("time", time);
		sendRequest(time, 143, null, params,
				new DataResponseHandler(this), false,
				RequestUtils.getRequestSign(requestSignParams));

	}

	@Override
	public void parse(String response, int id) {
		// Only ids 10048 and 34 are decoded; any other id, including 143, reaches no branch and
		// nothing is passed to the view.
		if (mView != null) {
			if (id == 10048) {
				CreateGroupResponse packet = new CreateGroupResponse(response);
				packet.deserialize();
				((GroupRecordView) mView).Load(packet);
			} else if (id == 34) {
				FriendResponse packet = new FriendResponse(response);
				packet.deserialize();
				((GroupRecordView) mView).Load(packet);
			}
		}
	}

	@Override
	public void errorMsg(String response, String error_msg, int requestid) {

	}

	@Override
	public void errorMsg(Throwable error, String content, int requestid) {
		if (mView != null) {
			// Only a failed 10048 request is reported through onLoadFail; other failures go
			// nowhere from here.
			if (requestid == 10048) {
				((GroupRecordView) mView).onLoadFail(content, requestid);
			}
		}
	}

	@Override
	protected IViewBase getViewListener() {
		return mView;
	}

}
