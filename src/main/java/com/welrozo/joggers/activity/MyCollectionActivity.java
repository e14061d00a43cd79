/*
 * Shows the signed-in user's saved posts in a swipe list. Tapping a row opens the post, and the
 * swipe action deletes it. Each time the screen resumes, onResume empties the shared list mlist
 * and requests the collection again with request code 133. onReqResponse then appends the returned
 * entries to mlist, hands the list to the adapter and switches between the list and the empty-data
 * layout. A delete removes the row from the adapter at once and then sends a request with code
 * 135. onCreate must build the adapter before onResume runs, because onResume writes to it.
 */
package com.welrozo.joggers.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.welrozo.joggers.R;
import com.welrozo.joggers.adapter.MyCollectAdapter;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.data.MyCollectEntityAll;
import com.jalrabex.domain.MyCollectlistInfo;
import com.jalrabex.handler.DataResponseHandler;
import com.jalrabex.utils.DBUtils;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.RequestUtils;
import com.jalrabex.utils.TimeUtil;
import com.jalrabex.view.SwipeListView;
import com.panda.net.http.PanHttpReqParam;
import com.youdao.ui.activity.PostDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的收藏界面
 * 
 */
public class MyCollectionActivity extends JalraBexActivity {

	// 收藏列表
	private SwipeListView ListCollect;
	private MyCollectAdapter myCollectionAdapter;
	// 无数据的页面
	public RelativeLayout no_data;
	public MyCollectEntityAll mEntityAll;
	private RelativeLayout layout_no_network;
	/**
	 * Source for both the adapter data and the tap-to-open lookup. It is cleared on every resume,
	 * so a re-fetch replaces the old entries instead of piling up after them.
	 */
	private ArrayList<MyCollectlistInfo> mlist = new ArrayList<MyCollectlistInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mycollection);
		init(savedInstanceState);
		setOnClick();
		 initListview();
	}

	private void initListview() {
		// The adapter is sized with the width that the swipe list reports from getRightViewWidth.
		myCollectionAdapter = new MyCollectAdapter(this,
				ListCollect.getRightViewWidth(), 1);
		ListCollect.setAdapter(myCollectionAdapter);
		// 点击帖子进入
		ListCollect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				sendUmeng(MyCollectionActivity.this, "Mine", "myFavorite",
						"tapTopic");
				Intent intent = new Intent(MyCollectionActivity.this,
						PostDetailActivity.class);
				// Finds the post id by row position in mlist, so this only works while mlist and
				// the adapter rows line up.
				intent.putExtra("news_id", mlist.get(position).getNews_id());
				startActivity(intent);
			}
		});
		// 删除我的收藏
		myCollectionAdapter
				.setOnRightItemClickListener(new MyCollectAdapter.onRightItemClickListener() {

					@Override
					public void onRightItemClick(View v, int position) {
						// Reads the id before removeItem, so the request names the swiped row and
						// not the one that shifts into its place.
						int mnew = myCollectionAdapter.getNewsId(position);
						sendUmeng(MyCollectionActivity.this, "Mine",
								"myFavorite", "slideTopic");
						sendUmeng(MyCollectionActivity.this, "Mine",
								"myFavorite", "tapDelete");
						myCollectionAdapter.removeItem(position);
						// Setting the adapter again makes the list rebuild its rows after the
						// removal.
						ListCollect.setAdapter(myCollectionAdapter);
						cancellCollect(mnew);

						// Once the last row is removed, hide the list and show the no-data layout.
						// The cancel request has already been sent at this point, and the reply to
						// code 135 gets no handling in onReqResponse.
						if (myCollectionAdapter == null
								|| myCollectionAdapter.getCount() <= 0) {
							ListCollect.setVisibility(View.GONE);
							no_data.setVisibility(View.VISIBLE);
						}

					}
				});
	}

	public void init(Bundle savedInstanceState) {
		// Binds the views. initListview runs after this in onCreate and depends on ListCollect
		// being set here.
		ListCollect = (SwipeListView) findViewById(R.id.mycollect_listview);
		no_data = (RelativeLayout) findViewById(R.id.no_data);
		layout_no_network = (RelativeLayout) findViewById(R.id.mycollection_no_network);
	}

	public void setOnClick() {
		// Registers the back and retry views with the base class dispatch, which calls
		// treatClickEvent. Only lay_left has its own case; other ids go on to super.
		setOnClickListener(R.id.lay_left);
		setOnClickListener(R.id.btn_information_try_again);
	}

	@Override
	public void onErrResponse(Throwable error, String message, int reqcode) {
		super.onErrResponse(error, message, reqcode);
	}

	@Override
	public void onReqResponse(Object resp, int reqcode) {
		// Only request code 133 is handled here. A failed cast or view update is caught and
		// printed, and the views stay as they were. super is still called afterwards.
		if (resp != null) {
			switch (reqcode) {
			case 133:
				try {
					mEntityAll = (MyCollectEntityAll) resp;
					if (mEntityAll.mList != null) {
						// Appends instead of replacing. If mList is null, the list is hidden and
						// no_data is shown, and the debug log reports the current size of mlist.
						mlist.addAll(mEntityAll.mList);
						myCollectionAdapter.setData(mlist);
						layout_no_network.setVisibility(View.GONE);
						ListCollect.setVisibility(View.VISIBLE);
						no_data.setVisibility(View.GONE);
					} else {
						SchemeLog.debug("mycollect", "mlist=" + mlist.size());
						ListCollect.setVisibility(View.GONE);
						no_data.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
		super.onReqResponse(resp, reqcode);
	}

	@Override
	public void treatClickEvent(int v) {

		switch (v) {
		case R.id.lay_left:
			sendUmeng(this, "Mine", "myFavorite", "tapBack");
			finish();
			break;

		default:
			break;
		}
		super.treatClickEvent(v);
	}

	public boolean getInformationContentLocal(int newID) {
		// Asks the local store whether the news id is collected, using the fixed first argument 1.
		// The save and delete helpers below use the same argument.
		return DBUtils.getInstance(this).IsCollected(1, newID);
	}

	public void saveInformationContentLocal(int newsId, String contentString) {
		DBUtils.getInstance(this).saveInformationCollect(1, newsId,
				contentString);
	}

	public void delInformationContentLocal(int newsId) {
		DBUtils.getInstance(this).deleteInformationCollect(1, newsId);
		// After the local delete, raises the shared static flag in HuRunUtils.
		HuRunUtils.isInformationCollectUpdate = true;
	}

	public void informationCollect(int newsId) {

		PanHttpReqParam params = new PanHttpReqParam();
		Map<String, String> mEntityMap = new HashMap<String, String>();
		String time = TimeUtil.getTimeString();
		// Builds its own params object, but the signature covers news_id plus client, token and
		// time.
		initParameter();

		params.put("news_id", newsId + "");

		mEntityMap.put("news_id", newsId + "");
		mEntityMap.put("client", mDeviceId);
		mEntityMap.put("token", MySharedPreferencesMgr.getString("token", ""));
		mEntityMap.put("time", time);

		// Sends request code 11. This activity's onReqResponse has no case for it.
		sendRequest(time, 11, null,
				params, new DataResponseHandler(this), false,
				RequestUtils.getRequestSign(mEntityMap));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 if(keyCode == KeyEvent.KEYCODE_BACK &&
		 event.getAction() == KeyEvent.ACTION_DOWN){
		 }
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// Clears the list and pushes the empty list to the adapter before re-requesting, so
		// returning to this screen always reloads from news id "0".
		mlist.clear();
		myCollectionAdapter.setData(mlist);
		sendMyCollect("0");
		super.onResume();
	}

	// 收藏列表获取
	public void sendMyCollect(String news_id) {
		// Uses the base class's shared mParams, which initParameter prepares. Each value put into
		// mParams (news_id, direc "next", offset "40") is also put into the signed map together
		// with client, token and time.
		initParameter();
		Map<String, String> mEntityMap = new HashMap<String, String>();
		String time = TimeUtil.getTimeString();
		mEntityMap.put("client", mDeviceId);
		mEntityMap.put("token", MySharedPreferencesMgr.getString("token", ""));
		mEntityMap.put("time", time);
		mEntityMap.put("news_id", news_id);
		mEntityMap.put("direc", "next");
		mEntityMap.put("offset", "40");
		mParams.put("news_id", news_id);
		mParams.put("direc", "next");
		mParams.put("offset", "40");
		sendRequest(time, 133, null, mParams,
				new DataResponseHandler(this), false,
				RequestUtils.getRequestSign(mEntityMap));
	}

	// 取消收藏
	public void cancellCollect(int newsId) {

		// Same request pattern as informationCollect, but sent with request code 135.
		PanHttpReqParam params = new PanHttpReqParam();
		Map<String, String> mEntityMap = new HashMap<String, String>();
		String time = TimeUtil.getTimeString();
		// The analytics label is built from the news id plus a fixed suffix.
		sendUmeng(MyCollectionActivity.this, "RNews", "ILikeNews", "ILike"
				+ newsId + "{num");
		initParameter();

		params.put("news_id", newsId + "");
		mEntityMap.put("news_id", newsId + "");
		mEntityMap.put("client", mDeviceId);
		mEntityMap.put("token", MySharedPreferencesMgr.getString("token", ""));
		mEntityMap.put("time", time);

		sendRequest(time, 135, null,
				params, new DataResponseHandler(this), false,
				RequestUtils.getRequestSign(mEntityMap));
	}

}
