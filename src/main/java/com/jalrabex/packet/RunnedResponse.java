/*
 * Maps the result object of a run reply onto a single RunnedEntity through Gson, exposed by
 * getRunnedEntity.
 */
package com.jalrabex.packet;

import com.google.gson.Gson;
import com.jalrabex.domain.RunnedEntity;
import com.jalrabex.utils.HuRunUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class RunnedResponse extends BaseJoggersResponse
{

    RunnedEntity entity;

    public RunnedResponse(String body)
    {
        super(body);
    }

    @Override
    protected void decodeBody(String body)
    {
        Gson gson = new Gson();
        // An empty body or a JSON error leaves entity null.
        if (HuRunUtils.isNotEmpty(body))
        {

            try
            {
                JSONObject object = new JSONObject(body);

                String result = object.getString("result");
                // The TypeToken resolves to the plain RunnedEntity type, so this decodes the same
                // as passing RunnedEntity.class.
                entity = gson.fromJson(result, new TypeToken<RunnedEntity>() {
                }.getType());
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

        }
    }

    public RunnedEntity getRunnedEntity()
    {
        return entity;
    }

}
