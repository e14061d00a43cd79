/*
 * Reads is_success and the long order_id from the result object; getInt and getLong throw if
 * either is missing.
 */
package com.jalrabex.data;

import org.json.JSONObject;

public class DelHistoryEntity extends BaseEntity {
    public int is_success;
    public long order_id;

    @Override
    public void paser(JSONObject obj) throws Exception {

        JSONObject oj = obj.getJSONObject("result");
        is_success = oj.getInt("is_success");
        order_id = oj.getLong("order_id");

    }

}
