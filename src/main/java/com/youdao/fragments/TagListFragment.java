/*
 * Shows one board's posts in a pull-to-refresh XListView and keeps the rows in step with the
 * detail screen, like requests and delete broadcasts. Pull-down calls onRefresh, which sets
 * refreshing; pull-up calls onLoadMore, which sets loadingMore before a paged request. Either way
 * TabulationController is asked for up to 10 posts, and the answer returns through onDataResponse,
 * which reads those flags to replace, append or initially fill hotPostList before handing it to
 * the adapter. topNewsId, bottomNewsId and boardType are static, so every instance shares them,
 * and bottomNewsId is the cursor for the next page. Opening a post uses request code 12590, so
 * onActivityResult can patch or remove the row by its index, while likeEnabled and likePosition
 * allow one like request at a time.
 */
package com.youdao.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

import com.jalrabex.common.AppLog;
import common.ShareKeys;
import com.jalrabex.common.ApiUrls;
import share.ShareDialog;
import event.LoginRequestEvent;
import ui.LoadDataView;
import network.NetworkUtil;
import adapter.PostListAdapter;
import listener.PostActionListener;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class TagListFragment extends BaseFragment implements XListView.IXListViewListener, LoadDataView, PostListAdapter.PostLikeListener, PostActionListener {

    /**
     * Static, so every instance shares and overwrites them. topNewsId takes the first post's
     * news_id from an initial load or refresh, and bottomNewsId takes the last post's news_id from
     * any non-empty page, which is then sent as the cursor of the next load-more request.
     */
    public static int topNewsId = 0;
    public static int bottomNewsId = 0;
    int hotPostCount;
    /**
     * These flags pick the branch in onDataResponse. refreshing wins if both are set, and when
     * neither is set the response is handled as an initial load that appends.
     */
    boolean loadingMore = false;
    boolean refreshing = false;
    boolean firstLoad = true;

    private TabulationController controller;
    /**
     * Formatted as yyyy-MM-dd HH:mm on every initial-load or refresh response, empty or not, and
     * shown in the list header.
     */
    private String lastRefreshTime;
    public PostListAdapter adapter;
    public XListView listView;
    /**
     * Static, so the last newInstance call sets the value for all instances. openPostDetail passes
     * this instance's "position" argument as fragment_type instead.
     */
    static int fragmentType; // set in newInstance
    /**
     * Static board key shared by all instances. It goes into every list request and into the
     * detail Intent, and it must equal a delemynote broadcast's board_type for that broadcast to
     * remove a row.
     */
    public static String boardType;
    /**
     * Registered against the hosting Activity in registerReceiver2 and unregistered in onDestroy.
     */
    private MyHotBroadcast receiver = null;
    /**
     * Set false when a page holds 10 or more posts and true otherwise, and onLoadMore sends a
     * paged request only while it is false. Example: a 10-post page sets it false, so the next
     * pull-up asks for more, while a 7-post page sets it true, so the footer just stops.
     */
    public boolean hasMore = true;
    /**
     * Holds the posts in display order without the list header, so an index into it is a list
     * position minus one.
     */
    public LinkedList<CommunityHotPostInfo> hotPostList = new LinkedList<CommunityHotPostInfo>();
    /**
     * Index of the row whose like request is outstanding. Only one is tracked, which is why
     * likeEnabled blocks a second tap.
     */
    private int likePosition;
    private boolean likeEnabled = true;//点赞防止重复点击

    /**
     * Keeps the type both in the static field and in the arguments Bundle under "position".
     * Android restores the arguments when it re-creates the fragment, which is why openPostDetail
     * prefers them.
     */
    public static TagListFragment newInstance(int type) {
        TagListFragment mTabulationFragment = new TagListFragment();
        // 设置tab所代表的fragment类型
        fragmentType = type;
        Bundle args = new Bundle();
        args.putInt("position", type);
        mTabulationFragment.setArguments(args);
        return mTabulationFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_tabulation_fragement, container, false);
        listView = (XListView) view.findViewById(R.id.tabulation_xlistview);
        listView.setPullLoadEnable(true, false);
        // 设置监听事件
        listView.setXListViewListener(this);
        listView.setVerticalScrollBarEnabled(true);
        adapter = new PostListAdapter(getActivity(), this);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the XListView header, so clicks on it are ignored and post rows
                // are shifted by one: a tap on list position 3 opens dataList index 2.
                if (position > 0) {
                    CommunityHotPostInfo itemData = TagListFragment.this.adapter.dataList.get(position - 1);
                    trackEvent(getActivity(), "BBS", "Section", "Section" + "Topic", itemData.getNews_id());
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), PostNewActivity.class);
                    intent.putExtra("news_id", itemData.getNews_id());
                    intent.putExtra("itemposition", position - 1);
                    // Request code 12590 is shared with openPostDetail, so both paths return
                    // through onActivityResult, which reads itemposition back to find the row.
                    startActivityForResult(intent, 12590);
                }

            }
        });
        // The controller holds this fragment as its view and calls back onDataResponse and the
        // like and delete results. onDestroy detaches it.
        controller = new TabulationController(this);
        registerReceiver2();
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLog.log("tabulationFragment", "onDestroyView");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the detail screen changes the list. A cancelled return leaves every
        // row as it was.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 12590) {
            if (null != data) {
                // -1 marks a missing extra, and the size check below skips any index the current
                // list no longer has.
                int itemPosition = data.getIntExtra("itemposition", -1);
                if (itemPosition != -1) {
                    if (hotPostList != null && hotPostList.size() > itemPosition) {
                        CommunityHotPostInfo itemData = hotPostList.get(itemPosition);
                        // The adapter is attached to the list only here, after the first non-empty
                        // load or refresh, and in the broadcast receiver.
                        if (adapter == null) {
                            adapter = new PostListAdapter(getActivity(), this);
                            listView.setAdapter(adapter);
                        }

                        boolean isDel = data.getBooleanExtra("isDel", false);
                        if (isDel) {
                            // Removing by index shifts later posts up by one. The adapter is given
                            // the list again and redrawn before the delayed scroll.
                            hotPostList.remove(itemPosition);
                            adapter.setData(hotPostList);
                            adapter.notifyDataSetChanged();
                            // 加延迟一下
                            listView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    listView.smoothScrollToPositionFromTop(itemPosition + 1, 0, 500);//上移
                                }
                            }, 500);
                        } else {
                            // Missing extras fall back to -1 for isLove and 0 for the counts, and
                            // missing lists come back null, so a partial result overwrites the
                            // row's values with these defaults.
                            int loveRes = data.getIntExtra("isLove", -1);
                            int lovers = data.getIntExtra("loveCount", 0);
                            int comments = data.getIntExtra("commentCount", 0);
                            ArrayList pLoveList = (ArrayList) data.getSerializableExtra("loveList");
                            ArrayList pCommentList = (ArrayList) data.getSerializableExtra("commentList");

                            itemData.setIsLove(loveRes);
                            itemData.setLoves(lovers);
                            itemData.setLoveList(pLoveList);
                            itemData.setComments(pCommentList);
                            itemData.setTotal_comment(comments);
                            // Only this row's visible view is redrawn, with no
                            // notifyDataSetChanged, so the scroll position and the other rows stay
                            // as they are.
                            refreshItemView(itemData, itemPosition);
                        }
                    }
                }
            }
        }
    }

    /**
     * Redraws one row in place. The child index is the data index minus (first visible position
     * minus header count). Example: one header, first visible position 3 and itemPosition 5 give
     * child 5 - (3 - 1) = 3. A negative index means the row is above the screen and nothing
     * happens, and an index past the visible children makes getChildAt return null, which is
     * handled below.
     */
    private void refreshItemView(CommunityHotPostInfo itemData, int itemPosition) {
        //刷新单条view
        int firstVis = listView.getFirstVisiblePosition();
        if ((itemPosition - (firstVis - listView.getHeaderViewsCount())) >= 0) {
            View convertView = listView.getChildAt(itemPosition - (firstVis - listView.getHeaderViewsCount()));
            // the row is not on screen
            if (convertView == null) {
                return;
            }
            // The tag is the row's PostListAdapter.ViewHolder. Its like and comment views are
            // looked up again from this row, so refreshItem writes into the views actually being
            // shown.
            PostListAdapter.ViewHolder holder = (PostListAdapter.ViewHolder) convertView.getTag();
            holder.like = ((TextView) (convertView.findViewById(R.id.community_hotpost_like)));
            holder.likeLayout = ((RelativeLayout) (convertView.findViewById(R.id.community_hotpost_like_layout)));
            holder.likeHeads = ((LinearLayout) (convertView.findViewById(R.id.community_hotpost_like_heads)));
            holder.likeCounts = ((TextView) (convertView.findViewById(R.id.community_hotpost_like_counts)));
            holder.commentLayout = ((LinearLayout) (convertView.findViewById(R.id.community_hotpost_comment_layout)));
            holder.commentList = ((TextView) (convertView.findViewById(R.id.community_hotpost_comment_list)));
            holder.commentMore = ((TextView) (convertView.findViewById(R.id.community_hotpost_comment_more)));
            adapter.refreshItem(itemPosition, holder, itemData);
        }
    }

    @Override
    public void onRefresh() {
        // With refreshing set, onDataResponse clears hotPostList and replaces it with the answer.
        // The last argument is 0 here, where load-more passes bottomNewsId.
        refreshing = true;
        controller.getTagListUpRequest(boardType, 0, 10, 0);
    }

    @Override
    public void onLoadMore() {
        // Until a first load or refresh returns posts, load-more repeats the full initial request.
        if (firstLoad) {
            controller.getTagListAllRequest(boardType, 0, 10, 0);
        } else {
            // canload ends up equal to !hasMore. hotPostList is created at construction and is not
            // set to null in this class, so the null test does not change the result.
            boolean canload = false;
            if ((true & hotPostList != null) & !hasMore) {
                canload = true;
            }
            if (canload) {
                loadingMore = true;
                // Pages on from the last post seen, since bottomNewsId was set from the tail of
                // the previous page.
                controller.getTagListDownRequest(boardType, 0, 10, bottomNewsId);
            } else {
                // No request is sent, so no response will arrive to stop the footer, and it is
                // stopped here instead.
                listView.stopLoadMore();
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onDataResponse(BaseJoggersResponse response) {
        // Other response types are ignored. In each branch below, an empty getHotPost() list
        // leaves the posts, ids and adapter untouched and only sets hasMore to true.
        if (response instanceof TagListResponse) {
            AppLog.log("TagListFragment", "数据到这里");
            // Refresh: the new page replaces hotPostList entirely, both ids move to its ends, and
            // the adapter is set on the list again.
            if (refreshing) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                lastRefreshTime = sdf.format(new Date());
                if (((TagListResponse) response).geTabulationResponse().getHotPost().size() > 0) {
                    if (((TagListResponse) response).geTabulationResponse().getHotPost().size() >= 10) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                    // Cleared only once posts are in hand, so an empty refresh keeps the rows
                    // already shown.
                    hotPostList.clear();
                    topNewsId = ((TagListResponse) response).geTabulationResponse().getHotPost().get(0).getNews_id();
                    bottomNewsId = ((TagListResponse) response).geTabulationResponse().getHotPost()
                            .get(((TagListResponse) response).geTabulationResponse().getHotPost().size() - 1).getNews_id();
                    for (int i = 0; i < ((TagListResponse) response).geTabulationResponse().getHotPost().size(); i++) {
                        hotPostList.add(((TagListResponse) response).geTabulationResponse().getHotPost().get(i));
                    }
                    adapter.setData(hotPostList);
                    firstLoad = false;
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    hasMore = true;
                }
                // Reset even for an empty answer, so the next response is not handled as a
                // refresh.
                refreshing = false;
                listView.setRefreshTime(lastRefreshTime);
                listView.stopRefresh();
            } else if (loadingMore) {
                if (((TagListResponse) response).geTabulationResponse().getHotPost().size() > 0) {
                    if (((TagListResponse) response).geTabulationResponse().getHotPost().size() >= 10) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }

                    bottomNewsId = ((TagListResponse) response).geTabulationResponse().getHotPost()
                            .get(((TagListResponse) response).geTabulationResponse().getHotPost().size() - 1).getNews_id();
                    for (int i = 0; i < ((TagListResponse) response).geTabulationResponse().getHotPost().size(); i++) {
                        hotPostList.add(((TagListResponse) response).geTabulationResponse().getHotPost().get(i));
                    }
                    adapter.setData(hotPostList);
                    adapter.notifyDataSetChanged();
                } else {
                    hasMore = true;
                }
                // Cleared in every outcome, and the footer is stopped.
                loadingMore = false;
                listView.stopLoadMore();
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                lastRefreshTime = sdf.format(new Date());
                if (((TagListResponse) response).geTabulationResponse().getHotPost().size() > 0) {
                    if (((TagListResponse) response).geTabulationResponse().getHotPost().size() >= 10) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                    topNewsId = ((TagListResponse) response).geTabulationResponse().getHotPost().get(0).getNews_id();
                    bottomNewsId = ((TagListResponse) response).geTabulationResponse().getHotPost()
                            .get(((TagListResponse) response).geTabulationResponse().getHotPost().size() - 1).getNews_id();
                    for (int i = 0; i < ((TagListResponse) response).geTabulationResponse().getHotPost().size(); i++) {
                        hotPostList.add(((TagListResponse) response).geTabulationResponse().getHotPost().get(i));
                    }
                    // firstLoad is cleared when the initial load or a refresh returns posts.
                    firstLoad = false;
                    adapter.setData(hotPostList);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    hasMore = true;
                }

                listView.setRefreshTime(lastRefreshTime);
                listView.stopRefresh();
                listView.stopLoadMore();
            }
        }
    }


    @Override
    public void onStateChanged(boolean state) {

    }

    @Override
    public void onDestroy() {
        // Listeners and the adapter are cleared from the list and the receiver is unregistered
        // from the Activity it was registered on, all before super.onDestroy. The controller is
        // detached only if onCreateView created it.
        listView.setXListViewListener((XListView.IXListViewListener) null);
        listView.setOnItemClickListener(null);
        listView.setAdapter(null);
        getActivity().unregisterReceiver(receiver);
        if (controller != null) controller.detachView();

        super.onDestroy();
    }

    /**
     * 广播接受者
     */
    public class MyHotBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the delemynote action is handled, and the filter in registerReceiver2 admits
            // only that action.
            if (action.equals("delemynote")) {
                AppLog.log("sendBroadcast", "\u63a5\u6536\u5e7f\u64ad\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
                String boardstring = intent.getStringExtra("board_type");
                // Missing extras default to 0, so a broadcast without itemposition targets the
                // first post.
                int ftype = intent.getIntExtra("fragment_type", 0);
                int itype = intent.getIntExtra("itemposition", 0);
                AppLog.log("sendBroadcast", "\u63a5\u6536\u5e7f\u64ad\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01boardString" + boardstring);
                AppLog.log("sendBroadcast", "\u63a5\u6536\u5e7f\u64ad\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01ftype" + ftype);
                AppLog.log("sendBroadcast", "\u63a5\u6536\u5e7f\u64ad\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01itype" + itype);
                // A row is removed only when the broadcast names this fragment's board, carries
                // fragment_type 1 and an index inside hotPostList. Every live instance whose
                // receiver passes these checks removes that index from its own list.
                if (HuRunUtils.isNotEmpty((Object) boardstring)) {
                    if (boardstring.equals(boardType)) {
                        if (ftype == 1 && itype >= 0 && itype < hotPostList.size()) {

                            hotPostList.remove(itype);

                            adapter.setData(hotPostList);
                            // Setting the adapter again attaches it even if no data response has
                            // done so yet.
                            listView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }
    //注册广播的方法，广播的动作名为delemynote
    private void registerReceiver2() {

        // Any earlier receiver of this fragment is unregistered first, so a repeated onCreateView
        // leaves a single registration for onDestroy to remove.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        receiver = new MyHotBroadcast();
        IntentFilter mFilter = new IntentFilter(
                "delemynote");
        getActivity().registerReceiver(receiver, mFilter);
    }


    @Override
    public void openPostDetail(int type, CommunityHotPostInfo itemData, int itemPosition) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), PostNewActivity.class);
        intent.putExtra("post_new", itemData);
        intent.putExtra("news_id", itemData.getNews_id());
        intent.putExtra("board_type", boardType);
        intent.putExtra("fragment_type", getArguments().getInt("position", fragmentType));
        intent.putExtra("itemposition", itemPosition);
        //type==1 点击评论进入帖子详情
        if (type == 1) {
            intent.putExtra("is_comment", true);
        } else if (type == 2) {
            //点击评论列表进入详情
            intent.putExtra("comment_more", true);
        }
        startActivityForResult(intent, 12590);
    }

    /**
     * 喜欢
     *
     * @param news_id 喜欢的主贴的id
     * @param is_love is_love 1:已喜欢 0：未喜欢
     */
    @Override
    public void onLikeClick(int news_id, int is_love, int position) {
        // The position is stored when a request is sent, and the result callbacks use it later.
        trackEvent(getActivity(), "BBS", "Topic", "TopicILike");
        // An empty stored token is handled as signed out: a LoginRequestEvent is posted on the
        // EventBus and likeEnabled is left unchanged.
        String token = MySharedPreferencesMgr.getString("token", "");
        if (token.equals("")) {
            EventBus.getDefault().post(new LoginRequestEvent());
            return;
        }

        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            // likeEnabled blocks repeat taps while a request is outstanding. It is set back to
            // true in the result callbacks.
            if (likeEnabled) {
                likeEnabled = false;
                likePosition = position;
                // is_love 1 means the post is already liked, so the like is removed. Any other
                // value adds one.
                if (is_love == 1) {
                    trackEvent(getActivity(), "BBS", "Topic", "TopicCancelLike");
                    controller.delLikePostRequest(news_id);
                } else {
                    trackEvent(getActivity(), "RNews", "News", "TapNewsLikeButton");
                    controller.addLikePostRequest(news_id);
                }
            }
        } else {
            // Offline taps are rejected with a toast and leave likeEnabled unchanged.
            Toast.makeText(JalraBexApp.getAppContext(), "操作失败", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void showShareDialog(final CommunityHotPostInfo itemData) {
        if (null != itemData) {
            // The share link is the news detail template with {news_id} replaced by the post id.
            // The image is the first thumbnail, or an empty string when there is none.
            String url = ApiUrls.newsDetailUrlTemplate.replace("{news_id}", itemData.getNews_id() + "");
            String imgUrl = "";
            if (itemData.getThumb_img() != null && itemData.getThumb_img().size() >= 1) {
                imgUrl = (String) itemData.getThumb_img().get(0);
            }
            boolean isOwner = false;
            // The user counts as owner only when a stored uid exists and equals the post's uid, so
            // an empty uid never matches.
            if (HuRunUtils.isNotEmpty((Object) MySharedPreferencesMgr.getString("uid", "")) && MySharedPreferencesMgr.getString("uid", "").equals(itemData.getUid())) {
                isOwner = true;
            }
            Map<String, Object> shareDatas = new HashMap<String, Object>();
            shareDatas.put(ShareKeys.TITLE, itemData.getTitle());
            shareDatas.put(ShareKeys.CONTENT, itemData.getShort_desc());
            shareDatas.put(ShareKeys.URL, url);
            shareDatas.put(ShareKeys.IMAGE, imgUrl);
            shareDatas.put(ShareKeys.IS_OWNER, isOwner);
            shareDatas.put(ShareKeys.TYPE, 2);
            shareDatas.put(ShareKeys.ID, itemData.getNews_id());
            final ShareDialog fsd = ShareDialog.create(getActivity(), shareDatas);
            fsd.setEventTag("BBSShowtime");
            fsd.setShareListener(new PostShareMenuListener(this, fsd, itemData));
            fsd.show();
        }
    }

    @Override
    public void onLikeResult(boolean isOk) {
        // Re-enabled before the outcome is checked, so a failed request also unblocks the like
        // button.
        likeEnabled = true;
        if (isOk) {
            // Reads the row from the adapter's list at the index onLikeClick stored. If that list
            // is now shorter than the index, a failure toast is shown instead.
            LinkedList<CommunityHotPostInfo> hotpostInfos = adapter.dataList;
            if (hotpostInfos != null && hotpostInfos.size() > likePosition) {
                CommunityHotPostInfo communityHotPostInfo = hotpostInfos.get(likePosition);

                communityHotPostInfo.setIsLove(1);
                // Updates the row locally instead of reloading: loves 4 becomes 5, and the current
                // user's uid and header go first in the love list, which is created when absent.
                communityHotPostInfo.setLoves(communityHotPostInfo.getLoves() + 1);
                if (communityHotPostInfo.getLoveList() == null) {
                    communityHotPostInfo.setLoveList(new ArrayList<PostDataEntity.PostLove>());
                }
                communityHotPostInfo.getLoveList().add(0, new PostDataEntity.PostLove(MySharedPreferencesMgr.getString("uid", ""), MySharedPreferencesMgr.getString("header", "")));
                refreshItemView(communityHotPostInfo, likePosition);
            } else {
                Toast.makeText(JalraBexApp.getAppContext(), "操作失败", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(JalraBexApp.getAppContext(), "操作失败", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCancelLikeResult(boolean isOk) {
        likeEnabled = true;
        if (isOk) {
            LinkedList<CommunityHotPostInfo> hotpostInfos = adapter.dataList;
            if (hotpostInfos != null && hotpostInfos.size() > likePosition) {
                CommunityHotPostInfo communityHotPostInfo = hotpostInfos.get(likePosition);
                communityHotPostInfo.setIsLove(0);
                // Undoes a like locally: loves 5 becomes 4, and the first love entry with the
                // current uid is removed. With no stored uid no entry matches, and the list keeps
                // all its entries.
                communityHotPostInfo.setLoves(communityHotPostInfo.getLoves() - 1);
                if (communityHotPostInfo.getLoveList() != null) {
                    for (int i = 0; i < communityHotPostInfo.getLoveList().size(); i++) {
                        if (!MySharedPreferencesMgr.getString("uid", "").equals("") && MySharedPreferencesMgr.getString("uid", "").equals(((PostDataEntity.PostLove) communityHotPostInfo.getLoveList().get(i)).uid)) {
                            communityHotPostInfo.getLoveList().remove(i);
                            break;
                        }
                    }
                }
                refreshItemView(communityHotPostInfo, likePosition);
            } else {
                // With the stored index out of range the row cannot be redrawn, so a short
                // centered toast is shown instead.
                Toast toast = Toast.makeText(JalraBexApp.getAppContext(), "取消喜欢啦！", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } else {
            Toast.makeText(JalraBexApp.getAppContext(), "操作失败", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onTextEvent(String text, int type) {
    }

    @Override
    public void onDeleteResult(BaseJoggersResponse response) {
        if ((response instanceof SuccessResponse)) {
            // is_success 1 counts as deleted: a toast is shown and onRefresh reloads the first
            // page, replacing hotPostList. Other values only show a failure toast, and answers
            // that are not a SuccessResponse are ignored.
            if (((SuccessResponse) response).getInfo().getIs_success() == 1) {
                Toast.makeText(JalraBexApp.getAppContext(), "删除成功", Toast.LENGTH_LONG).show();
                TagListFragment.this.onRefresh();
            } else {
                Toast.makeText(JalraBexApp.getAppContext(), "删除失败", Toast.LENGTH_LONG).show();
            }
        }
    }

}
