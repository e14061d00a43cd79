/*
 * Parses one comment object into public fields with getInt and getString, so every listed key must
 * be present or paser throws. The nested parent comment arrives as a string and is parsed into a
 * ParentComentInfoEntity only when non-empty. DiscussEntity and DiscussNewEntity build one
 * instance per array element and read comment_id from it to track the first and last ids of a
 * page.
 */
package com.jalrabex.data;

import com.jalrabex.utils.HuRunUtils;

import org.json.JSONObject;

public class CommentEntity extends BaseEntity {
    public int comment_id;
    public int news_id;
    public String nickname;
    public String uid;
    public String add_time;
    public int father_id;
    public int lights;
    public int is_lighten = 0;
    public String header;
    public String comment_content;
    public int floor;
    public String thumb_img = "";
    public String comment_img = "";
    public String thumb_size = "";
    public int isLandlord;//是否为楼主：1是，0不是
    public ParentComentInfoEntity parentComentInfo; //如果father_id 为0 ，该字段返回null
    /**
     * paser does not fill father_uid or father_nickname; they stay null unless set directly.
     */
    public String father_uid;
    public int is_show;
    public String father_nickname;
    @Override
    public void paser(JSONObject obj) throws Exception {
        comment_id = obj.getInt("comment_id");
        news_id = obj.getInt("news_id");
        nickname = obj.getString("nickname");
        uid = obj.getString("uid");
        add_time = obj.getString("add_time");
        father_id = obj.getInt("father_id");
        lights = obj.getInt("lights");
        is_lighten = obj.getInt("is_lighten");
        header = obj.getString("header");
        comment_content = obj.getString("comment_content");
        floor = obj.getInt("floor");
        thumb_img = obj.getString("thumb_img");
        comment_img = obj.getString("comment_img");
        thumb_size = obj.getString("thumb_size");
        isLandlord = obj.getInt("isLandlord");
        is_show = obj.getInt("is_show");
        // The parent is read as a string and re-parsed with new JSONObject. If
        // HuRunUtils.isNotEmpty rejects the string, parentComentInfo stays null.
        String parentComentInfoStr = obj.getString("parentComentInfo");
        if (HuRunUtils.isNotEmpty(parentComentInfoStr)) {
            parentComentInfo = new ParentComentInfoEntity();
            parentComentInfo.paser(new JSONObject(parentComentInfoStr));
        }
    }

}
