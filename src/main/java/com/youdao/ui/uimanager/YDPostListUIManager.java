/*
 * Declares the post-list view operations for a concrete BaseUIManager subclass. Besides list,
 * load-more, scroll-to-top and report popup, it has per-row success callbacks for joining a group
 * and adding a friend. It also covers energy popups and launching another activity.
 */
package com.youdao.ui.uimanager;

import android.content.Intent;

import com.jalrabex.ui.uimanager.BaseUIManager;
import com.youdao.ui.viewcache.EnergySelectViewCache;
import com.youdao.ui.viewcache.TabPostItemViewCache;

public abstract class YDPostListUIManager extends BaseUIManager {

    public abstract void updateList();

    public abstract void updateLoadMore(boolean hasMore);

    public abstract void goBackTop();

    public abstract void showReportPopup();

    public abstract void updateItemData(TabPostItemViewCache cache, int position);

    /**
     * Receives the list position of the row concerned, so only that row needs updating;
     * addFriendSuc takes a position the same way.
     */
    public abstract void applyGroupSuc(int position);

    public abstract void addFriendSuc(int position);

    public abstract void showEnergyPopup(EnergySelectViewCache infoViewCache, String title);

    public abstract void onSuccessEnergy();

    public abstract void gotoOtherActivity(Intent intent, int requestCode);
}
