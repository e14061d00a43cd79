/*
 * Maps a group-search body with Gson: the "result" member into GroupSearchModel and the top-level
 * "status" member into StatusInfo.
 */
package com.jalrabex.packet;

import com.google.gson.Gson;
import com.jalrabex.domain.GroupSearchModel;
import com.jalrabex.domain.StatusInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupSearchResponse extends BaseJoggersResponse {

    private GroupSearchModel groupSearchModel;
    private StatusInfo statusInfo;

    public GroupSearchResponse(String content) {
        super(content);
    }

    @Override
    protected void decodeBody(String body) {
        Gson gson = new Gson();
        // Only JSONException is caught, for a body that is not a JSON object; Gson's unchecked
        // JsonSyntaxException from either mapping passes out of deserialize.
        try {

            JSONObject jsonObject = new JSONObject(body);
            groupSearchModel = gson.fromJson(jsonObject.optString("result"), GroupSearchModel.class);
            // Runs after groupSearchModel is set, so a failure here still leaves the search model
            // available.
            statusInfo = gson.fromJson(jsonObject.optString("status"),StatusInfo.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public GroupSearchModel getGroupSearchModel() {
        return groupSearchModel;
    }

    public void setGroupSearchModel(GroupSearchModel groupSearchModel) {
        this.groupSearchModel = groupSearchModel;
    }

    public StatusInfo getStatusInfo() {
        return statusInfo;
    }

    public void setStatusInfo(StatusInfo statusInfo) {
        this.statusInfo = statusInfo;
    }
}
