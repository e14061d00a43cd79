/*
 * Holds one comment's identifiers, author name and avatar, text and image references as public
 * strings, and implements Serializable so a whole instance can be serialized.
 */
package com.jalrabex.data;

import java.io.Serializable;

import org.json.JSONObject;

public class ActCommentEntity extends BaseEntity implements Serializable {
    public String cid;
    public String aid;
    public String uid;
    public String father_id;
    public String add_time;
    public String header;
    public String name;
    public String content;
    public String thumb_img;
    public String comment_img;
    @Override
    public void paser(JSONObject obj) throws Exception {

    }
}
