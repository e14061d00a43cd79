/*
 * Decodes a group ranking reply. It reads the rank list from "data" and the scalar type, date,
 * mileage and report flag from the "result" object.
 */
package com.welrozo.joggers.packet;

import com.google.gson.Gson;
import com.jalrabex.domain.GroupMRankinfo;
import com.jalrabex.packet.BaseJoggersResponse;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class GroupMRankResponse extends BaseJoggersResponse {
    private LinkedList<GroupMRankinfo> gmRankList;
    private int type;
    private String date;
    private Double mileage;
    private int showReport;
    public GroupMRankResponse(String message) {
        super(message);
    }

    @Override
    protected void decodeBody(String body) {
        Gson gson = new Gson();
        JSONObject jsonObject  = null;
        String ss = null;
        try {
            // getJSONObject throws unless "result" is an object. In that case every field keeps
            // its default and gmRankList stays null.
            jsonObject = new JSONObject(body).getJSONObject("result");
            // The opt accessors supply defaults for absent keys: "" for strings, 0 for ints and
            // NaN for mileage.
            ss = jsonObject.optString("data");
            type = jsonObject.optInt("type");
            date = jsonObject.optString("date");
            mileage = jsonObject.optDouble("mileage");
            showReport = jsonObject.optInt("showReport");
            if (date == "null") {
                date = "[]";
            }
            // A missing "data" key gives "", which Gson decodes to null rather than an empty list.
            gmRankList = gson.fromJson(ss
                    , new TypeToken<LinkedList<GroupMRankinfo>>() {}.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public int getType() {
        return type;
    }
    public String getDate() {
        return date;
    }

    public Double getMileage() {
        return mileage;
    }


    public int getShowReport() {
        return showReport;
    }

    public LinkedList<GroupMRankinfo> getGroupMR() {
        return gmRankList;
    }

}
