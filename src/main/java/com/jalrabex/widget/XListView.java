/*
 * A ListView with pull-to-refresh in a header and load-more in a footer. init makes the list its
 * own scroll listener and adds the header. The footer comes from the createFooter hook, and
 * setAdapter adds it before the first adapter is set. onTouchEvent grows the header as the user
 * pulls down at the top, and a release past the header's content height starts a refresh. onScroll
 * starts a load when the last row comes into view, if loading is enabled, setFirstLoad is true,
 * nothing is already running and the row count has changed. Subclasses replace the footer through
 * createFooter, showFooter, setFooterState and idleFooterState.
 */
package com.jalrabex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView with pull-to-refresh at the top and load-more at the bottom; both report to its
 * IXListViewListener and stay on until stopRefresh / stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * The finger's movement is divided by this ratio, so a 90 px drag opens the header by 50 px.
     */
    private static final float PULL_RATIO = 1.8f;

    /**
     * This is null when a subclass overrides createFooter, so hidFootview then falls back to
     * showFooter(false).
     */
    public XListViewFooter mFooterView;
    protected XListViewHeader mHeaderView;
    private View mFooter;
    private IXListViewListener mListener;
    private OnScrollListener mScrollListener;
    /**
     * -1 means no position is being tracked, as after a release.
     */
    private float mLastY = -1;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing;
    /**
     * Loading is off until setPullLoadEnable(true) is called.
     */
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private boolean mFirstLoad = true;
    private boolean mFooterAdded;
    /** Rows in the list when the bottom last asked for a page: reaching it again asks only once more rows came. */
    private int mLoadedTotal = -1;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // This registers the list with the platform, because the public setOnScrollListener
        // override only stores a client listener, which onScroll calls first.
        super.setOnScrollListener(this);
        mHeaderView = new XListViewHeader(context);
        addHeaderView(mHeaderView);
        // This runs inside the constructor, so an overriding createFooter runs before the
        // subclass's own field initializers.
        mFooter = createFooter(context);
    }

    protected View createFooter(Context context) {
        mFooterView = new XListViewFooter(context);
        return mFooterView;
    }

    protected void showFooter(boolean show) {
        if (show) {
            mFooterView.show();
        } else {
            mFooterView.hide(false);
        }
    }

    protected void setFooterState(int state) {
        mFooterView.setState(state);
    }

    /** Footer state once a page has come in and more may follow. */
    protected int idleFooterState() {
        return XListViewFooter.STATE_READY;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // the footer goes in once, before the adapter, so it stays the last row
        if (!mFooterAdded) {
            mFooterAdded = true;
            addFooterView(mFooter);
        }
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // Only the flag gates pulling. INVISIBLE keeps the header row in the layout.
        mHeaderView.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            // Enabling clears any loading flag that is still set and puts the idle footer text
            // back before the footer is shown.
            mPullLoading = false;
            setFooterState(idleFooterState());
        }
        showFooter(enable);
    }

    /** As setPullLoadEnable(enable), with the footer kept collapsed while hideFooter is set. */
    public void setPullLoadEnable(boolean enable, boolean hideFooter) {
        setPullLoadEnable(enable);
        if (hideFooter) {
            showFooter(false);
        }
    }

    /** While false (no first page yet) reaching the bottom loads nothing. */
    public void setFirstLoad(boolean loaded) {
        mFirstLoad = loaded;
    }

    /** No more pages: loading stops and the footer keeps its last text. */
    public void hidFootview() {
        // Clearing both flags stops onScroll from starting another load until
        // setPullLoadEnable(true) is called.
        mPullLoading = false;
        mEnablePullLoad = false;
        if (mFooterView != null) {
            mFooterView.hide(true);
        } else {
            showFooter(false);
        }
    }

    public void setRefreshTime(String time) {
        mHeaderView.setRefreshTime(time);
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            // This is reset so that reaching the bottom after a refresh can load again. Otherwise
            // a refresh that gives the same total, such as 22 before and after, would never load.
            mLoadedTotal = -1;
            mHeaderView.setState(XListViewHeader.STATE_NORMAL);
            // Collapses the header that startRefresh held open.
            mHeaderView.setVisibleHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            // mLoadedTotal is kept, so the next load needs a different row count. If a page added
            // nothing, reaching the bottom again does not call onLoadMore.
            setFooterState(idleFooterState());
        }
    }

    public boolean isRefreshing() {
        return mPullRefreshing;
    }

    public boolean isLoading() {
        return mPullLoading;
    }

    private void startLoadMore() {
        markLoading();
        notifyLoadMore();
    }

    /** Shows the footer loading, as while a page is being fetched. */
    protected void markLoading() {
        // The flag is set before the listener runs, so an onScroll that fires during onLoadMore
        // cannot start a second load.
        mPullLoading = true;
        showFooter(true);
        setFooterState(XListViewFooter.STATE_LOADING);
    }

    protected void notifyLoadMore() {
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private void startRefresh() {
        mPullRefreshing = true;
        mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
        // Holds the header open at its full content height until stopRefresh.
        mHeaderView.setVisibleHeight(mHeaderView.getContentHeight());
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If no down was seen, the first event sets the start point, so the first move gives a
        // small delta instead of one measured from -1.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header moves only when the list's first position (the header row) is visible
                // and either the header is already open or the finger moves down. So moving up
                // shrinks an open header, and moving up on a shut one scrolls the list.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
                    // With a 36 px move down and 50 px visible, the height becomes 50 + 20 = 70. A
                    // 36 px move up makes it 30.
                    int height = mHeaderView.getVisibleHeight() + (int) (deltaY / PULL_RATIO);
                    mHeaderView.setVisibleHeight(height);
                    // READY means a release now will refresh. Falling back to NORMAL means it will
                    // collapse.
                    mHeaderView.setState(height > mHeaderView.getContentHeight()
                            ? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
                    // This keeps the list at its top while the header grows.
                    setSelection(0);
                }
                break;
            // Every other action, such as up or cancel, counts as a release and ends tracking.
            default:
                mLastY = -1;
                // A ready header starts the refresh. A shorter pull, or one made after refresh was
                // disabled, collapses the header.
                if (!mPullRefreshing && mHeaderView.getVisibleHeight() > 0) {
                    if (mEnablePullRefresh && mHeaderView.getState() == XListViewHeader.STATE_READY) {
                        startRefresh();
                    } else {
                        mHeaderView.setVisibleHeight(0);
                    }
                }
                break;
        }
        // Always passed on, so normal scrolling and row clicks keep working alongside the pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // Only adapter rows are counted. The header, 20 rows and the footer give a total of 22 and
        // 20 rows.
        int rows = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
        // With firstVisibleItem 15 and 7 visible, 22 ≥ 22 starts a load and stores 22. A page that
        // adds 10 makes the total 32, so reaching the bottom can load again.
        if (mEnablePullLoad && mFirstLoad && !mPullLoading && !mPullRefreshing && rows > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != mLoadedTotal) {
            mLoadedTotal = totalItemCount;
            startLoadMore();
        }
    }

    /**
     * onRefresh is called once per pull that ends in a refresh, and onLoadMore once per page
     * reached. Each stays active until stopRefresh or stopLoadMore.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
