/*
 * Parses hot and latest comments like DiscussEntity and also builds one flat list, totallcomments.
 * Each comment is wrapped in a CommentsTypeEntity carrying the type "title" and a section label.
 * All hot entries are added before any latest entry, so the flat list keeps that order.
 * totallcomments is created once at construction and never cleared, so repeated paser calls append
 * to it.
 */
package com.jalrabex.data;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscussNewEntity extends BaseEntity {

    public boolean isLast = true;
    public LinkedList<CommentEntity> hotComments;
    public LinkedList<CommentEntity> allComments;
    public LinkedList<CommentsTypeEntity> totallcomments = new LinkedList<CommentsTypeEntity>();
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
                CommentsTypeEntity cte = new CommentsTypeEntity();
                JSONObject o = hotArray.getJSONObject(i);
                hc.paser(o);
                // Every hot entry gets the same type "title" and the label 热门评论; the label, not
                // the type, tells the two sections apart.
                cte.setType("title");//热门评论
                cte.setValue("热门评论");
                cte.setCommontEntity(hc);
                totallcomments.add(cte);
                hotComments.add(hc);
            }
        }

        if (null != allArray) {
            allComments = new LinkedList<CommentEntity>();
            // Same rule as DiscussEntity: 10 or more latest entries set isLast false.
            if (allArray.length() >= 10)
                isLast = false;
            for (int i = 0; i < allArray.length(); i++) {
                CommentEntity ac = new CommentEntity();
                CommentsTypeEntity cte = new CommentsTypeEntity();
                JSONObject o = allArray.getJSONObject(i);
                ac.paser(o);
                cte.setType("title");
                // Latest entries use the label 最新评论 with the same "title" type, so a consumer must
                // compare values to find where the second section starts.
                cte.setValue("最新评论");
                cte.setCommontEntity(ac);
                totallcomments.add(cte);
                allComments.add(ac);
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
