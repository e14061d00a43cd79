/*
 * Decodes the "result" member of a delete-history body into a list of DelHistory items with Gson.
 */
package com.jalrabex.packet;

import com.google.gson.Gson;
import com.jalrabex.domain.DelHistory;
import com.jalrabex.utils.HuRunUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class DeletesHistoryResponse extends BaseJoggersResponse {

    private List<DelHistory> deleteHistorys;

    public DeletesHistoryResponse(String content) {
        super(content);
    }

    @Override
    protected void decodeBody(String body) {
        Gson gson = new Gson();
        if (HuRunUtils.isNotEmpty(body)) {
            try {
                JSONObject jsonObject = new JSONObject(body);
                String result = jsonObject.getString("result");
                // A missing "result" makes getString throw JSONException, caught below, so
                // getDelsHistory returns null; Gson's unchecked parse errors, such as "result"
                // holding an object instead of an array, pass out of deserialize.
                deleteHistorys = gson.fromJson(result, new TypeToken<List<DelHistory>>() {}.getType());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public List<DelHistory> getDelsHistory() {
        return deleteHistorys;
    }
}
