/*
 * Decodes a group-transfer body into a success flag read from the "result" object and a StatusInfo
 * from the top-level "status".
 */
package com.jalrabex.packet;

import com.google.gson.Gson;
import com.jalrabex.domain.StatusInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupTransferResponse extends BaseJoggersResponse {

    private boolean isSuccess;
    private StatusInfo statusInfo;

    public GroupTransferResponse(String content) {
        super(content);
    }

    @Override
    protected void decodeBody(String body) {
        Gson gson = new Gson();
        try {

            JSONObject jsonObject = new JSONObject(body);
            String result = jsonObject.optString("result");
            // A missing result gives "" from optString, which makes this throw JSONException and
            // leaves isSuccess false.
            JSONObject jsonArray = new JSONObject(result);
            // Only an is_success of exactly 1 counts: 0, 2, or an absent key (optInt gives 0) all
            // yield false.
            isSuccess = (jsonArray.optInt("is_success") == 1) ? true : false;
            statusInfo = gson.fromJson(jsonObject.optString("status"),StatusInfo.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public StatusInfo getStatusInfo() {
        return statusInfo;
    }

    public void setStatusInfo(StatusInfo statusInfo) {
        this.statusInfo = statusInfo;
    }
}
