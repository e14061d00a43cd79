/*
 * Shows a paged list of hot posts in an XListView, fetching pages through a TabulationController
 * whose results come back in onResponse. Pull-down refresh replaces the list with the newest page,
 * while pull-up either loads the first page or the page after nextPageNewsId. Like, comment and
 * share taps from PostListAdapter go to the controller, a ShareDialog or PostNewActivity. Edits
 * made in PostNewActivity come back through onActivityResult with request code 10001, and
 * deletions also arrive through the "delemynote" broadcast. Both paths patch hotPosts in place.
 * The controller is rebuilt in each onResume and detached in onPause and onDestroy.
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

import com.jalrabex.common.AppLog;
import common.ShareKeys;
import com.jalrabex.common.ApiUrls;
import share.ShareDialog;
import event.LoginRequestEvent;
import ui.LoadDataView;
import network.NetworkUtil;
import adapters.PostListAdapter;
import callback.LikeCallback;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class TabulationHotFragment extends BaseFragment implements XListView.IXListViewListener,LoadDataView,PostListAdapter.PostLikeListener,LikeCallback{

	private TabulationController controller;
	PostListAdapter adapter;
	XListView listView;
	private String lastUpdateTime;
	/**
	 * News id of the last post in the most recent non-empty page; onLoadMore passes it to
	 * getShowTimeListNext as the paging cursor.
	 */
	private int nextPageNewsId = 0;
	/**
	 * refreshing and loadingMore choose which branch of onResponse handles the next
	 * TabulationResponse; when both are false, the response is treated as the initial load.
	 */
	private boolean loadingMore = false;
	private boolean refreshing = false;
	/**
	 * Stays true until a non-empty page arrives, so onLoadMore keeps requesting the first page
	 * until then.
	 */
	private boolean firstLoad = true;
	private MyHotBroadcast hotBroadcast = null;
	/**
	 * Compared with the board_type extra of incoming broadcasts and passed on to PostNewActivity.
	 */
	public static String boardType;
	/**
	 * Static, so every instance sees the value from the most recent newInstance call; the
	 * "position" argument keeps each instance's own copy.
	 */
	static int fragmentType;
	/**
	 * Set false when a page arrives with 10 or more posts and true otherwise; onLoadMore requests
	 * a further page only while it is false.
	 */
	private boolean hasMore = true;
	int unusedIndex;
	/**
	 * Adapter position of the one like or unlike request in flight; the result callbacks use it to
	 * find the post to update.
	 */
	private int likePosition;
	/**
	 * Backing list handed to the adapter; removals and appends here must be followed by setData
	 * and notifyDataSetChanged to show on screen.
	 */
	LinkedList<CommunityHotPostInfo> hotPosts = new LinkedList<CommunityHotPostInfo>();
	public static TabulationHotFragment newInstance(int fType) {  
		TabulationHotFragment f = new TabulationHotFragment();  
		// Writes the shared static field, so creating a second instance changes fragmentType for
		// the first one too.
		fragmentType = fType;
		// Supply index input as an argument.  
		Bundle args = new Bundle();  
		args.putInt("position", fType);  
		f.setArguments(args); 
		return f;  
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_tabulation_fragement, container, false);
		listView = (XListView)view.findViewById(R.id.tabulation_xlistview);
		listView.setPullLoadEnable(true,false);
		listView.setXListViewListener(this);
		// The adapter survives view recreation. On the first creation it is not attached to the
		// list until a response arrives. On later ones it is reattached and refilled from hotPosts
		// right away.
		if (adapter==null) {
			adapter = new PostListAdapter(getActivity(),this);
			adapter.setSource("Show");
		}else{
			listView.setAdapter(adapter);
			adapter.setData(hotPosts);
			adapter.notifyDataSetChanged();
		}
		listView.setOnItemClickListener(new ItemClickListener(this));
		// Guarded inside registerBroadcast, so repeated onCreateView calls register the receiver
		// once; onDestroy unregisters it.
		registerBroadcast();
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		// A fresh controller is bound to this view on every resume, because onPause detaches the
		// previous one.
		controller = new TabulationController(this);
	}
	@Override
	public void onDestroyView() {
		Log.v("wll", "2 onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Matches the request code used by onCommentClick when it opens PostNewActivity.
			case 10001:
				if (data!=null) {
					int itemposition = data.getIntExtra("itemposition",-1);
					if (itemposition!=-1) {
						// Guards against a stale position, for example when the list was refreshed
						// to fewer posts while the detail screen was open.
						if (hotPosts == null || hotPosts.size() <= itemposition) {
							return;
						}
						CommunityHotPostInfo hotPost = hotPosts.get(itemposition);
						if (adapter==null) {
							adapter = new PostListAdapter(getActivity(),this);
							adapter.setSource("Show");
							listView.setAdapter(adapter);
						}
						// A deleted post is removed at once. RemoveItemTask is then posted to run
						// 500 ms later on the list's handler.
						if (data.getBooleanExtra("isDel", false)) {
							hotPosts.remove(itemposition);
							adapter.setData(hotPosts);
							adapter.notifyDataSetChanged();
							listView.postDelayed(new RemoveItemTask(this,itemposition), 500L);
						}else{
							// Copies the like and comment state edited in the detail screen back
							// into the cached post, then redraws only that row.
							int like = data.getIntExtra("isLove",-1);
							int loveCounts = data.getIntExtra("loveCount",0);
							int commentCounts = data.getIntExtra("commentCount",0);
							ArrayList loveLists = (ArrayList)data.getSerializableExtra("loveList");
							ArrayList commentLists = (ArrayList)data.getSerializableExtra("commentList");
							hotPost.setIsLove(like);
							hotPost.setLoves(loveCounts);
							hotPost.setLoveList(loveLists);
							hotPost.setComments(commentLists);
							hotPost.setTotal_comment(commentCounts);
							refreshItemViews(hotPost,itemposition);
						}
						break;
					}
				}
			}
		}
	}

	private void refreshItemViews(CommunityHotPostInfo hotPost,int itemposition){
		int firstVisibleItem = listView.getFirstVisiblePosition();
		// Converts an adapter position to a child index of the visible rows. For example, item 5
		// with first visible position 3 and one header gives child 3. A negative index means the
		// row is scrolled above the screen.
		if (itemposition - firstVisibleItem + listView.getHeaderViewsCount() >=0) {
			View view = listView.getChildAt(itemposition - firstVisibleItem + listView.getHeaderViewsCount());
			// the row is not on screen, nothing to refresh
			if (view == null) {
				return;
			}
			// The holder's view references are looked up again from this row before updateItemView
			// rebinds the like and comment parts.
			PostListAdapter.ViewHolder holder = (PostListAdapter.ViewHolder)view.getTag();
			holder.likeView = (TextView)view.findViewById(R.id.community_hotpost_like);
			holder.likeLayout = (RelativeLayout)view.findViewById(R.id.community_hotpost_like_layout);
			holder.likeHeads = (LinearLayout)view.findViewById(R.id.community_hotpost_like_heads);
			holder.likeCounts = (TextView)view.findViewById(R.id.community_hotpost_like_counts);
			holder.commentLayout = (LinearLayout)view.findViewById(R.id.community_hotpost_comment_layout);
			holder.commentList = (TextView)view.findViewById(R.id.community_hotpost_comment_list);
			holder.commentMore = (TextView)view.findViewById(R.id.community_hotpost_comment_more);
			adapter.updateItemView(itemposition, holder, hotPost);
		}
	}
	
	public class MyHotBroadcast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent data) {
			// Both the action and the extras are checked, because the filter only matches on
			// action.
			if (data.getAction().equals("delemynote")) {
				AppLog.log("sendBroadcast", "接收广播！！！！！！！！！！！！！！！！！！！！");
				String boardString = data.getStringExtra("board_type");
				int ftype = data.getIntExtra("fragment_type", 0);
				int itemposition = data.getIntExtra("itemposition", 0);
				AppLog.log("sendBroadcast", "接收广播！！！！！！！！！！！！！！！！！！！！boardString"+boardString);
				AppLog.log("sendBroadcast", "接收广播！！！！！！！！！！！！！！！！！！！！ftype"+ftype);
				AppLog.log("sendBroadcast", "接收广播！！！！！！！！！！！！！！！！！！！！itype"+itemposition);
				// Only broadcasts for this board and for fragment type 1 remove anything. A
				// missing itemposition extra defaults to 0, which is the first post.
				if (HuRunUtils.isNotEmpty((Object) boardString) && boardString.equals(boardType) && ftype == 1) {
					if (itemposition < 0 || itemposition >= hotPosts.size()) {
						return;
					}
					hotPosts.remove(itemposition);
					adapter.setData(hotPosts);
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onRefresh() {
		trackEvent(context, "BBS25", "Show", "ShowHotListUp");
		refreshing = true;
		// Arguments 1, 10 and 0 request the newest page of 10; the 10 matches the full-page test
		// in onResponse.
		controller.getShowTimeListNewest(1, 10, 0);
	}
	@Override
	public void onLoadMore() {
		trackEvent(context, "BBS25", "Show", "ShowHotListDown ");
		// The first page is requested without setting loadingMore, so its response is handled by
		// the initial-load branch of onResponse.
		if (firstLoad) {
			controller.getShowTimeList(1, 10, 0);
		}else if(hotPosts != null & !hasMore){
			loadingMore = true;
			controller.getShowTimeListNext(1, 10, nextPageNewsId);
		}else{
			listView.stopLoadMore();
		}
	}

	
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onResponse(BaseJoggersResponse jResponse) {
		if (jResponse instanceof TabulationResponse) {
			if (refreshing) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				lastUpdateTime = sdf.format(new Date());
				// An empty refresh keeps the current posts rather than clearing them.
				if (((TabulationResponse)jResponse).getHotPost().size()>0) {
					hotPosts.clear();
					// For example, 10 posts set hasMore false so the next pull-up fetches more,
					// while 7 posts set it true so pull-up just stops.
					if (((TabulationResponse)jResponse).getHotPost().size()>=10) {
	            		hasMore = false;
	            	}else{
	            		hasMore = true;
	            	}
					// The last post's news id becomes the cursor for the following
					// getShowTimeListNext call.
					nextPageNewsId = ((TabulationResponse)jResponse).getHotPost().get(((TabulationResponse)jResponse).getHotPost().size()-1).getNews_id();
					for (int i = 0; i < ((TabulationResponse)jResponse).getHotPost().size(); i++) {
						hotPosts.add(((TabulationResponse)jResponse).getHotPost().get(i));
					}
					refreshing = false;
					firstLoad = false;
					listView.setRefreshTime(lastUpdateTime);
					adapter.setData(hotPosts);
					// The adapter is attached here because onCreateView does not attach it the
					// first time.
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}else{
            		hasMore = true;
            	}
				listView.stopRefresh();
			}else if(loadingMore){
				if (((TabulationResponse)jResponse).getHotPost().size()>0) {
					if (((TabulationResponse)jResponse).getHotPost().size()>=10) {
	            		hasMore = false;
	            	}else{
	            		hasMore = true;
	            	}
					nextPageNewsId = ((TabulationResponse)jResponse).getHotPost().get(((TabulationResponse)jResponse).getHotPost().size()-1).getNews_id();
					for (int i = 0; i < ((TabulationResponse)jResponse).getHotPost().size(); i++) {
						hotPosts.add(((TabulationResponse)jResponse).getHotPost().get(i));
					}
					// Appends without re-setting the adapter, so the scroll position is kept.
					adapter.setData(hotPosts);
					adapter.notifyDataSetChanged();
				}else{
            		hasMore = true;
            	}
				listView.stopLoadMore();
			}else{
				// Initial load: posts are appended, and both the refresh and the load-more
				// indicators are stopped since either could have triggered it.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				lastUpdateTime = sdf.format(new Date());
				if (((TabulationResponse)jResponse).getHotPost().size()>0) {
					if (((TabulationResponse)jResponse).getHotPost().size()>=10) {
	            		hasMore = false;
	            	}else{
	            		hasMore = true;
	            	}
					nextPageNewsId = ((TabulationResponse)jResponse).getHotPost().get(((TabulationResponse)jResponse).getHotPost().size()-1).getNews_id();
					for (int i = 0; i < ((TabulationResponse)jResponse).getHotPost().size(); i++) {
						hotPosts.add(((TabulationResponse)jResponse).getHotPost().get(i));
					}
					firstLoad = false;
					adapter.setData(hotPosts);
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}else{
            		hasMore = true;
            	}
				listView.setRefreshTime(lastUpdateTime);
				listView.stopRefresh();
				listView.stopLoadMore();
			}
		}
	}
	@Override
	public void onMessage(String message, int code) {
	}
	@Override
	public void onPause() {
		if (controller != null) {
			controller.detachView();
		}
		super.onPause();
	}
	@Override
	public void onDestroy() {
		// Listeners and adapter are cleared before the receiver registered in registerBroadcast is
		// removed.
		listView.setXListViewListener(null);
		listView.setOnItemClickListener(null);
		listView.setAdapter(null);
		getActivity().unregisterReceiver(hotBroadcast);
		if (controller != null) {
			controller.detachView();
		}
		super.onDestroy();
	}
	private void registerBroadcast(){
		if (hotBroadcast != null) {
			return;
		}
		hotBroadcast = new MyHotBroadcast(); //创建BroadcastReceiver  
		IntentFilter intentFilter = new IntentFilter("delemynote");  
		//注册BroadcastReceiver  
		getActivity().registerReceiver(hotBroadcast, intentFilter);
	}

	@Override
	public void onLikeResult(boolean success) {
		// Re-enabled whatever the outcome so the next tap in onLikeClick can send a new request.
		likeEnabled = true;
		if (success) {
			LinkedList<CommunityHotPostInfo> hotpostLists = adapter.items;
			if (hotpostLists != null && hotpostLists.size() > likePosition) {
				CommunityHotPostInfo data = hotpostLists.get(likePosition);
				data.setIsLove(1);
				data.setLoves(data.getLoves() + 1);
				if (data.getLoveList() == null) {
					data.setLoveList(new ArrayList());
				}
				// The current user's entry, built from the stored uid and header, is put first in
				// the love list to match the incremented count.
				data.getLoveList().add(0, new PostDataEntity.PostLove(MySharedPreferencesMgr.getString("uid", ""), MySharedPreferencesMgr.getString("header", "")));
				refreshItemViews(data, likePosition);
			}else{
				Toast.makeText(JalraBexApp.getAppContext(), "操作失败", Toast.LENGTH_LONG).show();
			}
		}else{
			Toast.makeText(JalraBexApp.getAppContext(), "操作失败", Toast.LENGTH_LONG).show();
		}
	}
	@Override
	public void onUnlikeResult(boolean success) {
		likeEnabled = true;
		if (success) {
			LinkedList<CommunityHotPostInfo> hotpostLists = adapter.items;
			if (hotpostLists != null && hotpostLists.size() > likePosition) {
				CommunityHotPostInfo data = hotpostLists.get(likePosition);
				data.setIsLove(0);
				data.setLoves(data.getLoves() - 1);
				if (data.getLoveList() != null) {
					for (int i = 0; i < data.getLoveList().size(); i++) {
						// Removes only the first entry whose uid matches the stored uid; nothing
						// is removed when no uid is stored.
						if (!MySharedPreferencesMgr.getString("uid", "").equals("") && MySharedPreferencesMgr.getString("uid", "").equals(((PostDataEntity.PostLove) data.getLoveList().get(i)).uid)) {
							data.getLoveList().remove(i);
							break;
						}
					}
				}
				refreshItemViews(data, likePosition);
			}else{
				Toast toast = Toast.makeText(JalraBexApp.getAppContext(), "取消喜欢啦！", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}else{
			Toast.makeText(JalraBexApp.getAppContext(), "操作失败", Toast.LENGTH_LONG).show();
		}
	}
	@Override
	public void onCommentClick(int type, CommunityHotPostInfo data, int itemPosition) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), PostNewActivity.class);
		intent.putExtra("post_new",data);
		intent.putExtra("news_id",data.getNews_id());
		intent.putExtra("board_type",boardType);
		// Sends this instance's "position" argument, falling back to the static fragmentType when
		// arguments are absent.
		intent.putExtra("fragment_type",getArguments() != null ? getArguments().getInt("position", fragmentType) : fragmentType);
		intent.putExtra("itemposition", itemPosition);
		// Type 1 adds is_comment, type 2 adds comment_more; any other type opens the post with
		// neither flag.
		if (type == 1) {
			intent.putExtra("is_comment", true);
		} else if (type == 2) {
			intent.putExtra("comment_more", true);
		}
		startActivityForResult(intent, 10001);
	}
	private boolean likeEnabled = true;
	@Override
	public void onLikeClick(int newsId, int isLove, int itemPosition) {
		// An empty stored token means the user is not logged in, so a login request is posted on
		// the EventBus instead of calling the controller.
		if (MySharedPreferencesMgr.getString("token", "").equals("")) {
			EventBus.getDefault().post(new LoginRequestEvent());
		}else if (NetworkUtil.isNetworkAvailable(getActivity())) {
			// While a like or unlike request is pending, further taps are ignored until
			// onLikeResult or onUnlikeResult resets the flag.
			if (likeEnabled) {
				likeEnabled = false;
				likePosition = itemPosition;
				// isLove 1 means the post is already liked, so the tap sends an unlike.
				if (isLove == 1) {
					trackEvent(context, "BBS25", "Show", "ShowUnLike");
					controller.delLikePostRequest(newsId);
				} else {
					trackEvent(context, "BBS25", "Show", "ShowLike");
					controller.addLikePostRequest(newsId);
				}
			}
		}else{
			Toast.makeText(JalraBexApp.getAppContext(), "操作失败", Toast.LENGTH_LONG).show();
		}
	}
	@Override
	public void onShareClick(CommunityHotPostInfo data) {
		if (data != null) {
			// The share link fills the {news_id} placeholder of the template; the first thumbnail,
			// if any, becomes the share image.
			String url = ApiUrls.newsDetailUrlTemplate.replace("{news_id}", "" + data.getNews_id());
			String localpath = "";
			if (data.getThumb_img()!=null && data.getThumb_img().size()>=1) {
				localpath = (String) data.getThumb_img().get(0);
			}
			boolean isOwner = false;
			// The user counts as owner only when a uid is stored and it equals the post's uid.
			if (HuRunUtils.isNotEmpty((Object) MySharedPreferencesMgr.getString("uid", ""))) {
				if (MySharedPreferencesMgr.getString("uid","").equals(data.getUid())) {
					isOwner = true;
				}
			}
			Map<String, Object> params = new HashMap<String,Object>();
			params.put(ShareKeys.TITLE,data.getTitle());
			params.put(ShareKeys.DESC, data.getShort_desc());
			params.put(ShareKeys.URL,url);
			params.put(ShareKeys.IMAGE,localpath);
			params.put(ShareKeys.IS_OWNER,isOwner);
			params.put(ShareKeys.TYPE,2);
			params.put(ShareKeys.NEWS_ID, data.getNews_id());
			ShareDialog dialog = ShareDialog.create(getActivity(), params);
			dialog.setSource("BBSShowtime");
			dialog.setCallback(new ShareCallback(this,dialog,data));
			dialog.show();
		}
	}
	@Override
	public void onDeleteResponse(BaseJoggersResponse resp) {
		if (resp instanceof SuccessResponse) {
			// A reported success reloads the whole list through onRefresh rather than removing a
			// single row.
			if (((SuccessResponse)resp).getInfo().getIs_success()==1) {
				Toast.makeText(JalraBexApp.getAppContext(), "删除成功", Toast.LENGTH_LONG).show();
				onRefresh();
			}else{
				Toast.makeText(JalraBexApp.getAppContext(), "删除失败", Toast.LENGTH_LONG).show();
			}
		}
	}
	@Override
	public void onFollowResult(boolean success) {
		
	}

}
