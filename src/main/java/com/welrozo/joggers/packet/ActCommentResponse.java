/*
 * Decodes a reply whose "result" holds a nested "comment" object into a single comment entity.
 */
package com.welrozo.joggers.packet;

import com.google.gson.Gson;
import com.jalrabex.data.ActCommentEntity;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.HuRunUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class ActCommentResponse extends BaseJoggersResponse {

    /**
     * After super(msg) returns, the constructor gives this field an empty entity. decodeBody
     * replaces it only when the body is non-empty and both the "result" and "comment" lookups
     * succeed.
     */
    public ActCommentEntity actCommentEntity;
    public ActCommentResponse(String msg) {
        super(msg);
        actCommentEntity = new ActCommentEntity();
    }

    @Override
    protected void decodeBody(String msg) {
        Gson gson = new Gson();
        if (HuRunUtils.isNotEmpty(msg)) {
            try {
                String resultStr = new JSONObject(msg).getString("result");
                String commentStr = new JSONObject(resultStr).getString("comment");
                actCommentEntity = gson.fromJson(commentStr, new TypeToken<ActCommentEntity>() {
                }.getType());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
