/*
 * Parses a tag page by mapping the whole "result" object with Gson onto a new TagListResponse
 * stored in tResponse. Its tagInfo and postList fields are filled from the JSON keys with those
 * names. The parsed data is reached through geTabulationResponse(), whose getTagInfo and
 * getHotPost return it.
 */
package com.youdao.packet;

import com.google.gson.Gson;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.HuRunUtils;
import com.youdao.domain.CommunityHotPostInfo;
import com.youdao.domain.TagInfo;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class TagListResponse extends BaseJoggersResponse {

    private TagInfo tagInfo;
    private LinkedList<CommunityHotPostInfo> postList;

    public TagListResponse(String response) {
        super(response);
    }

    public TagListResponse tResponse;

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
            // This instance's own tagInfo and postList are not assigned here; only the nested
            // tResponse holds parsed data, and it is null when "result" is missing.
            tResponse = gson.fromJson(result,
                    new TypeToken<TagListResponse>() {
                    }.getType());
        }

    }

    public LinkedList<CommunityHotPostInfo> getHotPost() {
        return postList;
    }

    public TagListResponse geTabulationResponse() {
        return tResponse;

    }

    public TagInfo getTagInfo() {
        return tagInfo;
    }

}
