/*
 * Shows a scrollable list of topics with pull-to-refresh and load-more, and a search mode that
 * swaps the title bar for a search bar with its own result list. TopicListController loads data
 * into a shared view cache, and the anonymous UI manager below reads that cache's list and
 * searchList to fill the adapters. It also toggles which of the main refresh list, the search
 * result list and the empty view is visible. Typing stores the keywords on the controller before
 * asking it to refresh. Clearing the text returns to the main list already in the cache without a
 * new request.
 */
package com.youdao.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.jalrabex.bll.controller.AnalyticsManager;
import com.jalrabex.ui.activity.BaseActivity;
import com.jalrabex.ui.view.loadmore.ListViewLoadMoreHelper;
import com.jalrabex.ui.view.loadmore.LoadMoreHelper;
import com.jalrabex.ui.view.loadmore.OnLoadMoreListener;
import com.jalrabex.ui.view.refreshlayout.OnRefreshListener;
import com.jalrabex.ui.view.refreshlayout.RefreshLayout;
import com.youdao.R;
import com.youdao.bll.controller.TopicListController;
import com.youdao.ui.adapter.TopicListAdapter;
import com.youdao.ui.uimanager.TopicListUIManager;
import com.youdao.ui.viewcache.TopicItemViewCache;
import com.youdao.ui.viewcache.TopicListViewCache;

public class TopicListActivity extends BaseActivity<TopicListController, TopicListUIManager> implements View.OnClickListener, TopicListAdapter.OnTopicItemClickListener{

    private ListView mXlistview;
    private TopicListAdapter mAdapter;

    private ListView mSearchResultView;
    private TopicListAdapter mSearchAdapter;
    private LoadMoreHelper mSearchLoadMoreHelper;

    private RelativeLayout mNoDataView;
    private RelativeLayout mSearchLayout;
    private RelativeLayout mTitleLayout;

    private ImageView mBackImg;
    private ImageView mSearchImg;
    private ImageView mCleanImg;

    private TextView mTitleTxt;
    private TextView mCancelTxt;

    private EditText mSearchEdit;

    private RefreshLayout mRefreshLayout;

    /**
     * Glide request manager shared by both adapters; it is created in onCreateView before initView
     * builds the adapters that capture it.
     */
    private RequestManager requestManager;

    public static void goToTopicListActivity(Context context){
        Intent intent=new Intent(context, TopicListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Pull-down on the main list asks the controller for a fresh first page.
     */
    private OnRefreshListener mOnRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh() {
            controller.refreshTopicList();
        }
    };
    /**
     * Shared by the main refresh layout and the search load-more helper, so reaching the bottom of
     * either list calls the same controller method.
     */
    private OnLoadMoreListener mOnLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            controller.loadMoreTopicList();
        }
    };

    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener(){

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                requestManager.pauseRequests();
            } else {
                requestManager.resumeRequests();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

        }
    };

    private TextWatcher mTextWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            controller.setKeywords(s.toString());
            // An empty field means no search: the main cached list is shown again and no request
            // is made. For example, typing "ab" triggers two refreshes, and deleting both letters
            // ends here.
            if (s.length()==0){
                showInitList();
            }else {
                controller.refreshTopicList();
            }
        }
    };



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public TopicListController createController() {
        return new TopicListController();
    }

    @Override
    public TopicListUIManager createUIManager() {
        return mUiManager;
    }

    @Override
    public void onTopicItemClick(TopicItemViewCache item) {
        // The keyboard is hidden before the controller handles the tapped topic.
        hideSoft(mSearchEdit);
        controller.onItemClick(item);
    }

    private TopicListViewCache getViewCache() {
        // Read again on each call rather than kept, so every check sees the controller's current
        // cache.
        return getController().getViewCache();
    }

    @Override
    public void onClick(View v) {
        if (v==mBackImg){
            hideSoft(mSearchEdit);
            finish();
        }else if (v==mSearchImg){
            AnalyticsManager.getInstance().sendEvent("searchtopic", "searchtopic", "tapsearchtopic");
            showSearchView();
        }else if (v==mCancelTxt){
            mSearchEdit.setText("");
            controller.setKeywords("");
            showInitView();
        }else if (v==mCleanImg){
            mSearchEdit.setText("");
            controller.setKeywords("");
            showInitList();
        }
    }

    private void showInitList(){
        // The main list is shown and scrolled to the top only when the cache holds at least one
        // topic; a null or empty list falls through to the empty view.
        if(getViewCache().list!=null&&getViewCache().list.size()>0){
            mRefreshLayout.setVisibility(View.VISIBLE);
            mXlistview.setSelection(0);
            mNoDataView.setVisibility(View.GONE);
            mSearchResultView.setVisibility(View.GONE);
        }else{
            showNoDataView();
        }
    }

    private void showInitView(){
        hideSoft(mSearchEdit);
        mSearchLayout.setVisibility(View.GONE);
        mTitleLayout.setVisibility(View.VISIBLE);
        showInitList();
    }

    private void showSearchView(){
        mSearchLayout.setVisibility(View.VISIBLE);
        mTitleLayout.setVisibility(View.GONE);
    }

    private void showNoDataView(){
        // The keyboard is hidden first so the empty view isn't covered by it.
        hideSoft(mSearchEdit);
        mNoDataView.setVisibility(View.VISIBLE);
        mRefreshLayout.setVisibility(View.GONE);
        mSearchResultView.setVisibility(View.GONE);
    }

    private TopicListUIManager mUiManager = new TopicListUIManager() {

        @Override
        public void updateRefreshTime(String refreshTime) {
            mRefreshLayout.refreshComplete();
        }

        @Override
        public void updateList() {
            // A null or empty main list shows the empty view, which also hides the search results.
            if (getViewCache().list != null && getViewCache().list.size() > 0) {
                mRefreshLayout.setVisibility(View.VISIBLE);
                mAdapter.setData(getViewCache().list);
                mAdapter.notifyDataSetChanged();
                mNoDataView.setVisibility(View.GONE);
                mSearchResultView.setVisibility(View.GONE);
            } else {
                showNoDataView();
            }
        }

        @Override
        public void updateSearchList() {
            // Search results replace the main list on screen; no results show the same empty view
            // as an empty main list.
            if (getViewCache().searchList != null && getViewCache().searchList.size() > 0) {
                mSearchResultView.setVisibility(View.VISIBLE);
                mSearchAdapter.setData(getViewCache().searchList);
                mSearchAdapter.notifyDataSetChanged();
                mNoDataView.setVisibility(View.GONE);
                mRefreshLayout.setVisibility(View.GONE);
            } else {
                showNoDataView();
            }
        }

        @Override
        public void updateLoadMore(boolean hasMore) {
            // The pending load-more state is stopped before hasMore is applied, so a false value
            // disables further loading at the bottom.
            mRefreshLayout.stopLoadMore(true);
            mRefreshLayout.setHasMore(hasMore);
        }

        @Override
        public void updateSearchLoadMore(boolean hasMore){
            mSearchLoadMoreHelper.stopLoadMore(true);
            mSearchLoadMoreHelper.setHasMore(hasMore);
        }

        @Override
        public void goBackTop() {
            mXlistview.setSelection(0);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, View container, Bundle savedInstanceState) {
            // Must run before initView, because both adapters are built there with this request
            // manager.
            requestManager= Glide.with(TopicListActivity.this);
            initView();
            // The first page is requested through load-more rather than refresh.
            controller.loadMoreTopicList();
            // The layout is already set by setContentView inside initView, so no view is returned
            // here.
            return null;
        }

        @Override
        public void onDestoryView() {
            hideSoft(mSearchEdit);
        }

    };

    private void initView() {
        setContentView(R.layout.layout_topic_list);
        mBackImg=(ImageView)findViewById(R.id.layout_title_gohome);
        mTitleLayout=(RelativeLayout)findViewById(R.id.title_layout);
        mSearchLayout=(RelativeLayout)findViewById(R.id.search_layout);
        // The screen starts in title mode, with the search bar, empty view and search results
        // hidden below.
        mSearchLayout.setVisibility(View.GONE);
        mSearchImg =(ImageView)findViewById(R.id.layout_title_gother);
        mTitleTxt=(TextView)findViewById(R.id.layout_title_text);
        mTitleTxt.setText("更多话题");

        mSearchEdit=(EditText)findViewById(R.id.ed_topic_search);
        mCleanImg=(ImageView)findViewById(R.id.topic_search_clean);
        mCancelTxt=(TextView)findViewById(R.id.cancel_btn);

        mSearchEdit.addTextChangedListener(mTextWatcher);

        mBackImg.setOnClickListener(this);
        mSearchImg.setOnClickListener(this);
        mCleanImg.setOnClickListener(this);
        mCancelTxt.setOnClickListener(this);

        mNoDataView = (RelativeLayout) findViewById(R.id.layout_empty);
        mNoDataView.setVisibility(View.GONE);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        mXlistview = (ListView) findViewById(R.id.tabulation_xlistview);
        mXlistview.setOnScrollListener(mOnScrollListener);
        // When an adapter already exists, it is reattached and refilled from the cached list, so
        // the topics already loaded show without another request.
        if(null==mAdapter){
            mAdapter = new TopicListAdapter(this,this,requestManager);
            mXlistview.setAdapter(mAdapter);
        }else {
            mXlistview.setAdapter(mAdapter);
            mAdapter.setData(getViewCache().list);
            mAdapter.notifyDataSetChanged();
        }
        // The main list's load-more is driven by RefreshLayout, while the search list below uses a
        // separate ListViewLoadMoreHelper; both receive mOnLoadMoreListener.
        mRefreshLayout.setAdapter(mXlistview,mAdapter).setOnLoadMoreListener(mOnLoadMoreListener);
        mRefreshLayout.setListener(mOnRefreshListener);

        mSearchResultView=(ListView)findViewById(R.id.search_result);
        mSearchResultView.setOnScrollListener(mOnScrollListener);
        mSearchAdapter = new TopicListAdapter(this,this,requestManager);
        mSearchResultView.setAdapter(mSearchAdapter);
        mSearchLoadMoreHelper=new ListViewLoadMoreHelper(mSearchResultView,mSearchAdapter);
        mSearchLoadMoreHelper.setOnLoadMoreListener(mOnLoadMoreListener);
        mSearchResultView.setVisibility(View.GONE);
    }


}
