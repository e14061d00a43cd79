/*
 * Fills its three fields from the result object of the body passed to decodeBody. The getters
 * return whatever that parse left.
 */
package com.jalrabex.packet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The unread group message summary: how many, the latest text and its sender's header.
 */
public class GroupsIMViewResponse extends BaseJoggersResponse {

    private int num;
    private String msg;
    private String header;

    public GroupsIMViewResponse(String content) {
        super(content);
    }

    @Override
    protected void decodeBody(String body) {
        try {
            // A missing result object, or a body that is not valid JSON, leaves num at 0 and msg
            // and header null. A result object with missing keys gives 0 and empty strings
            // instead. Parse errors are printed and swallowed rather than thrown.
            JSONObject result = new JSONObject(body).optJSONObject("result");
            if (result != null) {
                num = result.optInt("num");
                msg = result.optString("msg");
                header = result.optString("header");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getNum() {
        return num;
    }

    public String getMsg() {
        return msg;
    }

    public String getHeader() {
        return header;
    }
}
