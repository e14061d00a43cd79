/*
 * Groups comment lists under string keys with a separate ordered key list and an Android Intent.
 * Everything is supplied and read through setters and getters.
 */
package com.jalrabex.data;

import android.content.Intent;

import java.util.LinkedHashMap;
import java.util.LinkedList;

import org.json.JSONObject;

public class DiscussEntityAll extends BaseEntity {


    /**
     * LinkedHashMap keeps entries in the order they were put, so iterating the map follows
     * insertion order.
     */
    public LinkedHashMap<String, LinkedList<CommentEntity>> mMap;

    public LinkedList<String> mKeys;
    public Intent intent;

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    @Override
    public void paser(JSONObject obj) throws Exception {

    }

    public LinkedHashMap<String, LinkedList<CommentEntity>> getmMap() {
        return mMap;
    }

    public void setmMap(LinkedHashMap<String, LinkedList<CommentEntity>> mMap) {
        this.mMap = mMap;
    }

    public LinkedList<String> getmKeys() {
        return mKeys;
    }

    public void setmKeys(LinkedList<String> mKeys) {
        this.mKeys = mKeys;
    }
}
