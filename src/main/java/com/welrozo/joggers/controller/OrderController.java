/*
 * Sends signed requests for shipping addresses (save, delete, list) and goods orders, and delivers
 * the replies to an IActView. Each method signs client id, stored token, a single timestamp and
 * its own fields through RequestUtils.getRequestSign, but sends only its own fields. parse picks
 * the handling by the same numeric code. Codes 172001 and 195 read one string from the reply's
 * result object and call onSuccess, while 194 and 196 deserialize a response and call showView.
 * Replies and errors are dropped while mView is null.
 */
package com.welrozo.joggers.controller;

import com.welrozo.joggers.packet.ConsigneeListResponse;
import com.welrozo.joggers.packet.GoodsOrderResponse;
import com.welrozo.joggers.view.IActView;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.controller.BaseBizController;
import com.jalrabex.domain.ConsigneeInfo;
import com.jalrabex.handler.DataResponseHandler;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.RequestUtils;
import com.jalrabex.utils.TimeUtil;
import com.jalrabex.view.callback.IViewBase;
import com.panda.net.http.PanHttpReqParam;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderController extends BaseBizController {

    public OrderController(IActView view) {
        super(view);
    }

    /**
     * 创建/修改收货地址
     *
     * @param info 收货地址信息
     */

    public void createOrUpdateConsignee(ConsigneeInfo info) {
        // Saves an address as code 172001. Every ConsigneeInfo field, including id, is signed and
        // sent, and parse hands the id from the reply to onSuccess.
        PanHttpReqParam param = new PanHttpReqParam();
        // The raw Map accepts whatever types the getters return; info must be non-null or the
        // first getter call throws.
        Map params = new HashMap();
        String time = TimeUtil.getTimeString();
        params.put("client", mDeviceId);
        params.put("token", MySharedPreferencesMgr.getString("token", ""));
        params.put("time", time);
        params.put("name", info.getName());
        params.put("phone", info.getPhone());
        params.put("province", info.getProvince());
        params.put("city", info.getCity());
        params.put("district", info.getDistrict());
        params.put("address", info.getAddress());
        // Concatenating with an empty string turns is_default into text, identically in both maps.
        params.put("is_default", "" + info.getIs_default());
        params.put("id", info.getId());

        param.put("name", info.getName());
        param.put("phone", info.getPhone());
        param.put("province", info.getProvince());
        param.put("city", info.getCity());
        param.put("district", info.getDistrict());
        param.put("address", info.getAddress());
        param.put("is_default", "" + info.getIs_default());
        param.put("id", info.getId());
        sendRequest(time, 172001, null, param, new DataResponseHandler(this),
                false, RequestUtils.getRequestSign(params));
    }

    /**
     * 删除收货地址
     *
     * @param id
     */
    public void deleteConsignee(String id) {
        // Sent as code 195; parse passes the reply's is_success string to onSuccess.
        PanHttpReqParam param = new PanHttpReqParam();
        Map<String, String> params = new HashMap<String, String>();
        String time = TimeUtil.getTimeString();
        params.put("client", mDeviceId);
        params.put("token", MySharedPreferencesMgr.getString("token", ""));
        params.put("time", time);
        params.put("id", id);

        param.put("id", id);
        sendRequest(time, 195, null, param, new DataResponseHandler(this),
                false, RequestUtils.getRequestSign(params));
    }

    /**
     * 获取收货地址信息
     */
    public void getConsigneeList() {
        // param stays empty because this request has no fields of its own; client, token and time
        // are still signed.
        PanHttpReqParam param = new PanHttpReqParam();
        Map<String, String> params = new HashMap<String, String>();
        String time = TimeUtil.getTimeString();
        params.put("client", mDeviceId);
        params.put("token", MySharedPreferencesMgr.getString("token", ""));
        params.put("time", time);

        sendRequest(time, 194, null, param, new DataResponseHandler(this),
                false, RequestUtils.getRequestSign(params));

    }

    /**
     * 获取订单列表
     *
     * @param type 订单类型
     */
    public void getOrderList(String type) {
        // Sent as code 196; the reply becomes a GoodsOrderResponse shown with flag 0.
        PanHttpReqParam param = new PanHttpReqParam();
        Map<String, String> params = new HashMap<String, String>();
        String time = TimeUtil.getTimeString();
        params.put("client", mDeviceId);
        params.put("token", MySharedPreferencesMgr.getString("token", ""));
        params.put("time", time);
        params.put("type", type);

        param.put("type", type);
        sendRequest(time, 196, null, param, new DataResponseHandler(this),
                false, RequestUtils.getRequestSign(params));
    }

    @Override
    protected IViewBase getViewListener() {

        return mView;
    }

    @Override
    public void parse(String result, int requestCode) {
        // The codes are tested with separate if statements rather than else-if, and since they all
        // differ, at most one branch runs.
        if (mView != null) {
            if (requestCode == 172001) {
                String id = "";
                // onSuccess is called only when the reply parses. A JSONException is logged and
                // reported to the view as an error.
                try {
                    // getJSONObject throws when result is missing, so that case also ends in
                    // errorMsg rather than an onSuccess with an empty id.
                    JSONObject resultJo = new JSONObject(result)
                            .getJSONObject("result");
                    id = resultJo.optString("id");
                    ((IActView) mView).onSuccess(1, requestCode, null, id);
                } catch (JSONException e) {
                    e.printStackTrace();
                    errorMsg(e, e.getMessage(), requestCode);
                }

            }
            if (requestCode == 194) {
                ConsigneeListResponse response = new ConsigneeListResponse(
                        result);
                response.deserialize();
                ((IActView) mView).showView(0, requestCode, response);
                // Logs the number of parsed addresses at error level, after the view has already
                // been updated.
                SchemeLog.error("QQ",
                        "OrderController " + response.getInfos().size());
            }
            if (requestCode == 195) {
                String is_success = "";
                try {
                    // This follows the same pattern as 172001: a non-JSON reply or a missing
                    // result ends in errorMsg, not onSuccess.
                    JSONObject resultJo = new JSONObject(result)
                            .getJSONObject("result");
                    is_success = resultJo.optString("is_success");

                    ((IActView) mView).onSuccess(1, requestCode, null,
                            is_success);
                } catch (JSONException e) {
                    e.printStackTrace();
                    errorMsg(e, e.getMessage(), requestCode);
                }

            }
            if (requestCode == 196) {
                GoodsOrderResponse response = new GoodsOrderResponse(result);
                response.deserialize();
                ((IActView) mView).showView(0, requestCode, response);

            }

        }
    }

    /**
     * Both error paths send 0 for the flag and the code, so the view can tell requests apart only
     * by the last argument, urlid.
     */
    @Override
    public void errorMsg(Throwable t, String message, int urlid) {
        if (mView != null) {
            ((IActView) mView).errorMsg(0, 0, t, message, urlid);
        }
    }

    @Override
    public void errorMsg(String message, String content, int urlid) {
        // Server errors carry no Throwable, and message is not forwarded.
        if (mView != null) {
            ((IActView) mView).errorMsg(0, 0, null, content, urlid);
        }
    }

}
