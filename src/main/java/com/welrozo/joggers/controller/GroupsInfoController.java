/*
 * Turns each group action from the screens into one signed HTTP call, and turns each reply back
 * into a call on the group view. Every request method follows the same steps: take a time string,
 * build a signing map with the device id, the stored token, that time and the business fields, put
 * the same business fields into a PanHttpReqParam, then call the inherited sendRequest with a
 * numeric request code and a DataResponseHandler built on this controller. The reply comes back to
 * parse or to an errorMsg overload with that code as type. parse deserializes the response class
 * matching the code and calls showView with one of the flag constants declared below. The only
 * state the methods share is the inherited device id and view.
 */
package com.welrozo.joggers.controller;

import com.welrozo.joggers.packet.GroupCertificateResponse;
import com.welrozo.joggers.packet.GroupPostResponse;
import com.welrozo.joggers.packet.GroupsAdminResponse;
import com.welrozo.joggers.packet.GroupsBestRecordResponse;
import com.jalrabex.packet.GroupsIMViewResponse;
import com.welrozo.joggers.packet.GroupsMessageResponse;
import com.welrozo.joggers.packet.GroupsUserResponse;
import com.welrozo.joggers.view.IGroupsInfoView;
import com.jalrabex.controller.BaseBizController;
import com.jalrabex.handler.DataResponseHandler;
import com.jalrabex.packet.GroupActivityResponse;
import com.jalrabex.packet.GroupApplyResponse;
import com.jalrabex.packet.GroupHomeResponse;
import com.jalrabex.packet.GroupSearchResponse;
import com.jalrabex.packet.GroupTransferResponse;
import com.jalrabex.packet.GroupgListResponse;
import com.jalrabex.packet.GroupsInfoResponse;
import com.jalrabex.packet.SuccessResponse;
import com.jalrabex.utils.FileUtils;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.RequestUtils;
import com.jalrabex.utils.StringUtil;
import com.jalrabex.utils.TimeUtil;
import com.jalrabex.view.callback.IViewBase;
import com.panda.net.http.PanHttpReqParam;
import com.youdao.packet.TabulationResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds signed requests for the group (跑团) screens and routes each reply to IGroupsInfoView. The
 * int passed to sendRequest comes back as the type in parse and errorMsg, which picks the response
 * type and the view flag.
 */
public class GroupsInfoController extends BaseBizController {
	/**
	 * View flags passed as the first argument of showView in parse. The request code passed next
	 * to them tells apart calls that share a flag, such as 175, 176 and 190, which all use
	 * GROUPS_ACTIVITY. These flags are a separate number space from the request codes, so never
	 * pass one where the other is expected.
	 */
	public static final int GROUPS_DELPOST_FLAG =15;
	public static final int GROUPS_POST_FLAG =14;
	public static final int GROUPS_ROOM_FLAG =13;
	public static final int GROUPS_TRANSFER =12;//切换组长
	public static final int GROUPS_SEARCH =11;//搜索跑团/活动
	public static final int GROUPS_ACTIVITY =10;//跑团活动
	public static final int GROUPS_GLIST =9;//该城市跑团活动列表
	public static final int GROUPS_HOMEPAGE =8;//首页列表
	public static final int GROUPS_MAIN_FLAG =7;//跑团首页
	public static final int GROUPS_SET_ADMIN_FLAG =6;
	public static final int GROUPS_ADMIN_FALG =5;
	public static final int GROUPS_EDIT_FLAG =4;
	public static final int GROUPS_MESSAGE_FLAG =3;
	public static final int GROUPS_RECORD_FLAG =2;
    public static final int GROUPS_USER_FLAG =1;
    public static final int GROUPS_INFOMATION_FLAG =0;
    /**
     * Declared after the others but numbered 16. A new flag must take a value not already used in
     * the 0 to 17 range, or the view could not tell the two flags apart.
     */
    public static final int GROUPS_APPLY_FLAG =16;//申请加入
	public static final int GROUPS_CERTIFICATE =17;
    /**
     * The view is typed as IGroupsInfoView so that the casts of mView in parse and errorMsg hold
     * for the view given here.
     */
    public GroupsInfoController(IGroupsInfoView view) {
        super(view);
    }
	/**
	 * Sends request code 170. The reply is shown as a GroupHomeResponse under GROUPS_HOMEPAGE.
	 */
	public void getGroupHome(String city) {
		// A null city becomes empty so the suffix check below cannot throw. An empty city skips
		// the trim and is sent empty.
		if(city==null)city="";
		// A trailing 市 is cut off, so 北京市 is sent as 北京. The one exact name compared here keeps
		// its suffix because it fails the equality test.
		if(city.endsWith("市")&&!city.equals("德令哈市"))
			city = city.substring(0, city.length() - 1);
		PanHttpReqParam param = new PanHttpReqParam();
		Map<String, String> requestParamsMap = new HashMap<String, String>();
		// The same time string goes into the signature and is the first argument of sendRequest,
		// so both must come from this single call.
		String timeStr = TimeUtil.getTimeString();
		// The signing map carries client, token and time on top of the fields sent in param. The
		// token falls back to an empty string when none is stored.
		requestParamsMap.put("client", mDeviceId);
		requestParamsMap.put("token",
				MySharedPreferencesMgr.getString("token",""));
		requestParamsMap.put("time", timeStr);
		requestParamsMap.put("city", city);
		// Only city goes into param here. Every business field must be put into both maps with the
		// same value, or the signature is computed over data that differs from what is sent.
		param.put("city", city);
		sendRequest(timeStr, 170, null,
				param, new DataResponseHandler(this), false,
				RequestUtils.getRequestSign(requestParamsMap));
	}
	/**
	 * Sends code 171, and the reply is shown as a GroupgListResponse under GROUPS_GLIST. The
	 * offset argument goes out under key p. City is sent as given, without the suffix trim that
	 * getGroupHome does.
	 */
	public void getGroupList(String type,String offset,String city){
		String timeStr = TimeUtil.getTimeString();
		PanHttpReqParam param = new PanHttpReqParam();
		Map<String, String> requestParamsMap = new HashMap<String, String>();
		requestParamsMap.put("client", mDeviceId);
		requestParamsMap.put("token",
				MySharedPreferencesMgr.getString("token",""));
		requestParamsMap.put("time", timeStr);
		requestParamsMap.put("type", type);
		requestParamsMap.put("p", offset);
		requestParamsMap.put("city", city);
		param.put("type", type);
		param.put("p", offset);
		param.put("city", city);
		sendRequest(timeStr, 171, null,
				param, new DataResponseHandler(this), false,
				RequestUtils.getRequestSign(requestParamsMap));
	}
	/**
	 * Sends code 175. getActivityList builds the same request with code 176. parse answers both,
	 * plus 190, with a GroupActivityResponse under GROUPS_ACTIVITY, so only the type argument of
	 * showView tells them apart.
	 */
	public void getMyActivityList(String aid,String direc,String offset) {
		String timeStr = TimeUtil.getTimeString();
		PanHttpReqParam param = new PanHttpReqParam();
		Map<String, String> requestParamsMap = new HashMap<String, String>();
		requestParamsMap.put("client", mDeviceId);
		requestParamsMap.put("token",
				MySharedPreferencesMgr.getString("token",""));
		requestParamsMap.put("time", timeStr);
		requestParamsMap.put("aid", aid);
		requestParamsMap.put("direc", direc);
		requestParamsMap.put("offset", offset);
		param.put("aid", aid);
		param.put("direc", direc);
		param.put("offset", offset);
		sendRequest(timeStr, 175, null,
				param, new DataResponseHandler(this), false,
				RequestUtils.getRequestSign(requestParamsMap));
	}
	/**
	 * Same three fields as getMyActivityList, sent as code 176.
	 */
	public void getActivityList(String aid,String direc,String offset) {
		String timeStr = TimeUtil.getTimeString();
		PanHttpReqParam param = new PanHttpReqParam();
		Map<String, String> requestParamsMap = new HashMap<String, String>();
		requestParamsMap.put("client", mDeviceId);
		requestParamsMap.put("token",
				MySharedPreferencesMgr.getString("token",""));
		requestParamsMap.put("time", timeStr);
		requestParamsMap.put("aid", aid);
		requestParamsMap.put("direc", direc);
		requestParamsMap.put("offset", offset);
		param.put("aid", aid);
		param.put("direc", direc);
		param.put("offset", offset);
		sendRequest(timeStr, 176, null,
				param, new DataResponseHandler(this), false,
				RequestUtils.getRequestSign(requestParamsMap));
	}
	/**
	 * Adds gid to the activity fields and uses code 190.
	 */
	public void getGroupActivityList(String aid,String gid,String direc,String offset){
		String timeStr = TimeUtil.getTimeString();
		PanHttpReqParam param = new PanHttpReqParam();
		Map<String, String> requestParamsMap = new HashMap<String, String>();
		requestParamsMap.put("client", mDeviceId);
		requestParamsMap.put("token",
				MySharedPreferencesMgr.getString("token",""));
		requestParamsMap.put("time", timeStr);
		requestParamsMap.put("aid", aid);
		requestParamsMap.put("gid", gid);
		requestParamsMap.put("direc", direc);
		requestParamsMap.put("offset", offset);
		param.put("aid", aid);
		param.put("gid", gid);
		param.put("direc", direc);
		param.put("offset", offset);
		sendRequest(timeStr, 190, null,
				param, new DataResponseHandler(this), false,
				RequestUtils.getRequestSign(requestParamsMap));
	}
	/**
	 * Sends code 187, and the reply is shown as a GroupSearchResponse under GROUPS_SEARCH.
	 * peopleOfPage goes out under key p and count under key offset, so callers must pass them in
	 * that order.
	 */
	public void getGroupOrActivitySearchResult(String keywords,String type,String peopleOfPage,String count){
		String timeStr = TimeUtil.getTimeString();
		PanHttpReqParam param = new PanHttpReqParam();
		Map<String, String> requestParamsMap = new HashMap<String, String>();
		requestParamsMap.put("client", mDeviceId);
		requestParamsMap.put("token",
				MySharedPreferencesMgr.getString("token",""));
		requestParamsMap.put("time", timeStr);
		requestParamsMap.put("keywords", keywords);
		requestParamsMap.put("type", type);
		requestParamsMap.put("p", peopleOfPage);
		requestParamsMap.put("offset", count);
		param.put("keywords", keywords);
		param.put("type", type);
		param.put("p", peopleOfPage);
		param.put("offset", count);
		sendRequest(timeStr, 187, null,
				param, new DataResponseHandler(this), false,
				RequestUtils.getRequestSign(requestParamsMap));
	}
	/**
	 * Sends code 191. The reply is deserialized as a GroupTransferResponse and shown under
	 * GROUPS_TRANSFER.
	 */
	public void transferGroup(String gid,String uid){
		String timeStr = TimeUtil.getTimeString();
		PanHttpReqParam param = new PanHttpReqParam();
		Map<String, String> requestParamsMap = new HashMap<String, String>();
		requestParamsMap.put("client", mDeviceId);
		requestParamsMap.put("token",
				MySharedPreferencesMgr.getString("token",""));
		requestParamsMap.put("time", timeStr);
		requestParamsMap.put("gid", gid);
		requestParamsMap.put("uid", uid);
		param.put("gid", gid);
		param.put("uid", uid);
		sendRequest(timeStr, 191, null,
				param, new DataResponseHandler(this), false,
				RequestUtils.getRequestSign(requestParamsMap));
	}
	/**
	 * Sends code 88, and the reply is shown as a GroupApplyResponse under GROUPS_APPLY_FLAG.
	 */
	public void applyJoinGroup(String gid,String reason) {
		String timeStr = TimeUtil.getTimeString();
		PanHttpReqParam param = new PanHttpReqParam();
		Map<String, String> requestParamsMap = new HashMap<String, String>();
		requestParamsMap.put("client", mDeviceId);
		requestParamsMap.put("token",
				MySharedPreferencesMgr.getString("token",""));
		requestParamsMap.put("time", timeStr);
		requestParamsMap.put("gid", gid);
		// reason is put into both maps inside this one block. An empty reason is therefore left
		// out of both the signature and the body, not sent as an empty field.
		if (HuRunUtils.isNotEmpty(reason)) {// 如果存在加入原因
			requestParamsMap.put("reason", reason);
			param.put("reason",reason);
		}
		param.put("gid", String.valueOf(gid));
		sendRequest(timeStr, 88,null, param,  new DataResponseHandler(this), false,
				RequestUtils.getRequestSign(requestParamsMap));
	}
	/**
	 * Sends code 68, and the reply is shown as a GroupsInfoResponse under GROUPS_INFOMATION_FLAG.
	 */
	public void getGroupsInfo(String gid) {
		String timeStr = TimeUtil.getTimeString();
		PanHttpReqParam param = new PanHttpReqParam();
		Map<String, String> requestParamsMap = new HashMap<String, String>();
		requestParamsMap.put("client", mDeviceId);
		requestParamsMap.put("token",
				MySharedPreferencesMgr.getString("token",""));
		requestParamsMap.put("time", timeStr);
		requestParamsMap.put("gid", gid);
		param.put("gid", String.valueOf(gid));
		sendRequest(timeStr, 68, null, param,  new DataResponseHandler(this), false,
				RequestUtils.getRequestSign(requestParamsMap));
	}
	/**
	 * Sends code 77. parse shows the reply under GROUPS_INFOMATION_FLAG with a null response, so
	 * the view gets only the code and no parsed body.
	 */
	public void exitGroups(String gid) {
		String timeStr = TimeUtil.getTimeString();
		PanHttpReqParam param = new PanHttpReqParam();
		Map<String, String> requestParamsMap = new HashMap<String, String>();
		requestParamsMap.put("client", mDeviceId);
		requestParamsMap.put("token",
				MySharedPreferencesMgr.getString("token",""));
		requestParamsMap.put("time", timeStr);
		requestParamsMap.put("gid", gid);
		param.put("gid", String.valueOf(gid));
		sendRequest(timeStr, 77, null, param,  new DataResponseHandler(this), false,
				RequestUtils.getRequestSign(requestParamsMap));
	}
	
	/**
	 * Sends code 78. parse handles it in the same branch as 77, so the view must use the type to
	 * tell exit from delete.
	 */
	public void deleteGroups(String gid) {
		String timeStr = TimeUtil.getTimeString();
		PanHttpReqParam param = new PanHttpReqParam();
		Map<String, String> requestParamsMap = new HashMap<String, String>();
		requestParamsMap.put("client", mDeviceId);
		requestParamsMap.put("token",
				MySharedPreferencesMgr.getString("token",""));
		requestParamsMap.put("time", timeStr);
		requestParamsMap.put("gid", gid);
		param.put("gid", String.valueOf(gid));
		sendRequest(timeStr, 78, null, param,  new DataResponseHandler(this), false,
				RequestUtils.getRequestSign(requestParamsMap));
	}
	
	/**
	 * The caller chooses the reply code. parse deserializes 70 as a GroupsUserResponse under
	 * GROUPS_USER_FLAG and 69 as a GroupsAdminResponse under GROUPS_ADMIN_FALG. Any other value
	 * reaches no branch in parse, and the reply is dropped.
	 */
	public void getGroupsUserList(String gid,int requestCode) {
		String timeStr = TimeUtil.getTimeString();
		PanHttpReqParam param = new PanHttpReqParam();
		Map<String, String> requestParamsMap = new HashMap<String, String>();
		requestParamsMap.put("client", mDeviceId);
		requestParamsMap.put("token",
				MySharedPreferencesMgr.getString("token",""));
		requestParamsMap.put("time", timeStr);
		requestParamsMap.put("gid", gid);
		// The offset is the current time in milliseconds. It is read once and put into both maps,
		// so the signed value and the sent value match.
		String offset = String.valueOf(System.currentTimeMillis());
		requestParamsMap.put("offset", offset);
		param.put("gid", gid);
		param.put("offset", offset);
		sendRequest(timeStr, requestCode, null, param, new DataResponseHandler(
				this), false, RequestUtils.getRequestSign(requestParamsMap));
	}
	
	/**
	 * Sends code 79. The reply is shown under GROUPS_USER_FLAG with no response body.
	 */
	public void removeGroupsUser(String gid,String uid) {
		String timeStr = TimeUtil.getTimeString();
		PanHttpReqParam param = new PanHttpReqParam();
		Map<String, String> requestParamsMap = new HashMap<String, String>();
		requestParamsMap.put("client", mDeviceId);
		requestParamsMap.put("token",
				MySharedPreferencesMgr.getString("token",""));
		requestParamsMap.put("time", timeStr);
		requestParamsMap.put("gid", gid);
		requestParamsMap.put("uid", uid);
		param.put("gid", gid);
		param.put("uid", uid);
		sendRequest(timeStr, 79, null, param, new DataResponseHandler(
				this), false, RequestUtils.getRequestSign(requestParamsMap));
	}
	
	/**
	 * Sends code 73, and the reply is shown as a GroupsBestRecordResponse under
	 * GROUPS_RECORD_FLAG.
	 */
	public void getBestRecord(String gid) {
		String timeStr = TimeUtil.getTimeString();
		PanHttpReqParam param = new PanHttpReqParam();
		Map<String, String> requestParamsMap = new HashMap<String, String>();
		requestParamsMap.put("client", mDeviceId);
		requestParamsMap.put("token",
				MySharedPreferencesMgr.getString("token",""));
		requestParamsMap.put("time", timeStr);
		requestParamsMap.put("gid", gid);
		param.put("gid", gid);
		sendRequest(timeStr, 73, null, param, new DataResponseHandler(
				this), false, RequestUtils.getRequestSign(requestParamsMap));
	}
	
	/**
	 * Sends code 74, and the reply is shown as a GroupsMessageResponse under GROUPS_MESSAGE_FLAG.
	 */
	public void getMessage(String gid) {
		String timeStr = TimeUtil.getTimeString();
		PanHttpReqParam param = new PanHttpReqParam();
		Map<String, String> requestParamsMap = new HashMap<String, String>();
		requestParamsMap.put("client", mDeviceId);
		requestParamsMap.put("token",
				MySharedPreferencesMgr.getString("token",""));
		requestParamsMap.put("time", timeStr);
		requestParamsMap.put("gid", gid);
		// Order, direction and offset are fixed to desc, next and 20. There is no paging argument,
		// so every call asks for the same page.
		requestParamsMap.put("order", "desc");
		requestParamsMap.put("direc", "next");
		requestParamsMap.put("offset", "20");
		param.put("gid", gid);
		param.put("order", "desc");
		param.put("direc", "next");
		param.put("offset", "20");
		sendRequest(timeStr, 74, null, param, new DataResponseHandler(
				this), false, RequestUtils.getRequestSign(requestParamsMap));
	}

	/**
	 * Sends code 75. The reply shares GROUPS_MESSAGE_FLAG with getMessage but comes with a null
	 * response, so the view must check the type before it reads the response.
	 */
	public void dealGroupsMessage(String gid, String id, String dotype) {
		String timeStr = TimeUtil.getTimeString();
		PanHttpReqParam param = new PanHttpReqParam();
		Map<String, String> requestParamsMap = new HashMap<String, String>();
		requestParamsMap.put("client", mDeviceId);
		requestParamsMap.put("token",
				MySharedPreferencesMgr.getString("token",""));
		requestParamsMap.put("time", timeStr);
		requestParamsMap.put("gid", gid);
		requestParamsMap.put("id", id);
		requestParamsMap.put("dotype", dotype);
		param.put("gid", gid);
		param.put("id", id);
		param.put("dotype", dotype);
		sendRequest(timeStr, 75, null, param,
				new DataResponseHandler(this), false,
				RequestUtils.getRequestSign(requestParamsMap));

	}
	
	/**
	 * Sends code 100031. The reply is shown under GROUPS_EDIT_FLAG with a null response.
	 */
	public void editGroupsInfo(String gid, String name, String slogan,String province,String city,
			File header,String verify) {
		String timeStr = TimeUtil.getTimeString();
		PanHttpReqParam param = new PanHttpReqParam();
		Map<String, String> requestParamsMap = new HashMap<String, String>();
		requestParamsMap.put("client", mDeviceId);
		requestParamsMap.put("token",
				MySharedPreferencesMgr.getString("token",""));
		requestParamsMap.put("time", timeStr);
		requestParamsMap.put("gid", gid);
		requestParamsMap.put("name", name);
		requestParamsMap.put("slogan", slogan);
		requestParamsMap.put("province", province);
		requestParamsMap.put("city",city );
		requestParamsMap.put("verify", verify);

		param.put("gid", gid);
		param.put("name", name);
		param.put("slogan", slogan);
		param.put("province", province);
		param.put("city", city);
		param.put("verify", verify);
		// header is sent as a file part and is not in the signing map, so only the text fields are
		// signed.
		if (header != null) {
			try {
				param.put("header",
						new FileInputStream(header),
						header.getName(),
						FileUtils.getMIMEType(header));
			} catch (FileNotFoundException e) {
				// If the file cannot be opened, the request still goes out without the picture.
				// Clearing header records that the part was not added.
				header = null;
				e.printStackTrace();
			}

		}
		// Both branches send code 100031 with the same arguments. param holds the header part only
		// when the stream above opened.
		if (header != null)
			sendRequest(timeStr,100031,
					null,
					param,
					new DataResponseHandler(
							this), false,
					RequestUtils.getRequestSign(requestParamsMap));
		else
			sendRequest(timeStr, 100031, null,
					param,
					new DataResponseHandler(
							this), false,
					RequestUtils.getRequestSign(requestParamsMap));

	}
	
	/**
	 * Sends code 80. The reply is shown under GROUPS_ADMIN_FALG with a null response. The admin
	 * list itself comes from getGroupsUserList called with code 69.
	 */
	public void cancelAdmin(String gid,String uid) {
		String timeStr = TimeUtil.getTimeString();
		PanHttpReqParam param = new PanHttpReqParam();
		Map<String, String> requestParamsMap = new HashMap<String, String>();
		requestParamsMap.put("client", mDeviceId);
		requestParamsMap.put("token",
				MySharedPreferencesMgr.getString("token",""));
		requestParamsMap.put("time", timeStr);
		requestParamsMap.put("gid", gid);
		requestParamsMap.put("uid", uid);
		param.put("gid", gid);
		param.put("uid", uid);
		sendRequest(timeStr, 80, null, param,  new DataResponseHandler(this), false,
				RequestUtils.getRequestSign(requestParamsMap));
	}
	
	/**
	 * Sends code 82. The reply is shown under GROUPS_SET_ADMIN_FLAG with no body.
	 */
	public void setAdmin(String gid,List<String> uids) {
		String timeStr = TimeUtil.getTimeString();
		PanHttpReqParam param = new PanHttpReqParam();
		Map<String, String> requestParamsMap = new HashMap<String, String>();
		requestParamsMap.put("client", mDeviceId);
		requestParamsMap.put("token",
				MySharedPreferencesMgr.getString("token",""));
		requestParamsMap.put("time", timeStr);
		requestParamsMap.put("gid", gid);
		// StringUtil.strList2Array turns the uid list into one string and is called once for each
		// map. Both calls must give the same text for the signature to match the body.
		requestParamsMap.put("uids", StringUtil.strList2Array(uids));
		param.put("gid", gid);
		param.put("uids", StringUtil.strList2Array(uids));
		sendRequest(timeStr, 82, null, param,  new DataResponseHandler(this), false,
				RequestUtils.getRequestSign(requestParamsMap));
	}
	
	/**
	 * Sends code 83. It shares GROUPS_SET_ADMIN_FLAG with setAdmin and also gets a null response.
	 */
	public void invintFriends(String gid,List<String> invitees){
		String timeStr = TimeUtil.getTimeString();
		PanHttpReqParam param = new PanHttpReqParam();
		Map<String, String> requestParamsMap = new HashMap<String, String>();
		requestParamsMap.put("client", mDeviceId);
		requestParamsMap.put("token",
				MySharedPreferencesMgr.getString("token",""));
		requestParamsMap.put("time", timeStr);
		requestParamsMap.put("gid", gid);
		// Invitees go out under the singular key invitee, converted the same way as uids in
		// setAdmin.
		requestParamsMap.put("invitee", StringUtil.strList2Array(invitees));

		param.put("gid", gid);
		param.put("invitee", StringUtil.strList2Array(invitees));
		sendRequest(timeStr, 83, null, param,  new DataResponseHandler(this), false,
				RequestUtils.getRequestSign(requestParamsMap));
	}
	
	/**
	 * Sends code 85, and the reply is shown as a GroupsIMViewResponse under GROUPS_MAIN_FLAG.
	 */
	public void getGroupsMessageNumber(String gid) {
		String timeStr = TimeUtil.getTimeString();
		PanHttpReqParam param = new PanHttpReqParam();
		Map<String, String> requestParamsMap = new HashMap<String, String>();
		requestParamsMap.put("client", mDeviceId);
		requestParamsMap.put("token",
				MySharedPreferencesMgr.getString("token",""));
		requestParamsMap.put("time", timeStr);
		requestParamsMap.put("gid", gid);
		param.put("gid", gid);
		sendRequest(timeStr, 85, null, param,  new DataResponseHandler(this), false,
				RequestUtils.getRequestSign(requestParamsMap));
	}
	
	/**
	 * Sends code 183, and the reply is shown as a GroupPostResponse under GROUPS_ROOM_FLAG.
	 */
	public void getGroupsRoom(String gid) {
		String timeStr = TimeUtil.getTimeString();
		PanHttpReqParam param = new PanHttpReqParam();
		Map<String, String> requestParamsMap = new HashMap<String, String>();
		requestParamsMap.put("client", mDeviceId);
		requestParamsMap.put("token",
				MySharedPreferencesMgr.getString("token",""));
		requestParamsMap.put("time", timeStr);
		requestParamsMap.put("gid", gid);
		param.put("gid", gid);
		sendRequest(timeStr, 183, null, param,  new DataResponseHandler(this), false,
				RequestUtils.getRequestSign(requestParamsMap));
	}
	
	/**
	 * Sends code 186, and the reply is shown as a TabulationResponse under GROUPS_POST_FLAG.
	 */
	public void getGroupPostList(String gid,String news_id,String direc,int offset) {
		String timeStr = TimeUtil.getTimeString();
		PanHttpReqParam param = new PanHttpReqParam();
		Map<String, String> requestParamsMap = new HashMap<String, String>();
		requestParamsMap.put("client", mDeviceId);
		requestParamsMap.put("token",
				MySharedPreferencesMgr.getString("token",""));
		requestParamsMap.put("time", timeStr);
		requestParamsMap.put("gid", gid);
		requestParamsMap.put("news_id", news_id);
		requestParamsMap.put("direc", direc);
		// The int offset becomes text by concatenation, so 0 goes out as "0". news_id and direc
		// are passed through as given.
		requestParamsMap.put("offset",offset+"");
		param.put("gid", gid);
		param.put("news_id", news_id);
		param.put("direc", direc);
		param.put("offset",offset+"");
		sendRequest(timeStr, 186, null, param,  new DataResponseHandler(this), false,
				RequestUtils.getRequestSign(requestParamsMap));
	}
	
	/**
	 * Sends code 185, and the reply is shown as a SuccessResponse under GROUPS_DELPOST_FLAG.
	 */
	public void sendDelPostRequest(String gid,String news_id) {
		String timeStr = TimeUtil.getTimeString();
		PanHttpReqParam param = new PanHttpReqParam();
		Map<String, String> requestParamsMap = new HashMap<String, String>();
		requestParamsMap.put("client", mDeviceId);
		requestParamsMap.put("token",
				MySharedPreferencesMgr.getString("token",""));
		requestParamsMap.put("time", timeStr);
		requestParamsMap.put("gid", gid);
		requestParamsMap.put("news_id", news_id);
		param.put("gid", gid);
		param.put("news_id", news_id);
		sendRequest(timeStr, 185, null, param,  new DataResponseHandler(this), false,
				RequestUtils.getRequestSign(requestParamsMap));
	}
	/**
	 * Takes aid before gid. Sends code 208, and the reply is shown as a GroupCertificateResponse
	 * under GROUPS_CERTIFICATE.
	 */
	public void certificate(String aid,String gid) {
		String timeStr = TimeUtil.getTimeString();
		PanHttpReqParam param = new PanHttpReqParam();
		Map<String, String> requestParamsMap = new HashMap<String, String>();
		requestParamsMap.put("client", mDeviceId);
		requestParamsMap.put("token",
				MySharedPreferencesMgr.getString("token",""));
		requestParamsMap.put("time", timeStr);
		requestParamsMap.put("gid", gid);
		requestParamsMap.put("aid", aid);
		param.put("gid", gid);
		param.put("aid", aid);
		sendRequest(timeStr, 208, null, param,  new DataResponseHandler(this), false,
				RequestUtils.getRequestSign(requestParamsMap));
	}

    /**
     * Each branch matches one request code, builds that code's response class from the raw packet,
     * deserializes it and calls showView with the flag. The branches are separate ifs, not an else
     * chain. Each code is compared by equality and appears in only one branch, so at most one
     * branch runs, and an unknown code leaves the view untouched.
     */
    @Override
    public void parse(String packet, int type) {
        // With no view attached, the packet is dropped without being deserialized.
        if (mView != null) {
            if (type == 68) {//跑团首页
                GroupsInfoResponse response = new GroupsInfoResponse(packet);
                // deserialize runs before showView, so the view receives the object already filled
                // from the packet.
                response.deserialize();
				((IGroupsInfoView) mView).showView(GROUPS_INFOMATION_FLAG,
						type, response);

            }
            if (type == 70) {//群成员
                GroupsUserResponse response = new GroupsUserResponse(packet);
                response.deserialize();
                ((IGroupsInfoView) mView).showView(GROUPS_USER_FLAG, type,
                        response);
            }
            if (type == 73) {//群战绩
                GroupsBestRecordResponse response = new GroupsBestRecordResponse(packet);
                response.deserialize();
                ((IGroupsInfoView) mView).showView(GROUPS_RECORD_FLAG,
                        type, response);

            }
            if (type == 74) {//获取群信息
                GroupsMessageResponse response = new GroupsMessageResponse(packet);
                response.deserialize();
                ((IGroupsInfoView) mView).showView(GROUPS_MESSAGE_FLAG,
                        type, response);

            }
            // Codes 75, 100031, 77, 78, 79, 80, 82 and 83 pass null instead of a response, so
            // their packets are never parsed here.
            if (type == 75) //处理消息
				((IGroupsInfoView) mView).showView(GROUPS_MESSAGE_FLAG,
						type, null);
            
            if (type == 100031) {//群编辑信息
            	((IGroupsInfoView) mView).showView(GROUPS_EDIT_FLAG,
            			type, null);
            }
            if (type == 77||type == 78) 
            	((IGroupsInfoView) mView).showView(GROUPS_INFOMATION_FLAG,
            			type, null);
            if (type == 79) 
            	((IGroupsInfoView) mView).showView(GROUPS_USER_FLAG,
            			type, null);
            
            // 69 is the code a caller passes to getGroupsUserList to get the admin list.
            if (type == 69) {
            	GroupsAdminResponse response = new GroupsAdminResponse(packet);
            	response.deserialize();
            	((IGroupsInfoView) mView).showView(GROUPS_ADMIN_FALG,
            			type, response);	
            }
            if (type == 80) 
            	((IGroupsInfoView) mView).showView(GROUPS_ADMIN_FALG,
            			type, null);
            if (type == 82) 
            	((IGroupsInfoView) mView).showView(GROUPS_SET_ADMIN_FLAG,
            			type, null);
            if (type == 83) 
            	((IGroupsInfoView) mView).showView(GROUPS_SET_ADMIN_FLAG,
            			type, null);
            
            if (type == 85) {//群消息数目
            	GroupsIMViewResponse response = new GroupsIMViewResponse(packet);
            	response.deserialize();
            	((IGroupsInfoView) mView).showView(GROUPS_MAIN_FLAG,
            			type, response);
            }
			// Codes 170 and 171 come from getGroupHome and getGroupList.
			if (type == 170) {//首页列表
				GroupHomeResponse response = new GroupHomeResponse(packet);
				response.deserialize();
				((IGroupsInfoView) mView).showView(GROUPS_HOMEPAGE,
						type, response);
			}
			if (type == 171) {//该城市跑团活动列表
				GroupgListResponse response = new GroupgListResponse(packet);
				response.deserialize();
				((IGroupsInfoView) mView).showView(GROUPS_GLIST,
						type, response);
			}
			// Codes 175, 176 and 190 build the same response type and use the same flag. Only the
			// second argument of showView differs.
			if (type == 175) {//参与的活动列表
				GroupActivityResponse activityResponse = new GroupActivityResponse(packet);
				activityResponse.deserialize();
				((IGroupsInfoView) mView).showView(GROUPS_ACTIVITY,
						type, activityResponse);
			}
			if (type == 176) {//所有活动列表
				GroupActivityResponse activityResponse = new GroupActivityResponse(packet);
				activityResponse.deserialize();
				((IGroupsInfoView) mView).showView(GROUPS_ACTIVITY,
						type, activityResponse);
			}
			if (type == 190) {//跑团的所有活动列表
				GroupActivityResponse activityResponse = new GroupActivityResponse(packet);
				activityResponse.deserialize();
				((IGroupsInfoView) mView).showView(GROUPS_ACTIVITY,
						type, activityResponse);
			}
			if (type == 187) {//搜索跑团
				GroupSearchResponse response = new GroupSearchResponse(packet);
				response.deserialize();
				((IGroupsInfoView) mView).showView(GROUPS_SEARCH,
						type, response);
			}
			if (type == 191) {// 切换组长
				GroupTransferResponse response = new GroupTransferResponse(packet);
				response.deserialize();
				((IGroupsInfoView) mView).showView(GROUPS_TRANSFER, type,
						response);
			}
			if (type == 88) {// 申请加入
				GroupApplyResponse response = new GroupApplyResponse(packet);
				response.deserialize();
				((IGroupsInfoView) mView).showView(GROUPS_APPLY_FLAG, type,
						response);
			}
			if (type == 183) {//跑团聊天室
				GroupPostResponse response = new GroupPostResponse(packet);
				response.deserialize();
				((IGroupsInfoView) mView).showView(GROUPS_ROOM_FLAG,
						type, response);
			}
			if (type == 186) {//跑团帖子列表
				TabulationResponse response = new TabulationResponse(packet);
				response.deserialize();
				((IGroupsInfoView) mView).showView(GROUPS_POST_FLAG,
						type, response);
			}
			if (type == 185) {//删除帖子
				SuccessResponse response = new SuccessResponse(packet);
				response.deserialize();
				((IGroupsInfoView) mView).showView(GROUPS_DELPOST_FLAG,
						type, response);
			}
			if (type == 208) {//获得跑团认证
				GroupCertificateResponse response = new GroupCertificateResponse(packet);
				response.deserialize();
				((IGroupsInfoView) mView).showView(GROUPS_CERTIFICATE,
						type, response);
			}
        }
    }

    /**
     * Errors are forwarded with both leading ints set to 0. The original request type is kept so
     * the view can tell which call failed.
     */
    @Override
    public void errorMsg(Throwable error, String msg, int type) {
        // With no view attached, the error is dropped, as in parse.
        if (mView != null) {
            ((IGroupsInfoView) mView).errorMsg(0, 0, error, msg, type);
        }
    }

    /**
     * The message is not forwarded. The view gets no throwable, just the content and the request
     * type.
     */
    @Override
    public void errorMsg(String message, String content, int type) {
        if (mView != null) {
            ((IGroupsInfoView) mView).errorMsg(
                    0, 0, null, content, type);
        }
    }

    @Override
    protected IViewBase getViewListener() {
        // Returns mView as is, so it can be null in the same cases that parse checks for.
        return mView;
    }
}
