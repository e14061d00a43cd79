/*
 * Decodes an address list and a status from a reply. The list sits under "result" → "list", and
 * the status sits at the top-level "status" key.
 */
package com.welrozo.joggers.packet;

import com.google.gson.Gson;
import com.jalrabex.domain.ConsigneeInfo;
import com.jalrabex.domain.StatusInfo;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.HuRunUtils;

import java.util.ArrayList;

import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class ConsigneeListResponse extends BaseJoggersResponse {

    private ArrayList<ConsigneeInfo> infos;
    private  StatusInfo mStatusInfo;
    @Override
    protected void decodeBody(String body) {
        Gson gson = new Gson();
        String responseStr;
        String statusStr;
        if (HuRunUtils.isNotEmpty(body)) {
            try {
                responseStr = new JSONObject(body).getString("result");
                statusStr = new JSONObject(body).getString("status");
                JSONObject jsongo = new JSONObject(responseStr);
                // optString yields "" when "list" is absent, and Gson returns null for empty
                // input, so infos then becomes null rather than an empty list.
                String ee = jsongo.optString("list");
                infos = gson.fromJson(ee
                        , new TypeToken<ArrayList<ConsigneeInfo>>() {
                        }.getType());
                // The status is decoded with a plain class instead of a TypeToken, because
                // StatusInfo is not generic.
                mStatusInfo = gson.fromJson(statusStr, StatusInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public ConsigneeListResponse(String message) {
        super(message);
    }

    public ArrayList<ConsigneeInfo> getInfos() {
        return infos;
    }

    /**
     * Lets callers replace the decoded list, for example after editing it locally.
     */
    public void setInfos(ArrayList<ConsigneeInfo> infos) {
        this.infos = infos;
    }

    @Override
    public StatusInfo getStatus() {
        return mStatusInfo;
    }
}
