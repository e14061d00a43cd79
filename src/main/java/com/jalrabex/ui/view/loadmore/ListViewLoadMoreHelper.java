/*
 * Adds a load-more footer to a ListView and starts loading when the user scrolls near the end. The
 * constructor adds the footer before setting the adapter, then takes the list's single scroll
 * listener slot. A listener given to setScrollListener is called first on every scroll event,
 * before the trigger check.
 */
package com.jalrabex.ui.view.loadmore;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewLoadMoreHelper extends AbstractLoadMoreHelper<AbsListView.OnScrollListener> {

    private AbsListView.OnScrollListener scrollListener;

    public ListViewLoadMoreHelper(ListView listView, ListAdapter adapter) {
        loadingAdapter = new LoadMoreFooter(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        View view = loadingAdapter.getView(listView);
        // The footer is added before setAdapter because older Android versions reject
        // addFooterView once an adapter is set.
        listView.addFooterView(view);
        listView.setAdapter(adapter);
        // This replaces any scroll listener already on the list. An outside listener has to go
        // through setScrollListener to keep receiving events.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (scrollListener != null) {
                    scrollListener.onScroll(view, firstVisibleItem,
                            visibleItemCount, totalItemCount);
                }
                // Fires when the last data row is in view. Example: rows 0–15 plus the footer give
                // a total of 17; with first 10 and visible 6, 10 + 6 = 16 >= 16.
                // adapter.getCount() leaves out the footer, so an empty list never triggers.
                // !isLoading stops repeats while a load is running.
                if (hasMore && adapter.getCount() > 0
                        && (firstVisibleItem + visibleItemCount >= totalItemCount - 1)
                        && !isLoading) {
                    startLoadMore();
                }
            }

        });
    }


    @Override
    public void setScrollListener(AbsListView.OnScrollListener listener) {
        this.scrollListener = listener;

    }

}
