/*
 * Reads and writes a user's push-notification settings and a chat flag through signed requests,
 * then maps each reply to an IEquipmentsView by request code. Every request method builds a
 * signing map from the device id, the stored token and a fresh time string plus its own fields,
 * then calls sendRequest with that time, its code, the parameters and the signature. parse turns
 * replies for codes 30 and 142 into GetPushResponse and 141010 into SuccessResponse. For 211 it
 * only stores the chat flag in shared preferences and leaves the view untouched. Failures reach
 * the view only for codes 142 and 141010, while a thrown failure for 211 resets the flag to false.
 */
package com.welrozo.joggers.controller;

import com.welrozo.joggers.packet.GetPushResponse;
import com.jalrabex.common.AppLog;
import com.jalrabex.controller.BaseBizController;
import com.jalrabex.domain.GroupPush;
import com.jalrabex.handler.DataResponseHandler;
import com.jalrabex.packet.SuccessResponse;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.RequestUtils;
import com.jalrabex.utils.TimeUtil;
import com.jalrabex.view.callback.IEquipmentsView;
import com.jalrabex.view.callback.IViewBase;
import com.panda.net.http.PanHttpReqParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingController extends BaseBizController {
    public SettingController(IEquipmentsView view) {
        super(view);
    }

    /**
     * Uses code 141010; the group list is serialized to JSON once, and that same string goes into
     * both the parameters and the signed map.
     */
    public void setPushRequest(String uid, List<GroupPush> grouppushlist) {

        PanHttpReqParam requestParams = new PanHttpReqParam();
        Map<String, String> map = new HashMap<String, String>();
        // 组装签名数据
        String time = TimeUtil.getTimeString();

        String receive = HuRunUtils.toJson(grouppushlist);
        requestParams.put("uid", uid);
        requestParams.put("group_receive", receive);
        map.put("uid", uid);
        map.put("client", mDeviceId);
        map.put("token", MySharedPreferencesMgr.getString("token", ""));
        map.put("time", time);
        map.put("group_receive", receive);

        sendRequest(time, 141010, null, requestParams,
                new DataResponseHandler(this), false,
                RequestUtils.getRequestSign(map));

    }

    /**
     * Uses code 142; uid is both sent and signed, and the reply is parsed as GetPushResponse.
     */
    public void getPushRequest(String uid) {

        PanHttpReqParam requestParams = new PanHttpReqParam();
        Map<String, String> map = new HashMap<String, String>();
        // 组装签名数据
        String time = TimeUtil.getTimeString();

        requestParams.put("uid", uid);
        map.put("uid", uid);
        map.put("client", mDeviceId);
        map.put("token", MySharedPreferencesMgr.getString("token", ""));
        map.put("time", time);

        sendRequest(time, 142, null, requestParams,
                new DataResponseHandler(this), false,
                RequestUtils.getRequestSign(map));

    }

    /**
     * Uses code 30 to set one overall receive value; it passes true as the sixth argument to
     * sendRequest, where codes 141010 and 142 pass false.
     */
    public void setPushAllRequest(String receive) {
        PanHttpReqParam requestParams = new PanHttpReqParam();
        Map<String, String> map = new HashMap<String, String>();
        // 组装签名数据
        String time = TimeUtil.getTimeString();

        requestParams.put("receive", receive);
        map.put("receive", receive);
        map.put("client", mDeviceId);
        map.put("token", MySharedPreferencesMgr.getString("token", ""));
        map.put("time", time);

        sendRequest(time, 30, null, requestParams,
                new DataResponseHandler(this), true,
                RequestUtils.getRequestSign(map));
    }

    /**
     * Uses code 211; requestParams stays empty, so only client, token and time are signed, and
     * true is passed as in setPushAllRequest.
     */
    public void setIsChartRequest() {
        PanHttpReqParam requestParams = new PanHttpReqParam();
        Map<String, String> map = new HashMap<String, String>();
        // 组装签名数据
        String time = TimeUtil.getTimeString();

        map.put("client", mDeviceId);
        map.put("token", MySharedPreferencesMgr.getString("token", ""));
        map.put("time", time);

        sendRequest(time, 211, null, requestParams,
                new DataResponseHandler(this), true,
                RequestUtils.getRequestSign(map));
    }

    @Override
    public void parse(String result, int requestCode) {
        if (null != mView) {
            switch (requestCode) {
                // Codes 30 and 142 share one packet type, built from the body together with the
                // request code.
                case 30:

                    GetPushResponse pushUpdateResp = new GetPushResponse(result, requestCode);
                    pushUpdateResp.deserialize();
                    ((IEquipmentsView) mView).showView(1, requestCode, pushUpdateResp);

                    break;

                case 142:

                    GetPushResponse pushGetResp = new GetPushResponse(result, requestCode);
                    pushGetResp.deserialize();
                    ((IEquipmentsView) mView).showView(1, requestCode, pushGetResp);

                    break;

                case 141010:

                    AppLog.e("t1", "resp:" + result);
                    SuccessResponse pushSetResp = new SuccessResponse(result);
                    pushSetResp.deserialize();
                    ((IEquipmentsView) mView).showView(1, requestCode, pushSetResp);
                    break;
                case 211:

                    // The "result" field is read as text and parsed again as an object. isChart
                    // becomes true only when isChat reads exactly "1", so "0" or a missing value
                    // leave it false.
                    try {
                        JSONObject resp = new JSONObject(result);
                        JSONObject r = new JSONObject(resp.getString("result"));
                        MySharedPreferencesMgr.setBoolean("isChart",
                                "1".equals(r.getString("isChat")));

                    } catch (JSONException e1) {
                        // A missing field or malformed body writes false instead of keeping any
                        // earlier value.
                        MySharedPreferencesMgr.setBoolean("isChart", false);
                        e1.printStackTrace();
                    }

                    break;

            }
        }
    }

    /**
     * Only codes 142 and 141010 report server errors to the view, with 0 as the first argument and
     * no throwable; errors for 30 and 211 stop here.
     */
    @Override
    public void errorMsg(String message, String content, int requestCode) {
        if (null != mView) {
            switch (requestCode) {
                case 142:
                case 141010:
                    ((IEquipmentsView) mView).errorMsg(0, requestCode, null, content);
                    break;

            }
        }
    }

    @Override
    protected IViewBase getViewListener() {
        return null;
    }

    @Override
    public void errorMsg(Throwable t, String errorMsg, int requestCode) {
        if (null != mView) {
            switch (requestCode) {
                case 142:
                case 141010:
                    ((IEquipmentsView) mView).errorMsg(0, requestCode, t, errorMsg);

                    break;
                // A failed 211 call clears the stored flag, so a true value from an earlier reply
                // does not persist.
                case 211:
                    MySharedPreferencesMgr.setBoolean("isChart", false);
                    break;

            }
        }
    }
}
