/*
 * Reads the is_success integer from the response's result object; a missing object or key throws.
 */
package com.jalrabex.data;

import org.json.JSONObject;

public class DelMypostEntity extends BaseEntity {

    public int is_success;

    @Override
    public void paser(JSONObject obj) throws Exception {

        JSONObject result = obj.getJSONObject("result");
        is_success = result.getInt("is_success");
    }
}
