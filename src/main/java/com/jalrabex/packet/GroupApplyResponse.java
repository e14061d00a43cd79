/*
 * Decodes a group-apply body into an int applyStatus and a StatusInfo.
 */
package com.jalrabex.packet;

import com.google.gson.Gson;
import com.jalrabex.domain.StatusInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupApplyResponse extends BaseJoggersResponse {

    private int applyStatus;
    private StatusInfo statusInfo;

    public GroupApplyResponse(String content) {
        super(content);
    }

    @Override
    protected void decodeBody(String body) {
        Gson gson = new Gson();
        try {

            JSONObject jsonObject = new JSONObject(body);
            String result = jsonObject.optString("result");
            // Despite its name, jsonArray is the "result" object; a missing result makes this
            // constructor throw JSONException, leaving both fields unset.
            JSONObject jsonArray = new JSONObject(result);
            // Reads result.status as an int, with optInt giving 0 when it is absent or not
            // numeric; statusInfo below comes from the top-level "status" instead.
            applyStatus = jsonArray.optInt("status");
            statusInfo = gson.fromJson(jsonObject.optString("status"),StatusInfo.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public int getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(int applyStatus) {
        this.applyStatus = applyStatus;
    }

    public StatusInfo getStatusInfo() {
        return statusInfo;
    }

    public void setStatusInfo(StatusInfo statusInfo) {
        this.statusInfo = statusInfo;
    }
}
