/*
 * Shows a community post list in a pull-to-refresh XListView, filled from a TabulationController
 * whose results arrive through onDataResponse. Three flags, refreshing, loadingMore and firstLoad,
 * pick whether a response replaces the list, appends to it, or makes the first fill. The list
 * posts are held in postList, which the adapter and the item views share. Likes, comments and
 * shares from list items come back through the PostListAdapter callbacks. Broadcasts received on
 * the host activity, and results from PostNewActivity, patch or reload the same list. The
 * controller is created in onResume and detached in onPause, so requests go through the instance
 * built on the latest resume.
 */
package com.youdao.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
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
import com.youdao.packet.TabulationResponse;

import adapter.PostListAdapter;
import adapter.PostListAdapter.ViewHolder;
import callback.ActionCallback;
import com.jalrabex.common.AppLog;
import common.ShareKeys;
import com.jalrabex.common.ApiUrls;
import de.greenrobot.event.EventBus;
import event.LoginRequestEvent;
import mvp.LoadDataView;
import network.NetworkUtil;
import share.ShareDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class TabulationFragment extends BaseFragment implements XListView.IXListViewListener, LoadDataView,
		PostListAdapter.PostLikeListener, ActionCallback {

	XListView listView;

	PostListAdapter adapter;
	
	/**
	 * Replaced with a new instance on every onResume and detached in onPause and onDestroy.
	 */
	private TabulationController controller;

	/**
	 * Time of the latest initial or refresh response, formatted "yyyy-MM-dd HH:mm" and shown by
	 * the list header.
	 */
	private String lastRefreshTime;

	/**
	 * news_id of the last post in postList, passed as the cursor to getShowTimeListNext; stays 0
	 * until a non-empty response arrives.
	 */
	private int lastNewsId = 0;

	static int fragmentType;
	
	int extraCount;
	
	/**
	 * Static, so every instance shares it; it is sent as board_type to PostNewActivity and matched
	 * against board_type in delete broadcasts.
	 */
	public static String boardType;		// 社区版块标识
	/**
	 * Index in adapter.items of the post whose like request is in flight, read by onLikeResult and
	 * onUnlikeResult.
	 */
	private int clickedPosition;
	
	/**
	 * Set just before a next-page request so onDataResponse appends instead of replacing.
	 */
	private boolean loadingMore = false;

	/**
	 * Set by onRefresh so the next response clears and replaces postList.
	 */
	private boolean refreshing = false;

	private boolean firstLoad = true;
	
	private MyBroadcast postReceiver = null;		//接收广播
	private MyBroadcast delReceiver = null;		//接收广播

	/**
	 * A response of 10 or more posts sets this to false and a shorter or empty one sets it to
	 * true; onLoadMore asks for the next page only while it is false.
	 */
	private boolean hasMore = true;
	
	LinkedList<CommunityHotPostInfo> postList = new LinkedList<CommunityHotPostInfo>();
	
	/**
	 * Cleared when a like or unlike request is sent and set again by either result, so only one
	 * request is in flight at a time.
	 */
	private boolean likeReady = true;

	public static TabulationFragment newInstance(int Position) {
		TabulationFragment f = new TabulationFragment();
		
		// The field is static, so each call overwrites the value that every instance reads.
		// onCommentClick sends the position kept in the arguments as fragment_type.
		fragmentType = Position;
		
		// Supply index input as an argument.
		Bundle args = new Bundle();
		args.putInt("position", Position);
		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(
				R.layout.layout_tabulation_fragement, container, false);
		listView = (XListView) layout
				.findViewById(R.id.tabulation_xlistview);
		listView.setPullLoadEnable(true, false);
		listView.setXListViewListener(this);

		// The adapter outlives the view. On the first creation it is attached only when the first
		// load or a refresh brings posts. On a later recreation it is reattached with the posts
		// already loaded.
		if (adapter == null) {
			adapter = new PostListAdapter(getActivity(), this);
			adapter.setPageName("Show");
		} else {
			listView.setAdapter(adapter);
			adapter.setData(postList);
			adapter.notifyDataSetChanged();
		}
		
		listView.setOnItemClickListener(new ItemClickListener(this));
		
		// The receiver fields outlive the view, so a recreated view does not register them again;
		// both are unregistered from the activity in onDestroy.
		if (postReceiver == null) registerPostReceiver();
		if (delReceiver == null) registerDelReceiver();
		
		return layout;
	}
	
	@Override
	public void onResume(){
		super.onResume();
		controller = new TabulationController(this);
	}
	
	@Override
	public void onDestroyView(){
		super.onDestroyView();
		Log.v("wll", "1 onDestroyView");
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 10000 is the request code used by onCommentClick when it opens PostNewActivity.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == 10000) {
			if(data != null){
				int itemPosition = data.getIntExtra("itemposition", -1);
				if(itemPosition != -1){
					// Guards against a stale position, e.g. when the list was reloaded while the
					// detail screen was open.
					if(postList != null && postList.size() > itemPosition){
						CommunityHotPostInfo post = postList.get(itemPosition);
						// The adapter is still null if no non-empty response has arrived since the
						// view was created, so one is built and attached here.
						if (adapter == null) {
							adapter = new PostListAdapter(getActivity(), this);
							adapter.setPageName("Show");
							listView.setAdapter(adapter);
						}
						//如果删除了该条则刷新界面，否则仅仅修改该条内容
						if(data.getBooleanExtra("isDel", false)){
							//删除数据并且刷新
							postList.remove(itemPosition);
							adapter.setData(postList);
							adapter.notifyDataSetChanged();
							listView.postDelayed(new DelayedRemove(this, itemPosition), 500L);
						}else{
							//获取点赞状态
							int likeState = data.getIntExtra("isLove", -1);
							//获取点赞人数
							int likeCount = data.getIntExtra("loveCount", 0);
							//获取评论人数
							int commentCount = data.getIntExtra("commentCount", 0);
							//获取点赞详情
							ArrayList loveList = (ArrayList) data.getSerializableExtra("loveList");
							//获取回应的实体
							ArrayList commentList = (ArrayList) data.getSerializableExtra("commentList");
							post.setIsLove(likeState);
							post.setLoves(likeCount);
							post.setLoveList(loveList);
							post.setComments(commentList);
							post.setTotal_comment(commentCount);
							refreshItemView(post, itemPosition);
						}
					}
				}
			}
		}
	}
	/**
	 * Rebinds a single visible row in place instead of notifying the whole adapter, so the list
	 * keeps its scroll position.
	 */
	private void refreshItemView(CommunityHotPostInfo post, int pos) {
		int firstPos = listView.getFirstVisiblePosition();
		// Converts the data position to a child index among the on-screen rows. Example: with
		// first visible position 5 and 1 header, pos 6 gives child 2; a negative result means the
		// row is above the screen.
		int viewPos = pos - (firstPos - listView.getHeaderViewsCount());
		if (viewPos >= 0) {
			View view = listView.getChildAt(pos
					- (listView.getFirstVisiblePosition() - listView
							.getHeaderViewsCount()));
			// 该条目不在可见范围内时无需刷新
			if (view == null) {
				return;
			}
			// The holder's like and comment views are looked up again from the row before bindItem
			// fills them with the updated post.
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.likeView = (TextView) view
					.findViewById(R.id.community_hotpost_like);
			holder.likeLayout = (RelativeLayout) view
					.findViewById(R.id.community_hotpost_like_layout);
			holder.likeHeads = (LinearLayout) view
					.findViewById(R.id.community_hotpost_like_heads);
			holder.likeCounts = (TextView) view
					.findViewById(R.id.community_hotpost_like_counts);
			holder.commentLayout = (LinearLayout) view
					.findViewById(R.id.community_hotpost_comment_layout);
			holder.commentList = (TextView) view
					.findViewById(R.id.community_hotpost_comment_list);
			holder.commentMore = (TextView) view
					.findViewById(R.id.community_hotpost_comment_more);
			adapter.bindItem(pos, holder, post);
		}
	}

	@Override
	public void onRefresh() {
		trackEvent(mContext, "BBS25", "Show", "ShowNewListUp");
		refreshing = true;
		// The 10 here matches the threshold that onDataResponse uses to decide whether another
		// page may exist.
		controller.getShowTimeListNewest(0, 10, 0);
	}

	@Override
	public void onLoadMore() {
		trackEvent(mContext, "BBS25", "Show", "ShowNewListDown");
		Log.v("wll", "isfirst:"+firstLoad);
		// firstLoad stays true until a non-empty initial or refresh response arrives, so until then
		// a pull-up issues the initial fetch.
		if (firstLoad) {
			// No list has arrived yet, so the pull-up issues the initial fetch, which is handled
			// by the last branch of onDataResponse.
			controller.getShowTimeList(0, 10, 0);
		} else if (postList != null & !hasMore) {
			loadingMore = true;
			controller.getShowTimeListNext(0, 10, lastNewsId);
		} else {
			// Nothing to fetch, so only the footer's loading state is ended.
			listView.stopLoadMore();
		}

	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onDataResponse(BaseJoggersResponse response) {
		if (response instanceof TabulationResponse) {

			// Branch order matters: refreshing wins over loadingMore, and a response with neither
			// flag set counts as the initial load.
			if (refreshing) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				Date date = new Date(System.currentTimeMillis());
				lastRefreshTime = sdf.format(date);
				if (((TabulationResponse) response).getHotPost().size() > 0) {
					// Example: 10 posts whose last news_id is 530 set hasMore to false and
					// lastNewsId to 530, so the next pull-up calls getShowTimeListNext(0, 10,
					// 530).
					if (((TabulationResponse) response).getHotPost().size() >= 10) {
						hasMore = false;
					} else {
						hasMore = true;
					}

					// A refresh replaces the list rather than appending, so the cursor restarts
					// from the newest page.
					postList.clear();
					lastNewsId = ((TabulationResponse) response).getHotPost()
							.get(((TabulationResponse) response).getHotPost()
									.size() - 1).getNews_id();
					for (int i = 0; i < ((TabulationResponse) response).getHotPost()
							.size(); ++i) {
						postList.add(((TabulationResponse) response).getHotPost().get(i));
					}
					firstLoad = false;
					adapter.setData(postList);
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				} else {
					// An empty refresh keeps the current posts and sets hasMore to true, which
					// stops further next-page requests.
					hasMore = true;
				}
				refreshing = false;
				listView.setRefreshTime(lastRefreshTime);
				listView.stopRefresh();
			} else if (loadingMore) {
				// Appends the next page after the existing posts; the adapter is already attached,
				// so only a data change is notified.
				if (((TabulationResponse) response).getHotPost().size() > 0) {
					if (((TabulationResponse) response).getHotPost().size() >= 10) {
						hasMore = false;
					} else {
						hasMore = true;
					}
					lastNewsId = ((TabulationResponse) response).getHotPost()
							.get(((TabulationResponse) response).getHotPost()
									.size() - 1).getNews_id();
					for (int i = 0; i < ((TabulationResponse) response).getHotPost()
							.size(); ++i) {
						postList.add(((TabulationResponse) response).getHotPost().get(i));
					}
					adapter.setData(postList);
					adapter.notifyDataSetChanged();
				} else {
					hasMore = true;
				}
				loadingMore = false;
				listView.stopLoadMore();
			} else {
				// The initial fetch may come from onLoadMore, so both the refresh header and the
				// load-more footer are stopped below.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				Date date = new Date(System.currentTimeMillis());
				lastRefreshTime = sdf.format(date);
				if (((TabulationResponse) response).getHotPost().size() > 0) {
					if (((TabulationResponse) response).getHotPost().size() >= 10) {
						hasMore = false;
					} else {
						hasMore = true;
					}
					lastNewsId = ((TabulationResponse) response).getHotPost()
							.get(((TabulationResponse) response).getHotPost()
									.size() - 1).getNews_id();
					for (int i = 0; i < ((TabulationResponse) response).getHotPost()
							.size(); ++i) {
						postList.add(((TabulationResponse) response).getHotPost().get(i));
					}
					firstLoad = false;
					adapter.setData(postList);
					// Here or in a refresh the adapter is first attached to the list.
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
	public void onMessage(String msg, int action) {
		
	}
	
	@Override
	public void onPause() {
		// Detaching here means responses arriving after the fragment leaves the screen go to the
		// detached controller.
		if (controller != null) {
			controller.detachView();
		}
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		// The list listeners and adapter are cleared before the receivers registered in
		// onCreateView are unregistered.
		listView.setXListViewListener(null);
		listView.setOnItemClickListener(null);
		listView.setAdapter(null);
		getActivity().unregisterReceiver(postReceiver);
		getActivity().unregisterReceiver(delReceiver);
		if (controller != null) {
			controller.detachView();
		}
		super.onDestroy();
		AppLog.log("tabulationFragment", "onDestroy");
	}
	/**
	 * 动态注册接收广播
	 */
	private void registerPostReceiver()
	{
		postReceiver = new MyBroadcast();
    	// A "POST" broadcast with state "sucess" triggers a refresh of the list.
    	IntentFilter filter = new IntentFilter("POST");
    	getActivity().registerReceiver(postReceiver, filter);
	}
	private void registerDelReceiver()
	{
		delReceiver = new MyBroadcast();
    	IntentFilter filter = new IntentFilter("delemynote");
    	getActivity().registerReceiver(delReceiver, filter);
	}
	public class MyBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Handles both registered actions in one receiver class; a "POST" intent without a
			// state extra would throw on the equals call.
			if(intent.getAction().equals("POST")){
				if(intent.getStringExtra("state").equals("sucess"))
					onRefresh();
			}
			else if(intent.getAction().equals("delemynote")){
				AppLog.log("sendBroadcast","接收广播！！！！！！！！！！！！！！！！！！！！");
				String boardString  = intent.getStringExtra("board_type");
				int ftype = intent.getIntExtra("fragment_type", 0);
				int itype = intent.getIntExtra("itemposition", 0);
				AppLog.log("sendBroadcast","接收广播！！！！！！！！！！！！！！！！！！！！boardString"+boardString);
				AppLog.log("sendBroadcast","接收广播！！！！！！！！！！！！！！！！！！！！ftype"+ftype);
				AppLog.log("sendBroadcast","接收广播！！！！！！！！！！！！！！！！！！！！itype"+itype);
				// Removes the row only when the board matches boardType, fragment_type is 0 and
				// the position lies within postList; any other delete broadcast is ignored.
				if(HuRunUtils.isNotEmpty(boardString) && boardString.equals(boardType) && ftype == 0 && itype >= 0 && itype < postList.size()){
					postList.remove(itype);
					adapter.setData(postList);
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
				
			}
		}
	}
	
	@Override
	public void onLikeResult(boolean success) {
		// Reset first so a failed request still lets the user try again.
		likeReady = true;
		if(success){
			LinkedList<CommunityHotPostInfo> items = adapter.items;
			// A stale clickedPosition on success falls through to the failure toast below.
			if (items != null && items.size() > clickedPosition) {
				CommunityHotPostInfo post = items.get(clickedPosition);
				//添加头像数据
				post.setIsLove(1);
				post.setLoves(post.getLoves() + 1);
				if (post.getLoveList() == null) {
					post.setLoveList(new ArrayList<PostDataEntity.PostLove>());
				}
				// The current user's uid and header from shared preferences are put first in the
				// like list so their avatar shows at the front.
				post.getLoveList().add(0, new PostDataEntity.PostLove(MySharedPreferencesMgr.getString("uid", "") , MySharedPreferencesMgr.getString("header", "")));
				refreshItemView(post, clickedPosition);
				return;
			}
		}
		Toast.makeText(JalraBexApp.getAppContext(), "操作失败", Toast.LENGTH_LONG).show();
	}
	@Override
	public void onUnlikeResult(boolean success) {
		likeReady = true;
		if(success){
			LinkedList<CommunityHotPostInfo> items = adapter.items;
			if (items != null && items.size() > clickedPosition) {
				CommunityHotPostInfo post = items.get(clickedPosition);
				//移除头像数据
				post.setIsLove(0);
				// Only the first like entry whose uid equals the stored, non-empty uid is removed.
				post.setLoves(post.getLoves() - 1);
				if(post.getLoveList() != null){
					for (int i = 0; i < post.getLoveList().size(); i++) {
						if(!MySharedPreferencesMgr.getString("uid", "").equals("") && MySharedPreferencesMgr.getString("uid", "").equals(((PostDataEntity.PostLove) post.getLoveList().get(i)).uid)){
							post.getLoveList().remove(i);
							break;
						}
					}
				}
				refreshItemView(post, clickedPosition);
			}else{
				// On success with an out-of-range position the count is not changed and only this
				// centered toast is shown.
				Toast toast = Toast.makeText(JalraBexApp.getAppContext(), "取消喜欢啦！", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}else{
			Toast.makeText(JalraBexApp.getAppContext(), "操作失败", Toast.LENGTH_LONG).show();
		}
	}
	@Override
	public void onCommentClick(int commentClick, CommunityHotPostInfo entity,
			int itemPosition) {
		Intent i = new Intent();
		i.setClass(getActivity(), PostNewActivity.class);
		i.putExtra("post_new", entity);
		i.putExtra("news_id", entity.getNews_id());
		i.putExtra("board_type", boardType);
		// Prefers the position stored in the arguments over the static fragmentType, which the
		// newest newInstance call overwrote.
		i.putExtra("fragment_type", getArguments() != null ? getArguments().getInt("position", fragmentType) : fragmentType);
		i.putExtra("itemposition", itemPosition);
		// 1 opens the detail screen at the comment input, 2 opens it to show more comments, and
		// any other value sets neither extra.
		if(commentClick == 1){
			i.putExtra("is_comment", true);
		}
		else if(commentClick == 2){
			i.putExtra("comment_more", true);
		}
		startActivityForResult(i, 10000);
	}
	@Override
	public void onLikeClick(int newsId, int isLove, int itemPosition) {
		// The position is recorded when a request is sent. The like and unlike results update the post
		// at this index in adapter.items.
		if (MySharedPreferencesMgr.getString("token", "")
				.equals("")) {
			// Without a stored token no request is sent; a LoginRequestEvent is posted instead.
			EventBus.getDefault().post(new LoginRequestEvent());
		}else{
			if(NetworkUtil.isNetworkAvailable(getActivity())){
				// Taps made while a request is in flight are dropped without any message.
				if(likeReady){
					likeReady = false;
					clickedPosition = itemPosition;
					// isLove 1 means the post is already liked, so the tap sends an unlike
					// request.
					if(isLove == 1){
						trackEvent(getActivity(), "BBS25", "Show", "ShowUnLike");
						controller.delLikePostRequest(newsId);
					}else{
						trackEvent(getActivity(), "BBS25", "Show", "ShowLike");
						controller.addLikePostRequest(newsId);
					}
				}
			} else {
				Toast.makeText(JalraBexApp.getAppContext(), "操作失败", Toast.LENGTH_LONG).show();
			}
		}
		
	}
	
	@Override
	public void onShareClick(CommunityHotPostInfo info) {
		if(info != null){
			// The share link is built by putting the post's news_id into the {news_id} placeholder
			// of the template.
			String shareUrl = ApiUrls.newsDetailUrlTemplate.replace("{news_id}","" + info.getNews_id());
			String shareImg = "";
			// Uses the first thumbnail as the share image; a post without thumbnails shares an
			// empty image string.
			if(info.getThumb_img() != null && info.getThumb_img().size() >= 1){
				shareImg= (String) info.getThumb_img().get(0);
			}
			boolean isSelf = false;
			// The post counts as the user's own only when the stored uid is non-empty and equals
			// the post's uid.
			if(HuRunUtils.isNotEmpty(MySharedPreferencesMgr.getString("uid", "")) && MySharedPreferencesMgr.getString("uid", "").equals(info.getUid())){
				isSelf = true;
			}
			
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(ShareKeys.TITLE, info.getTitle());// 分享的标题
			map.put(ShareKeys.DESC, info.getShort_desc());// 分享内容描述
			map.put(ShareKeys.URL, shareUrl);// 目标链接
			map.put(ShareKeys.IMAGE, shareImg);// 分享内容里的图片链接
			map.put(ShareKeys.IS_SELF, isSelf);// 分享内容是否为自己的
			map.put(ShareKeys.TYPE, 2);// 分享类型
			map.put(ShareKeys.ID, info.getNews_id());// 分享内容ID
			ShareDialog dialog = ShareDialog.create(getActivity(), map);
			dialog.setSource("BBSShowtime");
			dialog.setListener(new ShareCallback(this, dialog, info));
			dialog.show();
		}
	}
	@Override
	public void onDeleteResponse(BaseJoggersResponse response) {
		if(response instanceof SuccessResponse){
			// Only is_success equal to 1 counts as deleted; the list is then reloaded from the
			// newest page.
			if(((SuccessResponse)response).getInfo().getIs_success() == 1)
			{
				Toast.makeText(JalraBexApp.getAppContext(), "删除成功", Toast.LENGTH_LONG).show();
				onRefresh();
			}else{
				Toast.makeText(JalraBexApp.getAppContext(), "删除失败", Toast.LENGTH_LONG).show();
			}
		}
	}
	@Override
	public void onPageStateChanged(boolean visible) {
		
	}

}
