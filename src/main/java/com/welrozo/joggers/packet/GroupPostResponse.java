/*
 * Decodes a group page reply. It reads an activity list, a post list, and post count, activity
 * count and role numbers from the "result" object.
 */
package com.welrozo.joggers.packet;

import com.google.gson.Gson;
import com.jalrabex.domain.GroupActInfo;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.HuRunUtils;
import com.youdao.ui.viewmodel.TabPostItemModel;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class GroupPostResponse extends BaseJoggersResponse {
    public LinkedList<TabPostItemModel> postList;
    public LinkedList<GroupActInfo> actList;
    public int pNum;
    public int activityNum;
    public int role;

    public GroupPostResponse(String message) {
        super(message);
    }

    @Override
    protected void decodeBody(String body) {
        String groupStr = null;
        String postStr = null;
        Gson gson = new Gson();
        if (HuRunUtils.isNotEmpty(body)) {
            try {
                // The result string is parsed once for each key. Reads stop at the first missing
                // key, so every later number stays 0 and every later string stays null. For
                // example, a missing "postList" leaves pNum, activityNum and role at 0.
                String jsonStr = new JSONObject(body).getString("result");
                groupStr = new JSONObject(jsonStr).getString("activity");
                postStr = new JSONObject(jsonStr).getString("postList");
                pNum = new JSONObject(jsonStr).getInt("pNum");
                activityNum = new JSONObject(jsonStr).getInt("actNum");
                role = new JSONObject(jsonStr).getInt("role");
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // These Gson calls run after the try even if a key lookup failed. Either list becomes
            // null when its source string was never set.
            actList = gson.fromJson(groupStr
                    , new TypeToken<LinkedList<GroupActInfo>>() {}.getType());
            postList = gson.fromJson(postStr
                    , new TypeToken<LinkedList<TabPostItemModel>>() {}.getType());
        }
    }
}
