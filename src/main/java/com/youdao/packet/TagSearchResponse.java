/*
 * Parses tag search results: decodeBody maps the "result" field with Gson into a LinkedList of
 * CommunityHotPostInfo, which getHotPost returns.
 */
package com.youdao.packet;

import com.google.gson.Gson;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.HuRunUtils;
import com.youdao.domain.CommunityHotPostInfo;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class TagSearchResponse extends BaseJoggersResponse {
    private LinkedList<CommunityHotPostInfo> postList;

    public TagSearchResponse(String response) {
        super(response);
    }

    @Override
    protected void decodeBody(String responseBody) {
        Gson gson = new Gson();
        String result = null;

        if (HuRunUtils.isNotEmpty(responseBody)) {
            try {
                result = new JSONObject(responseBody).getString("result");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // result is null when "result" is absent, since the JSONException is only logged, and
            // Gson turns that into a null postList rather than an empty list.
            postList = gson.fromJson(result,
                    new TypeToken<LinkedList<CommunityHotPostInfo>>() {
                    }.getType());
        }
    }

    public LinkedList<CommunityHotPostInfo> getHotPost() {
        return postList;
    }
}
