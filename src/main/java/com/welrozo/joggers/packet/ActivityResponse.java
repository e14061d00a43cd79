/*
 * Reads an activity id and an optional popup message from the "result" object of a reply, using
 * the Gson instance supplied by GsonUtil.
 */
package com.welrozo.joggers.packet;

import com.google.gson.Gson;
import com.welrozo.joggers.running.utils.GsonUtil;
import com.jalrabex.domain.ActPopupMsg;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class ActivityResponse extends BaseJoggersResponse {

    Gson gson = GsonUtil.getGson();
    /**
     * Starts as "" and is replaced by whatever optString returns for "aid".
     */
    String aid = "";
    ActPopupMsg actPopupMsg;

    public ActivityResponse(String message) {
        super(message);

    }

    @Override
    protected void decodeBody(String body) {
        try {
            JSONObject jsonObject = new JSONObject(body);
            jsonObject = jsonObject.optJSONObject("result");
            aid = jsonObject.optString("aid");
            // The popup is decoded only when "msg" is non-empty, so actPopupMsg stays null for
            // replies without a message.
            String msg = JSONUtil.getValue(jsonObject, "msg", "");
            if (HuRunUtils.isNotEmpty(msg)) {
                actPopupMsg = gson.fromJson(msg,
                        new TypeToken<ActPopupMsg>() {
                        }.getType());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public String getAid() {
        return aid;
    }

    public ActPopupMsg getActPopupMsg() {
        return actPopupMsg;
    }

}
