/*
 * Turns a JSON response body into the list of system messages. decodeBody reads the "result" field
 * and maps it with Gson into MessageSystemAllEntity items kept in entity. It then logs the sponsor
 * and quote text of the first item. getMessageSystemAllEntity returns that list, which is null
 * after a non-empty body that had no "result" field.
 */
package com.youdao.packet;

import com.google.gson.Gson;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.domain.MessageSystemAllEntity;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.HuRunUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class MessageSystemResponse extends BaseJoggersResponse {

    ArrayList<MessageSystemAllEntity> entity;

    public MessageSystemResponse(String response) {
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
            entity = gson.fromJson(result,
                    new TypeToken<ArrayList<MessageSystemAllEntity>>() {
                    }.getType());

            // The size check keeps get(0) from throwing on an empty list, and each part is
            // null-checked so a message without a sponsor or quote logs "null" instead of failing.
            if (entity != null && entity.size() > 0) {
                SchemeLog.d("我是帅哥", "Sponsor: "
                        + (entity.get(0).getSponsor() == null ? null : entity.get(0).getSponsor().getContent()) + "  " + "Quote:"
                        + (entity.get(0).getQuote() == null ? null : entity.get(0).getQuote().getContent()));
            }
        }

    }

    public ArrayList<MessageSystemAllEntity> getMessageSystemAllEntity() {
        return entity;
    }

}
