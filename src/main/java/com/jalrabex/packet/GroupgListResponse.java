/*
 * Decodes a group-recommend body: inside the "result" object, "gList" becomes a list of
 * GroupRecommend, "status" a StatusInfo and "sign" a string.
 */
package com.jalrabex.packet;

import com.google.gson.Gson;
import com.jalrabex.domain.GroupRecommend;
import com.jalrabex.domain.StatusInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class GroupgListResponse extends BaseJoggersResponse {

    private ArrayList<GroupRecommend> gList;
    private String sign;
    private StatusInfo statusInfo;

    public GroupgListResponse(String content) {
        super(content);
    }

    @Override
    protected void decodeBody(String body) {
        Gson gson = new Gson();
        try {

            JSONObject jsonObject = new JSONObject(body);
            String result = jsonObject.optString("result");
            // jsonArray holds the result object; if result is absent or not an object this throws
            // JSONException and no field is set.
            JSONObject jsonArray = new JSONObject(result);
            gList = gson.fromJson(jsonArray.optString("gList"), new TypeToken<ArrayList<GroupRecommend>>() {}.getType());
            // Status is read from inside result, not from the top level of the body.
            statusInfo = gson.fromJson(jsonArray.optString("status"),StatusInfo.class);
            // optString gives "" when sign is absent, so getSign returns "" rather than null after
            // a successful decode; an unchecked Gson error above stops before sign is read.
            sign = jsonArray.optString("sign");

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public ArrayList<GroupRecommend> getgList() {
        return gList;
    }

    public void setgList(ArrayList<GroupRecommend> gList) {
        this.gList = gList;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public StatusInfo getStatusInfo() {
        return statusInfo;
    }

    public void setStatusInfo(StatusInfo statusInfo) {
        this.statusInfo = statusInfo;
    }
}
