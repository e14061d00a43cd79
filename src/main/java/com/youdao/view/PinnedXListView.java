package com.youdao.view;

import android.content.Context;
import android.util.AttributeSet;

import com.jalrabex.widget.XListView;

/**
 * XListView of the community and event lists; their adapters are section adapters
 * (PinnedHeaderListView.PinnedSectionedHeaderAdapter). Pages are also reported to an
 * OnLoadMoreListener, and callers may mark a page as loading themselves.
 */
public class PinnedXListView extends XListView {
    private OnLoadMoreListener onLoadMoreListener;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /** The pinned lists only load more pages; they are not pulled to refresh. */
    public interface IXListViewListener {
        void onLoadMore();
    }

    public PinnedXListView(Context context) {
        super(context);
    }

    public PinnedXListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setXListViewListener(final IXListViewListener listener) {
        setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                listener.onLoadMore();
            }
        });
    }

    @Override
    protected void notifyLoadMore() {
        super.notifyLoadMore();
        if (onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore();
        }
    }

    /** true: a page is being fetched now; false: it has come. */
    public void pullLoad(boolean loading) {
        if (loading) {
            markLoading();
        } else {
            stopLoadMore();
        }
    }

    /** true: no more pages, the footer is hidden; false: it shows and pages are asked for again. */
    public void hideFootview(boolean noMore) {
        setPullLoadEnable(!noMore);
    }
}
