/*
 * A sort value and a list of users, each with id, name, avatar, description, relation and link.
 */
package com.youdao.ui.viewmodel;

import java.util.List;

public class PostUserModel {

    public int sort;
    public List<PostUser> userList;

    public static class PostUser {
        public String uid;
        public String nickname;
        public String header;
        public String shortDesc;
        public int relation;
        public String url;
    }
}
