/*
 * Holds a group space page: its activities, posts, counts and the viewer's role.
 */
package com.welrozo.joggers.group.ui.viewcache;

import android.os.Parcel;

import com.jalrabex.domain.GroupActInfo;
import com.jalrabex.ui.viewcache.ViewCache;
import com.youdao.ui.viewcache.TabPostItemViewCache;

import java.util.LinkedList;

/**
 * 群组空间：活动、帖子，以及当前用户的身份（1群主、2管理员）和活动数、帖子数
 */
public class GroupPostViewCache extends ViewCache {

    public LinkedList<GroupActInfo> actList;
    public LinkedList<TabPostItemViewCache> postList;
    public int role;
    public int activityNum;
    public int pNum;

    /**
     * True only for role 1 or 2; any other value, including the default 0, is false.
     */
    public boolean isHolder() {
        return role == 1 || role == 2;
    }

    @Override
    public int describeContents() {return 0;}

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
