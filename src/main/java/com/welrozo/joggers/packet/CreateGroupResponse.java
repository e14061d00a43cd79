/*
 * Decodes a created-group object from "result" and a status from "status", keeping both for
 * callers.
 */
package com.welrozo.joggers.packet;

import com.google.gson.Gson;
import com.jalrabex.domain.CreateGroup;
import com.jalrabex.domain.StatusInfo;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.HuRunUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class CreateGroupResponse extends BaseJoggersResponse {
    private CreateGroup mGroup;
    private StatusInfo mStatusInfo;

    @Override
    protected void decodeBody(String body) {
        String responseStr = null;
        String statusStr = null;
        Gson gson = new Gson();
        if (HuRunUtils.isNotEmpty(body)) {
            try {
                // Only the key lookups sit inside the try. If either lookup throws, the string it
                // would have set stays null.
                responseStr = new JSONObject(body).getString("result");
                statusStr = new JSONObject(body).getString("status");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // These Gson calls run even after a lookup failure. Gson returns null for a null
            // string, so a missing "result" or "status" leaves the matching field null.
            mGroup = gson.fromJson(responseStr
                    , new TypeToken<CreateGroup>() {
                    }.getType());
            mStatusInfo = gson.fromJson(statusStr
                    , new TypeToken<StatusInfo>() {
                    }.getType());
        }
    }

    public CreateGroupResponse(String message) {
        super(message);
    }

    public CreateGroup getCGroup() {
        return mGroup;
    }

    public StatusInfo getStatusInfo() {
        return mStatusInfo;
    }

}
