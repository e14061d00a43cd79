/*
 * Decodes a group listing into one flat List<MyGroup> plus a StatusInfo. decodeBody accepts two
 * shapes of result: a single list array, or separate created, joined and verify arrays that are
 * concatenated in that order. The status object is decoded after either shape. A JSONException at
 * any step is printed and stops decoding, leaving later fields as they were.
 */
package com.jalrabex.packet;

import com.google.gson.Gson;
import com.jalrabex.domain.MyGroup;
import com.jalrabex.domain.StatusInfo;
import com.jalrabex.utils.HuRunUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class MyGroupsResponse extends BaseJoggersResponse
{

    private List<MyGroup> MyGroupsList = new ArrayList<MyGroup>();
    private StatusInfo statusInfo;

    public MyGroupsResponse(String body)
    {
        super(body);
    }

    @Override
    protected void decodeBody(String body)
    {
        Gson gson = new Gson();
        JSONObject jsonObject;
        try
        {
            jsonObject = new JSONObject(body);
            String result = jsonObject.optString("result");
            JSONObject obj = new JSONObject(result);
            String mydata = obj.optString("list");

            // optString returns an empty string when list is absent, which selects the three-array
            // shape. For example, created with 2 groups, joined with 3 and verify absent gives 5
            // groups, with the created ones first.
            if (HuRunUtils.isEmpty(mydata))
            {

                // The list is cleared first so groups already held in the field are not kept
                // alongside the new ones.
                if (MyGroupsList != null)
                {
                    MyGroupsList.clear();
                }
                else
                {
                    MyGroupsList = new ArrayList<MyGroup>();
                }
                String edata = obj.optString("created");
                if (HuRunUtils.isNotEmpty(edata))
                {
                    ArrayList<MyGroup> elist = gson
                            .fromJson(edata, new TypeToken<ArrayList<MyGroup>>() {
                            }.getType());
                    MyGroupsList.addAll(elist);
                }
                String jdata = obj.optString("joined");
                if (HuRunUtils.isNotEmpty(jdata))
                {
                    ArrayList<MyGroup> jtlist = gson
                            .fromJson(jdata, new TypeToken<ArrayList<MyGroup>>() {
                            }.getType());
                    MyGroupsList.addAll(jtlist);
                }
                String vdata = obj.optString("verify");
                if (HuRunUtils.isNotEmpty(vdata))
                {
                    ArrayList<MyGroup> vdlist = gson
                            .fromJson(vdata, new TypeToken<ArrayList<MyGroup>>() {
                            }.getType());
                    MyGroupsList.addAll(vdlist);
                }
            }
            else
            {
                // This replaces the field outright; the list created by the initializer is
                // discarded.
                MyGroupsList = gson.fromJson(mydata,
                        new TypeToken<ArrayList<MyGroup>>() {
                        }.getType());
            }

            String goodlist = obj.optString("status");
            // A missing status yields an empty string, which Gson maps to null, so getStatusInfo
            // can return null.
            statusInfo = gson.fromJson(goodlist, StatusInfo.class);

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public List<MyGroup> getMyGroupsList()
    {
        return MyGroupsList;
    }

    public void setMyGroupsList(List<MyGroup> myGroupsList)
    {
        MyGroupsList = myGroupsList;
    }

    public StatusInfo getStatusInfo()
    {
        return statusInfo;
    }

    public void setStatusInfo(StatusInfo statusInfo)
    {
        this.statusInfo = statusInfo;
    }

}
