/*
 * Decodes a group-activity body: after the raw body is logged, the "result" object supplies a
 * banner list, an activity list and a status, each mapped with Gson into its own field.
 */
package com.jalrabex.packet;

import com.google.gson.Gson;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.domain.BannerModel;
import com.jalrabex.domain.GroupActInfo;
import com.jalrabex.domain.StatusInfo;
import com.jalrabex.utils.HuRunUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class GroupActivityResponse extends BaseJoggersResponse {


    private List<BannerModel> banner;
    private LinkedList<GroupActInfo> activity;
    private StatusInfo statusInfo;

    public List<BannerModel> getBanner() {
        // Lazily replaces a null banner with an empty ArrayList, so this getter never returns
        // null.
        if (banner == null) {
            banner = new ArrayList<>();
        }
        return banner;
    }

    public void setBanner(List<BannerModel> banner) {
        this.banner = banner;
    }

    public GroupActivityResponse(String content) {
        super(content);
    }

    @Override
    protected void decodeBody(String body) {
        SchemeLog.info("QQ", "getActivities :" + body);
        Gson gson = new Gson();
        try {

            JSONObject jsonObject = new JSONObject(body);
            String result = jsonObject.optString("result");
            // optString yields "" when "result" is missing, and new JSONObject("") then throws
            // JSONException, so no field is set.
            JSONObject jsonArray = new JSONObject(result);
            String activitys = jsonArray.optString("activity");
            String banner = jsonArray.optString("banner");
            if (HuRunUtils.isNotEmpty(banner)) {
                // The local banner string shadows the field, hence this.banner.
                this.banner = gson.fromJson(banner, new TypeToken<LinkedList<BannerModel>>() {}.getType());
            }
            // An empty "activity" falls back to "list": a result like {"list":[...]} with no
            // activity key still fills activity.
            activity = gson.fromJson(HuRunUtils.isEmpty(activitys) ? jsonArray.optString("list") : activitys, new TypeToken<LinkedList<GroupActInfo>>() {}.getType());
            // This status is read from inside result, not from the top level of the body.
            statusInfo =  gson.fromJson(jsonArray.optString("status"),StatusInfo.class);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public LinkedList<GroupActInfo> getActivity() {
        return activity;
    }

    public void setActivity(LinkedList<GroupActInfo> activity) {
        this.activity = activity;
    }


    public StatusInfo getStatusInfo() {
        return statusInfo;
    }

    public void setStatusInfo(StatusInfo statusInfo) {
        this.statusInfo = statusInfo;
    }
}
