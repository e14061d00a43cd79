/*
 * Shows a pull-to-refresh list of posts for a board and passes user actions to a controller whose
 * view cache holds the list data. The anonymous UI manager returned by createUIManager is how the
 * controller reaches this fragment's views: it redraws the list from the view cache, ends refresh
 * and load-more states, patches single rows and shows popups. Row icon taps arrive through the
 * adapter listener interface and are forwarded. Share, delete and report go through dialogs or
 * popups before reaching the controller. View creation inflates the layout once and then asks the
 * controller to load posts.
 */
package com.youdao.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.Glide;
import com.jalrabex.bll.controller.AnalyticsManager;
import com.jalrabex.dialog.MyDialog;
import com.jalrabex.dialog.ShareDialog;
import com.jalrabex.ui.fragment.BaseFragment;
import com.jalrabex.ui.view.loadmore.OnLoadMoreListener;
import com.jalrabex.ui.view.refreshlayout.OnRefreshListener;
import com.jalrabex.ui.view.refreshlayout.RefreshLayout;
import com.jalrabex.utils.HuRunUtils;
import com.youdao.R;
import com.youdao.bll.controller.TabPostController;
import com.youdao.ui.adapter.TabPostAdapter;
import com.youdao.ui.uimanager.TabPostUIManager;
import com.youdao.ui.viewcache.EnergySelectViewCache;
import com.youdao.ui.viewcache.TabPostItemViewCache;
import com.youdao.ui.viewcache.TabPostViewCache;
import com.youdao.ui.widget.EnergySelectPopup;
import com.youdao.ui.widget.ReportSelectPopup;

import java.util.Map;

/**
 * Acts as the adapter's item-icon listener, so taps on a row's like, share or energy icon, or on
 * the row body, reach the controller with the row position.
 */
public class TabPostFragment extends BaseFragment<TabPostController, TabPostUIManager> implements TabPostAdapter.TabPostItemIconClickListener {

    /**
     * Kept across view recreation: initView builds it only when null, and otherwise refills it
     * from the view cache.
     */
    private TabPostAdapter mAdapter;
    private ListView mXlistview;
    private RelativeLayout mNoDataView;
    private TextView mNoDataTxt;
    private RefreshLayout mRefreshLayout;
    /**
     * Inflated once and returned again on later onCreateView calls, so the view fields below stay
     * bound to the same hierarchy.
     */
    private View contentView;
    /**
     * Glide request manager tied to this fragment's lifecycle, created in onCreate and shared with
     * the adapter so row image loads can pause during flings.
     */
    private RequestManager requestManager;

    /**
     * Both popups are rebuilt on each initView call and are null until the first view creation,
     * which is why every use checks for null.
     */
    private EnergySelectPopup mPopup;
    private ReportSelectPopup mReportPopup;

    private OnRefreshListener mOnRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Pull-down refresh asks the controller to reload the post list.
            getController().refreshTabPostList();
        }
    };

    private OnLoadMoreListener mOnLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Reaching the list end asks the controller for more posts.
            getController().loadMoreTabPostList();
        }
    };

    private View.OnClickListener mEnergyOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The analytics event is sent on every confirm click, even when the popup is null and
            // no energy is added.
            AnalyticsManager.getInstance().sendEvent("interact","rewardCount","rewardPost");
            if (mPopup != null) {
                // The popup's selected value is passed to the controller as it is.
                getController().addEnergy(mPopup.getSelectValue());
            }
        }
    };

    private View.OnClickListener mReportClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Maps the five report choices to codes 1 to 5; any other view id reports nothing but
            // still closes the popup below.
            switch (v.getId()) {
                case R.id.report_select_1:
                    getController().report(1);
                    break;
                case R.id.report_select_2:
                    getController().report(2);
                    break;
                case R.id.report_select_3:
                    getController().report(3);
                    break;
                case R.id.report_select_4:
                    getController().report(4);
                    break;
                case R.id.report_select_5:
                    getController().report(5);
                    break;
                default:
                    break;
            }
            if (mReportPopup != null) {
                mReportPopup.dismiss();
            }
        }
    };

    /**
     * Packs the page type and board id into the arguments bundle under fixed keys, so they survive
     * the platform recreating the fragment.
     */
    public static TabPostFragment newInstance(int pagetype, String boardid) {
        TabPostFragment fragmeng = new TabPostFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fragmenttype", pagetype);
        bundle.putString("board_id", boardid);
        fragmeng.setArguments(bundle);
        return fragmeng;
    }

    /**
     * Shortcut to the controller-held cache that the UI manager reads list data from.
     */
    private TabPostViewCache getViewCache() {
        return getController().getViewCache();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Glide.with(this) binds image requests to this fragment's lifecycle; it must exist before
        // initView hands it to the adapter.
        requestManager = Glide.with(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public TabPostController createController() {
        return new TabPostController();
    }

    @Override
    public TabPostUIManager createUIManager() {
        // Returns the anonymous manager declared further down; its callbacks are how the
        // controller updates this fragment's views.
        return mUiManager;
    }

    @Override
    public void gotoPostNew(int pos, TabPostItemViewCache postItemViewCache, int type) {
        // Only the row's news_id and the type are forwarded; pos is not used here.
        getController().gotoPostDetail(postItemViewCache.news_id, type);
    }

    @Override
    public void clickLike(int aciton, int pos, int likeCount) {
        getController().clickLike(aciton, pos, likeCount);
    }

    @Override
    public void clickShare(final TabPostItemViewCache mPostModel, int pos) {
        // The controller builds the share payload for this row, and the dialog opens with it.
        Map<String, Object> params = getController().getShareParams(mPostModel, pos);
        showShareDialog(params);
    }

    @Override
    public void clickEnergy(int count, boolean isNews, String postid, String followid, int pos) {
        getController().clickEnergy(count, isNews, postid, followid, pos);
    }


    private void showShareDialog(Map<String, Object> params) {
        // The share dialog also offers delete and report; each handler closes the share dialog
        // first, so only one dialog is on screen at a time.
        final ShareDialog dialog = ShareDialog.getDoubleDialog(getActivity(),
                params);
        dialog.setUmengKeyValue("BBSShowtime");
        dialog.setListener(new ShareDialog.ShareDialogDelListener() {
            @Override
            public void onDelClick() {
                dialog.dismiss();
                showDelDialog();
            }
        });
        dialog.setReportListener(new ShareDialog.ShareDialogReportListener() {
            @Override
            public void onReportClick() {
                dialog.dismiss();
                getController().clickReport();
            }
        });
        dialog.goDialogShow();
    }

    private void showDelDialog() {
        // Confirmation dialog: the right button deletes through the controller, and the left
        // button only closes.
        final MyDialog myDialog = new MyDialog(getActivity(),
                R.style.running_dialog, R.drawable.dialog_pop_01, getResources().getString(R.string.del_post), "取消", "删除");
        myDialog.setListener(new MyDialog.MyDialogListener() {
            @Override
            public void rightButtonClick() {
                getController().delPost();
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
     * Controller callbacks that touch the view fields, so they depend on initView having already
     * run.
     */
    private TabPostUIManager mUiManager = new TabPostUIManager() {
        @Override
        public void updateList() {
            // Made visible first so that a list hidden by an earlier empty state shows again once
            // data arrives; the empty branch hides it again.
            mRefreshLayout.setVisibility(View.VISIBLE);
            if (getViewCache().mPostModelList != null && getViewCache().mPostModelList.size() > 0) {
                // The adapter gets the cache's list and redraws; null and empty lists both take
                // the empty-state branch.
                mAdapter.setMYData(getViewCache().mPostModelList);
                mAdapter.notifyDataSetChanged();
                mNoDataView.setVisibility(View.GONE);
            } else {
                showNoDataView();
            }
        }

        @Override
        public void updateLoadMore(boolean isTopicSquare) {
            // Ends the load-more spinner; the flag decides whether further pages may be requested.
            mRefreshLayout.stopLoadMore(true);
            mRefreshLayout.setHasMore(isTopicSquare);
        }

        @Override
        public void updateRefreshTime(String refresh) {
            // The refresh string is not shown; completing a refresh also re-enables load-more,
            // clearing any earlier no-more-data state.
            mRefreshLayout.refreshComplete();
            mRefreshLayout.setHasMore(true);
        }

        @Override
        public void updateItemData(TabPostItemViewCache mtabpostcache, int pos) {
            // Patches one visible row in place instead of notifying the whole adapter.
            updateItem(mtabpostcache, pos);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, View container, Bundle savedInstanceState) {
            // Builds or reuses the view hierarchy, then asks the controller to load posts each
            // time a view is created.
            initView(inflater, container, savedInstanceState);
            getController().loadMoreTabPostList();
            return contentView;
        }

        @Override
        public void gotoOtherActivity(Intent intent, int resultCode) {
            // The second argument is passed to startActivityForResult as its request code.
            startActivityForResult(intent, resultCode);
        }

        @Override
        public void goBackTop() {
            // Jumps straight to the first list position without smooth scrolling.
            mXlistview.setSelection(0);
        }

        @Override
        public void showEnergyPopup(EnergySelectViewCache mCache, String mEnergyValue) {
            // Anchored on the list view; nothing shows when either the cache or the popup is
            // missing.
            if (mCache != null && mPopup != null) {
                mPopup.showPopup(mXlistview, mEnergyValue, mCache);
            }
        }

        @Override
        public void onSuccessEnergy() {
            if (mPopup != null) {
                mPopup.dismiss();
            }
        }

        @Override
        public void showReportPopup() {
            if (mReportPopup != null) {
                mReportPopup.showView(mXlistview);
            }
        }

        @Override
        public void onDestoryView() {
            // Closes any popup still showing, so no popup outlives the fragment's view.
            if (mPopup != null && mPopup.isShowing()) {
                mPopup.dismiss();
            }
            if (mReportPopup != null && mReportPopup.isShowing()) {
                mReportPopup.dismiss();
            }
        }
    };

    /**
     * 更新单条信息
     *
     * @param postItemsViewCache 帖子缓存
     * @param pos                位置
     */
    private void updateItem(TabPostItemViewCache postItemsViewCache, int pos) {
        // pos is an index into the adapter data. The matching child index is pos minus the first
        // visible data index, which is the first visible position minus the header count. Example:
        // first visible position 5 with 1 header and pos 7 gives child 7 - (5 - 1) = 3.
        int visiblePosition = mXlistview.getFirstVisiblePosition();
        // A negative index means the row is scrolled above the screen, so nothing is patched.
        if (pos - (visiblePosition - mXlistview.getHeaderViewsCount()) >= 0) {
            View view = mXlistview.getChildAt(pos - (visiblePosition - mXlistview.getHeaderViewsCount()));
            // getChildAt returns null when the index lies past the last visible child, which is a
            // row below the screen.
            if (view == null) {
                return;
            }
            // Reuses the row's holder tag and rebinds its like, reply and energy views before the
            // adapter writes the new values into them.
            TabPostAdapter.CommentView holder = (TabPostAdapter.CommentView) view.getTag();
            holder.item_like_ic = (ImageView) view.findViewById(R.id.item_like_ic);
            holder.item_like_count = (TextView) view.findViewById(R.id.item_like_count);
            holder.item_reply_count = (TextView) view.findViewById(R.id.item_reply_count);
            holder.item_energy_count = (TextView) view.findViewById(R.id.item_energy_count);
            holder.item_energy_ic = (ImageView) view.findViewById(R.id.item_energy_ic);
            mAdapter.updateItemData(pos, holder, postItemsViewCache);
        }
    }

    private void showNoDataView() {
        mNoDataView.setVisibility(View.VISIBLE);
        // The controller's message replaces the layout's text only when it is non-empty; otherwise
        // the previous text stays.
        if (HuRunUtils.isNotEmpty(getController().noDataStr)) {
            mNoDataTxt.setText(getController().noDataStr);
        }
        mRefreshLayout.setVisibility(View.GONE);
    }

    private void initView(LayoutInflater mInflater, View container, Bundle savedInstanceState) {
        // Inflation and list setup run only on the first call; later calls reuse contentView with
        // its listeners and adapter.
        if (contentView == null) {
            contentView = mInflater.inflate(R.layout.layout_tabulation_fragement, null, false);
            mNoDataView = (RelativeLayout) contentView.findViewById(R.id.layout_empty);
            mNoDataTxt = (TextView) contentView.findViewById(R.id.information_text);
            mNoDataView.setVisibility(View.GONE);

            mRefreshLayout = (RefreshLayout) contentView.findViewById(R.id.refreshLayout);
            mXlistview = (ListView) contentView.findViewById(R.id.tabulation_xlistview);
            mXlistview.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Glide image loads pause during a fling and resume on any other scroll state,
                    // sparing work for rows that fly past.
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
            // A kept adapter from an earlier view is reattached and refilled from the view cache;
            // a new one gets its data on the next updateList.
            if (mAdapter == null) {
                mAdapter = new TabPostAdapter(getActivity(), this, requestManager);
                mXlistview.setAdapter(mAdapter);
            } else {
                mXlistview.setAdapter(mAdapter);
                mAdapter.setMYData(getViewCache().mPostModelList);
                mAdapter.notifyDataSetChanged();
            }
            mRefreshLayout.setAdapter(mXlistview, mAdapter).a(mOnLoadMoreListener);
            mRefreshLayout.setListener(mOnRefreshListener);
        }

        //跳转输入能量值popup
        mPopup = new EnergySelectPopup(LayoutInflater.from(getActivity()), mEnergyOnClickListener);
        //举报
        mReportPopup = new ReportSelectPopup(LayoutInflater.from(getActivity()), mReportClickListener);

    }

}
