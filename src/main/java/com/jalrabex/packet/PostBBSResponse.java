/*
 * Reads the result object of a post reply into four public string fields, each defaulting to an
 * empty string.
 */
package com.jalrabex.packet;

import org.json.JSONException;
import org.json.JSONObject;

public class PostBBSResponse extends BaseJoggersResponse
{

    public String news_id = "";
    public String title = "";
    public String img = "";
    public String medal_id = "";

    public PostBBSResponse(String body)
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
            JSONObject jsonObjectCount = jsonObject
                    .getJSONObject("result");
            // news_id, title and img are required: a missing one throws and stops the reads after
            // it. medal_id falls back to an empty string via optString.
            news_id = jsonObjectCount.getString("news_id");
            title = jsonObjectCount.getString("title");
            img = jsonObjectCount.getString("img");
            medal_id = jsonObjectCount.optString("medal_id");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
