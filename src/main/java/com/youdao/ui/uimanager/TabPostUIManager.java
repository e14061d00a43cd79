/*
 * Declares the post-tab view operations for a concrete BaseUIManager subclass. These cover list,
 * load-more and refresh-time updates, single-row rebinding, scrolling back to the top, a report
 * popup and an energy popup. The class also launches another activity for a result.
 */
package com.youdao.ui.uimanager;

import android.content.Intent;

import com.jalrabex.ui.uimanager.BaseUIManager;
import com.youdao.ui.viewcache.EnergySelectViewCache;
import com.youdao.ui.viewcache.TabPostItemViewCache;

public abstract class TabPostUIManager extends BaseUIManager {

    public abstract void updateList();

    public abstract void updateLoadMore(boolean hasMore);

    public abstract void updateRefreshTime(String time);

    public abstract void updateItemData(TabPostItemViewCache cache, int position);

    public abstract void goBackTop();

    public abstract void showReportPopup();

    public abstract void gotoOtherActivity(Intent intent, int requestCode);

    /**
     * Receives an EnergySelectViewCache, which carries total_energy and can_pay_list, together
     * with a title for the popup.
     */
    public abstract void showEnergyPopup(EnergySelectViewCache infoViewCache, String title);

    public abstract void onSuccessEnergy();
}
