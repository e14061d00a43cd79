/*
 * Searches posts by the "keywords" extra and lists them page by page in an XListView, with
 * pull-to-refresh off and load-more on. onCreate finishes at once if there is no Intent or no
 * keywords. Otherwise it asks TabulationController for the first 10 results. Replies arrive in
 * getLableData, which appends them, records the last item's news_id as the next cursor and decides
 * whether more can load; onLoadMore then requests the next page from that cursor. Tapping a row
 * opens PostDetailActivity with request code 119, and onActivityResult applies the returned
 * deletion or comment update to that row.
 */
package com.youdao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.widget.XListView;
import com.jalrabex.widget.XListViewFooter;
import com.youdao.R;
import com.youdao.adapter.TagsAskAdapter;
import com.youdao.controller.TabulationController;
import com.youdao.domain.CommunityHotPostInfo;
import com.youdao.packet.TagSearchResponse;
import com.youdao.ui.activity.PostDetailActivity;
import com.youdao.view.NoDataNewView;
import com.youdao.view.callback.TabulationMainView;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 搜索结果
 *
 */
public class TagSearchResultActivity extends JalraBexActivity implements
        XListView.IXListViewListener, TabulationMainView {
    private TabulationController mController;
    private String mKeywords;
    private TagsAskAdapter mAdapter;
    private LinkedList<CommunityHotPostInfo> mDataList = new LinkedList<CommunityHotPostInfo>();
    private boolean mHaveLoadMore;// 是否还有数据
    /**
     * Holds the news_id of the last item in the latest full page; it is sent as the cursor when
     * loading more.
     */
    private int mLastId;

    private XListView mResultListView;
    private NoDataNewView mNoDataView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent mIntent = getIntent();
        if (null == mIntent) {
            finish();
        } else {
            mKeywords = mIntent.getStringExtra("keywords");
            if (HuRunUtils.isEmpty(mKeywords)) {
                finish();
            } else {
                setContentView(R.layout.layout_tags_search_result);
                mResultListView = (XListView) findViewById(R.id.tags_search_result_list);
                mResultListView.setPullRefreshEnable(false);
                mResultListView.setXListViewListener(this);
                mResultListView.setPullLoadEnable(true, false);
                // The list stays hidden until the first non-empty reply arrives.
                mResultListView.setVisibility(View.GONE);
                mResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        // Row positions are treated as one ahead of mDataList indices, so row 3
                        // opens mDataList.get(2). The index is also passed as itemposition so the
                        // returned result can find the same item.
                        if (null != mDataList && mDataList.size() > position - 1) {
                            sendUmeng(TagSearchResultActivity.this, "Mine",
                                    "searchResult", "tapSearchResult");
                            int iPosition = position - 1;
                            Intent intent = new Intent(
                                    TagSearchResultActivity.this,
                                    PostDetailActivity.class);
                            intent.putExtra("news_id", ""
                                    + mDataList.get(iPosition).getNews_id());
                            intent.putExtra("board_type", "hoston");
                            intent.putExtra("itemposition", iPosition);
                            // The request code 119 must match the check in onActivityResult.
                            startActivityForResult(intent, 119);
                        }
                    }
                });
                mNoDataView = (NoDataNewView) findViewById(R.id.tags_search_result_no_data);
                // Registered by id; treatClickEvent below handles this id by returning RESULT_OK
                // and finishing.
                setOnClickListener(R.id.tags_search_result_back);
                mAdapter = new TagsAskAdapter(this);
                mResultListView.setAdapter(mAdapter);

                mController = new TabulationController(this);
                // Requests the first page: 10 items starting from cursor 0.
                mController.getSearchResult(mKeywords, 10, 0);
            }
        }
    }

    @Override
    public void setActivatedState(boolean activated) {

    }

    @Override
    public boolean getActivatedState() {
        return false;
    }

    @Override
    public void treatClickEvent(int id) {
        super.treatClickEvent(id);
        if (id == R.id.tags_search_result_back) {
            // RESULT_OK is returned on leaving, both here and on the back key.
            setResult(RESULT_OK);
            this.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            this.finish();
        } else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }

    /**
     * Of the view callbacks, only getLableData does work on this screen. The board callbacks,
     * refresh and activated state are left as no-ops.
     */
    @Override
    public void getBoardData(BaseJoggersResponse response) {

    }

    @Override
    public void getLableData(BaseJoggersResponse response) {
        // Replies of other types are ignored. Each non-empty page is appended, so the list grows
        // across loads.
        if (response instanceof TagSearchResponse) {
            if (null != ((TagSearchResponse) response).getHotPost()
                    && ((TagSearchResponse) response).getHotPost().size() > 0) {
                mResultListView.setVisibility(View.VISIBLE);
                mDataList.addAll(((TagSearchResponse) response).getHotPost());
                // A full page of 10 means more may exist. For example, ten posts whose last
                // news_id is 850 set mLastId to 850 and keep load-more on; nine or fewer end
                // paging.
                if (((TagSearchResponse) response).getHotPost().size() >= 10) {
                    mLastId = ((TagSearchResponse) response)
                            .getHotPost().get(
                                    ((TagSearchResponse) response).getHotPost()
                                            .size() - 1).getNews_id();
                    mHaveLoadMore = true;
                } else {
                    mHaveLoadMore = false;
                    mResultListView.stopLoadMore();
                }
                mAdapter.setData(null, mDataList);
                mAdapter.notifyDataSetChanged();
            } else {
                mHaveLoadMore = false;
                mResultListView.stopLoadMore();
                if (null == mDataList || mDataList.size() <= 0) {
                    mResultListView.setVisibility(View.GONE);
                    mNoDataView.setVisibility(View.VISIBLE);
                    mNoDataView.setImage(R.drawable.ic_no_search_result);
                    mNoDataView
                            .setText(getString(R.string.tags_search_no_data));
                }
            }
        }
    }

    @Override
    public void getBoardDataFail(String errstr, int errcode) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // When the last page was short, the footer is just stopped instead of requesting again.
        if (mHaveLoadMore) {
            mController.getSearchResultMore(mKeywords, 10, mLastId);
            // 2: footer loading state
            mResultListView.mFooterView.setState(XListViewFooter.STATE_LOADING);
        } else {
            mResultListView.stopLoadMore();
        }
    }

    @Override
    protected void onDestroy() {
        // The controller exists only when onCreate got keywords, hence the null check before
        // detaching it.
        if (null != mController) {
            mController.detachView();
        }
        super.onDestroy();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode && requestCode == 119 && null != data) {
            // A value of -1 means no position came back. The index must also still be inside the
            // list.
            int position = data.getIntExtra("itemposition", -1);
            if (position != -1 && null != mDataList && mDataList.size() > position) {
                CommunityHotPostInfo postInfo = mDataList.get(position);
                if (null == mAdapter) {
                    mAdapter = new TagsAskAdapter(this);
                    mResultListView.setAdapter(mAdapter);
                }
                // A deleted post is removed and the whole list is redrawn.
                if (data.getBooleanExtra("isDel", false)) {
                    // 删帖的情况
                    mDataList.remove(position);
                    mAdapter.setData(null, mDataList);
                    mAdapter.notifyDataSetChanged();
                } else {
                    // 更新该Item的评论数和评论内容
                    int commentCount = data.getIntExtra("commentCount", 0);
                    @SuppressWarnings("rawtypes")
                    ArrayList commentList = (ArrayList) data
                            .getSerializableExtra("commentList");
                    postInfo.setTotal_comment(commentCount);
                    postInfo.setComments(commentList);
                    // Converts the data index into a child index among the visible rows. With
                    // first visible 5, one header and position 7, localPosition is 7 - (5 - 1) =
                    // 3. Rows above the visible window give a negative value and are skipped.
                    int first = mResultListView.getFirstVisiblePosition();
                    int localPosition = position
                            - (first - mResultListView.getHeaderViewsCount());
                    if (localPosition >= 0) {
                        View view = mResultListView
                                .getChildAt(localPosition);
                        // The row's tag is expected to be a CommentView. Its two text views are
                        // looked up again before the adapter writes the new comment data into
                        // them.
                        TagsAskAdapter.CommentView commentView = (TagsAskAdapter.CommentView) view.getTag();
                        commentView.content = (TextView) view
                                .findViewById(R.id.ask_item_post_content);
                        commentView.count = (TextView) view
                                .findViewById(R.id.ask_item_post_count);
                        mAdapter.updateItemData(position, commentView, postInfo);
                    }
                }
            }
        }
    }

}
