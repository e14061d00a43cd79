/*
 * Adds pull-to-refresh and load-more to a list fragment. After the view is created, it wires the
 * subclass's ListView or RecyclerView to its adapter and registers itself as the refresh and
 * load-more listener. It turns those gestures into refresh() and loadMore() calls on the
 * controller when that controller is a BaseListController. That controller is then attached to
 * this fragment and pushes results back through updateListView, setHasMore, stopLoadMore and
 * stopRefresh.
 */
package com.jalrabex.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.jalrabex.bll.controller.BaseController;
import com.jalrabex.bll.controller.BaseListController;
import com.jalrabex.ui.adapter.BaseHeadFootAdapter;
import com.jalrabex.ui.adapter.BaseListViewAdapter;
import com.jalrabex.ui.adapter.BaseRecyclerViewAdapter;
import com.jalrabex.ui.adapter.ListAdapter;
import com.jalrabex.ui.uimanager.RefreshLoadUIManager;
import com.jalrabex.ui.uimanager.BaseUIManager;
import com.jalrabex.ui.view.loadmore.LoadMoreHelper;
import com.jalrabex.ui.view.loadmore.OnLoadMoreListener;
import com.jalrabex.ui.view.refreshlayout.OnRefreshListener;
import com.jalrabex.ui.view.refreshlayout.RefreshLayout;

import java.util.List;

public abstract class RefreshLoadFragment<CONTROLLER extends BaseController, UIMANAGER extends BaseUIManager> extends BaseFragment<CONTROLLER, UIMANAGER> implements RefreshLoadUIManager, OnLoadMoreListener, OnRefreshListener {
    protected RefreshLayout refreshLayout;
    protected BaseListController refreshLoadController;
    protected LoadMoreHelper loadMoreHelper;
    ListAdapter adapter;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Wiring runs before super.onViewCreated, so the controller is already attached and the
        // adapter already set when controller.onViewCreated runs.
        initRefreshLayout(view);
        super.onViewCreated(view, savedInstanceState);
    }

    @SuppressWarnings("unchecked")
    protected void initRefreshLayout(View view) {
        // Only a BaseListController gets refresh and load-more calls; with any other controller
        // refreshLoadController stays null and those callbacks do nothing.
        if(controller != null && controller instanceof BaseListController) {
            refreshLoadController = (BaseListController) controller;
        }
        View listView = getListView();
        adapter = getAdapter();
        boolean refreshable = refreshEnable();
        boolean loadable = loadMoreEnable();
        if(refreshable) {
            // The list view's direct parent must be a RefreshLayout, otherwise this cast throws.
            refreshLayout = (RefreshLayout) listView.getParent();
        }
        if(listView instanceof ListView) {
            ListView lv = (ListView) listView;
            // A ListView requires a BaseListViewAdapter from getAdapter(). Load-more is wired
            // through refreshLayout, which is set only when refreshEnable() is true, so enabling
            // load-more expects refresh to be enabled as well.
            BaseListViewAdapter lvAdapter = (BaseListViewAdapter) adapter;
            if(loadable) {
                loadMoreHelper = refreshLayout.setAdapter(lv, lvAdapter);
            } else {
                lv.setAdapter(lvAdapter);
            }
        } else if(listView instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) listView;
            RecyclerView.Adapter rvAdapter = null;
            // An adapter of any other type leaves rvAdapter null.
            if(adapter instanceof BaseRecyclerViewAdapter) {
                rvAdapter = (BaseRecyclerViewAdapter) adapter;
            } else if(adapter instanceof BaseHeadFootAdapter) {
                rvAdapter = (BaseHeadFootAdapter) adapter;
            }
            RecyclerView.LayoutManager layoutManager = getLayoutManager();
            // If the subclass gives no layout manager, a vertical, non-reversed
            // LinearLayoutManager is used.
            if(layoutManager == null) {
                layoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false);
            }
            rv.setLayoutManager(layoutManager);
            if(loadable) {
                loadMoreHelper = refreshLayout.setAdapter(rv, rvAdapter);
            } else {
                rv.setAdapter(rvAdapter);
            }
        }
        if (refreshLayout != null) {
            refreshLayout.setListener(this);
        }
        if (loadMoreHelper != null) {
            loadMoreHelper.setOnLoadMoreListener(this);
        }
        if(refreshLoadController != null) {
            refreshLoadController.attatchRefreshLoadUIManager(this);
        }
    }

    /**
     * Subclasses supply the list view and its adapter; the list view is wired only if it is a
     * ListView or a RecyclerView.
     */
    protected abstract View getListView();
    protected abstract ListAdapter getAdapter();

    protected RecyclerView.LayoutManager getLayoutManager() {
        return null;
    }

    public abstract boolean loadMoreEnable();

    public abstract boolean refreshEnable();

    @Override
    public void onRefresh() {
        if(refreshLoadController != null) {
            refreshLoadController.refresh();
        }
    }

    @Override
    public void onLoadMore() {
        if(refreshLoadController != null) {
            refreshLoadController.loadMore();
        }
    }

    @Override
    public void updateListView(List data) {
        // Data is applied only when a list controller is present, by handing the list to the
        // adapter's setData.
        if(refreshLoadController != null) {
            adapter.setData(data);
        }
    }

    @Override
    public void setHasMore(boolean hasMore) {
        if(loadMoreHelper != null) {
            loadMoreHelper.setHasMore(hasMore);
        }
    }

    @Override
    public void stopLoadMore() {
        if(loadMoreHelper != null) {
            loadMoreHelper.stopLoadMore(true);
        }
    }

    @Override
    public void stopRefresh() {
        refreshLayout.refreshComplete();
    }
}
