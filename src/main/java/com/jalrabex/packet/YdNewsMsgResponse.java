/*
 * Decodes a sports-notice reply whose result is an array into a list of YdNewsMsg, and keeps the
 * raw body text as well.
 */
package com.jalrabex.packet;

import com.google.gson.Gson;
import com.jalrabex.domain.YdNewsMsg;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

/**
 * 运动公告消息返回
 * 
 */
public class YdNewsMsgResponse extends BaseJoggersResponse
{

    private String bodyContent;

    private List<YdNewsMsg> entityList;

    public YdNewsMsgResponse(String body)
    {
        super(body);
    }

    @Override
    protected void decodeBody(String body)
    {
        // Stored before any parsing, so getBodyContent returns the raw body even when decoding
        // fails.
        bodyContent = body;
        Gson gson = new Gson();
        JSONObject jsonObject;
        try
        {
            jsonObject = new JSONObject(body);
            // optString gives an empty string for a missing result, which Gson turns into a null
            // list rather than throwing.
            String result = jsonObject.optString("result");

            entityList = gson
                    .fromJson(result, new TypeToken<List<YdNewsMsg>>() {
                    }.getType());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public List<YdNewsMsg> getNewMsgList()
    {

        return entityList;
    }

    /**
     * @return the body
     */
    public String getBodyContent()
    {
        return this.bodyContent;
    }

}
