/*
 * Data holder for one post-feed payload wrapped by YDPostResultModel. userList and groupList are
 * each a single wrapper that pairs a sort string with a list, while newsList holds the posts
 * directly. PostDetailInfo is also the item type of YDPostSearchResultModel, and PostUserInfo
 * serves both as a user-list item and as a post's author, so a field change there affects every
 * one of these uses. All fields are public, and flags and counts such as isLove, loveCnt and
 * commentCnt are strings.
 */
package com.youdao.dal.model;

import com.jalrabex.domain.ImgInfo;

import java.util.List;

public class YDPostEntity {

    public String cid;
    /**
     * Despite its name this is one object, not a list; the users are in its list field.
     */
    public PostUserEntity userList;
    public PostGroupEntity groupList;
    public List<PostDetailInfo> newsList;

    public static class PostUserEntity {
        public String sort;

        public List<PostUserInfo> list;
    }

    public static class PostGroupEntity {
        public String sort;

        public List<PostGroupInfo> list;
    }

    public static class PostDetailInfo {
        public String newsId;
        public String type;
        public String addTime;
        public String title;
        public String shortDesc;
        public String content;
        public String source;
        /**
         * This is the same type as the entries of PostUserEntity.list.
         */
        public PostUserInfo userInfo;
        public List<ImgInfo> imginfo;
        public String url;
        public String loveCnt;
        public String isLove;
        public String isGiveEnergy;
        public String energy;
        public List<String> thumbImgList;
        public List<String> middleImgList;
        public List<String> sourceImgList;
        public List<String> vedioImgList;
        public String commentCnt;
    }

    public static class PostUserInfo {
        public String uid;
        public String nickname;
        public String header;
        public String relation;
        public String shortDesc;
        public String url;
    }

    public static class PostGroupInfo {
        public String gid;
        public String nickname;
        public String isverify;
        public String header;
        public String relation;
        public String shortDesc;
        public String url;
    }
}
