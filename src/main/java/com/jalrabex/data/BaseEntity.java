/*
 * Base for entities that fill their own fields from a JSONObject in paser.
 */
package com.jalrabex.data;

import org.json.JSONObject;

public abstract class BaseEntity {
    public String err;

    public abstract void paser(JSONObject obj) throws Exception;
}
