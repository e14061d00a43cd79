/*
 * Declares the topic-detail screen's view actions for a concrete ActivityUIManager subclass. They
 * cover the title, the post list with load-more and refresh time, single-row rebinding, and the
 * report and energy popups.
 */
package com.youdao.ui.uimanager;

import com.jalrabex.ui.uimanager.ActivityUIManager;
import com.youdao.ui.viewcache.EnergySelectViewCache;
import com.youdao.ui.viewcache.TabPostItemViewCache;

public abstract class TopicDetailUIManager extends ActivityUIManager {

    public abstract void updateTitle();

    public abstract void updateList();

    public abstract void updateLoadMore(boolean hasMore);

    public abstract void updateRefreshTime(String time);

    /**
     * Updates one row from its TabPostItemViewCache at the given position, as the other post-list
     * managers also do.
     */
    public abstract void updateItemData(TabPostItemViewCache cache, int position);

    public abstract void showReportPopup();

    public abstract void showEnergyPopup(EnergySelectViewCache infoViewCache, String title);

    public abstract void onSuccessEnergy();
}
