/*
 * Decodes an order list from the "result" object of a reply, along with a status read from inside
 * that same object, and logs the raw body and the decoded count.
 */
package com.welrozo.joggers.packet;

import com.google.gson.Gson;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.domain.OrderInfo;
import com.jalrabex.domain.StatusInfo;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.HuRunUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class GoodsOrderResponse extends BaseJoggersResponse {

    private ArrayList<OrderInfo> orderInfos;
    private StatusInfo mStatusInfo;

    @Override
    protected void decodeBody(String body) {
        SchemeLog.info("QQ", "goods order  :" + body);
        Gson gson = new Gson();
        try {
            JSONObject jsonObject = new JSONObject(body);
            // optString gives "" for a missing "result", and new JSONObject("") then throws
            // JSONException. That exception is printed, and both fields stay null.
            String responseStr = jsonObject.optString("result");
            JSONObject jsonObject1 = new JSONObject(responseStr);
            String ee = jsonObject1.optString("activity");
            // The "activity" array is preferred. When HuRunUtils.isEmpty reports it empty, the
            // code falls back to "list", so a result with only "list" still fills orderInfos.
            if (HuRunUtils.isEmpty(ee)) {
                ee = jsonObject1.optString("list");
            }
            orderInfos = gson.fromJson(ee
                    , new TypeToken<ArrayList<OrderInfo>>() {
                    }.getType());
            // Unlike most replies, the status here is read from inside "result", not from the top
            // level of the body.
            mStatusInfo = gson.fromJson(jsonObject1.optString("status")
                    , StatusInfo.class);
            // Logs -1 when Gson produced no list, which tells a missing list apart from an empty
            // one.
            SchemeLog.error("QQ", "response:" + (orderInfos != null ? orderInfos.size() : -1));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public GoodsOrderResponse(String message) {
        super(message);
    }

    public ArrayList<OrderInfo> getOrderInfos() {
        return orderInfos;
    }

    public StatusInfo getmStatusInfo() {
        return mStatusInfo;
    }
}
