/*
 * Turns a modify-history reply into a ModifyHistoryEntity for callers of getModifyHistory.
 * decodeBody first maps the whole body through Gson. It then re-reads result.add with org.json,
 * builds one HistoryEntity per array element via paser, and replaces the entity's add list with
 * that collection. Any exception in either pass is logged and swallowed.
 */
package com.jalrabex.packet;

import com.google.gson.Gson;
import com.jalrabex.common.AppLog;
import com.jalrabex.data.HistoryEntity;
import com.jalrabex.domain.ModifyHistoryEntity;
import com.jalrabex.domain.ModifyHistoryModel;
import com.jalrabex.utils.HuRunUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 历史修改信息返回
 * 
 */
public class ModifyHistoryResponse extends BaseJoggersResponse
{

    private ModifyHistoryEntity mModifyHistory;

    private List<HistoryEntity> list = new ArrayList<HistoryEntity>();

    public ModifyHistoryResponse(String body)
    {
        super(body);
    }

    @Override
    protected void decodeBody(String body)
    {
        Gson gson = new Gson();
        if (HuRunUtils.isNotEmpty(body))
        {

            try
            {
                // This must run before the add pass, since setAdd below writes into this object.
                mModifyHistory = gson.fromJson(body, ModifyHistoryModel.class)
                        .getResult();
                JSONObject object = new JSONObject(body);
                String result = object.getString("result");
                JSONObject jobject = new JSONObject(result);
                String data = jobject.optString("add");
                // A missing add key gives an empty string, which JSONArray rejects; the catch then
                // leaves the Gson-built add value in place.
                JSONArray array = new JSONArray(data);
                for (int i = 0; i < array.length(); i++)
                {
                    HistoryEntity entity = new HistoryEntity();
                    entity.paser(array.getJSONObject(i));
                    list.add(entity);
                }
                mModifyHistory.setAdd(list);
            }
            catch (Exception e)
            {
                AppLog.error("weixin", "error:" + e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
    }

    public ModifyHistoryEntity getModifyHistory()
    {
        return mModifyHistory;
    }

}
