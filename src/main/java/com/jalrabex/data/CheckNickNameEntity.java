/*
 * Reads the is_legal integer from the response's result object and returns it from
 * getCheckNickname; an absent key gives 0.
 */
package com.jalrabex.data;

import org.json.JSONObject;

public class CheckNickNameEntity extends BaseEntity {
    private int is_legal = 0;
    @Override
    public void paser(JSONObject obj) throws Exception {
        JSONObject resultJSON = obj.getJSONObject("result");
        is_legal = resultJSON.optInt("is_legal");

    }

    public int getCheckNickname(){
            return is_legal ;
    }

}
