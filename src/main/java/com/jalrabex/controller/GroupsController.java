/*
 * Issues group and friend requests for a group screen and turns the replies into calls on
 * IGroupsView. Each request method fills two collections with the same parameters: a map of
 * client, token, time and the request fields, which RequestUtils signs, and the PanHttpReqParam
 * body that is sent. The same time string goes into the signed map and to sendRequest, which puts
 * it in the URL. parse receives replies keyed by the numeric request type, which chooses the
 * response class and the section flag passed to showView; the error callbacks in this class do
 * nothing.
 */
package com.jalrabex.controller;

import com.jalrabex.handler.DataResponseHandler;
import com.jalrabex.packet.GroupApplyResponse;
import com.jalrabex.packet.GroupsIMViewResponse;
import com.jalrabex.packet.GroupsInfoResponse;
import com.jalrabex.packet.GroupsListResponse;
import com.jalrabex.packet.SearchGroupResponse;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.RequestUtils;
import com.jalrabex.utils.TimeUtil;
import com.jalrabex.view.IGroupsView;
import com.jalrabex.view.callback.IViewBase;
import com.panda.net.http.PanHttpReqParam;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GroupsController extends BaseBizController {

    /**
     * Section codes passed as the first argument of showView; several request types share one
     * code, for example 68, 88 and 89 all use GROUPS_INFOMATION_FLAG.
     */
    public static final int GROUPS_LIST_FLAG = 0;
    public static final int GROUPS_INFOMATION_FLAG = 1;
    public static final int GROUPS_INVITE_MESSAGE_VIEW_FLAG = 2;
    public static final int GROUPS_SEARCH_FLAG = 3;

    public GroupsController(IGroupsView mView) {
        super(mView);
    }

    public void getFriends(int record_id) {
        PanHttpReqParam entity = new PanHttpReqParam();
        Map<String, String> map = new HashMap<>();
        // The time is taken once and reused, so the signed map and the URL carry the same value.
        String time = TimeUtil.getTimeString();
        // -1 means no record id: the field is left out of both the body and the signed map,
        // keeping them in step; for 5, both get "5".
        if (record_id != -1) {
            entity.put("record_id", "" + record_id);
            map.put("record_id", "" + record_id);
        }
        map.put("client", mDeviceId);
        map.put("token", MySharedPreferencesMgr.getString("token", ""));
        map.put("time", time);
        String sign = RequestUtils.getRequestSign(map);
        sendRequest(time, 34, null, entity,
                new DataResponseHandler(this), false, sign);
    }

    public void getGroupsList() {
        PanHttpReqParam entity = new PanHttpReqParam();
        Map<String, String> map = new HashMap<>();
        String time = TimeUtil.getTimeString();
        map.put("client", mDeviceId);
        map.put("token", MySharedPreferencesMgr.getString("token", ""));
        map.put("time", time);
        String sign = RequestUtils.getRequestSign(map);
        sendRequest(time, 86, null, entity,
                new DataResponseHandler(this), false, sign);
    }

    /**
     * The caller's type chooses both the endpoint and the parse case that handles the reply, such
     * as 87 or 89 if one of those is passed.
     */
    public void dealInvite(int type, String gid, String isAgree) {
        PanHttpReqParam entity = new PanHttpReqParam();
        Map<String, String> map = new HashMap<>();
        String time = TimeUtil.getTimeString();
        map.put("client", mDeviceId);
        map.put("token", MySharedPreferencesMgr.getString("token", ""));
        map.put("time", time);
        map.put("gid", gid);
        map.put("isAgree", isAgree);
        // Each field sent in the body is also put in the signed map, so the signature covers the
        // same values that are sent.
        entity.put("gid", gid);
        entity.put("isAgree", isAgree);
        String sign = RequestUtils.getRequestSign(map);
        sendRequest(time, type, null, entity,
                new DataResponseHandler(this), false, sign);
    }

    public void getGroupsInfo(String gid) {
        PanHttpReqParam entity = new PanHttpReqParam();
        Map<String, String> map = new HashMap<>();
        String time = TimeUtil.getTimeString();
        map.put("client", mDeviceId);
        map.put("token", MySharedPreferencesMgr.getString("token", ""));
        map.put("time", time);
        map.put("gid", gid);
        entity.put("gid", String.valueOf(gid));
        String sign = RequestUtils.getRequestSign(map);
        sendRequest(time, 68, null, entity,
                new DataResponseHandler(this), false, sign);
    }

    public void applyJoinGroup(String gid, String reason) {
        PanHttpReqParam entity = new PanHttpReqParam();
        Map<String, String> map = new HashMap<>();
        String time = TimeUtil.getTimeString();
        map.put("client", mDeviceId);
        map.put("token", MySharedPreferencesMgr.getString("token", ""));
        map.put("time", time);
        map.put("gid", gid);
        // A null or empty reason is left out of both the map and the body, so an optional reason
        // doesn't change the signature.
        if (HuRunUtils.isNotEmpty(reason)) {
            map.put("reason", reason);
            entity.put("reason", reason);
        }
        entity.put("gid", String.valueOf(gid));
        String sign = RequestUtils.getRequestSign(map);
        sendRequest(time, 88, null, entity,
                new DataResponseHandler(this), false, sign);
    }

    public void inviteMessageView() {
        PanHttpReqParam entity = new PanHttpReqParam();
        Map<String, String> map = new HashMap<>();
        String time = TimeUtil.getTimeString();
        map.put("client", mDeviceId);
        map.put("token", MySharedPreferencesMgr.getString("token", ""));
        map.put("time", time);
        String sign = RequestUtils.getRequestSign(map);
        sendRequest(time, 90, null, entity,
                new DataResponseHandler(this), false, sign);
    }

    public void searchGroups(String gid) {
        PanHttpReqParam entity = new PanHttpReqParam();
        Map<String, String> map = new HashMap<>();
        String time = TimeUtil.getTimeString();
        map.put("client", mDeviceId);
        map.put("token", MySharedPreferencesMgr.getString("token", ""));
        map.put("time", time);
        map.put("gid", gid);
        entity.put("gid", String.valueOf(gid));
        String sign = RequestUtils.getRequestSign(map);
        sendRequest(time, 91, null, entity,
                new DataResponseHandler(this), false, sign);
    }

    public void deleteFriends(String uid) {
        PanHttpReqParam entity = new PanHttpReqParam();
        Map<String, String> map = new HashMap<>();
        String time = TimeUtil.getTimeString();
        map.put("client", mDeviceId);
        map.put("token", MySharedPreferencesMgr.getString("token", ""));
        map.put("time", time);
        map.put("uid", uid);
        entity.put("uid", uid);
        String sign = RequestUtils.getRequestSign(map);
        sendRequest(time, 37, null, entity,
                new DataResponseHandler(this), false, sign);
    }

    public void remarkFriendName(String uid, String remark) {
        PanHttpReqParam entity = new PanHttpReqParam();
        Map<String, String> map = new HashMap<>();
        String time = TimeUtil.getTimeString();
        map.put("client", mDeviceId);
        map.put("token", MySharedPreferencesMgr.getString("token", ""));
        map.put("time", time);
        map.put("uid", uid);
        map.put("remark", remark);
        entity.put("uid", uid);
        entity.put("remark", remark);
        String sign = RequestUtils.getRequestSign(map);
        sendRequest(time, 144, null, entity,
                new DataResponseHandler(this), false, sign);
    }

    @Override
    public void parse(String response, int type) {
        // With no view attached, for example after detachView, the reply is dropped before any
        // parsing.
        if (mView == null)
            return;
        switch (type) {
            case 86:
                GroupsListResponse groupsListResponse = new GroupsListResponse(response);
                // Each response object is built from the raw text and must be deserialized before
                // the view reads it.
                groupsListResponse.deserialize();
                ((IGroupsView) mView).showView(GROUPS_LIST_FLAG, type, groupsListResponse);
                break;
            // Delete-friend (37) and remark (144) replies carry no parsed payload; the view gets
            // only the flag and the type.
            case 37:
            case 144:
                ((IGroupsView) mView).showView(GROUPS_INVITE_MESSAGE_VIEW_FLAG, type, null);
                break;
            // Type 89 reports to the information section with no payload, as 37 and 144 do for the
            // invite section.
            case 89:
                ((IGroupsView) mView).showView(GROUPS_INFOMATION_FLAG, type, null);
                break;
            case 68:
                GroupsInfoResponse groupsInfoResponse = new GroupsInfoResponse(response);
                groupsInfoResponse.deserialize();
                ((IGroupsView) mView).showView(GROUPS_INFOMATION_FLAG, type, groupsInfoResponse);
                break;
            case 90:
                GroupsIMViewResponse groupsIMViewResponse = new GroupsIMViewResponse(response);
                groupsIMViewResponse.deserialize();
                ((IGroupsView) mView).showView(GROUPS_INVITE_MESSAGE_VIEW_FLAG, type, groupsIMViewResponse);
                break;
            case 91:
                SearchGroupResponse groupResponse = new SearchGroupResponse(response);
                groupResponse.deserialize();
                ((IGroupsView) mView).showView(GROUPS_SEARCH_FLAG, type, groupResponse);
                break;
            case 88:
                GroupApplyResponse groupApplyResponse = new GroupApplyResponse(response);
                groupApplyResponse.deserialize();
                ((IGroupsView) mView).showView(GROUPS_INFOMATION_FLAG, type, groupApplyResponse);
                break;
            case 87:
                // Defaults to empty, so the view is still called when the JSON can't be read.
                String tip = "";
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject result = json.optJSONObject("result");
                    // If the result object is missing, optJSONObject returns null and this line
                    // throws; the catch then leaves tip empty. For {"result":{"status":"ok"}}, tip
                    // becomes "ok".
                    tip = result.optString("status");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((IGroupsView) mView).showView(GROUPS_LIST_FLAG, type, null, tip);
                break;
        }
    }

    /**
     * Left empty, so network and server failures for any type produce no view call from this
     * controller.
     */
    @Override
    public void errorMsg(Throwable exception, String content, int type) {

    }

    @Override
    public void errorMsg(String message, String content, int type) {

    }

    @Override
    protected IViewBase getViewListener() {
        return mView;
    }
}
