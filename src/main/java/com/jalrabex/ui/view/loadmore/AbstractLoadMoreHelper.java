/*
 * Shared load-more state for the list helpers. hasMore says whether more pages exist, and
 * isLoading blocks repeated triggers. Every change is mirrored onto the footer in loadingAdapter,
 * which a subclass must set in its constructor before any method here runs. startLoadMore sets
 * isLoading and calls the listener, and the caller ends that cycle with stopLoadMore, which clears
 * it.
 */
package com.jalrabex.ui.view.loadmore;

public abstract class AbstractLoadMoreHelper<T> implements LoadMoreHelper {

    protected boolean hasMore = false;

    protected boolean isLoading;

    protected OnLoadMoreListener loadMoreListener;

    protected LoadingPullableAdapter loadingAdapter;

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public abstract void setScrollListener(T listener);


    /**
     * This overload always passes true, so the footer text stays visible.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        loadingAdapter.setHasMoreData(hasMore, true);
    }

    public void setHasMore(boolean hasMore, boolean shouldShowErrorInFooter) {
        this.hasMore = hasMore;
        loadingAdapter.setHasMoreData(hasMore, shouldShowErrorInFooter);
    }


    public void stopLoadMore(boolean success) {
        if (success) {
            loadingAdapter.onSuccess();
        } else {

            loadingAdapter.onFailue();
        }
        isLoading = false;

    }


    public void startLoadMore() {
        loadingAdapter.onLoadingData();
        isLoading = true;
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }
}
