/*
 * Decodes a medal basis-data body by handing the whole parsed JSON object to
 * MedalBasisDataEntity.paser.
 */
package com.jalrabex.packet;

import com.jalrabex.data.MedalBasisDataEntity;
import com.jalrabex.utils.HuRunUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BasisDataResponse extends BaseJoggersResponse {

    private MedalBasisDataEntity mEntity;


    public BasisDataResponse(String content) {
        super(content);
    }

    @Override
    protected void decodeBody(String body) {
        // If this check fails, mEntity is never created and getBasisDataEntity returns null; past
        // it, mEntity is non-null even when the JSON or paser fails, possibly only partly filled.
        if (HuRunUtils.isNotEmpty(body)) {
            mEntity = new MedalBasisDataEntity();
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(body);
                try {
                    mEntity.paser(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public MedalBasisDataEntity getBasisDataEntity() {
        return mEntity;
    }
}
