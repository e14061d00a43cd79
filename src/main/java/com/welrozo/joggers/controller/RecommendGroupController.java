/*
 * Sends three signed requests for a recommend-groups screen and routes each reply back to the view
 * by its request code. Each request method builds a signing map from the device id, the stored
 * token and a fresh time string, plus its own fields. It then calls sendRequest with that time, a
 * request code and the signature, along with a DataResponseHandler bound to this controller.
 * Replies come back through parse using the same codes, where the body becomes the packet type for
 * that code before it is handed to showView.
 */
package com.welrozo.joggers.controller;

import com.welrozo.joggers.packet.RecommendGroupResponse;
import com.welrozo.joggers.view.RecommendGroupView;
import com.jalrabex.controller.BaseBizController;
import com.jalrabex.handler.DataResponseHandler;
import com.jalrabex.packet.MyGroupsResponse;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.RequestUtils;
import com.jalrabex.utils.TimeUtil;
import com.jalrabex.view.callback.IViewBase;
import com.panda.net.http.PanHttpReqParam;

import java.util.HashMap;
import java.util.Map;

public class RecommendGroupController extends BaseBizController {


    public RecommendGroupController(RecommendGroupView mView) {
        super(mView);
    }

    @Override
    public void parse(String result, int requestCode) {
        // Handling is skipped when no view is attached, so a late reply is simply dropped.
        if (null != mView) {
            switch (requestCode) {
                // Code 88 answers applyJoinGroup; its body is not parsed and the view gets a null
                // packet, so the view must act on the code alone.
                case 88:
                    ((RecommendGroupView) mView).showView(null, requestCode);
                    break;
                case 138://推荐约跑列表
                    // The packet is built from the raw body and holds data only after deserialize
                    // has run.
                    RecommendGroupResponse recommendGroupResponse = new RecommendGroupResponse(result);
                    recommendGroupResponse.deserialize();
                    ((RecommendGroupView) mView).showView(recommendGroupResponse, requestCode);
                    break;
                case 139://我参加和创建的约跑
                    MyGroupsResponse myGroupResponse = new MyGroupsResponse(result);
                    myGroupResponse.deserialize();
                    ((RecommendGroupView) mView).showView(myGroupResponse, requestCode);
                    break;
            }
        }
    }

    /**
     * Server-reported errors are ignored for every request code here; only thrown failures reach
     * the view.
     */
    @Override
    public void errorMsg(String message, String content, int requestCode) {

    }

    /**
     * Passes the request code along so the view can tell which of the three calls failed.
     */
    @Override
    public void errorMsg(Throwable t, String errorMsg, int requestCode) {
        if (null != mView) {
            ((RecommendGroupView) mView).errorMsg(t, errorMsg, requestCode);
        }
    }

    @Override
    protected IViewBase getViewListener() {
        return mView;
    }

    /**
     * Uses code 88; gid goes into both the signed map and the request parameters, so the signed
     * value matches the one sent.
     */
    public void applyJoinGroup(String gid) {
        PanHttpReqParam requestParams = new PanHttpReqParam();
        Map<String, String> map = new HashMap<String, String>();
        // 组装签名数据
        String time = TimeUtil.getTimeString();
        map.put("client", mDeviceId);
        map.put("token", MySharedPreferencesMgr.getString("token", ""));
        map.put("time", time);
        map.put("gid", gid);
        requestParams.put("gid", String.valueOf(gid));
        sendRequest(time, 88, null, requestParams,
                new DataResponseHandler(this), false,
                RequestUtils.getRequestSign(map));
    }

    /**
     * Uses code 138; page is sent as its decimal text, for example 2 becomes "2", in both the
     * signature and the "p" parameter.
     */
    public void recommendGroups(int page) {
        PanHttpReqParam requestParams = new PanHttpReqParam();
        Map<String, String> map = new HashMap<String, String>();
        // 组装签名数据
        String time = TimeUtil.getTimeString();
        map.put("client", mDeviceId);
        map.put("token", MySharedPreferencesMgr.getString("token", ""));
        map.put("time", time);
        map.put("p", page + "");

        requestParams.put("p", page + "");
        sendRequest(time, 138, null, requestParams,
                new DataResponseHandler(this), false,
                RequestUtils.getRequestSign(map));
    }

    public void getMyGroups() {
        Map<String, String> map = new HashMap<String, String>();
        // 组装签名数据
        String time = TimeUtil.getTimeString();
        map.put("client", mDeviceId);
        map.put("token", MySharedPreferencesMgr.getString("token", ""));
        map.put("time", time);

        // Uses code 139 with no request parameters, so only client, token and time are signed.
        sendRequest(time, 139, null, null,
                new DataResponseHandler(this), false,
                RequestUtils.getRequestSign(map));
    }


}
