/*
 * Splits a comment-list response into hot and all-comment lists of CommentinfoEntity, parsing each
 * array element in order. While reading the all-comments array it records the first and last
 * comment ids and sets isLast from the array size. An absent array leaves its list null, so
 * callers must null-check both lists.
 */
package com.jalrabex.data;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentinfoListEntity extends BaseEntity {

    public boolean isLast = true;
    public LinkedList<CommentinfoEntity> hotComments;
    public LinkedList<CommentinfoEntity> allComments;
    public int newcommentid = 0;
    public int lastNId;


    @Override
    public void paser(JSONObject obj) throws Exception {

        JSONObject resultJson = obj.optJSONObject("result");
        JSONArray hotArray = resultJson.optJSONArray("hotComments");
        JSONArray allArray = resultJson.optJSONArray("allComments");

        // hotComments is created only when the array exists, so an absent array leaves it null,
        // while an empty array gives an empty list.
        if (null != hotArray) {
            hotComments = new LinkedList<CommentinfoEntity>();
            for (int i = 0; i < hotArray.length(); i++) {
                CommentinfoEntity hc = new CommentinfoEntity();
                JSONObject o = hotArray.getJSONObject(i);
                hc.paser(o);

                hotComments.add(hc);
            }
        }

        if (null != allArray) {
            allComments = new LinkedList<CommentinfoEntity>();
            // With 10 or more entries isLast becomes false; with 9 it stays true.
            if (allArray.length() >= 10)
                isLast = false;
            for (int i = 0; i < allArray.length(); i++) {
                CommentinfoEntity ac = new CommentinfoEntity();
                JSONObject o = allArray.getJSONObject(i);
                ac.paser(o);

                allComments.add(ac);
                // For a three-entry array, lastNId takes the id at index 2 and newcommentid the id
                // at index 0. With one entry both get the same id, and with none both keep 0.
                if(i== allArray.length()-1){
                    lastNId = ac.getCommentid();
                }
                if(i== 0){
                    newcommentid = ac.getCommentid();
                }
            }
        }
    }
}
