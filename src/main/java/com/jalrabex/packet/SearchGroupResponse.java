/*
 * Decodes a group search reply whose result is an array into a list of SearchGroup.
 */
package com.jalrabex.packet;

import com.google.gson.Gson;
import com.jalrabex.domain.SearchGroup;
import com.jalrabex.utils.HuRunUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class SearchGroupResponse extends BaseJoggersResponse
{

    private ArrayList<SearchGroup> mList = null;

    public SearchGroupResponse(String body)
    {
        super(body);
        // The field starts as an empty list; a successful decode replaces it with Gson's result.
        mList = new ArrayList<SearchGroup>();
    }

    @Override
    protected void decodeBody(String body)
    {
        Gson gson = new Gson();
        if (HuRunUtils.isNotEmpty(body))
        {

            try
            {
                JSONObject object = new JSONObject(body);
                String result = object.getString("result");
                // The whole list is replaced, not appended to. A result of JSON null makes Gson
                // return null, and a missing result throws before this line.
                mList = gson.fromJson(result,
                        new TypeToken<ArrayList<SearchGroup>>() {
                        }.getType());

            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

        }
    }

    public ArrayList<SearchGroup> getSearhGroupinfo()
    {
        return mList;
    }

}
