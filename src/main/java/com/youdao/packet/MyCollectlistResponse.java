/*
 * Parses the user's bookmarked posts: decodeBody takes the "result" field of the body and maps it
 * with Gson into a list of MyCollectlistInfo kept in mentity, which getMyCollectListEntity
 * returns.
 */
package com.youdao.packet;

import com.google.gson.Gson;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.domain.MyCollectlistInfo;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.HuRunUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

/**
 * 我收藏的帖子list解析类
 */
public class MyCollectlistResponse extends BaseJoggersResponse {

    ArrayList<MyCollectlistInfo> mentity;

    public MyCollectlistResponse(String response) {
        super(response);
    }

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
            // If "result" is missing, the JSONException is only logged and result stays null, so
            // Gson returns null and mentity ends up null rather than an empty list.
            mentity = gson.fromJson(result,
                    new TypeToken<ArrayList<MyCollectlistInfo>>() {
                    }.getType());
        }
    }

    public ArrayList<MyCollectlistInfo> getMyCollectListEntity() {
        return mentity;
    }
}
