/*
 * Shows a paged list of posts in an XListView and keeps it in step with a TabulationController, a
 * detail screen and a delete broadcast. Pull-down calls onRefresh and pull-up calls onLoadMore;
 * both ask the controller for rows, and onRequestSuccess uses the refreshing and loadingMore flags
 * to decide whether to replace the list, append a page, or append a first load. hotPosts is the
 * list the adapter is given each time, and lastNewsId, the id of the last row received, is the
 * cursor for the next page. Like, share and detail actions come back from the adapter through the
 * listener methods. Their results edit rows in hotPosts and redraw only the affected row.
 * onRefresh, onLoadMore and onLikeClick use controller, which is first created in onResume.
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
import common.ShareParams;
import com.jalrabex.common.ApiUrls;
import share.ShareDialog;
import event.LoginRequestEvent;
import mvp.LoadDataView;
import network.NetworkUtil;
import adapters.PostListAdapter;
import listeners.ActionListener;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class TabulationEssenceFragment extends BaseFragment implements
		XListView.IXListViewListener, LoadDataView,
		PostListAdapter.PostLikeListener,
		ActionListener {

	XListView listView;
	PostListAdapter adapter;
	private TabulationController controller;
	private String lastRefreshTime;
	/**
	 * Id of the last row in the latest non-empty response. onLoadMore passes it to
	 * getShowTimeListNext to fetch the rows after it.
	 */
	private int lastNewsId = 0;
	private boolean loadingMore = false;
	private boolean refreshing = false;
	private boolean firstLoad = true;
	/**
	 * Set to false when a response brings 10 or more rows, and to true when it brings fewer or
	 * none; onLoadMore asks for a next page only while it is false. A page of 10 rows allows
	 * another load, while a page of 7 ends paging until a refresh brings a full page again.
	 */
	private boolean hasMore = true;
	private MyHotBroadcast hotBroadcast = null;
	/**
	 * Refresh replaces its contents, while load-more and the first load append to it. Its indexes
	 * are the itemposition values sent to and returned from the detail screen.
	 */
	LinkedList<CommunityHotPostInfo> hotPosts = new LinkedList<CommunityHotPostInfo>();
	/**
	 * Static, so shared by all instances. The delete broadcast refreshes only when its board_type
	 * extra equals this value, and openPostDetail forwards it.
	 */
	public static String boardType;
	static int fragmentType;
	/**
	 * Data index of the row whose like or cancel request is in flight, read by onLikeResult and
	 * onCancelLikeResult.
	 */
	private int selectedPosition;
	private boolean likeEnabled = true;

	public static TabulationEssenceFragment newInstance(int type) {
		TabulationEssenceFragment f = new TabulationEssenceFragment();
		// fragmentType is static, so it holds the type from the latest newInstance call for every
		// instance. openPostDetail passes this instance's own type from its arguments instead.
		fragmentType = type;
		// Supply index input as an argument.
		Bundle args = new Bundle();
		args.putInt("position", type);
		f.setArguments(args);
		return f;
	}

	int pageIndex;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reset on each view creation, so the next pull-up sends getShowTimeList again rather than
		// getShowTimeListNext.
		firstLoad = true;
		View view = inflater.inflate(R.layout.layout_tabulation_fragement,
				container, false);
		listView = (XListView) view.findViewById(R.id.tabulation_xlistview);
		listView.setPullLoadEnable(true, false);
		listView.setXListViewListener(this);
		// A new adapter is not attached here; onRequestSuccess attaches it after the first load or
		// refresh that brings rows.
		// When the view is recreated, the kept adapter is reattached with the rows already loaded.
		if (adapter == null) {
			adapter = new PostListAdapter(getActivity(), this);
			adapter.setSource("Show");
		} else {
			listView.setAdapter(adapter);
			adapter.setData(hotPosts);
			adapter.notifyDataSetChanged();
		}
		listView.setOnItemClickListener(new ItemClickListener(this));
		// The receiver is registered once per fragment instance and stays registered across view
		// recreation until onDestroy unregisters it.
		if (hotBroadcast == null) {
			registerBroadcast();
		}
		return view;
	}

	@Override
	public void onResume() {
		// A new controller is made on every resume because onPause detaches the old one.
		controller = new TabulationController(this);
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		Log.v("wll", "3 onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 10086 is the request code openPostDetail uses; the result carries back the row index it
		// was given as itemposition.
		if (resultCode == Activity.RESULT_OK && requestCode == 10086 && data != null) {
			int itemposition = data.getIntExtra("itemposition", -1);
			if (itemposition == -1) {
				return;
			}
			// The list may have changed while the detail screen was open, so an index past its end
			// is ignored.
			if (hotPosts == null || hotPosts.size() <= itemposition) {
				return;
			}
			CommunityHotPostInfo itemData = hotPosts.get(itemposition);
			// Covers a result arriving before any adapter exists, so the removal or update below
			// has something to notify.
			if (adapter == null) {
				adapter = new PostListAdapter(getActivity(), this);
				adapter.setSource("Show");
				listView.setAdapter(adapter);
			}
			// A deleted post is removed from the data at once, and RemoveItemTask runs half a
			// second later with the same index.
			if (data.getBooleanExtra("isDel", false)) {
				hotPosts.remove(itemposition);
				adapter.setData(hotPosts);
				 adapter.notifyDataSetChanged();
				listView.postDelayed(new RemoveItemTask(this, itemposition),
						500L);
			} else {
				// 更新赞、评论项
				int isLove = data.getIntExtra("isLove", -1);
				int loveCount = data.getIntExtra("loveCount", 0);
				int commentCount = data.getIntExtra("commentCount", 0);
				ArrayList loveList = (ArrayList) data
						.getSerializableExtra("loveList");
				ArrayList commentList = (ArrayList) data
						.getSerializableExtra("commentList");
				itemData.setIsLove(isLove);
				itemData.setLoves(loveCount);
				itemData.setLoveList(loveList);
				itemData.setComments(commentList);
				itemData.setTotal_comment(commentCount);
				updateItemLikeViews(itemData, itemposition);
			}
		}
	}

	/**
	 * Redraws one row in place without rebuilding the list. The child index is the data index plus
	 * the header count minus the first visible position: with 1 header, first visible position 3
	 * and itemposition 5, the row is child 5 - (3 - 1) = 3. A negative index means the row is
	 * above the screen, so nothing is drawn.
	 */
	private void updateItemLikeViews(CommunityHotPostInfo itemData,
			int itemposition) {
		int firstVisiblePosition = listView.getFirstVisiblePosition();
		if (itemposition - (firstVisiblePosition - listView.getHeaderViewsCount()) >= 0) {
			View convertView = listView.getChildAt(itemposition
					- (firstVisiblePosition - listView.getHeaderViewsCount()));
			// The item may have been scrolled out of the visible range
			if (convertView == null) {
				return;
			}
			// The holder's view fields are looked up again on this child before
			// adapter.updateItemViews fills them from itemData.
			PostListAdapter.ViewHolder holder = (PostListAdapter.ViewHolder) convertView.getTag();
			holder.likeView = (TextView) convertView
					.findViewById(R.id.community_hotpost_like);
			holder.likeLayout = (RelativeLayout) convertView
					.findViewById(R.id.community_hotpost_like_layout);
			holder.likeHeads = (LinearLayout) convertView
					.findViewById(R.id.community_hotpost_like_heads);
			holder.likeCounts = (TextView) convertView
					.findViewById(R.id.community_hotpost_like_counts);
			holder.commentLayout = (LinearLayout) convertView
					.findViewById(R.id.community_hotpost_comment_layout);
			holder.commentList = (TextView) convertView
					.findViewById(R.id.community_hotpost_comment_list);
			holder.commentMore = (TextView) convertView
					.findViewById(R.id.community_hotpost_comment_more);
			adapter.updateItemViews(itemposition, holder, itemData);
		}
	}

	@Override
	public void onRefresh() {
		// Sends the same arguments as the first load; onRequestSuccess recognises the response by
		// the refreshing flag.
		trackEvent(context,"BBS25","Show","ShowBestListUp");
		refreshing = true;
		controller.getShowTimeListNewest(2, 10, 0);
	}

	@Override
	public void onLoadMore() {
		trackEvent(context,"BBS25","Show","ShowBestListDown");
		// Any pull-up before a load or refresh has brought rows sends the first-page request
		// without setting loadingMore, so its response takes the last branch of onRequestSuccess.
		if (firstLoad) {
			controller.getShowTimeList(2, 10, 0);
		} else if (hotPosts != null & !hasMore) {
			loadingMore = true;
			controller.getShowTimeListNext(2, 10, lastNewsId);
		} else {
			// A pull-up after a short or empty page only closes the footer.
			listView.stopLoadMore();
		}
	}

	@Override
	@SuppressLint("SimpleDateFormat")
	public void onRequestSuccess(BaseJoggersResponse response) {
		// Chosen in order: refreshing, then loadingMore; otherwise the response is handled as a
		// first load. Each branch casts the response to TabulationResponse.
		if (refreshing) {
			lastRefreshTime = new SimpleDateFormat("yyyy-MM-dd HH:mm")
					.format(new Date());
			if (((TabulationResponse) response).getHotPost().size() > 0) {

				if (((TabulationResponse) response).getHotPost().size() >= 10) {
					hasMore = false;
				} else {
					hasMore = true;
				}

				hotPosts.clear();
				// The cursor moves to the final row's id, so a following load-more continues after
				// this page.
				lastNewsId = ((TabulationResponse) response).getHotPost().get((((TabulationResponse) response).getHotPost().size() - 1)).getNews_id();
				for (int i = 0; i < ((TabulationResponse) response).getHotPost().size(); i++) {
					// add keeps the rows in response order. A response of A, B, C leaves the
					// list as A, B, C. lastNewsId is taken from C, the last row of the
					// response.
					hotPosts.add(((TabulationResponse) response).getHotPost().get(i));
				}
				// Flags are cleared only when rows arrived; after an empty refresh, refreshing
				// stays true and the next response is also handled as a refresh.
				refreshing = false;
				firstLoad = false;
				adapter.setData(hotPosts);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else {
				// An empty response keeps the shown rows and sets hasMore to true, which stops
				// next-page requests until a full page arrives.
				hasMore = true;
			}
			listView.setRefreshTime(lastRefreshTime);
			listView.stopRefresh();
		} else if (loadingMore) {
			// Load-more appends the page after the existing rows without clearing them, and moves
			// lastNewsId to the page's final row.
			if (((TabulationResponse) response).getHotPost().size() > 0) {

				if (((TabulationResponse) response).getHotPost().size() >= 10) {
					hasMore = false;
				} else {
					hasMore = true;
				}
				lastNewsId = ((TabulationResponse) response).getHotPost().get(((TabulationResponse) response).getHotPost().size() - 1).getNews_id();
				for (int i = 0; i < ((TabulationResponse) response).getHotPost().size(); i++) {
					hotPosts.add(((TabulationResponse) response).getHotPost()
							.get(i));
				}
				// After an empty page, loadingMore stays true, but onLoadMore then only closes the
				// footer because hasMore is true.
				loadingMore = false;
				adapter.setData(hotPosts);
				adapter.notifyDataSetChanged();
			} else {
				hasMore = true;
			}
			listView.stopLoadMore();
		} else {
			// Rows are appended, not cleared, so a first load after a recreated view adds its rows
			// after those kept in hotPosts.
			lastRefreshTime = new SimpleDateFormat("yyyy-MM-dd HH:mm")
					.format(new Date());
			if (((TabulationResponse) response).getHotPost().size() > 0) {

				if (((TabulationResponse) response).getHotPost().size() >= 10) {
					hasMore = false;
				} else {
					hasMore = true;
				}
				lastNewsId = ((TabulationResponse) response).getHotPost().get((((TabulationResponse) response).getHotPost().size() - 1)).getNews_id();
				for (int i = 0; i < ((TabulationResponse) response).getHotPost().size(); i++) {
					hotPosts.add(((TabulationResponse) response).getHotPost().get(i));
				}
				firstLoad = false;
				adapter.setData(hotPosts);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else {
				hasMore = true;
			}
			listView.setRefreshTime(lastRefreshTime);
			listView.stopRefresh();
			// Both indicators are stopped because this branch is not tied to one gesture.
			listView.stopLoadMore();
		}
	}

	@Override
	public void onPause() {
		// Pairs with the new controller made in onResume.
		if (controller != null) {
			controller.detachView();
		}
		super.onPause();
	}

	@Override
	public void onRefreshState(boolean state) {

	}

	@Override
	public void onMessage(String content, int type) {

	}

	@Override
	public void onDestroy() {
		// Listeners and the adapter are cleared from the list, and the receiver from onCreateView
		// is unregistered.
		listView.setXListViewListener((XListView.IXListViewListener) null);
		listView.setOnItemClickListener(null);
		listView.setAdapter(null);
		getActivity().unregisterReceiver(hotBroadcast);
		if (controller != null) {
			controller.detachView();
		}
		super.onDestroy();
		AppLog.log("tabulationFragment", "onDestroy");
	}

	private void registerBroadcast() {
		hotBroadcast = new MyHotBroadcast();
		// Only the delemynote action is delivered to this receiver.
		IntentFilter hotIntentFilter = new IntentFilter("delemynote");
		getActivity().registerReceiver(hotBroadcast, hotIntentFilter);
	}

	/**
	 * Refreshes the list when a delemynote broadcast names this fragment's board and carries
	 * fragment_type 1.
	 */
	public class MyHotBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("delemynote")) {
				String boardType = intent.getStringExtra("board_type");
				// This local shadows the static fragmentType, and the check below compares the
				// extra with the literal 1.
				int fragmentType = intent.getIntExtra("fragment_type", 0);
				if (HuRunUtils.isNotEmpty(boardType)
						&& boardType.equals(TabulationEssenceFragment.boardType)
						&& fragmentType == 1) {
					onRefresh();
				}
			}
		}
	}

	@Override
	public void onLikeResult(boolean result) {
		// Reopened before anything else, so a failed or stale result still allows the next like
		// tap.
		likeEnabled = true;
		if (result) {
			// If the list has shrunk so the index is out of range, the failure toast is shown as
			// for a failed request.
			LinkedList<CommunityHotPostInfo> data = adapter.data;
			if (data != null && data.size() > selectedPosition) {
				CommunityHotPostInfo communityHotPostInfo = data
						.get(selectedPosition);
				communityHotPostInfo.setIsLove(1);
				communityHotPostInfo.setLoves(communityHotPostInfo.getLoves() + 1);
				if (communityHotPostInfo.getLoveList() == null) {
					communityHotPostInfo.setLoveList(new ArrayList<PostDataEntity.PostLove>());
				}
				// The current user's entry, built from the stored uid and header, goes first in
				// the love list.
				communityHotPostInfo.getLoveList().add(0,
						new PostDataEntity.PostLove(MySharedPreferencesMgr.getString("uid", ""), MySharedPreferencesMgr
								.getString("header", "")));
				updateItemLikeViews(communityHotPostInfo, selectedPosition);
				return;
			}
		}
		Toast.makeText(JalraBexApp.getAppContext(), "操作失败",
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void onCancelLikeResult(boolean result) {
		likeEnabled = true;
		if (result) {
			LinkedList<CommunityHotPostInfo> data = adapter.data;
			if (data != null && data.size() > selectedPosition) {
				CommunityHotPostInfo communityHotPostInfo = data.get(selectedPosition);
				communityHotPostInfo.setIsLove(0);
				communityHotPostInfo.setLoves(communityHotPostInfo.getLoves() - 1);
				// Only the first entry whose uid equals the stored uid is removed, and nothing is
				// removed when no uid is stored.
				if (communityHotPostInfo.getLoveList() != null) {
					for (int i = 0; i < communityHotPostInfo.getLoveList()
							.size(); i++) {
						if (!MySharedPreferencesMgr.getString("uid", "").equals("")
								&& MySharedPreferencesMgr.getString("uid", "").equals(
										((PostDataEntity.PostLove) communityHotPostInfo.getLoveList()
												.get(i)).uid)) {
							communityHotPostInfo.getLoveList().remove(i);
							break;
						}
					}
				}
				updateItemLikeViews(communityHotPostInfo, selectedPosition);
			} else {
				Toast toast = Toast.makeText(JalraBexApp.getAppContext(),
						"取消喜欢啦！", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		} else {
			Toast.makeText(JalraBexApp.getAppContext(), "操作失败",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void openPostDetail(int postion, CommunityHotPostInfo itemInfo,
			int itemposition) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), PostNewActivity.class);
		intent.putExtra("post_new", itemInfo);
		intent.putExtra("news_id", itemInfo.getNews_id());
		intent.putExtra("board_type", boardType);
		// Uses this instance's position argument, falling back to the static value when there are
		// no arguments or the key is absent.
		intent.putExtra("fragment_type", getArguments() != null ? getArguments().getInt("position", fragmentType) : fragmentType);
		intent.putExtra("itemposition", itemposition);
		// postion 1 adds is_comment, 2 adds comment_more, and any other value adds neither.
		if (postion == 1) {
			intent.putExtra("is_comment", true);
		} else if (postion == 2) {
			intent.putExtra("comment_more", true);
		}
		startActivityForResult(intent, 10086);
	}

	@Override
	public void onLikeClick(int newsId, int loveState, int position) {
		// The like and cancel results use selectedPosition to find the row in adapter.data. It is
		// set only when a request is sent.
		if (MySharedPreferencesMgr.getString("token", "").equals("")) {
			EventBus.getDefault().post(new LoginRequestEvent());
		} else {
			if (!NetworkUtil.isNetworkConnected(getActivity())) {
				Toast.makeText(JalraBexApp.getAppContext(), "操作失败",
						Toast.LENGTH_LONG).show();
				return;
			}
			// likeEnabled allows one like request at a time. Each like or cancel
			// result sets it back to true.
			if (likeEnabled) {
				likeEnabled = false;
				selectedPosition = position;
				// loveState 1 marks a post the user already likes, so the tap sends a cancel
				// request; any other value sends a like.
				if (loveState == 1) {
					trackEvent(getActivity(),"BBS25","Show","ShowUnLike");
					controller.delLikePostRequest(newsId);
				} else {
					trackEvent(getActivity(),"BBS25","Show","ShowLike");
					controller.addLikePostRequest(newsId);
				}
			}
		}
	}

	private void showShareDialog(CommunityHotPostInfo detailData) {
		if (detailData != null) {
			// The news id replaces the {news_id} placeholder in the template.
			String url = ApiUrls.newsDetailUrlTemplate.replace("{news_id}", detailData.getNews_id() + "");// 新热帖子详情的url
			String image = "";
			// The first thumbnail is the share image; a post without thumbnails shares an empty
			// string.
			if (detailData.getThumb_img() != null
					&& detailData.getThumb_img().size() >= 1) {
				image = (String) detailData.getThumb_img().get(0);
			}
			// True only when a uid is stored and it equals the post's uid.
			boolean isOwner = HuRunUtils
					.isNotEmpty(MySharedPreferencesMgr.getString("uid", ""))
					&& MySharedPreferencesMgr.getString("uid", "").equals(
							detailData.getUid()) ? true : false;
			Map<String, Object> shareParam = new HashMap<String, Object>();
			shareParam.put(ShareParams.TITLE, detailData.getTitle());
			shareParam.put(ShareParams.DESCRIPTION, detailData.getShort_desc());
			shareParam.put(ShareParams.URL, url);
			shareParam.put(ShareParams.IMAGE, image);
			shareParam.put(ShareParams.IS_OWNER, isOwner);// 判断是否是作者
			shareParam.put(ShareParams.TYPE, 2);
			shareParam.put(ShareParams.NEWS_ID, detailData.getNews_id());
			ShareDialog shareDialog = ShareDialog.create(getActivity(), shareParam);
			shareDialog.setFrom("BBSShowtime");
			shareDialog.setListener(new ShareResultListener(this, shareDialog, detailData));
			shareDialog.show();
		}
	}

	@Override
	public void onShareClick(CommunityHotPostInfo itemData) {
		if (itemData != null) {
			showShareDialog(itemData);
		}
	}

	@Override
	public void onDeleteResponse(BaseJoggersResponse response) {
		// Only a SuccessResponse is handled: is_success 1 shows the success toast and reloads
		// through onRefresh, and any other value shows the failure toast.
		if (response instanceof SuccessResponse) {
			if (((SuccessResponse) response).getInfo().getIs_success() == 1) {
				Toast.makeText(JalraBexApp.getAppContext(), "删除成功",
						Toast.LENGTH_LONG).show();
				onRefresh();
			} else {
				Toast.makeText(JalraBexApp.getAppContext(), "删除失败",
						Toast.LENGTH_LONG).show();
			}
		}
	}
}
