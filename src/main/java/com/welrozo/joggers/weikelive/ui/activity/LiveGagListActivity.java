/*
 * Shows a paged list of muted users under the title set in code, built inside the UI manager's
 * onCreateView rather than the activity's own lifecycle methods. The controller created here owns
 * a view cache that holds the user list and a hasMore flag, and the adapter and paging logic both
 * read it. Scrolling to the bottom asks the controller for the page after the last shown user's
 * uid. The startLoad flag blocks repeat requests until updateListData runs. Tapping a row's
 * control sends that row's uid and index to controller.rollbackGagUser.
 */
package com.welrozo.joggers.weikelive.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.weikelive.bll.controller.LiveGagListController;
import com.welrozo.joggers.weikelive.ui.adapter.GagUserListAdapter;
import com.welrozo.joggers.weikelive.ui.uimanager.LiveGagListUIManager;
import com.welrozo.joggers.weikelive.ui.viewcache.LiveGagListViewcache;
import com.jalrabex.ui.activity.BaseActivity;

/**
 * @desc 禁言用户列表页面
 */
public class LiveGagListActivity extends
		BaseActivity<LiveGagListController, LiveGagListUIManager> {

	private TextView text_title;
	private ImageView button_back;
	private ListView live_list;
	private ImageView button_share;
	private GagUserListAdapter myAdapter;

	/**
	 * Set from the inflater in onCreateView before initView runs, because initView builds the
	 * adapter with it.
	 */
	private Context mContext;

	/**
	 * True from the moment a next-page request is sent until updateListData clears it; onScroll
	 * fires repeatedly while the bottom row stays visible, and this keeps it from sending
	 * duplicate requests.
	 */
	private boolean startLoad;

	@Override
	public LiveGagListController createController() {
		return new LiveGagListController();
	}

	@Override
	public LiveGagListUIManager createUIManager() {
		// Returns the field defined below rather than a new object, so its callbacks share this
		// activity's views and flags.
		return gagListUIManager;
	}

	public LiveGagListViewcache getViewCache() {
		// The cache lives in the controller, so anything the controller loads is seen here without
		// copying.
		return getController().getViewCache();
	}

	LiveGagListUIManager gagListUIManager = new LiveGagListUIManager() {

		@Override
		public View onCreateView(LayoutInflater inflater,
				View container,
				Bundle bundle) {
			mContext = inflater.getContext();
			View gagListView = inflater.inflate(R.layout.wk_layout_gaguserlist,
					null);
			setContentView(gagListView);
			initView(gagListView);
			return gagListView;
		}

		@Override
		public void onDestoryView() {

		}

		@Override
		public void updateListData() {
			startLoad = false;
			// The adapter is handed the cache list again on each update, so it shows whatever list
			// the controller stored.
			myAdapter.setData(getViewCache().list);
			myAdapter.notifyDataSetChanged();
		}

		@Override
		public void rollbackUser(int position) {
			// Only redraws the rows from the current adapter data.
			myAdapter.notifyDataSetChanged();
		}
	};

	private void initView(View contentView) {
		text_title = (TextView) contentView.findViewById(R.id.text_title);
		button_back = (ImageView) contentView.findViewById(R.id.button_back);
		button_share = (ImageView) contentView.findViewById(R.id.button_share);
		live_list = (ListView) contentView.findViewById(R.id.live_list);
		
		text_title.setText("黑名单");
		// INVISIBLE, unlike GONE, keeps the button's space in the title bar.
		button_share.setVisibility(View.INVISIBLE);
		
		button_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		myAdapter = new GagUserListAdapter(mContext);
		live_list.setAdapter(myAdapter);
		
		// load the next page once the last item becomes visible
		live_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// With 20 rows, first visible 12 and 8 visible, 12+8 equals 20 and a load starts;
				// totalItemCount > 0 stops it firing on the empty list before the first page
				// arrives.
				if (totalItemCount > 0 && firstVisibleItem+visibleItemCount == totalItemCount && getViewCache().hasMore && !startLoad){
					// The last loaded user's uid is the paging cursor, so this needs a non-empty
					// list.
					controller.getGagUserList(getViewCache().list.get(getViewCache().list.size()-1).uid);
					startLoad = true;
				}
			}
		});
		
		myAdapter.setmListener(new GagUserListAdapter.GagCustomListener() {
			
			@Override
			public void onClick(int index) {
				// The index is the adapter position, which matches the cache list because the
				// adapter was given that list.
				controller.rollbackGagUser(getViewCache().list.get(index).uid,index);
			}
		});
	}
}
