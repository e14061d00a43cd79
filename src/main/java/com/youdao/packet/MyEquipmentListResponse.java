/*
 * Parses the user's equipment list: decodeBody reads the "result" field and maps it with Gson into
 * a LinkedList of MyEquipInfo held in mList, which getEquipmentinfo returns.
 */
package com.youdao.packet;

import com.google.gson.Gson;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.HuRunUtils;
import com.youdao.domain.MyEquipInfo;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class MyEquipmentListResponse extends BaseJoggersResponse {

    private LinkedList<MyEquipInfo> mList = new LinkedList<MyEquipInfo>();

    public MyEquipmentListResponse(String response) {
        super(response);
    }

    @Override
    protected void decodeBody(String responseBody) {
        Gson gson = new Gson();
        if (HuRunUtils.isNotEmpty(responseBody)) {
            try {
                // The Gson call sits inside the try, so a missing "result" key throws before the
                // assignment and mList keeps whatever it already held instead of being set to
                // null.
                mList = gson.fromJson(new JSONObject(responseBody)
                        .getString("result"),
                        new TypeToken<LinkedList<MyEquipInfo>>() {
                        }.getType());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * <p>getEquipmentinfo.</p>
     *
     * @return a {@link java.util.LinkedList} object.
     */
    public LinkedList<MyEquipInfo> getEquipmentinfo() {
        return mList;
    }

}
