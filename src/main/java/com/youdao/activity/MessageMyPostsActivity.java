/*
 * Shows the user's own posts in a pull-to-refresh XListView. Each onResume while online asks the
 * controller for the first page with cursor "0". Offline, it rebuilds the list from the string
 * stored in preferences under msg_mypost_save. onLoadSucess replaces or extends entitysFromNet
 * depending on isLoadMore, stores the last news_id as the cursor that onLoadMore sends, and
 * decides from the page size whether more pages exist. The no-content panel stands in for the list
 * whenever nothing can be shown.
 */
package com.youdao.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.DateHelper;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.view.XListView;
import com.jalrabex.view.callback.ILoadDataView;
import com.youdao.R;
import com.youdao.adapter.MessageMyPostAdapter;
import com.youdao.controller.MessageController;
import com.youdao.domain.CommunityHotPostInfo;
import com.youdao.packet.MessageMyPostResponse;
import com.youdao.ui.activity.PostDetailActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/** 消息我的帖子activity **/
public class MessageMyPostsActivity extends JalraBexActivity implements
		XListView.IXListViewListener, ILoadDataView {

	private MessageController mController;
	private MessageMyPostAdapter mAdapter;
	private RelativeLayout layout_no_network;
	private XListView lv_msg_mypost;

	private ArrayList<CommunityHotPostInfo> entitysFromNet = new ArrayList<CommunityHotPostInfo>();

	private TextView information_text;
	private ProgressBar loading_process_information;
	private Button btn_information_try_again;
	/**
	 * Time of the last successful load in milliseconds. onRefresh sends nothing within 60 seconds
	 * of it, and the starting 0 lets the first pull always go through.
	 */
	private long refreshDate = 0;
	/**
	 * Set to false once a response holds fewer than 10 posts; onLoadMore then only closes the
	 * footer and sends no request.
	 */
	private boolean hasMoreForLoad = true;
	/**
	 * isFirstLoad and isResume feed the list-or-panel choice at the end of onLoadSucess.
	 */
	private boolean isFirstLoad = true;
	private boolean isResume = false;
	/** True when the page last asked for follows the entries shown (onLoadMore), false for a first page. */
	private boolean isLoadMore = false;
	private ArrayList<CommunityHotPostInfo> entitysFromSP = new ArrayList<CommunityHotPostInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_msg_mypost);
		mController = new MessageController(this);
		init();
		initData();
		initListener();
		// The list starts hidden behind the panel until onResume or onLoadSucess calls ListShow
		// with entries to show.
		layoutIshow();

	}

	private void init() {
		lv_msg_mypost = (XListView) findViewById(R.id.lv_msg_mypost);
		mAdapter = new MessageMyPostAdapter(this);
		lv_msg_mypost.setAdapter(mAdapter);
		lv_msg_mypost.setXListViewListener(this);
		lv_msg_mypost.setPullLoadEnable(true);
		lv_msg_mypost.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 and position getCount()+1 are skipped and the data index is
				// position-1. For example, with 5 posts, positions 1 to 5 open items 0 to 4, while
				// 0 and 6 do nothing.
				if (position == (mAdapter.getCount() + 1) || position == 0) {
					return;
				}
				Intent intent = new Intent(MessageMyPostsActivity.this,PostDetailActivity.class);
				intent.putExtra("news_id", "" + mAdapter.getData(position-1).getNews_id());
				startActivity(intent);
			}
		});

		/***** 没有网络、网络请求不能时的处理 *****/
		layout_no_network = (RelativeLayout) findViewById(R.id.layout_no_network);
		information_text = (TextView) findViewById(R.id.information_text);
		btn_information_try_again = (Button) findViewById(R.id.btn_information_try_again);
		loading_process_information = (ProgressBar) findViewById(R.id.loading_process_information);
	}

	private void initData() {

	}

	private void initListener() {
		setOnClickListener(R.id.lay_left);
	}

	@Override
	public void treatClickEvent(int id) {
		switch (id) {
		case R.id.lay_left:
			finish();
			break;
		}
		super.treatClickEvent(id);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume while online reloads from the first page, so coming back from a post detail
		// brings in fresh data.
		if (network.NetworkUtil.isNetworkAvailable(this)) {
			/******** 我的帖子请求，首次度传0 ********/
			isLoadMore = false;
			mController.sendMyPostRequest("0");
		} else {
			String saveString = MySharedPreferencesMgr.getString("msg_mypost_save", "");
			// If the saved string yields null or no posts, the no-content panel is shown instead
			// of the list.
			entitysFromSP = new MessageMyPostResponse(saveString).getMessageMyPostEntity();
			if (entitysFromSP != null && entitysFromSP.size() > 0) {
				ListShow();
				/***** 填充数据 *****/
				mAdapter.setData(entitysFromSP);
			} else {
				layoutIshow();
			}

		}
		// This flag is only ever set to true, so after the first resume the first clause of the
		// show test in onLoadSucess is false.
		isResume = true;
	}

	@Override
	protected void onDestroy() {
		if (mController != null) {
			mController.detachView();
		}
		super.onDestroy();
	}

	@Override
	public void setActivatedState(boolean activatedState) {

	}

	@Override
	public boolean getActivatedState() {
		return false;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onLoadSucess(BaseJoggersResponse obj) {
		if (obj instanceof MessageMyPostResponse) {
			// A first page replaces the entries shown; a page asked for by onLoadMore is added after
			// them.
			if (!isLoadMore) {
				entitysFromNet.clear();
			}
			// For example, a first page of 10 gives 10 entries, and a following load-more page of
			// 4 gives 14.
			entitysFromNet.addAll(((MessageMyPostResponse) obj).getMessageMyPostEntity());
			mAdapter.setData(entitysFromNet);
			lv_msg_mypost.stopRefresh();
			// Resetting refreshDate here makes onRefresh's one-minute wait count from this
			// success, not from the pull.
			refreshDate = System.currentTimeMillis();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date curDate = DateHelper.getDate();
			String str = formatter.format(curDate);
			lv_msg_mypost.setRefreshTime(str);

			/******** 存储news_id ********/
			if (entitysFromNet != null && entitysFromNet.size() > 0) {
				// The last entry's news_id becomes the cursor for the next onLoadMore; after a
				// first page this is the last post of that page.
				MySharedPreferencesMgr.setString("msg_mypost_news_id", entitysFromNet.get(entitysFromNet.size() - 1).getNews_id() + "");
			}

			// The test uses the size of this response alone, not the combined list. For example,
			// pages of 10 and then 3: the second reply sets hasMoreForLoad false and hides the
			// footer, while a page of exactly 10 keeps paging on.
			if (entitysFromNet != null && ((MessageMyPostResponse) obj).getMessageMyPostEntity().size() < 10) {
				hasMoreForLoad = false;
				lv_msg_mypost.stopLoadMore();
				lv_msg_mypost.mFooterView.setVisibility(View.GONE);
			} else if (entitysFromNet != null) {
				hasMoreForLoad = true;
				lv_msg_mypost.stopLoadMore();
				lv_msg_mypost.mFooterView.setVisibility(View.VISIBLE);
			}

			// By precedence this reads (!isFirstLoad && !isResume) || non-empty. Because onResume
			// sets isResume before any reply, the list is in practice shown only when entries
			// exist.
			if (!isFirstLoad && !isResume || (entitysFromNet != null && entitysFromNet.size() != 0)) {
				ListShow();
			} else {
				layoutIshow();
			}
			isFirstLoad = false;
		}
	}

	@Override
	public void onLoadSucess(boolean ifOK) {
	}

	@Override
	public void onLoadFail(String msg, int requestType) {
		// Both indicators are stopped because a failure may follow either a refresh or a
		// load-more; the entries already shown stay.
		lv_msg_mypost.stopRefresh();
		lv_msg_mypost.stopLoadMore();
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onRefresh() {
		/**** 上次刷新时间是否大于一分钟 *****/
		if (System.currentTimeMillis() - refreshDate > 60 * 1000) {
			isLoadMore = false;
			mController.sendMyPostRequest("0");
		} else {
			lv_msg_mypost.stopRefresh();
		}
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onLoadMore() {
		if (hasMoreForLoad) {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date curDate = DateHelper.getDate();
			String dateStr = formatter.format(curDate);
			lv_msg_mypost.setLoadTime(dateStr);
			isLoadMore = true;
			// The cursor is read back from preferences. When none is stored, the default "0" is
			// the same value onResume sends for a first page.
			mController.sendMyPostRequest(MySharedPreferencesMgr.getString("msg_mypost_news_id", "0"));
		} else {
			SchemeLog.debug("loadmore", "没有更多");
			lv_msg_mypost.stopLoadMore();
			lv_msg_mypost.mFooterView.setState(3);
		}
	}

	/***** 列表显示，没有网络图标隐藏 *****/
	public void ListShow() {
		lv_msg_mypost.setVisibility(View.VISIBLE);
		layout_no_network.setVisibility(View.GONE);
	}

	/***** 列表隐藏、无网提示框显示 *****/
	public void layoutIshow() {
		lv_msg_mypost.setVisibility(View.GONE);
		layout_no_network.setVisibility(View.VISIBLE);
		loading_process_information.setVisibility(View.GONE);
		// The same no-posts message is used both when offline without saved data and when a reply
		// has no entries; the spinner and retry button stay hidden.
		information_text.setText("你还没有发表任何内容");
		btn_information_try_again.setVisibility(View.GONE);
	}
}
