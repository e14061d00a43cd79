/*
 * Pull-to-refresh container built on PtrFrameLayout that also serves as a LoadMoreHelper. Each
 * constructor installs a RefreshHeader as both the header view and a UI handler. setAdapter wires
 * a ListView or RecyclerView to a new load-more helper and stores it. The LoadMoreHelper calls
 * forward to that stored helper and do nothing before setAdapter.
 */
package com.jalrabex.ui.view.refreshlayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalrabex.ui.view.loadmore.AbstractLoadMoreHelper;
import com.jalrabex.ui.view.loadmore.LoadMoreHelper;
import com.jalrabex.ui.view.loadmore.ListViewLoadMoreHelper;
import com.jalrabex.ui.view.loadmore.OnLoadMoreListener;
import com.jalrabex.ui.view.loadmore.RecyclerViewLoadMoreHelper;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class RefreshLayout extends PtrFrameLayout implements LoadMoreHelper {


    protected RefreshHeader header;
    protected AbstractLoadMoreHelper loadMoreHelper;

    public RefreshLayout(Context context) {
        super(context);
        initViews();
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        header = new RefreshHeader(getContext());
        setHeaderView(header);
        // Without this registration the header would receive no onUIRefreshPrepare or onUIReset
        // calls, and its animation would never run.
        addPtrUIHandler(header);
    }

    public RefreshHeader getHeader() {
        return header;
    }

    /**
     * Each call replaces the stored helper. The helper's constructor sets up the footer, the
     * adapter and the scroll listener.
     */
    public AbstractLoadMoreHelper setAdapter(ListView listView, ListAdapter adapter) {
        loadMoreHelper = new ListViewLoadMoreHelper(listView, adapter);
        return loadMoreHelper;
    }

    public AbstractLoadMoreHelper setAdapter(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        loadMoreHelper = new RecyclerViewLoadMoreHelper(recyclerView, adapter);
        return loadMoreHelper;
    }


    /**
     * Only onRefreshBegin is overridden, so PtrDefaultHandler's own check decides when a pull may
     * start. Nothing here ends the refresh; that is left to the caller.
     */
    public void setListener(final OnRefreshListener listener) {
        setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (listener != null) {
                    listener.onRefresh();
                }
            }


        });
    }

    @Override
    public void setHasMore(boolean hasMore, boolean shouldShowErrorInFooter) {
        if (loadMoreHelper != null) {
            loadMoreHelper.setHasMore(hasMore, shouldShowErrorInFooter);
        }
    }

    @Override
    public void setHasMore(boolean hasMore) {
        if (loadMoreHelper != null) {
            loadMoreHelper.setHasMore(hasMore);
        }
    }

    @Override
    public void stopLoadMore(boolean success) {
        if (loadMoreHelper != null) {
            loadMoreHelper.stopLoadMore(success);
        }
    }

    @Override
    public void startLoadMore() {
        if (loadMoreHelper != null) {
            loadMoreHelper.startLoadMore();
        }
    }

    /**
     * Call this after setAdapter. A listener given earlier is dropped because no helper exists
     * yet, and a later setAdapter creates a helper without it.
     */
    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        if (loadMoreHelper != null) {
            loadMoreHelper.setOnLoadMoreListener(listener);
        }
    }
}
