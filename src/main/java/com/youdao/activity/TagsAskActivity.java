/*
 * Shows a paged list of question posts, with an optional row of boards above them, and keeps it in
 * step with pull-to-refresh, paging and changes made on the detail screen. onCreate registers a
 * broadcast receiver, builds the controller and calls onLoadMore, which sends the first-page
 * request while mIsFirst holds. Replies arrive in showView, which picks a branch from the
 * mHaveLoadNewest and mHaveLoadMore flags that onRefresh and onLoadMore set before each request.
 * mLastId carries the news id of the last post received and is the cursor for the next page, and
 * mIsLast decides whether onLoadMore asks for one. Tapping a post opens the detail screen with
 * request 110, and its result edits or removes that post in place.
 */
package com.youdao.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.event.EmptyParams;

import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.widget.XListView;
import com.youdao.R;
import com.youdao.ui.activity.PostBBSActivity;
import com.youdao.adapter.TagsAskAdapter;
import com.youdao.controller.TagsAskController;
import com.youdao.domain.CommunityHotPostInfo;
import com.youdao.domain.TagsAskBoardsInfo;
import com.youdao.listener.ITagsAskView;
import com.youdao.packet.TagsAskResponse;
import com.youdao.ui.activity.PostDetailActivity;
import com.youdao.view.NoDataNewView;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;

public class TagsAskActivity extends JalraBexActivity implements
		XListView.IXListViewListener, ITagsAskView {
	private XListView mXListView;
	private TagsAskAdapter mAdapter;
	private TagsAskController mController;
	/**
	 * Posts in display order. It is created lazily in showView, so it stays null until the first
	 * reply arrives.
	 */
	private LinkedList<CommunityHotPostInfo> mPostInfoList;
	/**
	 * Boards shown above the posts. They are replaced only by replies that arrive while mIsFirst
	 * is true.
	 */
	private LinkedList<TagsAskBoardsInfo> mBoardsInfoList;
	/**
	 * News id of the last post in the latest page received, passed as the cursor to
	 * getTagsAskInfoMoreList.
	 */
	private int mLastId = 0;
	private boolean mHaveLoadMore = false;
	private boolean mHaveLoadNewest = false;
	private NoDataNewView mNoDataView;
	/**
	 * Stays true until a first-load reply holds at least one post. While it is true, onLoadMore
	 * repeats the first-page request instead of paging.
	 */
	private boolean mIsFirst = true;
	/**
	 * True when the last page held fewer than 10 posts, which stops onLoadMore from requesting
	 * more.
	 */
	private boolean mIsLast = true;
	
	/**
	 * Starts this screen, passing isTag as an intent extra.
	 */
	public static void gotoTagsAskActivity(Context context,boolean isTag){
		Intent intent = new Intent(context, TagsAskActivity.class);
		intent.putExtra("isTag", isTag);
		context.startActivity(intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("POST");
		localIntentFilter.addAction("delemynote");
		// Unregistered in onDestroy. "POST" always triggers a refresh, while "delemynote" triggers
		// one only for board "hoston".
		registerReceiver(mReceiver, localIntentFilter);
		mController = new TagsAskController(this);
		// The controller must exist before the next call: with mIsFirst still true, onLoadMore
		// sends the first-page request for 10 posts from id 0.
		mController.setDataLoadingListener(this, "",0);
		onLoadMore();
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate, so the receiver does not outlive the
		// activity.
		unregisterReceiver(mReceiver);
		if(null != mController){
			mController.detachView();
		}
		super.onDestroy();
	}
	
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			sendUmeng(TagsAskActivity.this, "BBS25", "Ask", "AskContent");
			// Maps a list position to a post index. With boards there is a header row and a boards
			// row before the posts, so position 2 is post 0. Without boards, position 1 is post 0.
			// Taps on rows above the posts do nothing.
			if(mBoardsInfoList != null && mBoardsInfoList.size() > 0){
				// one row for the list header and one for the boards row
				position = position - 1 - 1;
				if(position < 0)
					return;
			}else{
				position = position - 1;
			}
			if (position >= 0 && mPostInfoList != null
					&& mPostInfoList.size() > position) {
				Intent intent = new Intent();
				intent.setClass(TagsAskActivity.this, PostDetailActivity.class);
				intent.putExtra("news_id",
						mPostInfoList.get(position).getNews_id() + "");
				intent.putExtra("board_type", "hoston");
				// The index is sent so that onActivityResult, which matches request code 110, can
				// find this post again.
				intent.putExtra("itemposition", position);
				TagsAskActivity.this.startActivityForResult(intent, 110);
			}
		}

	};
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context localContext, Intent intent){
			if(intent.getAction().equals("POST")){
				TagsAskActivity.this.onRefresh();
			}else if(intent.getAction().equals("delemynote")){
				String boardid  = intent.getStringExtra("board_type");
				// Only deletions reported for board "hoston" refresh this list.
				if(HuRunUtils.isNotEmpty(boardid) && boardid.equals("hoston"))	{
					TagsAskActivity.this.onRefresh();
				}
			}
		}
	};
	private void initView(){
		setContentView(R.layout.layout_tags);
		mXListView = (XListView)findViewById(R.id.tags_list);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true, false);
		mAdapter = new TagsAskAdapter(this);
		mXListView.setAdapter(mAdapter);
		mXListView.setOnItemClickListener(mItemClickListener);
		// The list stays hidden until showView receives posts.
		mXListView.setVisibility(View.GONE);
		
		mNoDataView = (NoDataNewView)findViewById(R.id.tags_no_data);
		mNoDataView.setImage(R.drawable.ic_tags_list_no_data);
		mNoDataView.setText(getString(R.string.tags_no_data));
		mNoDataView.setVisibility(View.GONE);
		
		setOnClickListener(R.id.tags_back);
		setOnClickListener(R.id.tags_ask_add);
		setOnClickListener(R.id.tags_search_layout);
	}
	
	@Override
	public void treatClickEvent(int paramInt) {
		super.treatClickEvent(paramInt);
		if (paramInt == R.id.tags_back) {
			sendUmeng(TagsAskActivity.this, "BBS25", "Ask", "AskBack");
			finish();
		}else if(paramInt == R.id.tags_ask_add){
			sendUmeng(TagsAskActivity.this, "BBS25", "Ask", "AskNewTopic");
			// When no token is stored, an EmptyParams event is posted instead of opening the
			// composer.
			if(MySharedPreferencesMgr.getString("token", "").equals("")){
				EventBus.getDefault().post(new EmptyParams());
			}else{
				Intent postActivity = new Intent(TagsAskActivity.this,PostBBSActivity.class);
				postActivity.putExtra("isTag", true);
				postActivity.putExtra("boardidtoname", "hotans");
				startActivity(postActivity);
			}
		}else if(paramInt == R.id.tags_search_layout){
			sendUmeng(TagsAskActivity.this, "BBS25", "Ask", "AskSearchBar");
			Intent intent = new Intent();
			intent.setClass(TagsAskActivity.this, TagsSearchActivity.class);
			TagsAskActivity.this.startActivity(intent);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			if (requestCode == 110 && data != null) {
				// -1 marks a result that carries no position, and such results are ignored.
				int position = data.getIntExtra("itemposition", -1);
				if (position != -1 && mPostInfoList != null
						&& mPostInfoList.size() > position) {
					CommunityHotPostInfo info = mPostInfoList.get(position);
					if (mAdapter == null) {
						mAdapter = new TagsAskAdapter(this);
						mXListView.setAdapter(mAdapter);
					}
					boolean isDel = data.getBooleanExtra("isDel", false);
					if (isDel) {
						// A deleted post is removed and the whole list is bound again.
						mPostInfoList.remove(position);
						mAdapter.setData(mBoardsInfoList,mPostInfoList);
						mAdapter.notifyDataSetChanged();
					} else {
						int commentCount = data.getIntExtra("commentCount", 0);
						ArrayList commentlist = (ArrayList) data
								.getSerializableExtra("commentList");
						info.setTotal_comment(commentCount);
						info.setComments(commentlist);

						// The on-screen row for the post is found so it can be updated in place.
						// temp is the first visible position minus the header count, and the child
						// index is boardsRow + position - temp. For example, with one header,
						// boards present and the first visible position at 0, temp is -1, so post
						// 0 is child 1+0+1 = 2.
						int temp = mXListView.getFirstVisiblePosition();
						int boardsRow;
						if(mBoardsInfoList != null && mBoardsInfoList.size() > 0)
							boardsRow = 1;
						else{
							boardsRow = 0;
						}
						temp = temp - mXListView.getHeaderViewsCount();
						// If the post has scrolled above the visible rows, no view is touched. The
						// info object already holds the new counts and shows them when the row is
						// bound again.
						if (position - temp < 0) {
							return;
						}
						View localView = mXListView.getChildAt(boardsRow + position - temp);
						TagsAskAdapter.CommentView tag = (TagsAskAdapter.CommentView)localView.getTag();
						tag.content = ((TextView)localView.findViewById(R.id.ask_item_post_content));
						tag.count = ((TextView)localView.findViewById(R.id.ask_item_post_count));
						// Writes the new comment count and comments into the row's cached views.
						mAdapter.updateItemData(position, tag, info);
					}
				}
			}
		}
	}
	
	@Override
	public void onRefresh() {
		sendUmeng(TagsAskActivity.this, "BBS25", "Ask", "AskListUp");
		// This flag sends the reply to the refresh branch of showView. The request asks for the
		// newest 10 posts from id 0, and paging is enabled again.
		mHaveLoadNewest = true;
		mXListView.setPullLoadEnable(true, false);
		mController.setDataLoadingListener(null,0);
		mController.getTagsAskInfoNewstList(10, 0);
	}

	@Override
	public void onLoadMore() {
		// The first-load request is repeated until a first-load reply holds posts.
		if(mIsFirst){
			mController.setDataLoadingListener(this, "",0);
			mController.getTagsAskInfoList(10, 0);
		}else{
			sendUmeng(TagsAskActivity.this, "BBS25", "Ask", "AskListDown");
			// The next page, after mLastId, is requested only when the previous page was full.
			if(!mIsLast && mPostInfoList != null){
				mHaveLoadMore = true;
				mController.setDataLoadingListener(null,0);
				mController.getTagsAskInfoMoreList(10, mLastId);
			}else{
				// With no more pages, only the footer indicator is stopped.
				mXListView.stopLoadMore();
			}
		}				
	}

	@Override
	public void setActivatedState(boolean paramBoolean) {

	}

	@Override
	public boolean getActivatedState() {
		return false;
	}



	@Override
	public void showView(BaseJoggersResponse response) {
		if(HuRunUtils.isEmpty(response))
			return;
		if(null == mPostInfoList){
			mPostInfoList = new LinkedList<CommunityHotPostInfo>();
		}
		if(null == mBoardsInfoList){
			mBoardsInfoList = new LinkedList<TagsAskBoardsInfo>();
		}
		if(response instanceof TagsAskResponse){
			// The boards list is cleared even when the reply carries no boards, which hides the
			// boards row.
			if(mIsFirst){
				mBoardsInfoList.clear();
				if(((TagsAskResponse) response).mAddition != null)
					mBoardsInfoList.addAll(((TagsAskResponse) response).mAddition);
			}
			// The branch follows the flag set by the request that was sent. The refresh flag is
			// cleared on every refresh reply; the load-more flag only when the reply holds posts.
			if (true == mHaveLoadNewest) {
				SimpleDateFormat formatter = new SimpleDateFormat (
						"yyyy-MM-dd HH:mm");
				Date curDate = new Date(System.currentTimeMillis());
					if (((TagsAskResponse) response).mPostLIst == null || ((TagsAskResponse) response).mPostLIst.size() <= 0) {
						mIsLast = false;
						mHaveLoadNewest = false;
					}else{
						// A full page of 10 means there may be more. For example, 7 posts sets
						// mIsLast, so later load-more calls only stop the footer.
						if(((TagsAskResponse) response).mPostLIst.size() >= 10){
							mIsLast = false;
						}else{
							mIsLast = true;
						}
						// A refresh replaces the list instead of appending to it.
						mPostInfoList.clear();
						mLastId = ((TagsAskResponse) response).mPostLIst.get(((TagsAskResponse) response).mPostLIst.size() - 1).getNews_id();
						for(int i = 0; i < ((TagsAskResponse) response).mPostLIst.size(); i++){
							mPostInfoList.add(((TagsAskResponse) response).mPostLIst.get(i));
						}
						mHaveLoadNewest = false;
						mAdapter.setData(mBoardsInfoList,mPostInfoList);
						mAdapter.notifyDataSetChanged();
						mXListView.setVisibility(View.VISIBLE);
					}
				// Shows the time of this refresh in the "yyyy-MM-dd HH:mm" format.
				mXListView.setRefreshTime(formatter.format(curDate));
				mXListView.stopRefresh();
			} else if(true == mHaveLoadMore){
				// A load-more reply appends its posts after the existing ones.
				if(((TagsAskResponse) response).mPostLIst.size() > 0){
					if(((TagsAskResponse) response).mPostLIst.size() >= 10){
						mIsLast = false;
					}else{
						mIsLast = true;
					}
					mLastId = ((TagsAskResponse) response).mPostLIst.get(((TagsAskResponse) response).mPostLIst.size() - 1).getNews_id();
					for(int i = 0; i < ((TagsAskResponse) response).mPostLIst.size(); i++){
						mPostInfoList.add(((TagsAskResponse) response).mPostLIst.get(i));
					}
					mHaveLoadMore = false;
					mAdapter.setData(mBoardsInfoList,mPostInfoList);
					mAdapter.notifyDataSetChanged();
					mXListView.setVisibility(View.VISIBLE);
				}else{
					mIsLast = true;
				}				
				mXListView.stopLoadMore();
			}else{
				SimpleDateFormat formatter = new SimpleDateFormat (
						"yyyy-MM-dd HH:mm");
				Date curDate = new Date(System.currentTimeMillis());
				if(((TagsAskResponse) response).mPostLIst.size() > 0){
					if(((TagsAskResponse) response).mPostLIst.size() >= 10){
						mIsLast = false;
					}else{
						mIsLast = true;
					}
					mLastId = ((TagsAskResponse) response).mPostLIst.get(((TagsAskResponse) response).mPostLIst.size() - 1).getNews_id();
					for(int i = 0; i < ((TagsAskResponse) response).mPostLIst.size(); i++){
						mPostInfoList.add(((TagsAskResponse) response).mPostLIst.get(i));
					}
					// mIsFirst is cleared only after a non-empty first page, so an empty reply
					// keeps onLoadMore on the first-load path.
					mIsFirst = false;
					mAdapter.setData(mBoardsInfoList,mPostInfoList);
					mAdapter.notifyDataSetChanged();
					mXListView.setVisibility(View.VISIBLE);
				}else{
					// An empty first page swaps the hidden list for the no-data view.
					mIsLast = true;
					mXListView.setVisibility(View.GONE);
					mNoDataView.setVisibility(View.VISIBLE);
				}
				// Both indicators are stopped because the first load can be reached from either a
				// refresh or a load-more gesture.
				mXListView.setRefreshTime(formatter.format(curDate));
				mXListView.stopRefresh();
				mXListView.stopLoadMore();
			}
		}
	}

}
