/*
 * Turns a JSON response body into the current user's list of community posts and keeps a copy of
 * the raw body in shared preferences. decodeBody pulls the "result" field out of the body and logs
 * it. It then maps that field with Gson into a list of CommunityHotPostInfo and stores it in
 * entity, which getMessageMyPostEntity hands back to callers.
 */
package com.youdao.packet;

import com.google.gson.Gson;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.youdao.domain.CommunityHotPostInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class MessageMyPostResponse extends BaseJoggersResponse {

    ArrayList<CommunityHotPostInfo> entity;

    public MessageMyPostResponse(String response) {
        super(response);
    }

    /**
     * The raw body is cached under "msg_mypost_save" only once it decodes to a post list, so an
     * empty or malformed body leaves the previously cached copy in place.
     */
    @Override
    protected void decodeBody(String responseBody) {
        Gson gson = new Gson();
        if (HuRunUtils.isNotEmpty(responseBody)) {
            String result = null;
            try {
                result = new JSONObject(responseBody).getString("result");
                SchemeLog.e("new", "result:" + result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A missing "result" key is only logged and leaves result null, and Gson returns null
            // for null input, so entity becomes null and the cache step below is skipped.
            entity = gson.fromJson(result,
                    new TypeToken<ArrayList<CommunityHotPostInfo>>() {
                    }.getType());
            // An empty JSON array still gives a non-null empty list, so a body whose "result" is
            // [] replaces the cached copy.
            if (entity != null) {
                // 缓存数据
                MySharedPreferencesMgr.setString("msg_mypost_save", responseBody);
            }
        }

    }

    public ArrayList<CommunityHotPostInfo> getMessageMyPostEntity() {
        return entity;
    }

}
