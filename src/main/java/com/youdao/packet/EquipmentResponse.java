/*
 * Decodes the "result" array of an equipment body into a linked list of equipment entries using
 * Gson.
 */
package com.youdao.packet;

import com.google.gson.Gson;
import com.jalrabex.domain.EquipmentInfo;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.HuRunUtils;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

/**
 * 获得器材封包
 */
public class EquipmentResponse extends BaseJoggersResponse {

    /**
     * Stays empty for empty content or a missing "result", since getString throws before the
     * assignment.
     */
    private LinkedList<EquipmentInfo> mList = new LinkedList<EquipmentInfo>();

    public EquipmentResponse(String content) {
        super(content);
    }

    @Override
    protected void decodeBody(final String paramString) {

        Gson mGson = new Gson();
        if (HuRunUtils.isNotEmpty(paramString)) {
            try {
                String result = new JSONObject(paramString).getString("result");
                // Only JSONException is caught; a malformed array raises a Gson error that
                // propagates to the caller.
                mList = mGson.fromJson(result, new TypeToken<LinkedList<EquipmentInfo>>() {
                }.getType());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public LinkedList<EquipmentInfo> getEquipmentinfo() {
        return mList;
    }

}
