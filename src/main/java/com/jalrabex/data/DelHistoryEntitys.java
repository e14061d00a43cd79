/*
 * Turns a result array into DelHistoryEntity items, appending one per element to list. list is
 * created once and never cleared, so a second paser call adds to the earlier entries.
 */
package com.jalrabex.data;

import com.jalrabex.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DelHistoryEntitys extends BaseEntity {

    public List<DelHistoryEntity> list = new ArrayList<DelHistoryEntity>();

    @Override
    public void paser(JSONObject obj) throws Exception {

        String result = obj.getString("result");
        JSONArray jsons = new JSONArray(result);
        for (int i = 0; i < jsons.length(); i++) {
            // Each element is fetched as a string and re-parsed into a JSONObject.
            // JSONUtil.getValue is called with defaults of -1 and "-1".
            JSONObject jsonObj = new JSONObject(jsons.getString(i));
            int is_success = JSONUtil.getValue(jsonObj, "is_success", -1);
            String order_id = JSONUtil.getValue(jsonObj, "order_id", "-1");
            DelHistoryEntity entity = new DelHistoryEntity();
            entity.is_success = is_success;
            // Long.parseLong throws NumberFormatException if order_id is not a plain integer
            // string.
            entity.order_id = Long.parseLong(order_id);
            list.add(entity);
        }
    }

}
