/*
 * Decodes the "result" object of a history-delete reply into a DelHisInfo.
 */
package com.welrozo.joggers.packet;

import com.google.gson.Gson;
import com.jalrabex.domain.DelHisInfo;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.HuRunUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class DelHistoryResponse extends BaseJoggersResponse {

    private DelHisInfo info;

    @Override
    protected void decodeBody(String body) {
        Gson gson = new Gson();
        String responseStr = null;
        if (HuRunUtils.isNotEmpty(body)) {
            try {
                responseStr = new JSONObject(body).getString("result");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after the try whether or not the lookup worked. If "result" was missing,
            // responseStr is still null, and info becomes null through Gson's null-in, null-out
            // behaviour.
            info = gson.fromJson(responseStr
                    , new TypeToken<DelHisInfo>() {
                    }.getType());
        }
    }

    public DelHistoryResponse(String message) {
        super(message);
    }

    public DelHisInfo getInfo() {
        return info;
    }

}
