/*
 * Parses a board's main page. The "result" object carries a "boardInfo" object and a "postList"
 * array, which decodeBody maps with Gson into a boardInfo and a LinkedList of
 * CommunityHotPostInfo. getBoardInfo and getHotPost return them.
 */
package com.youdao.packet;

import com.google.gson.Gson;
import com.jalrabex.domain.boardInfo;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.HuRunUtils;
import com.youdao.domain.CommunityHotPostInfo;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class TabulationMainResponse extends BaseJoggersResponse {

    private boardInfo mInfo;
    private LinkedList<CommunityHotPostInfo> postList;

    public TabulationMainResponse(String response) {
        super(response);
    }

    @Override
    protected void decodeBody(String responseBody) {
        Gson gson = new Gson();
        if (HuRunUtils.isNotEmpty(responseBody)) {
            String result = null;
            String result1 = null;
            String result2 = null;
            try {
                // The three lookups run in order and stop at the first missing key. For example,
                // if only "postList" is absent, result1 is already set, so mInfo is parsed while
                // postList becomes null.
                result = new JSONObject(responseBody).getString("result");
                // 查看需要被解析的字段
                result1 = new JSONObject(result).getString("boardInfo");
                result2 = new JSONObject(result).getString("postList");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // If "result" itself is missing, result1 and result2 both stay null and Gson sets both
            // fields to null.
            mInfo = gson.fromJson(result1, new TypeToken<boardInfo>() {
            }.getType());

            postList = gson.fromJson(result2,
                    new TypeToken<LinkedList<CommunityHotPostInfo>>() {
                    }.getType());
        }

    }

    public boardInfo getBoardInfo() {
        return mInfo;
    }

    public LinkedList<CommunityHotPostInfo> getHotPost() {
        return postList;
    }
}
