/*
 * Decodes an invite-contacts body by handing the whole parsed JSON object to
 * InvitePhoneListEntity.paser.
 */
package com.jalrabex.packet;

import com.jalrabex.data.InvitePhoneListEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteContactsResponse extends BaseJoggersResponse {

    private InvitePhoneListEntity entity;

    public InviteContactsResponse(String content) {
        super(content);
        // Created in the constructor, so getEntity is never null, even before deserialize or when
        // the body fails to parse.
        entity = new InvitePhoneListEntity();
    }

    @Override
    protected void decodeBody(String body) {
        try {
            JSONObject json = new JSONObject(body);
            try {
                entity.paser(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public InvitePhoneListEntity getEntity() {
        return entity;
    }

}
