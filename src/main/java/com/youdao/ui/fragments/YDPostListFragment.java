/*
 * Shows a paged list of posts in a RecyclerView and routes every row, popup and dialog action to a
 * YDPostListController. The controller drives the screen back through the anonymous
 * YDPostListUIManager returned by createUIManager, whose callbacks read the controller's view
 * cache and update the adapter, load-more state and empty view. Views are built lazily when the UI
 * manager's onCreateView calls initView, which also requests the first page. The energy and report
 * popups collect a choice and pass it to the controller; the share dialog leads either to a delete
 * confirmation or to the controller's report flow.
 */
package com.youdao.ui.fragments;

import android.content.Context;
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
import com.jalrabex.ui.view.loadmore.LoadMoreHelper;
import com.jalrabex.ui.view.loadmore.RecyclerViewLoadMoreHelper;
import com.jalrabex.utils.HuRunUtils;
import com.youdao.R;
import com.youdao.bll.controller.YDPostListController;
import com.youdao.ui.adapter.YDNewsRecycleAdapter;
import com.youdao.ui.adapter.YDPostRecycleAdapter;
import com.youdao.ui.uimanager.YDPostListUIManager;
import com.youdao.ui.viewcache.EnergySelectViewCache;
import com.youdao.ui.viewcache.TabPostItemViewCache;
import com.youdao.ui.viewcache.YDPostListViewCache;
import com.youdao.ui.widget.EnergySelectPopup;
import com.youdao.ui.widget.ReportSelectPopup;

import java.util.Map;

/**
 * The adapter is given this fragment as its TabPostItemIconClickListener, so row icon clicks
 * arrive at gotoPostNew, clickLike, clickShare and clickEnergy below.
 */
public class YDPostListFragment extends BaseFragment<YDPostListController,YDPostListUIManager> implements YDNewsRecycleAdapter.TabPostItemIconClickListener {

    private View contentView;
    private RecyclerView mRecyclerView;
    private YDPostRecycleAdapter mAdapter;
    private LoadMoreHelper mLoadMoreHelper;
    private RelativeLayout mNoDataView;
    private TextView mNoDataTxt;
    /**
     * Set in onAttach; the adapter is constructed with it in initView, so attachment must happen
     * before the view is created.
     */
    private RequestManager requestManager;
    private EnergySelectPopup mPopup;
    private ReportSelectPopup mReportPopup;

    /**
     * The values are stored in the arguments Bundle under the keys "cid" and "board_id", which
     * Android keeps across fragment recreation.
     */
    public static YDPostListFragment newInstance(String cid,String boardId){
        YDPostListFragment fragment = new YDPostListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cid",cid);
        bundle.putString("board_id", boardId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.requestManager = Glide.with(context);
    }

    @Override
    public YDPostListController createController() {
        return new YDPostListController();
    }

    /**
     * Fired by the load-more helper when the list reaches its end; the result comes back through
     * updateLoadMore and updateList.
     */
    private OnLoadMoreListener mOnLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            controller.loadMoreTabPostList();
        }
    };

    private View.OnClickListener mEnergyOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The analytics event is sent on every click, even when no popup exists.
            AnalyticsManager.getInstance().sendEvent("interact", "rewardCount", "rewardPost");
            if(mPopup != null){
                controller.addEnergy(mPopup.getSelectValue());
            }
        }
    };

    private View.OnClickListener mReportClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Maps the five report buttons to reason codes 1 to 5; any other id reports nothing,
            // but the popup is still dismissed.
            int id = v.getId();
            if(id == R.id.report_select_1){
                controller.report(1);
            }else if(id == R.id.report_select_2){
                controller.report(2);
            }else if(id == R.id.report_select_3){
                controller.report(3);
            }else if(id == R.id.report_select_4){
                controller.report(4);
            }else if(id == R.id.report_select_5){
                controller.report(5);
            }

            if(mReportPopup != null){
                mReportPopup.dismiss();
            }
        }
    };

    private YDPostRecycleAdapter.OnRecycleItemListener mOnRecycleItemListener = new YDPostRecycleAdapter.OnRecycleItemListener() {
        @Override
        public void onJoinGroup(String groupId, int position, boolean needAuth) {
            controller.joinGroup(groupId,position,needAuth);
        }

        @Override
        public void onAddFriend(String friendId, int position) {
            controller.addFriend(friendId,position);
        }
    };

    /**
     * Every callback uses views set up in initView, so the controller must not call them before
     * onCreateView has run.
     */
    private YDPostListUIManager mUIManager = new YDPostListUIManager() {
        @Override
        public void updateList() {
            mRecyclerView.setVisibility(View.VISIBLE);
            // Both a null list and an empty list fall through to the no-data view.
            if(getViewCache().mYDPostItems != null && getViewCache().mYDPostItems.size() > 0){
                System.out.println("ydpost list size is " + getViewCache().mYDPostItems.size());
                mAdapter.setData(getViewCache().mYDPostItems);
                mNoDataView.setVisibility(View.GONE);
            }else{
                showNoDataView();
            }
        }

        @Override
        public void updateLoadMore(boolean hasData) {
            // Ends the current load-more state before recording whether another page exists.
            mLoadMoreHelper.stopLoadMore(true);
            mLoadMoreHelper.setHasMore(hasData);
        }

        @Override
        public void updateItemData(TabPostItemViewCache value, int pos) {
            // The value argument is not used; only the row at pos is redrawn, using whatever data
            // the adapter already holds.
            mAdapter.notifyItemChanged(pos);
        }

        @Override
        public void gotoOtherActivity(Intent intent, int requestCode) {
            // Launched from the fragment, so results arrive in this fragment's onActivityResult.
            startActivityForResult(intent,requestCode);
        }

        @Override
        public void goBackTop() {
            mRecyclerView.scrollToPosition(0);
        }

        @Override
        public void showEnergyPopup(EnergySelectViewCache cache,String title) {
            if(cache != null && mPopup != null){
                mPopup.showPopup(mRecyclerView, title, cache);
            }
        }

        @Override
        public void onSuccessEnergy() {
            if(mPopup != null){
                mPopup.dismiss();
            }
        }

        @Override
        public void showReportPopup() {
            if(mReportPopup != null){
                mReportPopup.showView(mRecyclerView);
            }
        }

        @Override
        public void applyGroupSuc(int pos) {
            if(mAdapter != null){
                mAdapter.notifyGroupRecycle(pos);
            }
        }

        @Override
        public void addFriendSuc(int pos) {
            if(mAdapter != null){
                mAdapter.notifyUserRecycle(pos);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, View container, Bundle savedInstanceState) {
            // Later calls reuse the same contentView, because initView only inflates when
            // contentView is null.
            initView(inflater);
            return contentView;
        }

        @Override
        public void onDestoryView() {
            // Showing popups are closed when the view is torn down, since they were anchored to
            // mRecyclerView.
            if(mPopup != null){
                if(mPopup.isShowing()){
                    mPopup.dismiss();
                }
            }

            if(mReportPopup != null){
                if(mReportPopup.isShowing()){
                    mReportPopup.dismiss();
                }
            }
        }
    };

    @Override
    public YDPostListUIManager createUIManager() {
        return mUIManager;
    }

    /**
     * The list data lives in the controller, not in this fragment.
     */
    private YDPostListViewCache getViewCache() {
        return getController().getViewCache();
    }

    private void initView(LayoutInflater inflater){
        // Inflation, adapter wiring and the first refresh happen only once; when the fragment
        // returns, the existing view, adapter and data are reused.
        if(contentView == null){
            contentView = inflater.inflate(R.layout.layout_post_list,null,false);
            mRecyclerView = (RecyclerView) contentView.findViewById(R.id.recycle_list);
            mNoDataView = (RelativeLayout) contentView.findViewById(R.id.layout_empty);
            mNoDataTxt = (TextView) contentView.findViewById(R.id.information_text);
            mNoDataView.setVisibility(View.GONE);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(contentView.getContext(),LinearLayoutManager.VERTICAL,false);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            // A change duration of 0 stops notifyItemChanged updates, such as like counts, from
            // cross-fading.
            mRecyclerView.getItemAnimator().setChangeDuration(0);

            mAdapter = new YDPostRecycleAdapter(getActivity(),requestManager,this);
            mAdapter.setOnRecycleItemListener(mOnRecycleItemListener);
            mLoadMoreHelper = new RecyclerViewLoadMoreHelper(mRecyclerView,mAdapter);
            mLoadMoreHelper.setOnLoadMoreListener(mOnLoadMoreListener);
            // Requests the first page; the results reach the screen through updateList.
            controller.refreshTabPostList();
        }
        // popups are rebuilt on every view creation
        mPopup = new EnergySelectPopup(LayoutInflater.from(getActivity()),mEnergyOnClickListener);
        mReportPopup = new ReportSelectPopup(LayoutInflater.from(getActivity()),mReportClickListener);
    }

    @Override
    public void gotoPostNew(int newsId,TabPostItemViewCache cache,int position) {
        // The newsId parameter is ignored; the detail is opened with cache.news_id.
        this.controller.gotoPostDetail(cache.news_id,position);
    }

    @Override
    public void clickLike(int newsId, int isLove,int position) {
        controller.clickLike(newsId,isLove,position);
    }

    @Override
    public void clickShare(TabPostItemViewCache viewCache,int position) {
        // The controller builds the share parameters from the tapped item and its position.
        Map<String, Object> shareParams = controller.getShareParams(viewCache, position);
        this.showShareDialog(shareParams);
    }

    @Override
    public void clickEnergy(int newsId,boolean isMyGroup,String uid,String nickname,int position) {
        controller.clickEnergy(newsId,isMyGroup,uid,nickname,position);
    }


    private void showShareDialog(Map<String, Object> map) {
        final ShareDialog dialog = ShareDialog.getDoubleDialog(getActivity(), map);
        // The string "BBSShowtime" is passed to the dialog as its event key.
        dialog.setUmengKeyValue("BBSShowtime");
        dialog.setListener(new ShareDialog.ShareDialogDelListener() {
            @Override
            public void onDelClick() {
                // Each handler closes the share dialog first, so it is not left behind the next
                // dialog or flow.
                dialog.dismiss();
                showDelDialog();
            }
        });
        dialog.setReportListener(new ShareDialog.ShareDialogReportListener() {
            @Override
            public void onReportClick() {
                dialog.dismiss();
                controller.clickReport();
            }
        });
        dialog.goDialogShow();
    }

    private void showDelDialog() {
        // The left button ("取消") cancels and the right button ("删除") deletes, matching the two
        // listener methods below.
        final MyDialog myDialog = new MyDialog(getActivity(), R.style.running_dialog, R.drawable.dialog_pop_01,getResources().getString(R.string.del_post) , "取消", "删除");
        myDialog.setListener(new MyDialog.MyDialogListener() {
            @Override
            public void rightButtonClick() {
               // Deletion is left entirely to the controller; this dialog only confirms it.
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

    private void showNoDataView(){
        mNoDataView.setVisibility(View.VISIBLE);
        // The text from the layout is replaced only when the controller supplies a non-empty
        // noDataStr.
        if(HuRunUtils.isNotEmpty(controller.noDataStr)){
            mNoDataTxt.setText(controller.noDataStr);
        }
        // Hides the list; updateList makes it visible again on the next update.
        mRecyclerView.setVisibility(View.GONE);
    }
}
