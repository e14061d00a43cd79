/*
 * Shows a pull-to-refresh list of topics for a board, with data held in the controller's view
 * cache and redrawn through the UI manager declared here. View creation inflates the layout once,
 * wires refresh and load-more to the controller, then asks it to load topics; the controller
 * reports back through updateList, updateLoadMore and updateRefreshTime. Topic row taps come in
 * through the adapter listener and go straight to the controller.
 */
package com.youdao.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.Glide;
import com.jalrabex.ui.fragment.BaseFragment;
import com.jalrabex.ui.view.loadmore.OnLoadMoreListener;
import com.jalrabex.ui.view.refreshlayout.OnRefreshListener;
import com.jalrabex.ui.view.refreshlayout.RefreshLayout;
import com.youdao.R;
import com.youdao.bll.controller.TopicListController;
import com.youdao.ui.adapter.TopicListAdapter;
import com.youdao.ui.uimanager.TopicListUIManager;
import com.youdao.ui.viewcache.TopicItemViewCache;
import com.youdao.ui.viewcache.TopicListViewCache;

/**
 * Receives topic row taps from the adapter and forwards each tapped item to the controller.
 */
public class TabTopicFragment extends BaseFragment<TopicListController, TopicListUIManager> implements TopicListAdapter.OnTopicItemClickListener {

    /**
     * 话题列表的adapter
     */
    private TopicListAdapter mAdapter;
    /**
     * 展示話題列表
     */
    private ListView mXlistview;
    /**
     * 空状态
     */
    private RelativeLayout mNoDataView;
    /**
     * window显示listview
     */
    private View contentView;
    /**
     * 下拉刷新view
     */
    private RefreshLayout mRefreshLayout;
    /**
     * Glide manager bound to this fragment; it is created in onCreate before initView passes it to
     * the adapter, and it is paused during flings.
     */
    private RequestManager requestManager;

    private OnRefreshListener mOnRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh() {
            getController().refreshTopicList();
        }
    };

    private OnLoadMoreListener mOnLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            getController().loadMoreTopicList();
        }
    };

    /**
     * Stores the board id and page type in the arguments bundle under the same keys as the post
     * tab.
     */
    public static TabTopicFragment newInstance(int pagetype, String boardid) {
        TabTopicFragment fragmeng = new TabTopicFragment();
        Bundle bundle = new Bundle();
        bundle.putString("board_id", boardid);
        bundle.putInt("fragmenttype", pagetype);
        fragmeng.setArguments(bundle);
        return fragmeng;
    }

    private TopicListViewCache getViewCache() {
        return getController().getViewCache();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestManager = Glide.with(this);
    }

    @Override
    public TopicListController createController() {
        return new TopicListController();
    }

    @Override
    public TopicListUIManager createUIManager() {
        // Hands back the manager field below, so controller callbacks reach this fragment's views.
        return mUiManager;
    }

    @Override
    public void onTopicItemClick(TopicItemViewCache mTopicItemViewCache) {
        getController().onItemClick(mTopicItemViewCache);
    }

    private void showNoDataView() {
        // The empty state swaps the list area for the placeholder; no custom message is set here.
        mNoDataView.setVisibility(View.VISIBLE);
        mRefreshLayout.setVisibility(View.GONE);
    }

    // 状态UI管理
    private TopicListUIManager mUiManager = new TopicListUIManager() {

        @Override
        public void updateRefreshTime(String refresh) {
            // The refresh string is ignored, and unlike the post tab, this does not change the
            // has-more flag.
            mRefreshLayout.refreshComplete();
        }


        @Override
        public void updateLoadMore(boolean isTopicSquare) {
            mRefreshLayout.stopLoadMore(true);
            // Stops the load-more spinner; the flag sets whether more topics can be requested.
            mRefreshLayout.setHasMore(isTopicSquare);
        }

        @Override
        public void goBackTop() {
            mXlistview.setSelection(0);
        }


        @Override
        public void onDestoryView() {

        }

        @Override
        public void updateList() {
            // Null and empty lists both take the empty branch; the refresh layout is shown again
            // only when data is present.
            if (getViewCache().list != null && getViewCache().list.size() > 0) {
                mRefreshLayout.setVisibility(View.VISIBLE);
                mAdapter.setData(getViewCache().list);
                mAdapter.notifyDataSetChanged();
                mNoDataView.setVisibility(View.GONE);
            } else {
                showNoDataView();
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, View container, Bundle savedInstanceState) {
            initView(inflater);
            // Topics are requested on every view creation, including when a cached contentView is
            // returned.
            getController().loadMoreTopicList();
            return contentView;
        }

    };

    private void initView(LayoutInflater mInflater) {
        // Builds the hierarchy only once; later calls keep contentView and everything bound to it.
        if (contentView == null) {
            contentView = mInflater.inflate(R.layout.layout_tabulation_fragement, null, false);
            mNoDataView = (RelativeLayout) contentView.findViewById(R.id.layout_empty);
            mNoDataView.setVisibility(View.GONE);

            mRefreshLayout = (RefreshLayout) contentView.findViewById(R.id.refreshLayout);
            mXlistview = (ListView) contentView.findViewById(R.id.tabulation_xlistview);
            mXlistview.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Image loads pause while flinging and resume on idle or touch scroll, so rows
                    // that fly past trigger no work.
                    if (scrollState == SCROLL_STATE_FLING) {
                        requestManager.pauseRequests();
                    } else {
                        requestManager.resumeRequests();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
            // A reused adapter is reattached and refilled from the cache, so the list reappears
            // without waiting for the new load.
            if (mAdapter == null) {
                mAdapter = new TopicListAdapter(getActivity(), this, requestManager);
                mXlistview.setAdapter(mAdapter);
            } else {
                mXlistview.setAdapter(mAdapter);
                mAdapter.setData(getViewCache().list);
                mAdapter.notifyDataSetChanged();
            }
            mRefreshLayout.setAdapter(mXlistview, mAdapter).setOnLoadMoreListener(mOnLoadMoreListener);
            mRefreshLayout.setListener(mOnRefreshListener);
        }
    }


}
