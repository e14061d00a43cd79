/*
 * Parses the reply body into a JSONObject and lets SearchPhoneListEntity.paser map it; getEntity
 * exposes the result.
 */
package com.jalrabex.packet;

import com.jalrabex.data.SearchPhoneListEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机通讯录返回
 * 
 */
public class SearchContactsResponse extends BaseJoggersResponse
{

    /**
     * Built up front and never replaced, so getEntity never returns null.
     */
    private SearchPhoneListEntity entity = new SearchPhoneListEntity();;

    public SearchContactsResponse(String body)
    {
        super(body);
    }

    @Override
    protected void decodeBody(String body)
    {

        JSONObject jsonObject;
        try
        {
            jsonObject = new JSONObject(body);
            try
            {
                // Errors raised by paser are caught here, separately from the outer catch for
                // malformed JSON.
                entity.paser(jsonObject);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        catch (JSONException e1)
        {

            e1.printStackTrace();
        }

    }

    public SearchPhoneListEntity getEntity()
    {
        return entity;
    }

}
