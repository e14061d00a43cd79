/*
 * Shows a pull-to-refresh, paged list of posts for the board named by the static boardType, and
 * keeps each row's likes and comments up to date. TabulationController sends the list and like
 * requests and is built with this fragment as its view. The flags refreshing and loadingMore tell
 * onDataReceived whether a page replaces the list, is appended to it, or is the first load. Rows
 * change when PostNewActivity returns a result under request code 12580, and a "delemynote"
 * broadcast can remove a row. Like requests run one at a time, using likeEnabled and likePosition.
 */
package com.youdao.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrabex.JalraBexApp;
import com.jalrabex.data.PostDataEntity;
import com.jalrabex.fragment.BaseFragment;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.packet.SuccessResponse;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.widget.XListView;
import com.youdao.R;
import com.youdao.activity.PostNewActivity;
import com.youdao.controller.TabulationController;
import com.youdao.domain.CommunityHotPostInfo;
import com.youdao.packet.TagListResponse;

import adapter.PostListAdapter;
import com.jalrabex.common.AppLog;
import common.ShareKeys;
import com.jalrabex.common.ApiUrls;
import de.greenrobot.event.EventBus;
import event.LoginRequestEvent;
import listener.ShareResultListener;
import mvp.LoadDataView;
import com.jalrabex.utils.NetworkUtils;
import share.ShareDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class TagListEssenceFragment extends BaseFragment implements XListView.IXListViewListener, LoadDataView, PostListAdapter.PostLikeListener, ShareResultListener {
    /**
     * Created in onCreateView with this fragment passed in, and detached in onDestroy. Any request
     * made before onCreateView would hit a null controller.
     */
    private TabulationController controller;
    /**
     * Set from the first and last items of the latest page. lastNewsId is the cursor that
     * loadMoreTags passes to getTagListDownRequest.
     */
    public int firstNewsId = 0;
    public int lastNewsId = 0;
    /**
     * Only one of loadingMore and refreshing is expected to be set while a request is out.
     * onDataReceived checks refreshing first, and takes the initial-load branch when neither is
     * set.
     */
    boolean loadingMore = false;
    boolean refreshing = false;
    boolean firstLoad = true;
    private MyHotBroadcast receiver = null;
    public boolean hasMore = true;
    /**
     * Backs the adapter. The row positions sent back by PostNewActivity and by the delete
     * broadcast index straight into this list.
     */
    LinkedList<CommunityHotPostInfo> posts = new LinkedList();
    /**
     * Static, so every instance shares one board. It is sent in requests and intents, and it is
     * compared against the broadcast's board_type.
     */
    public static String boardType;
    public PostListAdapter adapter;
    static int fragmentType;
    public XListView listView;
    private String lastRefreshTime;
    /**
     * Row index of the pending like or unlike request. It is read back when the result arrives.
     */
    private int likePosition;
    int pendingPosition;
    /**
     * Cleared when a like request is sent and set again by either result callback. While it is
     * false, taps on like are ignored.
     */
    private boolean likeEnabled = true;

    /**
     * Stores position as the "position" argument so that openComment can read it back per
     * instance.
     */
    public static TagListEssenceFragment newInstance(int position) {
        TagListEssenceFragment f = new TagListEssenceFragment();

        // fragmentType is static, so this call sets it for every instance. openComment sends the
        // instance's own position argument as "fragment_type", and the delete receiver acts only
        // when that value is 1.
        fragmentType = position;
        Bundle b = new Bundle();
        b.putInt("position", position);
        f.setArguments(b);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        View v = inflater.inflate(R.layout.layout_tabulation_fragement, container, false);
        this.listView = ((XListView) v.findViewById(R.id.tabulation_xlistview));
        // Gives the list both gestures. The pull runs refreshTags and the load-more runs
        // loadMoreTags, through the listener set on the next line.
        this.listView.setPullLoadEnable(true, false);
        this.listView.setXListViewListener(this);
        // The adapter is created here but is only attached to the list once onDataReceived gets a
        // non-empty page. Before that the list has no rows.
        this.adapter = new PostListAdapter(getActivity(), this);
        this.listView.setOnItemClickListener(new TagListItemClickListener(this));
        this.controller = new TabulationController(this);
        // Runs each time the view is created. registerDeleteReceiver drops any earlier receiver
        // first, so at most one stays registered.
        registerDeleteReceiver();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from PostNewActivity count, since openComment starts it with request code
        // 12580.
        if ((resultCode == Activity.RESULT_OK) && (requestCode == 12580) && (data != null)) {
            final int position = data.getIntExtra("itemposition", -1);
            // A missing "itemposition" extra gives -1. Indexes past the end are also ignored,
            // because the list may have shrunk while the detail screen was open.
            if ((position == -1) || (this.posts == null) || (this.posts.size() <= position)) {
                return;
            }
            final CommunityHotPostInfo postInfo = (CommunityHotPostInfo) this.posts.get(position);
            // Covers a result that arrives before any page has attached an adapter.
            if (this.adapter == null) {
                this.adapter = new PostListAdapter(getActivity(), this);
                this.listView.setAdapter(this.adapter);
            }
            // A deleted post is removed at once. ItemRemovedRunnable then runs with the same
            // position 500 ms later on the list's thread.
            if (data.getBooleanExtra("isDel", false)) {
                this.posts.remove(position);
                this.adapter.setData(this.posts);
                this.adapter.notifyDataSetChanged();
                this.listView.postDelayed(new ItemRemovedRunnable(this, position), 500L);
            } else {
                // Absent extras fall back to -1 for isLove and 0 for the counts. Those defaults
                // are written into the post as they are.
                int isLoveObj = data.getIntExtra("isLove", -1);
                int loveCountObj = data.getIntExtra("loveCount", 0);
                int commentCountObj = data.getIntExtra("commentCount", 0);

                ArrayList loves = (ArrayList) data.getSerializableExtra("loveList");
                ArrayList comments = (ArrayList) data.getSerializableExtra("commentList");
                postInfo.setIsLove(isLoveObj);
                postInfo.setLoves(loveCountObj);
                postInfo.setLoveList(loves);
                postInfo.setComments(comments);
                postInfo.setTotal_comment(commentCountObj);
                // Rebinds only the visible row instead of notifying the whole adapter.
                refreshItemView(postInfo, position);
            }
        }
    }

    // Rebinds the like and comment views of the list row showing the given post.
    private void refreshItemView(CommunityHotPostInfo postInfo, int position) {
        // Turns a post index into a child index among the visible views. Example: first visible
        // position 5 with 1 header gives an offset of 4, so post 6 maps to child 2. A post above
        // the screen gives a negative index and is skipped.
        int start = this.listView.getFirstVisiblePosition();
        if (position - (start - this.listView.getHeaderViewsCount()) >= 0) {
            View view3 = this.listView.getChildAt(position - (start - this.listView.getHeaderViewsCount()));
            // getChildAt returns null for a post below the last visible row, and then nothing is
            // redrawn.
            if (view3 == null) {
                return;
            }
            PostListAdapter.ViewHolder holder = (PostListAdapter.ViewHolder) view3.getTag();
            // The holder's views are looked up again from the row before updateLikeAndComments
            // writes into them.
            holder.likeText = ((TextView) view3.findViewById(R.id.community_hotpost_like));
            holder.likeLayout = ((RelativeLayout) view3.findViewById(R.id.community_hotpost_like_layout));
            holder.likeHeads = ((LinearLayout) view3.findViewById(R.id.community_hotpost_like_heads));
            holder.likeCounts = ((TextView) view3.findViewById(R.id.community_hotpost_like_counts));
            holder.commentLayout = ((LinearLayout) view3.findViewById(R.id.community_hotpost_comment_layout));
            holder.commentList = ((TextView) view3.findViewById(R.id.community_hotpost_comment_list));
            holder.commentMore = ((TextView) view3.findViewById(R.id.community_hotpost_comment_more));
            this.adapter.updateLikeAndComments(position, holder, postInfo);
        }
    }

    @Override
    public void refreshTags() {
        // Makes onDataReceived take the replace branch. The page size 10 matches the threshold
        // that onDataReceived checks.
        this.refreshing = true;
        this.controller.getTagListUpRequest(boardType, 2, 10, 0);
    }

    @Override
    public void loadMoreTags() {
        // Until a first load or refresh returns posts, the load-more gesture repeats the full
        // initial request. firstLoad is cleared only in those cases.
        if (this.firstLoad) {
            this.controller.getTagListAllRequest(boardType, 2, 10, 0);
        } else if (!this.hasMore & this.posts != null) {
            // Asks for the page after the last post already shown, using lastNewsId as the cursor.
            this.loadingMore = true;
            this.controller.getTagListDownRequest(boardType, 2, 10, this.lastNewsId);
        } else {
            // Stops the footer spinner when no request is sent, so the gesture does not hang.
            this.listView.stopLoadMore();
        }
    }

    @Override
    public void showError(String message, int errorType) {
        Toast.makeText(JalraBexApp.getAppContext(), message, 1).show();
    }

    @Override
    @SuppressLint({"SimpleDateFormat"})
    public void onDataReceived(BaseJoggersResponse data) {
        // Other response types passed to this callback are ignored.
        if ((data instanceof TagListResponse)) {
            AppLog.log("TagListEssenceFragment", "数据到这里");

            if (this.refreshing) {
                // The time is stamped even when the page is empty, and it is shown on the header
                // below.
                this.lastRefreshTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
                if (((TagListResponse) data).geTabulationResponse().getHotPost().size() > 0) {
                    if (((TagListResponse) data).geTabulationResponse().getHotPost().size() >= 10) {
                        this.hasMore = false;
                    } else {
                        this.hasMore = true;
                    }
                    // The list is cleared only when the new page has posts, so an empty refresh
                    // keeps the old rows.
                    this.posts.clear();
                    // Example: page ids 50, 48, 45 give firstNewsId 50 and lastNewsId 45, so the
                    // next load-more asks for posts after 45.
                    this.firstNewsId = ((CommunityHotPostInfo) ((TagListResponse) data).geTabulationResponse().getHotPost().get(0)).getNews_id();
                    this.lastNewsId = ((CommunityHotPostInfo) ((TagListResponse) data).geTabulationResponse().getHotPost().get(((TagListResponse) data).geTabulationResponse().getHotPost().size() - 1)).getNews_id();
                    for (int i = 0; i < ((TagListResponse) data).geTabulationResponse().getHotPost().size(); i++) {
                        this.posts.add(((TagListResponse) data).geTabulationResponse().getHotPost().get(i));
                    }
                    // From now on the load-more gesture pages with lastNewsId instead of repeating
                    // the initial request.
                    this.firstLoad = false;
                    this.adapter.setData(this.posts);
                    // Attaching the adapter here is what first makes rows visible.
                    this.listView.setAdapter(this.adapter);
                    this.adapter.notifyDataSetChanged();
                } else {
                    this.hasMore = true;
                }
                // Cleared whether or not the page had posts, so the next response is not treated
                // as a refresh again.
                this.refreshing = false;
                this.listView.setRefreshTime(this.lastRefreshTime);
                this.listView.stopRefresh();
            } else if (this.loadingMore) {
                if (((TagListResponse) data).geTabulationResponse().getHotPost().size() > 0) {
                    if (((TagListResponse) data).geTabulationResponse().getHotPost().size() >= 10) {
                        this.hasMore = false;
                    } else {
                        this.hasMore = true;
                    }
                    this.lastNewsId = ((CommunityHotPostInfo) ((TagListResponse) data).geTabulationResponse().getHotPost().get(((TagListResponse) data).geTabulationResponse().getHotPost().size() - 1)).getNews_id();
                    for (int i = 0; i < ((TagListResponse) data).geTabulationResponse().getHotPost().size(); i++) {
                        this.posts.add(((TagListResponse) data).geTabulationResponse().getHotPost().get(i));
                    }
                    this.adapter.setData(this.posts);
                    this.adapter.notifyDataSetChanged();
                } else {
                    this.hasMore = true;
                }
                // Cleared even for an empty page, so a later load-more can be sent.
                this.loadingMore = false;
                this.listView.stopLoadMore();
            } else {
                // Initial load, sent by loadMoreTags while firstLoad is set. The posts are
                // appended to whatever the list already holds.
                this.lastRefreshTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
                if (((TagListResponse) data).geTabulationResponse().getHotPost().size() > 0) {
                    if (((TagListResponse) data).geTabulationResponse().getHotPost().size() >= 10) {
                        this.hasMore = false;
                    } else {
                        this.hasMore = true;
                    }
                    this.firstNewsId = ((CommunityHotPostInfo) ((TagListResponse) data).geTabulationResponse().getHotPost().get(0)).getNews_id();
                    this.lastNewsId = ((CommunityHotPostInfo) ((TagListResponse) data).geTabulationResponse().getHotPost().get(((TagListResponse) data).geTabulationResponse().getHotPost().size() - 1)).getNews_id();
                    for (int i = 0; i < ((TagListResponse) data).geTabulationResponse().getHotPost().size(); i++) {
                        this.posts.add(((TagListResponse) data).geTabulationResponse().getHotPost().get(i));
                    }
                    this.firstLoad = false;
                    this.adapter.setData(this.posts);
                    this.listView.setAdapter(this.adapter);
                    this.adapter.notifyDataSetChanged();
                } else {
                    this.hasMore = true;
                }
                this.listView.setRefreshTime(this.lastRefreshTime);
                this.listView.stopRefresh();
                // Both indicators are stopped because this branch has no flag that tells which
                // gesture caused it.
                this.listView.stopLoadMore();
            }
        }
    }

    @Override
    public void onDestroy()
    {
        // Listeners and adapter are detached before the controller, so no callback reaches a list
        // that is being torn down.
        this.listView.setXListViewListener(null);
        this.listView.setOnItemClickListener(null);
        this.listView.setAdapter(null);
        // Pairs with the registration in registerDeleteReceiver.
        getActivity().unregisterReceiver(this.receiver);
        if (this.controller != null)
        {
            this.controller.detachView();
        }
        super.onDestroy();
    }

    /**
     * Removes a post that was deleted elsewhere. The broadcast carries the board, the fragment
     * type and the row index.
     */
    public class MyHotBroadcast extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("delemynote")) {
                AppLog.log("sendBroadcast", "接收广播！！！！！！！！！！！！！！！！！！！！");
                String boardString = intent.getStringExtra("board_type");
                int ftype = intent.getIntExtra("fragment_type", 0);
                int itype = intent.getIntExtra("itemposition", 0);
                AppLog.log("sendBroadcast", "接收广播！！！！！！！！！！！！！！！！！！！！boardString" + boardString);
                AppLog.log("sendBroadcast", "接收广播！！！！！！！！！！！！！！！！！！！！ftype" + ftype);
                AppLog.log("sendBroadcast", "接收广播！！！！！！！！！！！！！！！！！！！！itype" + itype);
                // Acts only when all of these hold: the board matches the shared boardType, the
                // fragment type is 1, and the index lies inside posts. For example, itemposition 3
                // with 3 posts is ignored.
                if ((HuRunUtils.isNotEmpty((Object) boardString)) && (boardString.equals(TagListEssenceFragment.boardType)) && (ftype == 1)
                        && (TagListEssenceFragment.this.posts != null) && (itype >= 0) && (itype < TagListEssenceFragment.this.posts.size())) {
                    TagListEssenceFragment.this.posts.remove(itype);
                    TagListEssenceFragment.this.adapter.setData(TagListEssenceFragment.this.posts);
                    // The adapter is attached again, so a removal works even if no page has
                    // attached it yet.
                    TagListEssenceFragment.this.listView.setAdapter(TagListEssenceFragment.this.adapter);
                    TagListEssenceFragment.this.adapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void registerDeleteReceiver() {
        // Unregistering first keeps a second onCreateView from leaving two receivers live.
        if (this.receiver != null) {
            getActivity().unregisterReceiver(this.receiver);
        }
        this.receiver = new MyHotBroadcast();
        IntentFilter filter = new IntentFilter("delemynote");
        getActivity().registerReceiver(this.receiver, filter);
    }

    @Override
    public void onLikeResult(boolean isSuccess) {
        // Set again whatever the outcome, so a failed request does not lock the like button.
        this.likeEnabled = true;
        if (isSuccess) {
            // The post is read from the adapter's list at likePosition, the row saved when the
            // request was sent.
            LinkedList posts_1 = this.adapter.postList;
            if ((posts_1 != null) && (posts_1.size() > this.likePosition)) {
                CommunityHotPostInfo postInfo_1 = (CommunityHotPostInfo) posts_1.get(this.likePosition);
                postInfo_1.setIsLove(1);
                postInfo_1.setLoves(postInfo_1.getLoves() + 1);
                // A post with no likers yet gets an empty list before the current user is added.
                if (postInfo_1.getLoveList() == null) {
                    postInfo_1.setLoveList(new ArrayList());
                }
                // The current user goes to the front, using the uid and header held in shared
                // preferences.
                postInfo_1.getLoveList().add(0, new PostDataEntity.PostLove(MySharedPreferencesMgr.getString("uid", ""), MySharedPreferencesMgr.getString("header", "")));
                refreshItemView(postInfo_1, this.likePosition);
                return;
            }
        }
        // Shown on failure, and also on success when likePosition is no longer inside the
        // adapter's list.
        Toast.makeText(JalraBexApp.getAppContext(), "操作失败", 1).show();
    }

    @Override
    public void onCancelLikeResult(boolean isSuccess) {
        this.likeEnabled = true;
        if (isSuccess) {
            LinkedList posts_1 = this.adapter.postList;
            if ((posts_1 != null) && (posts_1.size() > this.likePosition)) {
                CommunityHotPostInfo postInfo_1 = (CommunityHotPostInfo) posts_1.get(this.likePosition);
                // Mirrors onLikeResult: the flag is cleared and the count is decreased by one.
                postInfo_1.setIsLove(0);
                postInfo_1.setLoves(postInfo_1.getLoves() - 1);
                if (postInfo_1.getLoveList() != null) {
                    for (int i_1 = 0; i_1 < postInfo_1.getLoveList().size(); i_1++) {
                        // Removes only the first liker whose uid equals the stored uid. If no uid
                        // is stored, nothing is removed.
                        if ((!MySharedPreferencesMgr.getString("uid", "").equals("")) && (MySharedPreferencesMgr.getString("uid", "").equals(((PostDataEntity.PostLove) postInfo_1.getLoveList().get(i_1)).uid))) {
                            postInfo_1.getLoveList().remove(i_1);
                            break;
                        }
                    }
                }
                refreshItemView(postInfo_1, this.likePosition);
            } else {
                // On success with a row index outside the list, only this centred short toast is
                // shown.
                Toast toast_1 = Toast.makeText(JalraBexApp.getAppContext(), "取消喜欢啦！", 0);
                toast_1.setGravity(17, 0, 0);
                toast_1.show();
            }
        } else {
            Toast.makeText(JalraBexApp.getAppContext(), "操作失败", 1).show();
        }
    }

    @Override
    public void openComment(int position, CommunityHotPostInfo post, int itemPosition) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), PostNewActivity.class);
        intent.putExtra("post_new", post);
        intent.putExtra("news_id", post.getNews_id());
        intent.putExtra("board_type", boardType);
        // Uses this instance's own argument, and falls back to the shared static value when
        // arguments are missing.
        intent.putExtra("fragment_type", getArguments() != null ? getArguments().getInt("position", fragmentType) : fragmentType);
        // Returned in the result as "itemposition", and onActivityResult uses it to find the row.
        intent.putExtra("itemposition", itemPosition);
        if (position == 1) {
            intent.putExtra("is_comment", true);
        } else if (position == 2) {
            intent.putExtra("comment_more", true);
        }
        // The code 12580 must match the one checked in onActivityResult.
        startActivityForResult(intent, 12580);
    }

    @Override
    public void onLikeClick(int newsId, int likeState, int position) {
        // likePosition is stored when a request is sent, so a result applies to that request's row.
        trackEvent(getActivity(), "BBS", "Topic", "TopicILike");
        // With no stored token, a LoginRequestEvent is posted and no request is sent.
        if (MySharedPreferencesMgr.getString("token", "").equals("")) {
            EventBus.getDefault().post(new LoginRequestEvent());
        } else if (NetworkUtils.isNetworkAvailable(getActivity())) {
            // likeEnabled blocks a second like request while one is pending. onLikeResult and
            // onCancelLikeResult set it back.
            if (this.likeEnabled) {
                this.likeEnabled = false;
                this.likePosition = position;
                // likeState 1 means the post is already liked, so the tap removes the like.
                if (likeState == 1) {
                    trackEvent(getActivity(), "BBS", "Topic", "TopicCancelLike");
                    this.controller.delLikePostRequest(newsId);
                } else {
                    trackEvent(getActivity(), "RNews", "News", "TapNewsLikeButton");
                    this.controller.addLikePostRequest(newsId);
                }
            }
        } else
            Toast.makeText(JalraBexApp.getAppContext(), "操作失败", 1).show();
    }

    @Override
    public void shareTag(CommunityHotPostInfo postInfo) {
        if (postInfo != null) {
            // Fills the post's news_id into the detail URL template by replacing the {news_id}
            // placeholder.
            String url = ApiUrls.newsDetailUrlTemplate.replace("{news_id}", "" + postInfo.getNews_id());
            String imgUrl = "";
            // Uses the first thumbnail when there is one, and an empty image URL otherwise.
            if ((postInfo.getThumb_img() != null) && (postInfo.getThumb_img().size() >= 1)) {
                imgUrl = (String) postInfo.getThumb_img().get(0);
            }
            // The user counts as the owner only when a non-empty stored uid equals the post's uid.
            boolean isOwner = (HuRunUtils.isNotEmpty((Object) MySharedPreferencesMgr.getString("uid", ""))) && (MySharedPreferencesMgr.getString("uid", "").equals(postInfo.getUid()));
            Map paramsMap_1 = new HashMap();
            paramsMap_1.put(ShareKeys.TITLE, postInfo.getTitle());
            paramsMap_1.put(ShareKeys.DESC, postInfo.getShort_desc());
            paramsMap_1.put(ShareKeys.URL, url);
            paramsMap_1.put(ShareKeys.IMAGE, imgUrl);
            paramsMap_1.put(ShareKeys.OWNER, Boolean.valueOf(isOwner));
            paramsMap_1.put(ShareKeys.TYPE, Integer.valueOf(2));
            paramsMap_1.put(ShareKeys.NEWS_ID, postInfo.getNews_id());
            ShareDialog dialog = ShareDialog.newInstance(getActivity(), paramsMap_1);
            dialog.setEventTag("BBSShowtime");
            // The listener is given the dialog and the post, so the chosen action can refer to
            // both.
            dialog.setListener(new ShareActionListener(this, dialog, postInfo));
            dialog.show();
        }
    }

    @Override
    public void onShareResult(boolean isSuccess) {
    }

    @Override
    public void onDeleteResult(BaseJoggersResponse data) {
        if ((data instanceof SuccessResponse)) {
            // An is_success value of 1 counts as deleted, and the whole list is then reloaded
            // through refreshTags. Any other value shows the failure toast.
            if (((SuccessResponse) data).getInfo().getIs_success() == 1) {
                Toast.makeText(JalraBexApp.getAppContext(), "删除成功", 1).show();
                refreshTags();
            } else {
                Toast.makeText(JalraBexApp.getAppContext(), "删除失败", 1).show();
            }
        }
    }
}
