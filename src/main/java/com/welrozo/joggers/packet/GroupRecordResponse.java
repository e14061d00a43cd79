/*
 * Decodes a group running record reply. The "result" object supplies the record list, summary
 * fields and an optional run calendar, which is copied into a list of strings.
 */
package com.welrozo.joggers.packet;

import com.google.gson.Gson;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.domain.RecordInfor;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.HuRunUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class GroupRecordResponse extends BaseJoggersResponse {

    /**
     * Starts empty so that getRecord returns a list before decoding. Gson's result replaces it
     * later.
     */
    public LinkedList<RecordInfor> recordlist =  new  LinkedList<RecordInfor>();
    public String date;
    public String message;
    public int totalUser;
    public String totalMileage;
    public String lastHeader;
    public JSONArray runCalendar;
    public List<String> mList = new ArrayList<String>();
    @Override
    protected void decodeBody(String body) {
        String responseStr = null;
        Gson gson = new Gson();
        if (HuRunUtils.isNotEmpty(body)) {
            try {
                // Fields are read in order, and any missing required key throws. Fields already
                // read keep their values, fields after the failure keep theirs, and recordlist
                // stays empty because the decode is skipped.
                JSONObject jsonObject  = new JSONObject(body).getJSONObject("result");
                responseStr = jsonObject.getString("record");
                date = jsonObject.getString("date");
                message = jsonObject.getString("message");
                totalUser = jsonObject.getInt("totalUser");
                totalMileage = jsonObject.getString("totalMileage");
                lastHeader = jsonObject.getString("lastHeader");
                // optJSONArray returns null when "runCalendar" is absent or is not an array.
                runCalendar = jsonObject.optJSONArray("runCalendar");
                // When the calendar is present, each entry is appended to mList as a string, so
                // ["1","3"] yields [1, 3] after anything already in the list. When it is absent,
                // mList is set to null, and getRunCalendar then returns null.
                if (runCalendar != null ) {
                    for (int i = 0 ;i<runCalendar.length();i++) {
                         SchemeLog.debug("data", "runCalendar"+runCalendar.getString(i));
                          mList.add(runCalendar.getString(i));
                    }
                } else{
                    mList = null;
                }
                // When the record value reads as the text "null", it is replaced with "[]" so that
                // Gson builds an empty list instead of returning null.
                if ("null".equals(responseStr)) {
                    responseStr = "[]";
                }
                recordlist = gson.fromJson(responseStr
                        , new TypeToken<LinkedList<RecordInfor>>() {
                        }.getType());
            }
            catch(JSONException e){
                e.printStackTrace();
            }
            }
    }

    public GroupRecordResponse(String message) {
        super(message);
    }

    public LinkedList<RecordInfor> getRecord() {
        return recordlist;
    }
    /**
     * Returns the "date" string exactly as read from the result object.
     */
    public String geDate() {
        return date;
    }
    public String getMessage() {
        return message;
    }

    public int getTotalUser() {
        return totalUser;
    }

    public String getTotalMileage() {
        return totalMileage;
    }


    public String getLastHeader() {
        return lastHeader;
    }

    /**
     * Returns mList, not the raw JSONArray held in runCalendar.
     */
    public List<String> getRunCalendar() {
        return mList;
    }
}
