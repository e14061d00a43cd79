/*
 * Decodes a reply whose "result" holds a nested "members" array into a linked list of member
 * records, using Gson with a TypeToken for the generic list type.
 */
package com.welrozo.joggers.packet;

import com.google.gson.Gson;
import com.jalrabex.domain.ActMembersInfo;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.HuRunUtils;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class ActMembersListResponse extends BaseJoggersResponse {

    public LinkedList<ActMembersInfo> membersInfoList;

    public ActMembersListResponse(String msg) {
        super(msg);
    }

    @Override
    protected void decodeBody(String msg) {
        Gson gson = new Gson();
        if (HuRunUtils.isNotEmpty(msg)) {
            try {
                // "result" is parsed a second time as its own object, and "members" is read from
                // it as a string. A JSONException on either step leaves membersInfoList null.
                String resultStr = new JSONObject(msg).getString("result");
                String membersStr = new JSONObject(resultStr).getString("members");
                membersInfoList = gson.fromJson(membersStr, new TypeToken<LinkedList<ActMembersInfo>>() {
                }.getType());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
