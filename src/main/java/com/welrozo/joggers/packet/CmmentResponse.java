/*
 * Decodes the "result" array of a reply into a linked list of comment records.
 */
package com.welrozo.joggers.packet;

import com.google.gson.Gson;
import com.jalrabex.domain.Commentinfo;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.HuRunUtils;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class CmmentResponse extends BaseJoggersResponse {
    /**
     * Starts as an empty list so that getCommentinfo has a list before decoding. Gson's result
     * replaces it, and that result is null only when the text itself is null.
     */
    private LinkedList<Commentinfo> mList = new LinkedList<Commentinfo>();
    @Override
    protected void decodeBody(String body) {
        Gson gson = new Gson();
        if (HuRunUtils.isNotEmpty(body)) {
            try {
                String jsonStr = new JSONObject(body).getString("result");
                mList = gson.fromJson(jsonStr, new TypeToken<LinkedList<Commentinfo>>(){}.getType());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public CmmentResponse(String message) {
        super(message);
    }

    /**
     * Returns the held list itself rather than a copy.
     */
    public LinkedList<Commentinfo> getCommentinfo() {
        return mList;
    }
}
