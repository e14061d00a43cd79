/*
 * Shows one tag's posts in a list with pull-to-refresh and load-more, and sends item taps (open,
 * like, share, reward) to a TagPostController. The fragment gives BaseFragment an anonymous
 * TabPostUIManager, and the controller drives the view through it: building the view, redrawing
 * the list from the controller's TagListViewCache, ending refresh and load-more states, and
 * updating single rows. Listeners and callbacks all call into the inherited controller field.
 * Sharing can lead to a delete confirmation whose delete button asks the controller to delete the
 * post.
 */
package com.youdao.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.jalrabex.bll.controller.AnalyticsManager;
import com.jalrabex.dialog.MyDialog;
import com.jalrabex.dialog.ShareDialog;
import com.jalrabex.ui.fragment.BaseFragment;
import com.jalrabex.ui.view.loadmore.OnLoadMoreListener;
import com.jalrabex.ui.view.refreshlayout.OnRefreshListener;
import com.jalrabex.ui.view.refreshlayout.RefreshLayout;
import com.youdao.R;
import com.youdao.bll.controller.TagPostController;
import com.youdao.ui.adapter.YDNewsRecycleAdapter;
import com.youdao.ui.uimanager.TabPostUIManager;
import com.youdao.ui.viewcache.EnergySelectViewCache;
import com.youdao.ui.viewcache.TabPostItemViewCache;
import com.youdao.ui.viewcache.TagListViewCache;
import com.youdao.ui.widget.EnergySelectPopup;

import java.util.Map;

/**
 * The fragment is itself the adapter's item click listener, so initView passes this to the adapter
 * it builds.
 */
public class TagPostFragment extends BaseFragment<TagPostController, TabPostUIManager> implements YDNewsRecycleAdapter.TabPostItemIconClickListener {
    /**
     * Null until initView first runs, and replaced on every initView call, which is why each use
     * checks it.
     */
    private EnergySelectPopup mPopup;
    private RefreshLayout mRefreshLayout;
    private RelativeLayout mNoDataView;
    private TextView mNoDataTxt;
    private View contentView;
    private YDNewsRecycleAdapter mAdapter;
    private RecyclerView mXlistview;
    private RequestManager requestManager;
    private OnRefreshListener mOnRefreshListener = new OnRefreshListener() {  //刷新监听
        @Override
        public void onRefresh() {
            controller.refreshTabPostList();
        }
    };
    private OnLoadMoreListener mOnLoadMoreListener = new OnLoadMoreListener() {  //加载更多

        @Override
        public void onLoadMore() {
            controller.loadMoreTabPostList();
        }
    };


    private View.OnClickListener mEnergyOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {//点击打赏
            // Both the analytics event and the reward are skipped when there is no popup.
            if (mPopup != null) {
                AnalyticsManager.getInstance().sendEvent("interact", "rewardCount", "rewardPost");
                // The amount is the popup's current selection and no post id is passed, so which
                // post is rewarded depends on state held by the controller.
                controller.addEnergy(mPopup.getSelectValue());
            }

        }
    };

    /**
     * The controller drives the view through these callbacks, and createUIManager hands over this
     * exact instance.
     */
    private TabPostUIManager mUiManager = new TabPostUIManager() {
        @Override
        public void updateList() {
            // Made visible first because showNoDataView may have hidden it after an earlier empty
            // result.
            mRefreshLayout.setVisibility(View.VISIBLE);
            // A null or empty postList takes the else branch; for example, zero posts hides the
            // list and shows the no-data view.
            if (getViewCache().postList != null && getViewCache().postList.size() > 0) {

                mAdapter.setData(getViewCache().postList);
                mAdapter.notifyDataSetChanged();
                mNoDataView.setVisibility(View.GONE);
            } else {
                showNoDataView();
            }

        }

        @Override
        public void updateLoadMore(boolean hasmore) {

            // Ends the loading-footer state, then records whether the controller reports further
            // pages.
            mRefreshLayout.stopLoadMore(true);
            mRefreshLayout.setHasMore(hasmore);


        }

        @Override
        public void updateRefreshTime(String time) {
            // The time argument is not used; hasMore goes back to true after a refresh so
            // load-more can run again even if an earlier page reported no more.
            mRefreshLayout.setHasMore(true);
            mRefreshLayout.refreshComplete();

        }

        @Override
        public void updateItemData(TabPostItemViewCache viewCache, int position) {
            // Redraws only that row; because initView sets the change duration to 0, a like or
            // reward update does not cross-fade.
            mAdapter.notifyItemChanged(position);

        }

        @Override
        public View onCreateView(LayoutInflater inflater, View container, Bundle savedInstanceState) {
            // The first fetch goes through the load-more call, not the refresh listener. It is
            // issued only when the adapter is first built, not when contentView is reused.
            boolean firstView = mAdapter == null;
            initView(inflater, container, savedInstanceState);
            if (firstView) {
                controller.loadMoreTabPostList();
            }
            return contentView;
        }


        @Override
        public void goBackTop() {

            mXlistview.scrollToPosition(0);
        }

        @Override
        public void showEnergyPopup(EnergySelectViewCache viewCache, String title) {
            // The popup is anchored to the list view; with a null view cache or no popup, nothing
            // is shown.
            if (viewCache != null && mPopup != null)
                mPopup.showPopup(mXlistview, title, viewCache);

        }

        @Override
        public void onSuccessEnergy() {
            if (mPopup != null)
                mPopup.dismiss();
        }


        @Override
        public void showReportPopup() {

        }

        @Override
        public void gotoOtherActivity(Intent intent, int requestcode) {
            // Results come back to onActivityResult, which only forwards them to the superclass.
            startActivityForResult(intent, requestcode);

        }

        @Override
        public void onDestoryView() {

            // Closes an open popup so it does not stay on screen after the fragment's view is torn
            // down.
            if (mPopup != null && mPopup.isShowing()) {
                mPopup.dismiss();
            }

        }


    };

    /**
     * Stores the type and tag id in the argument bundle under the keys fragmenttype and tag_id;
     * any code that reads them must use the same keys.
     */
    public static TagPostFragment newInstance(int type, String tag_id) {
        TagPostFragment fragment = new TagPostFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fragmenttype", type);
        bundle.putString("tag_id", tag_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The displayed list always comes from the controller's view cache, not from a field of this
     * fragment.
     */
    private TagListViewCache getViewCache() {
        return getController().getViewCache();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Glide is tied to this fragment's lifecycle and is created before any view, so the
        // adapter built in initView receives it.
        requestManager = Glide.with(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public TagPostController createController() {
        return new TagPostController();
    }

    @Override
    public TabPostUIManager createUIManager() {
        // Returns the field instance rather than a new one, so the manager's callbacks refer to
        // this fragment's views.
        return mUiManager;
    }


    @Override
    public void gotoPostNew(int newsId, TabPostItemViewCache itemViewCache, int position) {
        // The id sent to the controller is itemViewCache.news_id; the newsId argument is not used.
        controller.gotoPostDetail(itemViewCache.news_id, position);

    }

    @Override
    public void clickLike(int newsId, int isLove, int position) {
        controller.clickLike(newsId, isLove, position);
    }

    @Override
    public void clickShare(TabPostItemViewCache itemViewCache, int position) {
        // The controller builds the share parameters from the item and its position, and they are
        // shown in a two-option share dialog.
        showShareDialog(controller.getShareParams(itemViewCache, position));

    }

    @Override
    public void clickEnergy(int newsId, boolean isMyGroup, String uid, String nickName, int position) {
        controller.clickEnergy(newsId, isMyGroup, uid, nickName, position);

    }

    private void showShareDialog(Map<String, Object> map) {
        final ShareDialog dialog = ShareDialog.getDoubleDialog(getActivity(), map);
        dialog.setUmengKeyValue("BBSShowtime");
        dialog.setListener(new ShareDialog.ShareDialogDelListener() {

            @Override
            public void onDelClick() {
                // The share dialog is closed before the confirmation opens, so only one dialog is
                // on screen at a time.
                dialog.dismiss();
                showDelDialog();
            }

        });
        dialog.goDialogShow();
    }

    private void showDelDialog() {
        // The left button reads 取消 (cancel) and the right button reads 删除 (delete).
        final MyDialog myDialog = new MyDialog(getActivity(),
                R.style.running_dialog, R.drawable.dialog_pop_01, getResources()
                .getString(R.string.del_post), "取消", "删除");
        myDialog.setListener(new MyDialog.MyDialogListener() {

            @Override
            public void rightButtonClick() {

                // No post id is passed, so the controller's own state decides which post is
                // deleted; the dialog closes after the request is issued.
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
    private void showNoDataView() {

        // The message is read from the controller's noDataStr each time the empty state is shown.
        mNoDataTxt.setText(controller.noDataStr);
        mNoDataView.setVisibility(View.VISIBLE);
        mRefreshLayout.setVisibility(View.GONE);
    }

    private void initView(LayoutInflater inflater, View container, Bundle savedInstanceState) {

        // Views are inflated and wired only once; later calls reuse contentView and the views
        // found in it.
        if (contentView == null) {

            contentView = inflater.inflate(R.layout.layout_tabulation_fragement, null, false);
            mNoDataView = (RelativeLayout) contentView.findViewById(R.id.layout_empty);
            mNoDataTxt = (TextView) contentView.findViewById(R.id.information_text);
            mNoDataView.setVisibility(View.GONE);
            mRefreshLayout = (RefreshLayout) contentView.findViewById(R.id.refreshLayout);

            mXlistview = (RecyclerView) contentView.findViewById(R.id.tabulation_xlistview);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mXlistview.setLayoutManager(layoutManager);
            // A change duration of 0 stops the item animator from cross-fading rows on
            // notifyItemChanged.
            mXlistview.getItemAnimator().setChangeDuration(0);
            if (mAdapter == null) {
                mAdapter = new YDNewsRecycleAdapter(getActivity(), this, requestManager);
                mXlistview.setAdapter(mAdapter);

            } else {
                // An existing adapter is reattached and refilled from the view cache's postList,
                // so earlier data shows without a new fetch.
                mXlistview.setAdapter(mAdapter);
                mAdapter.setData(getViewCache().postList);
                mAdapter.notifyDataSetChanged();
            }


            // The refresh layout gets both the list and the adapter, and triggers the load-more
            // and refresh listeners defined above.
            mRefreshLayout.setAdapter(mXlistview, mAdapter).setOnLoadMoreListener(mOnLoadMoreListener);
            mRefreshLayout.setListener(mOnRefreshListener);

        }


        // Created outside the once-only block, so each initView call replaces the previous popup
        // with a new one.
        mPopup = new EnergySelectPopup(LayoutInflater.from(getActivity()), mEnergyOnClickListener);
    }

}
