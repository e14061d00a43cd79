/*
 * Lists the users who liked the post named by the news_id extra. onCreate sends request type 53
 * for the first page, and onReqResponse takes replies of that type into mLikeList and the adapter.
 * Paging uses the uid of the last user received as a cursor: a full page of 20 sets mHaveMore and
 * mLastId, and a pull-up then calls sendMorePostLikeRequest with that uid, "direc" = "next" and
 * offset 20. isMore tells onReqResponse whether a reply replaces the list or extends it.
 */
package com.youdao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.data.PostLikeEntity;
import com.jalrabex.data.PostLikeListEntity;
import com.jalrabex.handler.DataResponseHandler;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.RequestUtils;
import com.jalrabex.utils.TimeUtil;
import com.youdao.R;
import com.youdao.adapter.PostLikeAdapter;
import com.youdao.view.PinnedXListView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 帖子点赞用户列表
 */
public class PostLikeActivity extends JalraBexActivity {
	private PinnedXListView lv_post_like;
	private PostLikeAdapter mAdapter;

	private LinkedList<PostLikeEntity> mLikeList;
	private String news_id;
	/**
	 * Set by the two send methods before each request so onReqResponse knows which kind of reply
	 * it is handling.
	 */
	private boolean isMore = false;
	private boolean mHaveMore;
	/**
	 * Cursor sent as "uid": "0" for the first page, then the uid of the last user in the latest
	 * full page.
	 */
	private String mLastId = "0";
	private TextView txt_title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_post_like);
		news_id = getIntent().getStringExtra("news_id");
		init();
		initData();
		initListener();
		/******** 获取喜欢列表 ********/
		sendPostLikeRequest();
	}

	private void init() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		/***** 点赞用户XlistView *****/
		lv_post_like = (PinnedXListView) findViewById(R.id.lv_post_like);
		// Kept invisible until the first reply has filled the adapter.
		lv_post_like.setVisibility(View.INVISIBLE);
		lv_post_like.setPullLoadEnable(true, false);
		lv_post_like.setXListViewListener(new pullListener());

		mAdapter = new PostLikeAdapter(this);
		lv_post_like.setAdapter(mAdapter);
	}

	private void initData() {

	}

	private void initListener() {
		setOnClickListener(R.id.lay_left);
	}

	class pullListener implements PinnedXListView.IXListViewListener {

		@Override
		public void onLoadMore() {
			// No request is sent without a news_id or after a short page; the footer is just
			// closed.
			if (HuRunUtils.isNotEmpty(news_id) && mHaveMore) {
				lv_post_like.pullLoad(true);
				sendMorePostLikeRequest();
			} else {
				lv_post_like.stopLoadMore();
			}
		}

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

	/*********** 接受请求结果 ***********/
	@Override
	public void onReqResponse(Object object, int reqType) {
		super.onReqResponse(object, reqType);
		// Both send methods use type 53, so first pages and further pages arrive here; a null
		// object is ignored.
		if (reqType == 53 && object != null) {
			PostLikeListEntity entity = (PostLikeListEntity) object;

			if (mLikeList == null) {
				mLikeList = new LinkedList<PostLikeEntity>();
			}

			if (!isMore) {
				/******** 是否继续执行pull加载 ********/
				txt_title.setText(entity.num + "人喜欢");
				mLikeList.clear();
				// For example, a first page of 20 users stores the 20th user's uid and keeps
				// paging on, while 12 users or a null list ends paging.
				if (entity.list == null || entity.list.size() < 20) {
					mHaveMore = false;
					lv_post_like.stopLoadMore();
				} else {
					mLastId = entity.list.get(entity.list.size() - 1).uid;
					mHaveMore = true;
				}
				if (entity.list != null) {
					mLikeList.addAll(entity.list);
				}
				mAdapter.setData(mLikeList);
				lv_post_like.setVisibility(View.VISIBLE);
			} else {
				/** 由最后一条ID来判断加载 **/
				if (entity.list == null || entity.list.size() < 20) {
					mHaveMore = false;
					lv_post_like.stopLoadMore();
				} else {
					mHaveMore = true;
					mLastId = entity.list.get(entity.list.size() - 1).uid;
				}
				// The footer is closed after every further page, whether or not more remain.
				lv_post_like.stopLoadMore();
				if (entity.list != null) {
					mLikeList.addAll(entity.list);
				}
				mAdapter.setData(mLikeList);
			}
		}
	}

	/*********** 发送点赞用户列表接口请求 ***********/
	public void sendPostLikeRequest() {
		isMore = false;
		// mParams is cleared first so values from an earlier request, such as direc and offset, do
		// not carry over.
		mParams.clear();
		// The signature map holds the request parameters plus client, time and token. The same
		// time string goes to both getRequestSign and sendRequest.
		Map<String, String> requestSign = new HashMap<String, String>();
		String time = TimeUtil.getTimeString();
		requestSign.put("client", mDeviceId);
		requestSign.put("time", time);
		requestSign.put("token", MySharedPreferencesMgr.getString("token", ""));
		requestSign.put("news_id", news_id);
		requestSign.put("uid", mLastId);

		mParams.put("news_id", news_id);
		mParams.put("uid", mLastId);
		sendRequest(time,
				53,
				null,
				mParams,
				new DataResponseHandler(this),
				false,
				RequestUtils.getRequestSign(requestSign));
	}

	/*********** 加载更多发送点赞用户列表接口请求 ***********/
	public void sendMorePostLikeRequest() {
		isMore = true;
		mParams.clear();
		Map<String, String> requestSign = new HashMap<String, String>();
		String time = TimeUtil.getTimeString();
		requestSign.put("client", mDeviceId);
		requestSign.put("time", time);
		requestSign.put("token", MySharedPreferencesMgr.getString("token", ""));
		requestSign.put("news_id", news_id);
		requestSign.put("uid", mLastId);
		requestSign.put("direc", "next");
		// The offset of 20 matches the page size that onReqResponse tests for a full page.
		requestSign.put("offset", 20 + "");

		mParams.put("news_id", news_id);
		mParams.put("uid", mLastId);
		mParams.put("direc", "next");
		mParams.put("offset", 20 + "");
		sendRequest(time,
				53,
				null,
				mParams,
				new DataResponseHandler(this),
				false,
				RequestUtils.getRequestSign(requestSign));
	}
}
