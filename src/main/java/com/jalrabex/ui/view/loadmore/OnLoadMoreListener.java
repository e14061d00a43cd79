/*
 * Called when a helper starts loading the next page, whether from a scroll or a direct call.
 */
package com.jalrabex.ui.view.loadmore;

public interface OnLoadMoreListener {
    void onLoadMore();
}
