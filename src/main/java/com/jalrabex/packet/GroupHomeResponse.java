/*
 * Maps a group-home body with Gson: the "result" member into GroupHomeModel and the top-level
 * "status" member into StatusInfo.
 */
package com.jalrabex.packet;

import com.google.gson.Gson;
import com.jalrabex.domain.GroupHomeModel;
import com.jalrabex.domain.StatusInfo;

import org.json.JSONObject;

public class GroupHomeResponse extends BaseJoggersResponse {


    private GroupHomeModel groupHomeModel;
    private StatusInfo statusInfo;

    public GroupHomeResponse(String content) {
        super(content);
    }

    @Override
    protected void decodeBody(String body) {
        Gson gson = new Gson();
        // The catch is for Exception, so Gson's unchecked parse errors are caught too; a failure
        // in the status mapping leaves groupHomeModel already set.
        try {

            JSONObject jsonObject = new JSONObject(body);
            // optString passes the result value as JSON text; a missing key becomes the empty
            // string.
            groupHomeModel = gson.fromJson(jsonObject.optString("result"), GroupHomeModel.class);
            statusInfo = gson.fromJson(jsonObject.optString("status"),StatusInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public GroupHomeModel getGroupHomeModel() {
        return groupHomeModel;
    }

    public void setGroupHomeModel(GroupHomeModel groupHomeModel) {
        this.groupHomeModel = groupHomeModel;
    }

    public StatusInfo getStatusInfo() {
        return statusInfo;
    }

    public void setStatusInfo(StatusInfo statusInfo) {
        this.statusInfo = statusInfo;
    }
}
