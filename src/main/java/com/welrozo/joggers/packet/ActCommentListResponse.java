/*
 * Decodes a reply whose "result" holds a nested "comment" array into a linked list of comment
 * entities, using Gson with a TypeToken so the element type survives erasure.
 */
package com.welrozo.joggers.packet;

import com.google.gson.Gson;
import com.jalrabex.data.ActCommentEntity;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.HuRunUtils;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class ActCommentListResponse extends BaseJoggersResponse {

    public LinkedList<ActCommentEntity> commentEntityList;

    public ActCommentListResponse(String msg) {
        super(msg);
    }

    @Override
    protected void decodeBody(String msg) {
        Gson gson = new Gson();
        if (HuRunUtils.isNotEmpty(msg)) {
            try {
                // "result" is read as a string and parsed again before "comment" is pulled out of
                // it. A missing key throws JSONException, which is printed, and commentEntityList
                // then stays null.
                String resultStr = new JSONObject(msg).getString("result");
                String commentStr = new JSONObject(resultStr).getString("comment");
                commentEntityList = gson.fromJson(commentStr, new TypeToken<LinkedList<ActCommentEntity>>() {
                }.getType());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
