/*
 * Load-more controls shared by the helpers and by RefreshLayout, which forwards each call to its
 * current helper.
 */
package com.jalrabex.ui.view.loadmore;

public interface LoadMoreHelper {
    void setHasMore(boolean hasMore, boolean shouldShowErrorInFooter);

    void setHasMore(boolean hasMore);

    void stopLoadMore(boolean success);

    void startLoadMore();

    void setOnLoadMoreListener(OnLoadMoreListener listener);
}
