/*
 * Decodes the "result" member of a private-group detail body into a GroupsInfoEntity with Gson.
 */
package com.jalrabex.packet;

import com.google.gson.Gson;
import com.jalrabex.data.GroupsInfoEntity;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

/**
 * 获取私有群库详情
 */
public class GroupsInfoResponse extends BaseJoggersResponse {
    /**
     * sign 群签名, giEntity : group info entity
     */
    private String sign;
    /**
     * decodeBody never assigns sign, so getSign returns null unless setSign has been called.
     */
    private GroupsInfoEntity giEntity;

    public GroupsInfoResponse(String content) {
        super(content);
    }

    @Override
    protected void decodeBody(String body) {
        Gson gson = new Gson();
        try {
            JSONObject jsonObject = new JSONObject(body);
            String giInfo = jsonObject.optString("result");
            // A body that is not a JSON object throws JSONException, caught below with giEntity
            // left null; Gson's unchecked parse errors are not caught.
            giEntity = (GroupsInfoEntity) gson.fromJson(giInfo, new TypeToken<GroupsInfoEntity>() {}.getType());

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public GroupsInfoEntity getGiEntity() {
        return giEntity;
    }

    public void setGiEntity(GroupsInfoEntity giEntity) {
        this.giEntity = giEntity;
    }
}
