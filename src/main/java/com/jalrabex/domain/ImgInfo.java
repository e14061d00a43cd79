/*
 * Stores image width and height read from a JSONObject.
 */
package com.jalrabex.domain;

import java.io.Serializable;

import org.json.JSONObject;

public class ImgInfo implements Serializable {
    public int width;
    public int height;

    /**
     * optInt gives 0 for a missing or non-numeric key instead of throwing; a null obj throws
     * NullPointerException.
     */
    public void paser(JSONObject obj) throws Exception {
        width = obj.optInt("width");
        height = obj.optInt("height");
    }
}
