/*
 * Decodes a medal-museum body by handing the whole parsed JSON object to
 * MedalMuseumAllEntity.paser.
 */
package com.jalrabex.packet;

import com.jalrabex.data.MedalMuseumAllEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class MedalsResponse extends BaseJoggersResponse {

    private MedalMuseumAllEntity mAllEntity;

    public MedalsResponse(String content) {
        super(content);
        // Built here, so getMedalResponse returns a non-null entity before deserialize and after a
        // parse failure; a paser error can leave it partly filled.
        mAllEntity = new MedalMuseumAllEntity();
    }

    @Override
    protected void decodeBody(String body) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(body);
            try {
                mAllEntity.paser(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public MedalMuseumAllEntity getMedalResponse() {
        return mAllEntity;
    }

}
