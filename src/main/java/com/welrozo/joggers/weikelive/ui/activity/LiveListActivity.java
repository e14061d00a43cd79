/*
 * Shows live sessions in an XListView with pull-to-refresh and load-more, all wired up inside the
 * UI manager's onCreateView. The controller fetches pages by number and works with the view cache
 * fields livelist, page and hasMore. It calls back updateList to redraw or getLiveDetailFail to
 * show an error. A refresh resets the cache to page 1 and an empty list before fetching, while
 * load-more requests the cache's current page; this screen never changes page except to reset it.
 * The last refresh and load times are kept in shared preferences and handed back to the list on
 * each update.
 */
package com.welrozo.joggers.weikelive.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.weikelive.bll.controller.LiveListController;
import com.welrozo.joggers.weikelive.dal.model.LiveDetailModel;
import com.welrozo.joggers.weikelive.ui.adapter.LiveListAdapter;
import com.welrozo.joggers.weikelive.ui.uimanager.LiveListUIManager;
import com.welrozo.joggers.weikelive.ui.viewcache.LiveListViewcache;
import com.jalrabex.ui.activity.BaseActivity;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.TimeUtil;
import com.jalrabex.view.XListView;

import java.util.ArrayList;

public class LiveListActivity extends
		BaseActivity<LiveListController, LiveListUIManager> {
	private ImageView button_back;
	private ImageView button_share;
	private XListView live_list;
	private LiveListAdapter liveAdapter;
	private Context mContext;
	private boolean startLoad;

	@Override
	public LiveListController createController() {
		return new LiveListController();
	}

	@Override
	public LiveListUIManager createUIManager() {
		// Returns the field instance below, so its callbacks share this activity's views.
		return liveListUIManager;
	}

	public LiveListViewcache getViewCache() {
		return getController().getViewCache();
	}

	LiveListUIManager liveListUIManager = new LiveListUIManager() {

		@Override
		public View onCreateView(LayoutInflater inflater, View container,
				Bundle bundle) {
			mContext = inflater.getContext();
			View live_list_layout = inflater.inflate(
					R.layout.wk_layout_livelist, null, false);
			setContentView(live_list_layout);
			button_back = (ImageView) live_list_layout
					.findViewById(R.id.button_back);
			button_share = (ImageView) live_list_layout
					.findViewById(R.id.button_share);
			live_list = (XListView) live_list_layout
					.findViewById(R.id.live_list);
			// Both gestures start enabled; updateList later turns load-more off or on to match
			// hasMore.
			live_list.setPullRefreshEnable(true);
			live_list.setPullLoadEnable(true);
			liveAdapter = new LiveListAdapter(mContext);
			live_list.setAdapter(liveAdapter);
			live_list.setXListViewListener(new XListView.IXListViewListener() {

				@Override
				public void onRefresh() {
					// Saved under a key that updateList reads back, so the shown time is when the
					// refresh was started, not when its data arrived.
					MySharedPreferencesMgr.setString("livelistrefreshtime",
							TimeUtil.getTime(System.currentTimeMillis()));
					// Refresh restarts from page 1 with a new empty list, and the adapter is given
					// the same list so its rows always match livelist.
					getViewCache().page = 1;
					getViewCache().livelist = new ArrayList<>();
					liveAdapter.setData(getViewCache().livelist);
					liveAdapter.notifyDataSetChanged();
					// Fetched only after the list is cleared, so page 1 results never mix with
					// older rows.
					controller.getLiveList(getViewCache().page);
				}

				@Override
				public void onLoadMore() {
					MySharedPreferencesMgr.setString("livelistreloadtime",
							TimeUtil.getTime(System.currentTimeMillis()));
					// Requests whatever page the cache holds now.
					controller.getLiveList(getViewCache().page);

				}
			});

			// joined rooms open the chat room directly, others show the live detail
			live_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The item id is used as the index into livelist, and the same row is looked
					// up again in each branch to get its id.
					if (getViewCache().livelist.get((int) id).isJoined()) {
						controller
								.goToChatRoom(getViewCache().livelist
										.get((int) id).id);
					} else {
						controller
								.goToLiveDetail(getViewCache().livelist
										.get((int) id).id);
					}

				}
			});

			button_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					finish();

				}
			});
			button_share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

				}
			});
			return live_list_layout;
		}

		@Override
		public void onDestoryView() {

		}

		@Override
		public void getLiveDetailFail(String msg) {
			// The controller's failure message is shown as is.
			showToast(msg);
		}

		@Override
		public void updateList() {
			liveAdapter.setData(getViewCache().livelist);
			liveAdapter.notifyDataSetChanged();
			// Runs on every update, so the pull-to-refresh and load-more states end after both
			// refresh and load-more results.
			live_list.stopRefresh();
			live_list.stopLoadMore();
			// If nothing is stored yet, such as on the first update before any pull, the current
			// time is shown instead.
			live_list.setRefreshTime(MySharedPreferencesMgr.getString(
					"livelistrefreshtime",
					TimeUtil.getTime(System.currentTimeMillis())));
			live_list.setLoadTime(MySharedPreferencesMgr.getString(
					"livelistreloadtime",
					TimeUtil.getTime(System.currentTimeMillis())));
			// Without more pages, load-more is disabled and the footer text hidden. Otherwise both
			// come back, so a later refresh that reports more pages makes paging available again.
			if (!getViewCache().hasMore) {
				live_list.setPullLoadEnable(false);
				live_list.stopLoadMore();
				live_list.mFooterView.findViewById(R.id.xlistview_footer_text)
						.setVisibility(View.GONE);

			} else {
				live_list.setPullLoadEnable(true);
				live_list.mFooterView.findViewById(R.id.xlistview_footer_text)
						.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void goToLiveDetail(LiveDetailModel model) {
		}

	};

}
