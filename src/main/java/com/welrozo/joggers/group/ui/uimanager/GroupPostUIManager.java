/*
 * Declares the view operations a group post list screen must implement: refreshing the list or a
 * single item, title and unread count, an empty view, ending paging, a room view, and energy and
 * report popups.
 */
package com.welrozo.joggers.group.ui.uimanager;

import com.jalrabex.ui.uimanager.BaseUIManager;
import com.youdao.ui.viewcache.EnergySelectViewCache;
import com.youdao.ui.viewcache.TabPostItemViewCache;

public abstract class GroupPostUIManager extends BaseUIManager {
    /**
     * 进行更新帖子列表数据
     */
    public abstract  void updateList(boolean b);
    public abstract void updateItemData(TabPostItemViewCache item,int position);

    public abstract void setTitle(String title);
    public abstract void refreshSuccess(String title);
    public abstract void setUnReadMsg(int unReadMsg);
    /**
     * Both arguments are ints, an image resource and a message resource, so callers pass resource
     * ids rather than the image or text itself.
     */
    public abstract void showNoDataView(int imageResource,int msgResource);

    public abstract void stopLoadMore(boolean canLoadMore);
    public abstract void showRoomView(boolean b);

    public abstract void showEnergyPopup(EnergySelectViewCache mSelectviewCache, String postCount);
    public abstract void onSuccessEnergy();

    public abstract void showReportPopup();

}
