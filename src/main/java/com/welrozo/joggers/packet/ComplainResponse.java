/*
 * Decodes the "result" object of a reply into a single ComplainInfo.
 */
package com.welrozo.joggers.packet;

import com.google.gson.Gson;
import com.jalrabex.domain.ComplainInfo;
import com.jalrabex.packet.BaseJoggersResponse;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class ComplainResponse extends BaseJoggersResponse {

    private ComplainInfo complainInfo;

    @Override
    protected void decodeBody(String body) {
        Gson gson = new Gson();
        try {
            // There is no empty-body check here. An empty or invalid body makes the JSONObject
            // constructor throw, the exception is printed, and complainInfo stays null.
            JSONObject jsonObject = new JSONObject(body);
            String responseStr = jsonObject.getString("result");
            complainInfo = gson.fromJson(responseStr
                    , new TypeToken<ComplainInfo>() {
                    }.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public ComplainResponse(String message) {
        super(message);
    }

    public ComplainInfo getComplainInfo() {
        return complainInfo;
    }
}
