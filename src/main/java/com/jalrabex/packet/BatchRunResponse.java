/*
 * Decodes the "result" member of a batch-run body into a BatchRunData with Gson.
 */
package com.jalrabex.packet;

import com.google.gson.Gson;
import com.jalrabex.domain.BatchRunData;
import com.jalrabex.utils.HuRunUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class BatchRunResponse extends BaseJoggersResponse {

    BatchRunData mBatchRunData;

    public BatchRunResponse(String content) {
        super(content);
    }

    @Override
    protected void decodeBody(String body) {
        Gson gson = new Gson();
        if (HuRunUtils.isNotEmpty(body)) {
            try {
                JSONObject jsonObject = new JSONObject(body);
                // getString throws JSONException when "result" is absent; it is caught below and
                // mBatchRunData stays null.
                String result = jsonObject.getString("result");
                // Gson parse errors are unchecked, are not caught by the JSONException handler,
                // and leave deserialize as exceptions.
                mBatchRunData = gson.fromJson(result, new TypeToken<BatchRunData>() {
                }.getType());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public BatchRunData getBatchRunData() {
        return mBatchRunData;
    }
}
