/*
 * Splits a discussion response into hot and all-comment lists of CommentEntity, parsing each array
 * element in order. It records the first and last comment ids of the all-comments array and sets
 * isLast from its size. A missing array leaves the matching list null.
 */
package com.jalrabex.data;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscussEntity extends BaseEntity {

    public boolean isLast = true;
    public LinkedList<CommentEntity> hotComments;
    public LinkedList<CommentEntity> allComments;
    public int newcommentid = 0;
    public int lastNId;

    @Override
    public void paser(JSONObject obj) throws Exception {

        JSONObject resultJson = obj.optJSONObject("result");
        JSONArray hotArray = resultJson.optJSONArray("hotComments");
        JSONArray allArray = resultJson.optJSONArray("allComments");

        if (null != hotArray) {
            hotComments = new LinkedList<CommentEntity>();
            for (int i = 0; i < hotArray.length(); i++) {
                CommentEntity hc = new CommentEntity();
                JSONObject o = hotArray.getJSONObject(i);
                hc.paser(o);

                hotComments.add(hc);
            }
        }

        if (null != allArray) {
            allComments = new LinkedList<CommentEntity>();
            // A page of 10 or more entries marks isLast false; fewer leaves it true.
            if (allArray.length() >= 10)
                isLast = false;
            for (int i = 0; i < allArray.length(); i++) {
                CommentEntity ac = new CommentEntity();
                JSONObject o = allArray.getJSONObject(i);
                ac.paser(o);

                allComments.add(ac);
                // lastNId comes from the final entry and newcommentid from entry 0. An empty array
                // leaves lastNId 0 and newcommentid at its 0 default.
                if(i== allArray.length()-1){
                    lastNId = ac.comment_id;
                }
                if(i== 0){
                    newcommentid = ac.comment_id;
                }
            }
        }
    }
}
