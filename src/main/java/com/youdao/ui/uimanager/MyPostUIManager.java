/*
 * Declares the list operations a concrete BaseUIManager subclass implements for a user's own
 * posts. These cover refreshing the list, the load-more state and the refresh time, and rebinding
 * one item. It also starts another activity for a result.
 */
package com.youdao.ui.uimanager;

import android.content.Intent;

import com.jalrabex.ui.uimanager.BaseUIManager;
import com.youdao.ui.viewcache.TabPostItemViewCache;

public abstract class MyPostUIManager extends BaseUIManager {

    public abstract void updateList();

    public abstract void updateLoadMore(boolean hasMore);

    public abstract void updateRefreshTime(String time);

    /**
     * Rebinds a single row from its TabPostItemViewCache at the given list position, without
     * refreshing the whole list.
     */
    public abstract void updateItemData(TabPostItemViewCache cache, int position);

    public abstract void gotoOtherActivity(Intent intent, int requestCode);
}
