/*
 * Shows one user's posts, identified by a uid argument, in a pull-to-refresh, load-more list
 * backed by a UserPostAdapter and a UserShowTimeController. An anonymous UserShowTimeUIManager
 * lets the controller build the view, redraw the list from its TabPostViewCache, end refresh and
 * load-more states and update single rows. Item taps reach the controller through a separate
 * listener field passed to the adapter, and sharing can lead to a delete confirmation. The view,
 * adapter and popup fields are shared between initView and these callbacks, and they are null
 * until initView has run.
 */
package com.youdao.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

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
import com.youdao.bll.controller.UserShowTimeController;
import com.youdao.ui.adapter.UserPostAdapter;
import com.youdao.ui.adapter.YDNewsRecycleAdapter;
import com.youdao.ui.uimanager.UserShowTimeUIManager;
import com.youdao.ui.viewcache.EnergySelectViewCache;
import com.youdao.ui.viewcache.TabPostItemViewCache;
import com.youdao.ui.viewcache.TabPostViewCache;
import com.youdao.ui.widget.EnergySelectPopup;

import java.util.Map;

public class UserPostFragment extends BaseFragment<UserShowTimeController, UserShowTimeUIManager> {
    private RefreshLayout mRefreshLayout;
    private RecyclerView mXlistview;
    private UserPostAdapter mAdapter;
    private View contentView;
    private EnergySelectPopup mPopup;
    private RequestManager requestManager;
    private RelativeLayout mNoDataView;
    /**
     * Passed to the adapter in place of the fragment; taps go to the controller, except share,
     * which opens the share dialog with parameters built by the controller.
     */
    private YDNewsRecycleAdapter.TabPostItemIconClickListener mPostItemClickListener = new YDNewsRecycleAdapter.TabPostItemIconClickListener() {


        @Override
        public void gotoPostNew(int newsId, TabPostItemViewCache viewCache, int position) {
            // The id sent to the controller is viewCache.news_id; the newsId argument is not used.
            controller.gotoPostDetail(viewCache.news_id, position);
        }

        @Override
        public void clickLike(int newsId, int isLove, int position) {
            controller.clickLike(newsId, isLove, position);

        }

        @Override
        public void clickShare(TabPostItemViewCache viewCache, int position) {
            showShareDialog(controller.getShareParams(viewCache, position));

        }

        @Override
        public void clickEnergy(int newsId, boolean isMyGroup, String uid, String nickName, int position) {
            controller.clickEnergy(newsId, isMyGroup, uid, nickName, position);
        }
    };
    private View.OnClickListener mEnergyOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The analytics event is sent before the popup check, so it is logged even when there
            // is no popup and no reward is sent.
            AnalyticsManager.getInstance().sendEvent("interact", "rewardCount", "rewardPost");
            if (mPopup != null) {
                // No post id is passed here, so which post is rewarded depends on state held by
                // the controller.
                controller.addEnergy(mPopup.getSelectValue());
            }
        }
    };


    private OnRefreshListener mOnRefreshListener = new OnRefreshListener() {

        @Override
        public void onRefresh() {
            controller.refreshTabPostList();

        }
    };

    private OnLoadMoreListener mOnLoadMoreListener = new OnLoadMoreListener() {

        @Override
        public void onLoadMore() {
            controller.loadMoreTabPostList();

        }
    };
    private UserShowTimeUIManager mUIManager = new UserShowTimeUIManager() {

        @Override
        public void updateList() {

            // Made visible first because showNoDataView hides it; a null or empty mPostModelList
            // hides it again.
            mRefreshLayout.setVisibility(View.VISIBLE);
            // For example, three posts are set on the adapter and the no-data view is hidden,
            // while zero posts shows the empty view instead.
            if (getViewCache().mPostModelList != null && getViewCache().mPostModelList.size() > 0) {
                mAdapter.setData(getViewCache().mPostModelList);
                mAdapter.notifyDataSetChanged();
                mNoDataView.setVisibility(View.GONE);
            } else {
                showNoDataView();
            }


        }

        @Override
        public void updateLoadMore(boolean hasmore) {
            // Ends the loading footer, then records whether the controller reports further pages.
            mRefreshLayout.stopLoadMore(true);
            mRefreshLayout.setHasMore(hasmore);
        }

        @Override
        public void updateRefreshTime(String time) {
            // The time argument is not used; hasMore goes back to true after each refresh so
            // load-more works again.
            mRefreshLayout.refreshComplete();
            mRefreshLayout.setHasMore(true);
        }

        @Override
        public void updateItemData(TabPostItemViewCache viewCache, int position) {
            // Redraws only that row; with the change duration of 0 set in initView, the row does
            // not cross-fade.
            mAdapter.notifyItemChanged(position);
        }

        @Override
        public void gotoOtherActivity(Intent intent, int requestCode) {
            startActivityForResult(intent, requestCode);
        }

        @Override
        public void showEnergyPopup(EnergySelectViewCache viewCache, String title) {
            // The popup is anchored to the list view and is shown only when both the view cache
            // and the popup exist.
            if (viewCache != null && mPopup != null)
                mPopup.showPopup(mXlistview, title, viewCache);
        }

        @Override
        public void onSuccessEnergy() {
            if (mPopup != null)
                mPopup.dismiss();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, View container, Bundle savedInstanceState) {
            // Glide is tied to the activity and assigned before initView so a newly built adapter
            // gets it; an existing adapter keeps the instance it was built with.
            requestManager = Glide.with(getActivity());
            boolean firstView = mAdapter == null;
            initView(inflater, container, savedInstanceState);
            // The first fetch goes through the load-more call, and it is issued only when the
            // adapter is first built.
            if (firstView) {
                controller.loadMoreTabPostList();
            }
            return contentView;
        }

        @Override
        public void onDestoryView() {
            // Closes an open popup so it does not stay on screen after the view is torn down.
            if (mPopup != null && mPopup.isShowing()) {
                mPopup.dismiss();
            }
        }
    };


    /**
     * Only the uid is stored, under the key uid; any code that reads it must use the same key.
     */
    public static UserPostFragment newInstance(String uid) {

        UserPostFragment newClass = new UserPostFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        newClass.setArguments(bundle);
        return newClass;
    }

    @Override
    public UserShowTimeController createController() {
        return new UserShowTimeController();
    }

    @Override
    public UserShowTimeUIManager createUIManager() {
        // Returns the field instance, so the callbacks refer to this fragment's views.
        return mUIManager;
    }

    /**
     * The displayed list always comes from the controller's view cache.
     */
    private TabPostViewCache getViewCache() {
        return getController().getViewCache();
    }


    private void showShareDialog(Map<String, Object> map) {
        final ShareDialog dialog = ShareDialog.getDoubleDialog(getActivity(), map);
        dialog.setUmengKeyValue("BBSShowtime");
        dialog.setListener(new ShareDialog.ShareDialogDelListener() {

            @Override
            public void onDelClick() {
                // The share dialog is closed before the delete confirmation opens.
                dialog.dismiss();
                showDelDialog();
            }

        });
        dialog.goDialogShow();
    }

    private void showDelDialog() {
        final MyDialog myDialog = new MyDialog(getActivity(),
                R.style.running_dialog, R.drawable.dialog_pop_01, getResources()
                .getString(R.string.del_post), "取消", "删除");
        myDialog.setListener(new MyDialog.MyDialogListener() {

            @Override
            public void rightButtonClick() {
                // No post id is passed, so the controller's state decides which post is deleted;
                // the dialog then closes.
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
        // No message text is set here, unlike in the tag list.
        mNoDataView.setVisibility(View.VISIBLE);
        mRefreshLayout.setVisibility(View.GONE);
    }

    private View initView(LayoutInflater inflater, View container, Bundle savedInstanceState) {
        // Inflates and wires the views once; later calls reuse contentView.
        if (contentView == null) {

            contentView = inflater.inflate(R.layout.layout_user_showtime, null, false);
            mRefreshLayout = (RefreshLayout) contentView.findViewById(R.id.lv_msg_userpost);
            mXlistview = (RecyclerView) contentView.findViewById(R.id.listview);
            mNoDataView = (RelativeLayout) contentView.findViewById(R.id.layout_empty);
            mNoDataView.setVisibility(View.GONE);
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mXlistview.setLayoutManager(linearLayoutManager);
            // A change duration of 0 removes the cross-fade that notifyItemChanged would otherwise
            // play.
            mXlistview.getItemAnimator().setChangeDuration(0);
            if (mAdapter == null) {
                mAdapter = new UserPostAdapter(getActivity(), requestManager, mPostItemClickListener);
                mXlistview.setAdapter(mAdapter);

            } else {
                // An existing adapter is reattached and refilled from mPostModelList, so earlier
                // data shows without a new fetch.
                mXlistview.setAdapter(mAdapter);
                mAdapter.setData(getViewCache().mPostModelList);
                mAdapter.notifyDataSetChanged();
            }


            // Connects the refresh layout to the list and adapter, and to the load-more and
            // refresh listeners above.
            mRefreshLayout.setAdapter(mXlistview, mAdapter).setOnLoadMoreListener(mOnLoadMoreListener);
            mRefreshLayout.setListener(mOnRefreshListener);

        }
        // Created outside the once-only block, so each call replaces the previous popup.
        mPopup = new EnergySelectPopup(LayoutInflater.from(getActivity()), mEnergyOnClickListener);
        // Returns the shared contentView; onCreateView ignores this value and returns the field
        // itself.
        return contentView;
    }

}
