/*
 * Parses a product detail response into two objects with Gson: the "result" field becomes a
 * ProductDetatails and the "status" field becomes a StatusInfo. The getters and setters read and
 * replace these two fields.
 */
package com.youdao.packet;

import com.google.gson.Gson;
import com.jalrabex.domain.ProductDetatails;
import com.jalrabex.domain.StatusInfo;
import com.jalrabex.packet.BaseJoggersResponse;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class ProductDetaResponse extends BaseJoggersResponse {

    private ProductDetatails details;
    private StatusInfo  mStatusInfo;

    public ProductDetaResponse(String response) {
        super(response);
    }

    @Override
    protected void decodeBody(String responseBody) {
        Gson gson = new Gson();

        // There is no emptiness check here, so an empty body makes the JSONObject constructor
        // throw, and the exception is only logged.
        try {
            // optString yields "" when "result" is absent, and Gson maps an empty string to null,
            // so details becomes null without an exception.
            String result = new JSONObject(responseBody).optString("result");
            // A missing "status" throws here, unlike "result" above, which skips both fromJson
            // calls and leaves details and mStatusInfo unchanged.
            String status = new JSONObject(responseBody).getString("status");

            details = gson.fromJson(result, new TypeToken<ProductDetatails>() {
            }.getType());
            mStatusInfo = gson.fromJson(status, new TypeToken<StatusInfo>() {
            }.getType());

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public ProductDetatails getDetails() {
        return details;
    }

    public void setDetails(ProductDetatails details) {
        this.details = details;
    }

    public StatusInfo getmStatusInfo() {
        return mStatusInfo;
    }

    public void setmStatusInfo(StatusInfo mStatusInfo) {
        this.mStatusInfo = mStatusInfo;
    }
}
