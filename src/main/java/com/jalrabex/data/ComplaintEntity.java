/*
 * Reads a complaint's id, news id and status from the result object with opt getters, so missing
 * keys become 0 or "".
 */
package com.jalrabex.data;

import org.json.JSONObject;

public class ComplaintEntity extends BaseEntity {

    public int c_id;
    public String news_id;
    public String status;//处理状态 1表示创建   -1取消   3成功下架    2 表示处理中


    @Override
    public void paser(JSONObject obj) throws Exception {

        JSONObject resultJSON = obj.optJSONObject("result");
        c_id = resultJSON.optInt("c_id");
        news_id = resultJSON.optString("news_id");
        status = resultJSON.optString("status");

    }

}
