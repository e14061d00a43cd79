/*
 * Builds one flat list of group-list items from the "result" object: notice strings first, then
 * invitations, then joined groups, the latter two mapped with Gson. Notices pass through the
 * shared ImageSelection instance, so its selected entries also flow into the list.
 */
package com.jalrabex.packet;

import android.text.TextUtils;

import app.store.ImageSelection;

import com.google.gson.Gson;
import com.jalrabex.data.GroupsListBaseEntity;
import com.jalrabex.data.GroupsListMessageEntity;
import com.jalrabex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

/**
 * 群消息列表
 */
public class GroupsListResponse extends BaseJoggersResponse {

    /**
     * Starts as an empty list and decodeBody only appends to it, so running deserialize twice adds
     * every item again.
     */
    private List<GroupsListBaseEntity> groupsList = new ArrayList<GroupsListBaseEntity>();

    public GroupsListResponse(String content) {
        super(content);
    }

    @Override
    protected void decodeBody(String body) {
        Gson gson = new Gson();
        try {
            // Null when "result" is missing or not an object; nothing is decoded then.
            JSONObject result = new JSONObject(body).optJSONObject("result");
            if (result == null) {
                return;
            }
            String notice = result.optString("notice");

            // Skips an empty notice and the text "null", which optString can return for a JSON
            // null value.
            if (!TextUtils.isEmpty(notice) && !"null".equals(notice)) {
                List<String> notices = StringUtil.jsonArray2List(notice);
                // The notices stay in the singleton after this call, so later decodes see them
                // too.
                ImageSelection.getInstance().addSelected(notices);
            }
            // Every selected entry in that instance becomes a notice item, including entries added
            // before this call. Non-String entries throw ClassCastException below.
            if (ImageSelection.getInstance().getSelected() != null && ImageSelection.getInstance().getSelected().size() > 0) {
                for (int i = 0; i < ImageSelection.getInstance().getSelected().size(); i++) {
                    GroupsListMessageEntity noti = new GroupsListMessageEntity();
                    noti.setNotice(ImageSelection.getInstance().getSelected().get(i));
                    groupsList.add(noti);
                }
            }
            List<GroupsListBaseEntity.GroupsListInviteEntity> invites = new ArrayList<GroupsListBaseEntity.GroupsListInviteEntity>();
            // The empty list above is replaced by Gson's result; when Gson yields null nothing is
            // added.
            invites = (List<GroupsListBaseEntity.GroupsListInviteEntity>) gson.fromJson(result.optString("invitation"), new TypeToken<List<GroupsListBaseEntity.GroupsListInviteEntity>>() {}.getType());
            if (invites != null) {
                // 邀请的列表
                groupsList.addAll(invites);
            }

            List<GroupsListBaseEntity.GroupsListEntity> joineds = new ArrayList<GroupsListBaseEntity.GroupsListEntity>();
            // Joined groups go last, e.g. 2 selected notices, 1 invitation and 3 joined groups
            // give 6 items in that order.
            joineds = (List<GroupsListBaseEntity.GroupsListEntity>) gson.fromJson(result.optString("joined"), new TypeToken<List<GroupsListBaseEntity.GroupsListEntity>>() {}.getType());
            if (joineds != null) {
                groupsList.addAll(joineds);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the same list object that decodeBody appends to.
     */
    public List<GroupsListBaseEntity> getGroupsList() {
        return groupsList;
    }

    public void setGroupsList(List<GroupsListBaseEntity> groupsList) {
        this.groupsList = groupsList;
    }
}
