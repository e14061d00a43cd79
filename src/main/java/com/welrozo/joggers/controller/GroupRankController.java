/*
 * Requests group ranking lists, a group's record data and a single run record, and hands each
 * decoded reply to a GroupRecordView through Load. Each method builds the same fields into a
 * PanHttpReqParam body and into a signature map that also carries client, token and time, then
 * calls sendRequest with a numeric id. parse turns ids 66, 67, 81 and 92 into GroupMRankResponse,
 * GroupTRankResponse, GroupRecordResponse and LikeRunResponse respectively. Both error callbacks
 * are empty, so failures never reach the view from this class.
 */
package com.welrozo.joggers.controller;

import com.welrozo.joggers.packet.GroupMRankResponse;
import com.welrozo.joggers.packet.GroupRecordResponse;
import com.welrozo.joggers.packet.GroupTRankResponse;
import com.welrozo.joggers.packet.LikeRunResponse;
import com.jalrabex.controller.BaseBizController;
import com.jalrabex.handler.DataResponseHandler;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.RequestUtils;
import com.jalrabex.utils.TimeUtil;
import com.jalrabex.view.callback.GroupRecordView;
import com.jalrabex.view.callback.IViewBase;
import com.panda.net.http.PanHttpReqParam;

import java.util.HashMap;
import java.util.Map;

public class GroupRankController extends BaseBizController{

	/**
	 * No view is passed here; parse delivers results only while mView is non-null.
	 */
	public GroupRankController() {
		super();
	}
	
	public GroupRankController(GroupRecordView mView) {
		super(mView);
	}
	public void getGroupMRank(String gid, int type, String start) {
		PanHttpReqParam params = new PanHttpReqParam();
		Map<String, String> requestSignParams = new HashMap<String, String>();
		String time = TimeUtil.getTimeString();
		// gid is already a String, so appending "" only turns null into the text "null". type
		// becomes decimal text, so 2 gives "2", and start is sent unchanged.
		params.put("gid", gid + "");
		params.put("type", type + "");
		params.put("start", start);

		requestSignParams.put("gid", gid + "");
		requestSignParams.put("type", type + "");
		requestSignParams.put("start", start);
		requestSignParams.put("client", mDeviceId);
		requestSignParams.put("token",
				MySharedPreferencesMgr.getString("token", ""));
		requestSignParams.put("time", time);
		sendRequest(time, 66, null, params,
				new DataResponseHandler(this), false,
				RequestUtils.getRequestSign(requestSignParams));
	}

	/**
	 * Takes the same fields as getGroupMRank but sends them with id 67, so the reply is decoded as
	 * a GroupTRankResponse.
	 */
	public void getGroupTRank(String gid, int type, String start) {
		PanHttpReqParam params = new PanHttpReqParam();
		Map<String, String> requestSignParams = new HashMap<String, String>();
		String time = TimeUtil.getTimeString();
		params.put("gid", gid + "");
		params.put("type", type + "");
		params.put("start", start);

		requestSignParams.put("gid", gid + "");
		requestSignParams.put("type", type + "");
		requestSignParams.put("start", start);
		requestSignParams.put("client", mDeviceId);
		requestSignParams.put("token",
				MySharedPreferencesMgr.getString("token", ""));
		requestSignParams.put("time", time);
		sendRequest(time, 67, null, params,
				new DataResponseHandler(this), false,
				RequestUtils.getRequestSign(requestSignParams));

	}

	/**
	 * date and needCalendar go out as given, null included, under id 81, which parse reads as a
	 * GroupRecordResponse.
	 */
	public void getGroupRecord(String gid, String date, String needCalendar) {
		PanHttpReqParam params = new PanHttpReqParam();
		Map<String, String> requestSignParams = new HashMap<String, String>();
		String time = TimeUtil.getTimeString();
		params.put("gid", gid + "");
		params.put("date", date);
		params.put("needCalendar", needCalendar);
		
		requestSignParams.put("gid", gid + "");
		requestSignParams.put("date", date);
		requestSignParams.put("needCalendar", needCalendar);
		requestSignParams.put("client", mDeviceId);
		requestSignParams.put("token",
				MySharedPreferencesMgr.getString("token", ""));
		requestSignParams.put("time", time);
		sendRequest(time, 81, null, params,
				new DataResponseHandler(this), false,
				RequestUtils.getRequestSign(requestSignParams));

	}

	/**
	 * did is sent as decimal text, so 305 becomes "305", under id 92, which parse decodes as a
	 * LikeRunResponse.
	 */
	public void getRunRecord(String gid, int did) {
		PanHttpReqParam params = new PanHttpReqParam();
		Map<String, String> requestSignParams = new HashMap<String, String>();
		String time = TimeUtil.getTimeString();
		params.put("gid", gid + "");
		params.put("did", did + "");

		requestSignParams.put("gid", gid + "");
		requestSignParams.put("did", did + "");
		requestSignParams.put("client", mDeviceId);
		requestSignParams.put("token",
				MySharedPreferencesMgr.getString("token", ""));
		requestSignParams.put("time", time);

		sendRequest(time, 92, null, params,
				new DataResponseHandler(this), false,
				RequestUtils.getRequestSign(requestSignParams));
	}

	@Override
	public void parse(String response, int id) {
		// The cast to GroupRecordView relies on the view given to the constructor being one; an id
		// outside the four handled ones is ignored.
		if (mView != null) {
			if (id == 66) {
				GroupMRankResponse packet = new GroupMRankResponse(response);
				packet.deserialize();
				((GroupRecordView) mView).Load(packet);

			} else if (id == 67) {
				GroupTRankResponse packet = new GroupTRankResponse(response);
				packet.deserialize();
				((GroupRecordView) mView).Load(packet);
			} else if (id == 81) {
				GroupRecordResponse packet = new GroupRecordResponse(response);
				packet.deserialize();
				((GroupRecordView) mView).Load(packet);
			} else if (id == 92) {
				LikeRunResponse packet = new LikeRunResponse(response);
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

	}
	@Override
	protected IViewBase getViewListener() {
		return mView;
	}

}
