package com.jalrabex.utils;

import org.json.JSONObject;

/** Values of a JSON object with a default where the key is missing, null or of another kind. */
public class JSONUtil {

    public static String getValue(JSONObject json, String key, String defValue) {
        if (json == null || json.isNull(key)) {
            return defValue;
        }
        return json.optString(key, defValue);
    }

    public static int getValue(JSONObject json, String key, int defValue) {
        return json == null ? defValue : json.optInt(key, defValue);
    }

    public static long getValue(JSONObject json, String key, long defValue) {
        return json == null ? defValue : json.optLong(key, defValue);
    }
}
