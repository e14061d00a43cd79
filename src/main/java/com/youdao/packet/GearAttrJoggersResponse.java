/*
 * Decodes a body into a list of gear attributes from "result" and a StatusInfo from "status".
 * Callers can then look up one attribute by its area title.
 */
package com.youdao.packet;

import com.google.gson.Gson;
import com.jalrabex.domain.GearAttr;
import com.jalrabex.domain.StatusInfo;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.HuRunUtils;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

/**
 * 获取器材属性封包
 */
public class GearAttrJoggersResponse extends BaseJoggersResponse {
    public GearAttrJoggersResponse(String content) {
        super(content);
    }

    /**
     * This list stays empty, and the status stays null, when content is empty or either key is
     * missing, since both keys are read before either field is assigned.
     */
    private LinkedList<GearAttr> attr = new LinkedList<GearAttr>();
    private StatusInfo mStatusInfo;

    @Override
    protected void decodeBody(String content) {
        Gson mGson = new Gson();
        if (HuRunUtils.isNotEmpty(content)) {
            try {
                String result;
                String status;
                result = new JSONObject(content).getString("result");
                status = new JSONObject(content).getString("status");

                attr = mGson.fromJson(result, new TypeToken<LinkedList<GearAttr>>() {
                }.getType());
                mStatusInfo = mGson.fromJson(status, new TypeToken<StatusInfo>() {
                }.getType());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public List<GearAttr> getAttr() {
        return attr;
    }

    public StatusInfo getmStatusInfo() {
        return mStatusInfo;
    }

    /**
     * Linear search that returns the first entry whose area title equals title_id, or null if none
     * does. For example, with titles "a" and "b", asking for "b" returns the second entry. Each
     * entry's area title must be non-null.
     */
    public GearAttr getGearAttr(String title_id) {
        if (attr != null) {
            for (int i = 0; i < attr.size(); i++) {
                if (attr.get(i).getArea_title().equals(title_id)) {
                    return attr.get(i);
                }
            }
        }
        return null;
    }

}
