/*
 * Declares the tag-search screen's view actions for a concrete ActivityUIManager subclass. The
 * tag-search screen shows the result list and single-row updates, a label list and a report popup.
 * It also covers load-more state, an energy popup and launching another activity for a result.
 */
package com.youdao.ui.uimanager;

import android.content.Intent;

import com.jalrabex.ui.uimanager.ActivityUIManager;
import com.youdao.domain.TagAllInfo;
import com.youdao.ui.viewcache.EnergySelectViewCache;
import com.youdao.ui.viewcache.TabPostItemViewCache;

import java.util.List;

public abstract class TagsSearchUIManager extends ActivityUIManager {

    public abstract void updateList();

    public abstract void updateItemData(TabPostItemViewCache cache, int position);

    public abstract void showReportPopup();

    /**
     * Takes a List of TagAllInfo, the same type TagsSearchViewCache keeps in gTagAllInfo.
     */
    public abstract void showLabelList(List<TagAllInfo> gTagAllInfo);

    public abstract void updateLoadMore(boolean hasMore);

    public abstract void gotoOtherActivity(Intent intent, int requestCode);

    public abstract void showEnergyPopup(EnergySelectViewCache infoViewCache, String title);

    public abstract void onSuccessEnergy();

}
