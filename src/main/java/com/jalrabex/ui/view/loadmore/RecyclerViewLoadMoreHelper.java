/*
 * Load-more for a RecyclerView. It wraps the caller's adapter in a BaseHeadFootAdapter with the
 * footer view added, sets that wrapper on the view, and starts loading once the last position is
 * visible. The view must already have a LinearLayoutManager, since the constructor casts it. A
 * listener from setScrollListener gets every event before the trigger check.
 */
package com.jalrabex.ui.view.loadmore;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalrabex.ui.adapter.BaseHeadFootAdapter;

public class RecyclerViewLoadMoreHelper extends AbstractLoadMoreHelper<RecyclerView.OnScrollListener> {
    BaseHeadFootAdapter headFootAdapter;
    RecyclerView.OnScrollListener scrollListener;

    public RecyclerViewLoadMoreHelper(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        loadingAdapter = new LoadMoreFooter(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Captured once and cast. A manager that is not a LinearLayoutManager throws
        // ClassCastException here.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        headFootAdapter = new BaseHeadFootAdapter(adapter);
        headFootAdapter.addFooter(loadingAdapter.getView(recyclerView));

        // From here on the view shows the wrapper, so its positions include the footer.
        recyclerView.setAdapter(headFootAdapter);
        // This replaces any scroll listener already set on the view; outside listeners go through
        // setScrollListener instead.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (scrollListener != null) {
                    scrollListener.onScrolled(recyclerView, dx, dy);
                }
                // Example: if the wrapper adds only the footer, 20 items give a count of 21, so
                // loading starts when position 20, the footer, is visible. The wrapped adapter's
                // own count keeps an empty list from triggering, and !isLoading blocks repeats.
                if (hasMore && adapter.getItemCount() > 0
                        && (layoutManager.findLastVisibleItemPosition() >= headFootAdapter.getItemCount() - 1)
                        && !isLoading) {
                    startLoadMore();
                }
            }
        });
    }


    @Override
    public void setScrollListener(RecyclerView.OnScrollListener listener) {
        this.scrollListener = listener;

    }
}
