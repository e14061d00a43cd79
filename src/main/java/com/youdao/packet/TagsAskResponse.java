/*
 * Parses a tag query whose "result" object holds an "addition" array of TagsAskBoardsInfo and a
 * "postList" array of posts. decodeBody maps both with Gson into the public fields mAddition and
 * mPostLIst. Callers read these fields directly because the class has no getters.
 */
package com.youdao.packet;

import com.google.gson.Gson;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.HuRunUtils;
import com.youdao.domain.CommunityHotPostInfo;
import com.youdao.domain.TagsAskBoardsInfo;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class TagsAskResponse extends BaseJoggersResponse {

    public LinkedList<TagsAskBoardsInfo> mAddition;
    public LinkedList<CommunityHotPostInfo> mPostLIst;

    public TagsAskResponse(String response) {
        super(response);
    }

    @Override
    protected void decodeBody(String responseBody) {
        Gson gson = new Gson();
        String result = null;
        String result1 = null;
        String result2 = null;

        if (HuRunUtils.isNotEmpty(responseBody)) {
            try {
                // The lookups stop at the first missing key. Without "addition", result2 is never
                // read, so both lists end up null. If only "postList" is missing, mAddition is
                // parsed and mPostLIst is null.
                result = new JSONObject(responseBody).getString("result");
                result1 = new JSONObject(result).getString("addition");
                result2 = new JSONObject(result).getString("postList");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            mAddition = gson.fromJson(result1,
                    new TypeToken<LinkedList<TagsAskBoardsInfo>>() {
                    }.getType());

            mPostLIst = gson.fromJson(result2,
                    new TypeToken<LinkedList<CommunityHotPostInfo>>() {
                    }.getType());
        }
    }
}
