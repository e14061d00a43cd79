/*
 * Declares the view operations for a user's show-time post list, implemented by a concrete
 * BaseUIManager subclass. These cover list and load-more updates, refresh time, single-row
 * rebinding, an energy popup and its success callback, and starting another activity for a result.
 */
package com.youdao.ui.uimanager;

import android.content.Intent;

import com.jalrabex.ui.uimanager.BaseUIManager;
import com.youdao.ui.viewcache.EnergySelectViewCache;
import com.youdao.ui.viewcache.TabPostItemViewCache;

public abstract class UserShowTimeUIManager extends BaseUIManager {

    public abstract void updateList();

    public abstract void updateLoadMore(boolean hasMore);

    public abstract void updateRefreshTime(String time);

    public abstract void updateItemData(TabPostItemViewCache cache, int position);

    /**
     * Takes the energy choices in an EnergySelectViewCache plus a popup title, and onSuccessEnergy
     * reports the outcome.
     */
    public abstract void showEnergyPopup(EnergySelectViewCache infoViewCache, String title);

    public abstract void onSuccessEnergy();

    public abstract void gotoOtherActivity(Intent intent, int requestCode);
}
