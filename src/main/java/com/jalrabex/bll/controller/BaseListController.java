/*
 * Adds refresh and load-more handling for list screens: subclasses fetch data in refresh and
 * loadMore, then call updateRefresh or updateLoadMore, which push getListDatas to the attached
 * RefreshLoadUIManager and stop its indicator.
 */
package com.jalrabex.bll.controller;

import com.jalrabex.ui.uimanager.BaseUIManager;
import com.jalrabex.ui.uimanager.RefreshLoadUIManager;
import com.jalrabex.ui.viewcache.ViewCache;

import java.util.List;

public abstract class BaseListController<UIMANAGER extends BaseUIManager, VIEWCACHE extends ViewCache> extends
        BaseController<UIMANAGER, VIEWCACHE> {

    protected RefreshLoadUIManager refreshLoadUIManager;

    /**
     * Attached separately from onViewCreated; until it is attached, list updates are ignored.
     */
    public void attatchRefreshLoadUIManager(RefreshLoadUIManager uimanager) {

        refreshLoadUIManager = uimanager;
    }

    @Override
    public void onViewDestoryed() {
        super.onViewDestoryed();
        // Dropped along with the UI manager, so updates that arrive later do nothing.
        refreshLoadUIManager = null;
    }

    protected void updateRefresh(boolean hasMore) {
        if (refreshLoadUIManager != null) {
            refreshLoadUIManager.updateListView(getListDatas());
            refreshLoadUIManager.stopRefresh();
            refreshLoadUIManager.setHasMore(hasMore);
        }
    }

    protected void updateLoadMore(boolean hasMore) {
        if (null != refreshLoadUIManager) {
            refreshLoadUIManager.updateListView(getListDatas());
            refreshLoadUIManager.stopLoadMore();
            refreshLoadUIManager.setHasMore(hasMore);
        }
    }

    /**
     * 刷新数据
     */
    public abstract void refresh();

    /**
     * 加载更多
     */
    public abstract void loadMore();

    public abstract List getListDatas();
}
