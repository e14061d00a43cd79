/*
 * Shows the user's energy total, read from preferences, above a paged list of energy records.
 * getEnergyList(true) requests the first page with code 29. onLoadMore asks for the next page from
 * resp.lastNId while resp.islast is false, and sets haveloadmore so that onReqResponse appends to
 * the stored entity instead of replacing it. When the first-page sendRequest returns false,
 * onCreate shows the no-network layout. Any non-null code-29 response switches back to the list.
 */
package com.welrozo.joggers.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.adapter.MyEnergyAdapter;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.data.UserEnergyEntity;
import com.jalrabex.handler.DataResponseHandler;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.RequestUtils;
import com.jalrabex.utils.TimeUtil;
import com.jalrabex.view.XListView;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的能量页面
 * 
 * 
 */
public class MyEnergyActivity extends JalraBexActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private static final String TAG = "MyEnergyActivity";
	/**
	 * The accumulated entity. Its uEnergylist grows with each page, and its lastNId and islast
	 * always reflect the latest page received.
	 */
	private UserEnergyEntity resp;

	private XListView myenergy_list;
	// 我的能量
	private TextView myenergy_name;
	// 联网失败显示部分
	private RelativeLayout reply_nonetworklayout;
	// 联网加载 使用adapter
	private MyEnergyAdapter mAdapter;
	/**
	 * Set when a next-page request goes out and cleared when its response is merged. onReqResponse
	 * uses it to choose append over replace.
	 */
	private boolean haveloadmore = false;
	/**
	 * Return value of the last first-page sendRequest; onCreate reads it.
	 */
	boolean nonetworkBoolean = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_myenergy);
		myenergy_name = (TextView) findViewById(R.id.myenergy_name);
		myenergy_list = (XListView) findViewById(R.id.myenergy_list);
		reply_nonetworklayout = (RelativeLayout) findViewById(R.id.reply_nonetworklayout);
		// Pull-to-refresh is turned off, which matches the empty onRefresh.
		myenergy_list.setPullRefreshEnable(false);
		getEnergyList(true);

		setOnClickListener(R.id.myenergy_leftback);
		setOnClickListener(R.id.level_about);
		setOnClickListener(R.id.reply_retry);

		// Shows the stored total; it is 0 when the preference is missing.
		myenergy_name.setText(MySharedPreferencesMgr.getInt("user_total_energy", 0) + "");
		// 隐藏列表底部的提示文字
		myenergy_list.mFooterView.findViewById(R.id.xlistview_footer_text)
				.setVisibility(View.GONE);
		// Runs right after the first request is sent. A code-29 response that arrives later calls
		// setEnergyLayout(false) and shows the list again.
		if (!nonetworkBoolean) {
			setEnergyLayout(true);
		}
	}

	private void getEnergyList(boolean type) {
		initParameter();
		Map<String, String> mEntityMap = new HashMap<String, String>();
		String time = TimeUtil.getTimeString();
		SchemeLog.debug("discussactivity", "当前时间" + time);

		// Next-page branch: it needs an earlier page and type false. It adds the last record id
		// and direc "next" to the signed map and to mParams, then returns early.
		if(resp != null && !type){//点击loadmore时才多加的参数
			mEntityMap.put("record_id", resp.lastNId + "");
			mEntityMap.put("direc", "next");
			mParams.put("comment_id", resp.lastNId + "");
			mParams.put("direc", "next");

			mEntityMap.put("client", mDeviceId);
			mEntityMap.put("token", MySharedPreferencesMgr.getString("token", ""));
			mEntityMap.put("time", time);
			sendRequest(time, 29, null,
					mParams, new DataResponseHandler(this), true,
					RequestUtils.getRequestSign(mEntityMap));
			return;
		}
		mEntityMap.put("client", mDeviceId);
		mEntityMap.put("token", MySharedPreferencesMgr.getString("token", ""));
		mEntityMap.put("time", time);
		// The first page is sent without params, and the sendRequest result is stored for
		// onCreate.
		nonetworkBoolean = sendRequest(time, 29,
				null, null, new DataResponseHandler(this), true,
				RequestUtils.getRequestSign(mEntityMap));
	}


	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		sendUmeng(this, "UserPage", "MyEnergy", "UpMyEnergy");
		// If no first page has arrived (resp is null) or the last page has been reached, this
		// stops the loading indicator and sets the footer state to 3 instead of requesting.
		if (resp != null && !resp.islast) {
			getEnergyList(false);
			haveloadmore =true;
		} else {
			myenergy_list.stopLoadMore();
			myenergy_list.mFooterView.setState(3);

		}

	}

	@Override
	public void treatClickEvent(int v) {
		// super handles the click first, then the cases below.
		super.treatClickEvent(v);
		switch (v) {
		case R.id.reply_retry:
			getEnergyList(true);
			break;
		case R.id.myenergy_leftback:
			sendUmeng(this, "UserPage", "MyEnergy", "TapMyEnergyBackButton");
			finish();
			break;
		case R.id.level_about:
			sendUmeng(this, "UserPage", "MyEnergy", "TapMyEnergyHow");
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("url", "http://app.example/show/howToPlay#energy");
			intent.putExtra("isBeShare", false);
			this.startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void treatClickEvent(View v) {
		switch (v.getId()) {
		case R.id.reply_item:
			sendUmeng(this, "News", "Reply", "TapReContentButton");
			// Logs the second comma-separated part of the tag, so the tag must contain a comma or
			// the split index fails.
			SchemeLog.debug("replylistActivity", String.valueOf(v.getTag()).split(",")[1]);
			SchemeLog.debug("replylistActivity", "开始弹出框");
			break;
		}
	}
	@Override
	public void onReqResponse(Object resp, int reqcode) {
		super.onReqResponse(resp, reqcode);
		if (reqcode == 29 && resp != null) {
			setEnergyLayout(false);
			// Merge path. For example, 20 stored rows plus a 20-row page gives 40 rows, with
			// lastNId and islast taken from the new page. The adapter then gets the combined list.
			if(haveloadmore){
				UserEnergyEntity entity = (UserEnergyEntity)resp;
				for (int i = 0; i < entity.uEnergylist.size(); i++) {
					this.resp.uEnergylist.add(entity.uEnergylist.get(i));
				}
				this.resp.lastNId = entity.lastNId;
				this.resp.islast = entity.islast;
				haveloadmore = false;
				mAdapter.setMYData(this.resp.uEnergylist);
				mAdapter.notifyDataSetChanged();
				SchemeLog.debug(TAG, "走到这里loadmore");
				myenergy_list.stopLoadMore();
			}else{
			// First-page path: stores the entity and binds a new adapter, so a retry replaces the
			// earlier data.
			this.resp = (UserEnergyEntity) resp;
			mAdapter = new MyEnergyAdapter(this);
			myenergy_list.setAdapter(mAdapter);
			mAdapter.setMYData(this.resp.uEnergylist);
			SchemeLog.debug(TAG, "走到这里");
			mAdapter.notifyDataSetChanged();
			myenergy_list.stopLoadMore();
			}
		}
		// Once the last page is known, pull-to-load is turned off so no further page requests
		// start.
		if (this.resp!=null&&this.resp.islast == true) {
			myenergy_list.setPullLoadEnable(false);
		}
	}

	@Override
	public void onErrResponse(Throwable error, String message, int reqcode) {
		super.onErrResponse(error, message, reqcode);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK &&
				 event.getAction() == KeyEvent.ACTION_DOWN){
			finish();
			 }
		// Returns false for every key without calling super, and finishes the screen on a back
		// press.
		return false;
	}

	private void setEnergyLayout(boolean show) {
		// true shows the no-network layout and hides the list; false does the reverse.
		if (show) {
			reply_nonetworklayout.setVisibility(View.VISIBLE);
			myenergy_list.setVisibility(View.GONE);
		} else {
			reply_nonetworklayout.setVisibility(View.GONE);
			myenergy_list.setVisibility(View.VISIBLE);
		}
	}
}
