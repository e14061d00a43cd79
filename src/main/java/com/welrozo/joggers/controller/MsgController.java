/*
 * Builds signed requests for the messaging screens and turns the replies into callbacks on an
 * IMsgView. These screens cover notification lists, friend and group requests, group moderation,
 * message deletion, IM user info and a news list. Each request method takes one timestamp and puts
 * client id, stored token, time and its own fields into a map used only to compute the signature.
 * It puts just its own fields into the request parameters, then calls sendRequest with a numeric
 * code. parse branches on those same numbers to pick a response type and a view flag, and both
 * errorMsg overloads forward failures to the view. Replies and errors are dropped while mView is
 * null.
 */
package com.welrozo.joggers.controller;

import com.welrozo.joggers.packet.IMUserInfoResponse;
import com.welrozo.joggers.packet.NotifiMsgResponse;
import com.welrozo.joggers.view.IMsgView;
import com.jalrabex.controller.BaseBizController;
import com.jalrabex.handler.DataResponseHandler;
import com.jalrabex.packet.GroupApplyResponse;
import com.jalrabex.packet.YdNewsMsgResponse;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.RequestUtils;
import com.jalrabex.utils.TimeUtil;
import com.jalrabex.view.callback.IViewBase;
import com.panda.net.http.PanHttpReqParam;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgController extends BaseBizController {
    /**
     * Flag passed with every view callback except the code 140 reply, and with every error.
     */
    public static final int NOTIFI_MSG_FLAG = 0;// 活动通知
    /**
     * Used only for the code 140 reply; errors for that request still arrive with NOTIFI_MSG_FLAG.
     */
    public static final int TAB_MSG_LIST_FLAG = 1;// 会话列表

    public MsgController(IMsgView view) {
        super(view);
    }

    @Override
    protected IViewBase getViewListener() {
        return mView;
    }

    /**
     * Requests the notification list as code 130, which parse turns into a NotifiMsgResponse.
     */
    public void getMessageList(String category, String mId, String count) {
        PanHttpReqParam param = new PanHttpReqParam();
        Map<String, String> params = new HashMap<String, String>();
        // This one timestamp goes both into the signed map and to sendRequest, so both must come
        // from this single call.
        String time = TimeUtil.getTimeString();
        params.put("client", mDeviceId);
        // A token that was never stored is signed as an empty string rather than left out.
        params.put("token", MySharedPreferencesMgr.getString("token", ""));
        params.put("time", time);
        params.put("category", category);
        params.put("mId", mId);
        params.put("count", count);

        // Only the business fields go into param, while client, token and time appear only in the
        // map given to getRequestSign; a new field must be added to both maps to be both sent and
        // signed.
        param.put("category", category);
        param.put("mId", mId);
        param.put("count", count);
        sendRequest(time, 130, null, param, new DataResponseHandler(this),
                false, RequestUtils.getRequestSign(params));
    }

    /**
     * 响应加好友、加群换请
     *
     * @param uid
     */
    public void confirmAddFriend(String uid) {
        // Sent as code 36; parse answers it with the uid and status read from the reply's result
        // object.
        PanHttpReqParam param = new PanHttpReqParam();
        Map<String, String> params = new HashMap<String, String>();
        String time = TimeUtil.getTimeString();
        params.put("client", mDeviceId);
        params.put("token", MySharedPreferencesMgr.getString("token", ""));
        params.put("time", time);
        params.put("uid", uid);

        param.put("uid", uid);
        sendRequest(time, 36, null, param, new DataResponseHandler(this),
                false, RequestUtils.getRequestSign(params));
    }

    /**
     * 响应邀请进群
     *
     * @param gid
     * @param isAgree
     */
    public void dealInvite(String gid, String isAgree) {
        // Sent as code 87 with isAgree passed through as given text; the reply's status string is
        // what reaches the view.
        PanHttpReqParam param = new PanHttpReqParam();
        Map<String, String> params = new HashMap<String, String>();
        String time = TimeUtil.getTimeString();
        params.put("client", mDeviceId);
        params.put("token", MySharedPreferencesMgr.getString("token", ""));
        params.put("time", time);
        params.put("gid", gid);
        params.put("isAgree", isAgree);

        param.put("gid", gid);
        param.put("isAgree", isAgree);
        sendRequest(time, 87, null, param, new DataResponseHandler(this),
                false, RequestUtils.getRequestSign(params));
    }

    /**
     * 申请加群、申请版加入群
     *
     * @param gid
     */
    public void applyJoinGroup(String gid, String reason) {
        PanHttpReqParam param = new PanHttpReqParam();
        Map<String, String> params = new HashMap<String, String>();
        String time = TimeUtil.getTimeString();
        params.put("client", mDeviceId);
        params.put("token", MySharedPreferencesMgr.getString("token", ""));
        params.put("time", time);
        params.put("gid", gid);
        // When HuRunUtils.isNotEmpty rejects reason, the key is left out of both maps instead of
        // being sent with an empty value.
        if (HuRunUtils.isNotEmpty(reason)) {
            params.put("reason", reason);
            param.put("reason", reason);
        }

        param.put("gid", String.valueOf(gid));
        sendRequest(time, 88, null, param, new DataResponseHandler(this),
                false, RequestUtils.getRequestSign(params));
    }

    /**
     * 处理: 踢人,拉黑,入群审核请求
     *
     * @param gid
     * @param id
     * @param doType 操作类型
     */
    public void dealGroupsMessage(String gid, String id, String doType) {
        // Sent as code 75 with the key spelled dotype in both maps; parse reports this code with a
        // null payload, so the view learns only that a reply arrived.
        PanHttpReqParam param = new PanHttpReqParam();
        Map<String, String> params = new HashMap<String, String>();
        String time = TimeUtil.getTimeString();
        params.put("client", mDeviceId);
        params.put("token", MySharedPreferencesMgr.getString("token", ""));
        params.put("time", time);
        params.put("gid", gid);
        params.put("id", id);
        params.put("dotype", doType);

        param.put("gid", gid);
        param.put("id", id);
        param.put("dotype", doType);
        sendRequest(time, 75, null, param, new DataResponseHandler(this),
                false, RequestUtils.getRequestSign(params));
    }

    /**
     * 删除，忽略通知消息
     *
     * @param mId
     */
    public void deleteMessage(String mId) {
        // Sent as code 137, which parse also reports with a null payload.
        PanHttpReqParam param = new PanHttpReqParam();
        Map<String, String> params = new HashMap<String, String>();
        String time = TimeUtil.getTimeString();
        params.put("client", mDeviceId);
        params.put("token", MySharedPreferencesMgr.getString("token", ""));
        params.put("time", time);
        params.put("mId", mId);

        param.put("mId", mId);
        sendRequest(time, 137, null, param, new DataResponseHandler(this),
                false, RequestUtils.getRequestSign(params));
    }

    /**
     * 用户信息[IM]
     *
     * @param gid
     */
    public void getIMUserInfo(String gid) {
        // Sent as code 140; the reply becomes an IMUserInfoResponse delivered under
        // TAB_MSG_LIST_FLAG.
        PanHttpReqParam param = new PanHttpReqParam();
        Map<String, String> params = new HashMap<String, String>();
        String time = TimeUtil.getTimeString();
        params.put("client", mDeviceId);
        params.put("token", MySharedPreferencesMgr.getString("token", ""));
        params.put("time", time);
        params.put("gid", gid);

        param.put("gid", gid);
        sendRequest(time, 140, null, param, new DataResponseHandler(this),
                false, RequestUtils.getRequestSign(params));
    }

    /**
     * 跑道消息列表
     *
     * @param id
     * @param offset
     */
    public void getNewMsgList(String id, String offset) {
        // Sent as code 210; the reply becomes a YdNewsMsgResponse delivered under the notification
        // flag.
        PanHttpReqParam param = new PanHttpReqParam();
        Map<String, String> params = new HashMap<String, String>();
        String time = TimeUtil.getTimeString();
        params.put("client", mDeviceId);
        params.put("token", MySharedPreferencesMgr.getString("token", ""));
        params.put("time", time);
        params.put("id", id);
        params.put("offset", offset);

        param.put("id", id);
        param.put("offset", offset);
        sendRequest(time, 210, null, param, new DataResponseHandler(this),
                false, RequestUtils.getRequestSign(params));
    }

    @Override
    public void parse(String result, int requestCode) {
        // With no view attached, the reply is dropped without being parsed.
        if (mView != null) {
            if (requestCode == 130) {
                // 活动通知消息列表
                NotifiMsgResponse notifiMsgResponse = new NotifiMsgResponse(
                        result);
                notifiMsgResponse.deserialize();
                ((IMsgView) mView).showView(NOTIFI_MSG_FLAG, requestCode,
                        notifiMsgResponse);

            } else if (requestCode == 36) {
                // If the reply is not valid JSON, the exception is only logged and the view gets
                // no callback for this code. A reply without a "result" object gets no callback
                // either.
                try {
                    // Index 0 holds the uid and index 1 the status; optString yields an empty
                    // string for a missing key, so either slot may be empty.
                    String[] uidAndStatus = new String[2];
                    JSONObject resultJo = new JSONObject(result)
                            .optJSONObject("result");
                    if (resultJo == null) {
                        return;
                    }
                    uidAndStatus[0] = resultJo.optString("uid");
                    uidAndStatus[1] = resultJo.optString("status");
                    ((IMsgView) mView).showView(NOTIFI_MSG_FLAG, requestCode,
                            null, uidAndStatus);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 87) {
                // The empty default lets the view still be called when parsing fails. A non-JSON
                // reply, or a missing result object that leaves resultJo null, is caught by the
                // broad catch below. Code 36, by contrast, returns without any callback.
                String status = "";
                try {
                    JSONObject resultJo = new JSONObject(result)
                            .optJSONObject("result");
                    status = resultJo.optString("status");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((IMsgView) mView).showView(NOTIFI_MSG_FLAG, requestCode,
                        null, status);
            } else if (requestCode == 75) {
                ((IMsgView) mView).showView(NOTIFI_MSG_FLAG, requestCode, null);
            } else if (requestCode == 137) {
                // 删除，忽略通知消息
                ((IMsgView) mView).showView(NOTIFI_MSG_FLAG, requestCode, null);
            } else if (requestCode == 140) {
                // 用户信息
                IMUserInfoResponse imUifoResponse = new IMUserInfoResponse(
                        result);
                imUifoResponse.deserialize();
                ((IMsgView) mView).showView(TAB_MSG_LIST_FLAG, requestCode,
                        imUifoResponse);
            } else if (requestCode == 88) {
                // The code 88 reply goes into a GroupApplyResponse under the notification flag.
                GroupApplyResponse response = new GroupApplyResponse(result);
                response.deserialize();
                ((IMsgView)mView).showView(NOTIFI_MSG_FLAG, requestCode, response);
            } else if(requestCode == 210){
                YdNewsMsgResponse ydNewsMsgResponse=new YdNewsMsgResponse(result);
                ydNewsMsgResponse.deserialize();
                ((IMsgView) mView).showView(NOTIFI_MSG_FLAG, requestCode, ydNewsMsgResponse);
            }
        }
    }

    /**
     * Transport failures use the notification flag for every request, and urlid is passed both
     * second and last, so the view must use urlid, not the flag, to tell which request failed.
     */
    @Override
    public void errorMsg(Throwable t, String message, int urlid) {
        if (mView != null) {
            ((IMsgView) mView).errorMsg(NOTIFI_MSG_FLAG, urlid, t, message,
                    urlid);
        }
    }

    /**
     * Server-side failures pass no Throwable and drop message, so only content reaches the
     * view.
     */
    @Override
    public void errorMsg(String message, String content, int urlid) {
        if (mView != null) {
            ((IMsgView) mView).errorMsg(NOTIFI_MSG_FLAG, urlid, null,
                    content, urlid);
        }
    }
}
