/*
 * Parses a post detail response. The "result" object holds the post under "postInfo", plus viewer
 * state (banner image, love and collect flags), the users who loved it, and hot and new comments.
 * From "postInfo" come id, type, text, author, tags, three image URL arrays, image info, time,
 * counts and status blocks. Each optional array fills its list only when present and otherwise
 * leaves the field null. Three nested types hold the tag, love and block entries.
 */
package com.jalrabex.data;

import com.jalrabex.common.SchemeLog;
import com.jalrabex.domain.ImgInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostDataEntity extends BaseEntity {

    public int news_id;
    public int type;
    public int isCollect;
    public String title;
    public String content;
    public ArrayList<PostLove> loveList;
    public ArrayList<PostTag> tag;
    public ArrayList<String> middle_img;
    public ArrayList<String> thumb_img;
    public ArrayList<String> sourceImg;
    /**
     * Filled by ImgInfo.paser for each element of "imginfo", in array order.
     */
    public LinkedList<ImgInfo> imginfo;
    /**
     * Holds the "newComments" array in server order.
     */
    public LinkedList<CommentEntity> allComments;
    public ArrayList<PostState> block;
    public String imageUrl;
    public int isLove;
    public int loves;
    public long add_time;
    public String nickname;
    public String mHeader;
    public String uid;
    public String short_desc;
    public int total_comment;
    /**
     * Starts at 0 and keeps that value when "newComments" is missing or empty.
     */
    public int lastNId = 0;
    public LinkedList<CommentEntity> hotComments;

    @Override
    public void paser(JSONObject jsonGet) throws Exception {
        JSONObject result = jsonGet.getJSONObject("result");
        // Fetched leniently but dereferenced right away, so the response must contain "postInfo".
        JSONObject resultPostInfo = result.optJSONObject("postInfo");
        news_id = resultPostInfo.optInt("news_id");
        type = resultPostInfo.optInt("type");
        title = resultPostInfo.optString("title");
        content = resultPostInfo.optString("content");
        mHeader = resultPostInfo.optString("header");
        nickname = resultPostInfo.optString("nickname");
        uid = resultPostInfo.optString("uid");

        // Each tag element must be a JSON object, or getJSONObject throws. tagId and tagName
        // default to empty strings.
        JSONArray tagArray = resultPostInfo.optJSONArray("tag");
        if (tagArray != null) {
            tag = new ArrayList<PostTag>();
            for (int i = 0; i < tagArray.length(); i++) {
                PostTag postTag = new PostTag();
                postTag.tagId = tagArray.getJSONObject(i).optString("tagId");
                postTag.tagName = tagArray.getJSONObject(i).optString("tagName");
                tag.add(postTag);
            }
        }

        add_time = resultPostInfo.optLong("add_time");
        total_comment = resultPostInfo.optInt("total_comment");
        loves = resultPostInfo.optInt("loves");
        short_desc = resultPostInfo.optString("short_desc");

        // The three image arrays are read the same way, with each element converted to text by
        // optString at its index.
        JSONArray sourceimgArray = resultPostInfo.optJSONArray("sourceImg");
        if (sourceimgArray != null) {
            sourceImg = new ArrayList<String>();
            for (int i = 0; i < sourceimgArray.length(); i++) {
                sourceImg.add(sourceimgArray.optString(i));
            }
        }

        JSONArray thumbimgArray = resultPostInfo.optJSONArray("thumb_img");
        if (thumbimgArray != null) {
            thumb_img = new ArrayList<String>();
            for (int i = 0; i < thumbimgArray.length(); i++) {
                thumb_img.add(thumbimgArray.optString(i));
            }
        }

        JSONArray middleimgArray = resultPostInfo.optJSONArray("middle_img");
        if (middleimgArray != null) {
            middle_img = new ArrayList<String>();
            for (int i = 0; i < middleimgArray.length(); i++) {
                middle_img.add(middleimgArray.optString(i));
            }
        }

        JSONArray imginfoArray = resultPostInfo.optJSONArray("imginfo");
        if (imginfoArray != null) {
            imginfo = new LinkedList<ImgInfo>();
            for (int i = 0; i < imginfoArray.length(); i++) {
                ImgInfo img = new ImgInfo();
                img.paser(imginfoArray.getJSONObject(i));
                imginfo.add(img);
            }
        }

        // These viewer-specific fields come from "result" itself, not from "postInfo".
        imageUrl = result.optString("bannerImg");
        isLove = result.optInt("isLove");
        isCollect = result.optInt("isCollect");

        JSONArray loveListArray = result.optJSONArray("loveList");
        if (loveListArray != null) {
            loveList = new ArrayList<PostLove>();
            for (int i = 0; i < loveListArray.length(); i++) {
                PostLove postLove = new PostLove();
                postLove.uid = loveListArray.getJSONObject(i).optString("uid");
                postLove.header = loveListArray.getJSONObject(i).optString("header");
                loveList.add(postLove);
            }
        }

        // Hot comments are parsed like new comments, but no last id is tracked for them.
        JSONArray arr = result.optJSONArray("hotComments");
        if (arr != null) {
            hotComments = new LinkedList<CommentEntity>();
            for (int i = 0; i < arr.length(); i++) {
                CommentEntity commentEntity = new CommentEntity();
                commentEntity.paser(arr.getJSONObject(i));
                hotComments.add(commentEntity);
            }
        }
        JSONArray arrayall = result.optJSONArray("newComments");
        // The log line handles a null array itself, so it can run before the null check.
        SchemeLog.debug("postdataentity", "arrayall.length=" + (arrayall == null ? 0 : arrayall.length()));
        if (arrayall != null) {
            allComments = new LinkedList<CommentEntity>();
            for (int i = 0; i < arrayall.length(); i++) {
                CommentEntity commentEntity = new CommentEntity();
                commentEntity.paser(arrayall.getJSONObject(i));
                // Only the last element's comment_id is kept. For example, comments with ids 41,
                // 40 and 39 give lastNId 39.
                if (i == arrayall.length() - 1) {
                    lastNId = commentEntity.comment_id;
                }
                allComments.add(commentEntity);

            }
        }

        // Blocks come from "postInfo" even though they are parsed last. Order does not matter,
        // because each list is built independently.
        JSONArray blockArray = resultPostInfo.optJSONArray("block");
        if (blockArray != null) {
            block = new ArrayList<PostState>();
            for (int i = 0; i < blockArray.length(); i++) {
                PostState postState = new PostState();
                postState.title = blockArray.getJSONObject(i).optString("title");
                postState.color = blockArray.getJSONObject(i).optString("color");
                block.add(postState);

            }
        }

    }

    /**
     * A title and a color, the color kept as text, for one entry of the post's "block" array.
     */
    public static class PostState implements Serializable {

        public String title;
        public String color;

        public PostState() {

        }

        public PostState(String title, String color) {
            this.title = title;
            this.color = color;

        }

    }

    /**
     * A user id and avatar for one entry of the "loveList" array.
     */
    public static class PostLove implements Serializable {

        public String uid;
        public String header;

        public PostLove() {

        }

        public PostLove(String uid, String header) {
            this.uid = uid;
            this.header = header;

        }

    }

    /**
     * This class is non-static, so each instance needs an enclosing PostDataEntity, as paser
     * provides.
     */
    public class PostTag implements Serializable {

        public String tagName;
        public String tagId;

        public PostTag() {

        }

    }

}
