/*
 * Decodes a reply whose result field holds an array of answers into a list of MyAnswerInfo, read
 * through getMessageMyAnswerEntity.
 */
package com.jalrabex.packet;

import com.google.gson.Gson;
import com.jalrabex.domain.MyAnswerInfo;
import com.jalrabex.utils.HuRunUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class MyAnswerResponse extends BaseJoggersResponse {

    ArrayList<MyAnswerInfo> mentity;

    public MyAnswerResponse(String body) {
        super(body);

    }

    @Override
    protected void decodeBody(String body) {

        Gson gson = new Gson();

        String resultstring = null;

        if (HuRunUtils.isNotEmpty(body)) {

            try {
                JSONObject obj = new JSONObject(body);
                // If the body is not valid JSON or has no result, the trace is printed and
                // resultstring stays null; Gson then returns null, so the getter yields null, as
                // it also does for an empty body.
                resultstring = obj.getString("result");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            mentity = (ArrayList<MyAnswerInfo>) gson.fromJson(
                    resultstring,
                    new TypeToken<ArrayList<MyAnswerInfo>>() {
                    }.getType());
        }

    }

    public ArrayList<MyAnswerInfo> getMessageMyAnswerEntity() {
        return mentity;
    }

}
