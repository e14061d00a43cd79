/*
 * Uploads a locally saved post draft and reports the outcome to an IActView. sendPostDraft signs
 * and sends the draft fields under request code 172008, and parse turns that code's reply into
 * onSuccess or errorMsg on the view. Both errorMsg overloads forward transport failures to the
 * same view method.
 */
package com.welrozo.joggers.controller;

import com.welrozo.joggers.view.IActView;
import com.jalrabex.controller.BaseBizController;
import com.jalrabex.handler.DataResponseHandler;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.RequestUtils;
import com.jalrabex.utils.TimeUtil;
import com.jalrabex.view.callback.IViewBase;
import com.panda.net.http.PanHttpReqParam;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 帖子 本地草稿 上传控制器
 */
public class PostDraftController extends BaseBizController {

    /**
     * The base class stores the view as mView, and parse and both errorMsg methods cast it to
     * IActView.
     */
    public PostDraftController(IActView iActView){
        super(iActView);
    }

    @Override
    protected IViewBase getViewListener() {
        return mView;
    }


    /**
     * @Description 发送帖子草稿
     * @Param post_code 帖子本地标识
     * @Param board_id 板块ID
     * @Param title 帖子标题
     * @Param tag 帖子标签
     * @param lat 纬度
     * @param lng 经度
     */
    public void sendPostDraft(String post_code,String board_id,String title,String content,String tag,String SynShowTime,String userId,String lat,String lng){
        PanHttpReqParam params = new PanHttpReqParam();
        Map<String, String> signParams = new HashMap<String, String>();
        String timeNow=TimeUtil.getTimeString();
        // The synchronize field is added only when SynShowTime is non-empty and contains
        // "showtime". For example, "showtime" and "x,showtime" both send the fixed JSON text
        // ["showtime"], while null or "x" leaves the key out of both maps.
        if(HuRunUtils.isNotEmpty(SynShowTime)){
            if(SynShowTime.contains("showtime")){
                signParams.put("synchronize", "[\"showtime\"]");
                params.put("synchronize","[\"showtime\"]");
            }
        }
        // gid carries the userId argument. It and every other body field are also put into
        // signParams, which additionally holds client, token and time for the signature.
        signParams.put("gid",userId);
        params.put("gid", userId);
        signParams.put("client", mDeviceId);
        signParams.put("token", MySharedPreferencesMgr.getString("token" , ""));
        signParams.put("time", timeNow);
        signParams.put("code", post_code);
        signParams.put("boardId", board_id);
        signParams.put("tag", tag);
        signParams.put("title", title);
        signParams.put("content", content);
        signParams.put("lat", lat);
        signParams.put("lng", lng);
        params.put("code", post_code);
        params.put("boardId", board_id);
        params.put("title", title);
        params.put("content", content);
        params.put("tag", tag);
        params.put("lat", lat);
        params.put("lng", lng);

        // The same timeNow string is used for the signed time field and for sendRequest.
        sendRequest(timeNow, 172008, null, params, new DataResponseHandler(this), false, RequestUtils.getRequestSign(signParams));
    }

    @Override
    public void parse(String data, int requestCode) {
        if(mView!=null){
            switch (requestCode){
                case 172008:
                    try {
                        // A result whose is_success is anything but "1" gets the else branch's
                        // fixed message. A reply with no result object or unreadable JSON ends in
                        // the catch and gets the catch's fixed message.
                        JSONObject jsonC=new JSONObject(data);
                        jsonC=jsonC.optJSONObject("result");
                        String isSuccess=jsonC.optString("is_success");
                        if("1".equals(isSuccess)){
                            ((IActView) mView).onSuccess(0,requestCode,null,isSuccess);
                        }
                        else{
                            ((IActView) mView).errorMsg(0,requestCode,null,"穿越失败",requestCode);
                        }
                    }catch(Exception e){
                        ((IActView) mView).errorMsg(0,requestCode,null,"数据获取失败",requestCode);
                    }
                    break;
            }
        }
    }


    /**
     * Transport failures pass the throwable and msg straight to the view's errorMsg, with 0 as the
     * first argument, as in parse.
     */
    @Override
    public void errorMsg(Throwable e, String msg, int requestCode) {
        ((IActView) mView).errorMsg(0, requestCode,e, msg, requestCode);
    }

    /**
     * This overload forwards uiMessage to the view and drops message.
     */
    @Override
    public void errorMsg(String message, String uiMessage, int requestCode) {
        ((IActView) mView).errorMsg(0,requestCode,null,uiMessage,requestCode);
    }

}
