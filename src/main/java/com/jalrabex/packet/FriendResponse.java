/*
 * Decodes a friends body whose "result" object holds two optional arrays, building one entity per
 * element through each entity's paser into the public newFriendsArrayList and
 * friendsListArrayList.
 */
package com.jalrabex.packet;

import com.jalrabex.data.FriendsListEntity;
import com.jalrabex.data.NewFriendsEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendResponse extends BaseJoggersResponse {

    public ArrayList<NewFriendsEntity> newFriendsArrayList;
    public ArrayList<FriendsListEntity> friendsListArrayList;

    public FriendResponse(String content) {
        super(content);
    }

    @Override
    protected void decodeBody(String body) {
        try {
            // One catch-all covers everything: a missing or non-object "result" leaves both lists
            // null, and a failure inside the newFriends loop skips friendsList entirely.
            JSONObject jsonObject = new JSONObject(body).getJSONObject("result");

            JSONArray newFriendsArray = jsonObject.optJSONArray("newFriends");
            // A list stays null when its key is absent or not an array, while an empty array gives
            // an empty list, so callers check for null.
            if (newFriendsArray != null) {
                newFriendsArrayList = new ArrayList<>();
                for (int i = 0; i < newFriendsArray.length(); i++) {
                    NewFriendsEntity entity = new NewFriendsEntity();
                    entity.paser(newFriendsArray.getJSONObject(i));
                    newFriendsArrayList.add(entity);
                }
            }

            JSONArray friendsArray = jsonObject.optJSONArray("friendsList");
            if (friendsArray != null) {
                friendsListArrayList = new ArrayList<>();
                for (int i = 0; i < friendsArray.length(); i++) {
                    FriendsListEntity entity = new FriendsListEntity();
                    entity.paser(friendsArray.getJSONObject(i));
                    friendsListArrayList.add(entity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
