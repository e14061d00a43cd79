/*
 * Shows the user's own posts in a pull-to-refresh RecyclerView, with a top bar for going back,
 * choosing the post type from a popup and opening drafts. The work is split three ways.
 * MyPostController loads and changes data and holds the TabPostViewCache. The anonymous
 * MyPostUIManager copies that cache into the views. The listeners pass taps, refresh and load-more
 * on to the controller. The UI manager's onCreateView builds the view once, keeps it in
 * contentView, and starts the first load only when no adapter exists yet. Sharing opens a dialog
 * whose delete action leads to a confirmation dialog before controller.delPost runs.
 */
package com.youdao.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.jalrabex.dialog.MyDialog;
import com.jalrabex.dialog.ShareDialog;
import com.jalrabex.ui.fragment.BaseFragment;
import com.jalrabex.ui.view.loadmore.OnLoadMoreListener;
import com.jalrabex.ui.view.refreshlayout.OnRefreshListener;
import com.jalrabex.ui.view.refreshlayout.RefreshLayout;
import com.youdao.R;
import com.youdao.activity.MyNewsPostActivity;
import com.youdao.bll.controller.MyPostController;
import com.youdao.ui.adapter.MyPostAdapter;
import com.youdao.ui.adapter.YDNewsRecycleAdapter;
import com.youdao.ui.uimanager.MyPostUIManager;
import com.youdao.ui.viewcache.TabPostItemViewCache;
import com.youdao.ui.viewcache.TabPostViewCache;
import com.youdao.ui.widget.MyPostSelectPopup;

import java.util.Map;

/**
 * Class Note: 社区-我的帖子
 */
public class MyPostFragment extends BaseFragment<MyPostController, MyPostUIManager> {

    private View contentView;//整个界面
    private ImageView mGoBack;
    private TextView mTitle;
    private ImageView mDraft;
    private MyPostSelectPopup mSelectPopup;
    private RefreshLayout mRefreshLayout;//下拉刷新
    private RecyclerView mXlistview;
    private MyPostAdapter mAdapter;
    private RequestManager requestManager;
    private RelativeLayout mNoDataView;

    /**
     * The adapter is always filled from this controller-held cache, not from data passed into the
     * UI callbacks.
     */
    private TabPostViewCache getViewCache() {
        return getController().getViewCache();
    }

    @Override
    public MyPostController createController() {
        return new MyPostController();
    }

    @Override
    public MyPostUIManager createUIManager() {
        // Returns the anonymous manager assigned in the field initializer below, so every call
        // returns that same instance.
        return mUIManager;
    }


    /**
     * 帖子选择
     */
    private View.OnClickListener mSelectOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((MyNewsPostActivity) getActivity()).initFragment(1);
            if (mSelectPopup != null) {
                mSelectPopup.dismiss();
            }
        }
    };

    /**
     * 帖子点击监听类
     */
    private YDNewsRecycleAdapter.TabPostItemIconClickListener mPostItemClickListener = new YDNewsRecycleAdapter.TabPostItemIconClickListener() {

        /**
         * 跳转到帖子详情
         */
        @Override
        public void gotoPostNew(int newsId, TabPostItemViewCache cache, int position) {
            // Opens the detail of the post whose id is in cache.news_id, passing the list position
            // along.
            controller.gotoPostDetail(cache.news_id, position);
        }

        @Override
        public void clickLike(int newsId, int isLove, int position) {
            controller.clickLike(newsId, isLove, position);
        }

        @Override
        public void clickShare(TabPostItemViewCache cache, int position) {
            // The controller builds the share parameters from the item cache and position; the
            // dialog built from them also offers deletion.
            Map<String, Object> postParams = controller.getShareParams(cache, position);

            showShareDialog(postParams);
        }

        @Override
        public void clickEnergy(int newsId, boolean isEnergy, String uid, String nickname, int position) {
            controller.clickEnergy(newsId,isEnergy,uid,nickname,position);
        }
    };


    /**
     * 单击监听类
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views are compared by identity with the ones bound in initView; a click from any
            // other view does nothing.
            if (v == mGoBack) {
                getActivity().finish();
            } else if (v == mTitle) {
                showSelectPopup();
            } else if (v == mDraft) {
                controller.clickDraft();
            }
        }
    };
    /**
     * 刷新监听
     */
    private OnRefreshListener mOnRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh() {
            controller.refreshTabPostList();
        }
    };
    /**
     * 加载更多listener
     */
    private OnLoadMoreListener mOnLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            controller.loadMoreTabPostList();
        }
    };

    /**
     * UIManager，关联Controller和View的桥梁
     */
    private MyPostUIManager mUIManager = new MyPostUIManager() {
        @Override
        public void updateList() {
            // The refresh layout is shown first so that a list that was empty before can reappear.
            // A null or empty list then swaps it back out for the no-data view.
            mRefreshLayout.setVisibility(View.VISIBLE);
            if (getViewCache().mPostModelList != null && getViewCache().mPostModelList.size() > 0) {
                mAdapter.setData(getViewCache().mPostModelList);
                mAdapter.notifyDataSetChanged();
                mNoDataView.setVisibility(View.GONE);
            } else {
                showNoDataView();
            }
        }

        @Override
        public void updateLoadMore(boolean hasMore) {
            // Ends the current load-more first, then records whether more pages exist, as the
            // controller reports.
            mRefreshLayout.stopLoadMore(true);
            mRefreshLayout.setHasMore(hasMore);
        }

        @Override
        public void updateRefreshTime(String refreshTime) {
            // Once a refresh finishes, hasMore is set to true again, whatever the last load-more
            // page reported.
            mRefreshLayout.refreshComplete();
            mRefreshLayout.setHasMore(true);
        }

        @Override
        public void updateItemData(TabPostItemViewCache cache, int position) {
            // Only the one row is rebound; change animations were set to zero length in initView,
            // so the row updates without an animated change.
            mAdapter.notifyItemChanged(position);
        }

        @Override
        public void gotoOtherActivity(Intent intent, int requestCode) {
            startActivityForResult(intent, requestCode);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, View container, Bundle savedInstanceState) {
            // requestManager must be set before initView, because a new MyPostAdapter takes it in
            // its constructor.
            requestManager = Glide.with(getActivity());
            // Checked before initView, which creates the adapter; after that call it would always
            // be non-null.
            boolean firstView = mAdapter == null;
            initView(inflater, container, savedInstanceState);
            // The first page is fetched through the load-more path when the adapter is first built.
            if (firstView) {
                // On later view rebuilds no load is started here, and the adapter is refilled from
                // the cache instead.
                MyPostFragment.this.controller.loadMoreTabPostList();
            }
            return contentView;
        }

        @Override
        public void onDestoryView() {
            // A select popup still showing when the view is destroyed is dismissed here.
            if (mSelectPopup != null && mSelectPopup.isShowing()) {
                mSelectPopup.dismiss();
            }
        }
    };

    /**
     * Anchor for the select popup, bound in initView.
     */
    private View mTopLayout;

    /**
     * 分享帖子
     */
    private void showShareDialog(Map<String, Object> postParams) {
        // The dialog is kept in a final local so its delete listener can close it before the
        // confirmation dialog opens.
        final ShareDialog dialog = ShareDialog.getDoubleDialog(getActivity(), postParams);
        dialog.setUmengKeyValue("BBSShowtime");
        dialog.setListener(new ShareDialog.ShareDialogDelListener() {
            @Override
            public void onDelClick() {
                dialog.dismiss();
                showDelDialog();
            }
        });
        dialog.goDialogShow();
    }

    /**
     * 显示删帖
     */
    private void showDelDialog() {
        // The left button only closes the dialog; the right button calls controller.delPost and
        // then closes it, and the controller decides which post is removed.
        final MyDialog myDialog = new MyDialog(getActivity(), R.style.running_dialog,
                R.drawable.dialog_pop_01, getResources().getString(R.string.del_post), "取消", "删除");
        myDialog.setListener(new MyDialog.MyDialogListener() {
            @Override
            public void rightButtonClick() {
                controller.delPost();
                myDialog.dismiss();
            }

            @Override
            public void leftButtonClick() {
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }

    /**
     * no data 显示
     */
    private void showNoDataView() {
        mNoDataView.setVisibility(View.VISIBLE);
        mRefreshLayout.setVisibility(View.GONE);
    }

    /**
     * 帖子选择弹出
     */
    private void showSelectPopup() {
        // The popup is anchored below the top bar; the null check covers calls made before
        // initView has created it.
        if (mSelectPopup != null) {
            mSelectPopup.showPopup(0, mTopLayout);
        }
    }

    /**
     * 初始化界面
     */
    private View initView(LayoutInflater inflater, View container, Bundle savedInstanceState) {
        // The inflated view is built only once and reused when the fragment's view is created
        // again, so the listeners and adapter set in this block carry over too.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.layout_msg_mypost, null, false);
            mTopLayout = contentView.findViewById(R.id.my_post_top);
            mGoBack = (ImageView) contentView.findViewById(R.id.my_post_gohome);
            mTitle = (TextView) contentView.findViewById(R.id.my_post_title);
            mDraft = (ImageView) contentView.findViewById(R.id.my_post_draft);
            mGoBack.setOnClickListener(mOnClickListener);
            mTitle.setOnClickListener(mOnClickListener);
            mDraft.setOnClickListener(mOnClickListener);

            mRefreshLayout = (RefreshLayout) contentView.findViewById(R.id.lv_msg_mypost);
            mXlistview = (RecyclerView) contentView.findViewById(R.id.listview);
            mNoDataView = (RelativeLayout) contentView.findViewById(R.id.no_data);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mXlistview.setLayoutManager(linearLayoutManager);
            // Zero-length change animations let notifyItemChanged rebind a row with no animated
            // change.
            mXlistview.getItemAnimator().setChangeDuration(0);
            // On the first build the adapter starts empty and gets its data through updateList
            // after the first load. If an adapter already exists, it is reattached and refilled
            // from the view cache.
            if (mAdapter == null) {
                mAdapter = new MyPostAdapter(getActivity(), requestManager, mPostItemClickListener);
                mXlistview.setAdapter(mAdapter);
            } else {
                mXlistview.setAdapter(mAdapter);
                mAdapter.setData(getViewCache().mPostModelList);
                mAdapter.notifyDataSetChanged();
            }
            // The refresh layout wraps the list and adapter for load-more, and pull-to-refresh
            // goes to mOnRefreshListener.
            mRefreshLayout.setAdapter(mXlistview, mAdapter).setOnLoadMoreListener(mOnLoadMoreListener);
            mRefreshLayout.setListener(mOnRefreshListener);
        }
        // A new select popup is created on every call, even when contentView is reused, and it
        // replaces the previous one.
        mSelectPopup = new MyPostSelectPopup(getActivity(), mSelectOnClickListener);
        return contentView;
    }

}
