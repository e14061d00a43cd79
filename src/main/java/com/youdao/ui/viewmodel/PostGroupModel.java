/*
 * A sort value and a list of groups, each with id, name, avatar, description, relation, link and
 * verification flag.
 */
package com.youdao.ui.viewmodel;

import java.util.List;

public class PostGroupModel {

    public int sort;
    public List<PostGroup> groupList;

    public static class PostGroup {
        public String gid;
        public String nickname;
        public String header;
        public String shortDesc;
        public int relation;
        public String url;
        public boolean isverify;
    }
}
