/*
 * Shows the user's title and level icon from preferences, plus a list of level entries fetched
 * with request code 27. There is no paging or refresh. getLevelInforList stores the sendRequest
 * result; when it is false, onCreate shows the no-network layout, and the retry button sends the
 * request again. Any code-27 response switches back to the list. A non-null response replaces the
 * stored entity and binds a fresh adapter.
 */
package com.welrozo.joggers.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.adapter.MyLevelAdapter;
import com.welrozo.joggers.untils.MapMarkerHelper;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.data.UserLevelEntity;
import com.jalrabex.handler.DataResponseHandler;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.RequestUtils;
import com.jalrabex.utils.TimeUtil;
import com.jalrabex.view.XListView;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的等级页面
 *  
 * 
 */
public class MyLevelActivity extends JalraBexActivity {
	/**
	 * Latest level response; it is replaced in full by each non-null code-27 reply.
	 */
	private UserLevelEntity resp;

	// 我的称号
	private TextView mylevel_name;
	private XListView mylevel_list;
	// 我的等级图标
	private ImageView mylevel_head;
	// 联网失败显示部分
	private RelativeLayout reply_nonetworklayout;

	private MyLevelAdapter mAdapter;
	/**
	 * Result of the most recent sendRequest in getLevelInforList; onCreate reads it.
	 */
	boolean nonetworkBoolean = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mylevel);

		mylevel_name = (TextView) findViewById(R.id.mylevel_name);
		mylevel_head = (ImageView) findViewById(R.id.mylevel_head);
		mylevel_list = (XListView) findViewById(R.id.mylevel_list);
		reply_nonetworklayout = (RelativeLayout) findViewById(R.id.reply_nonetworklayout);
		mylevel_list.setPullRefreshEnable(false);
		// Both pull gestures are off because the list is loaded in a single request.
		mylevel_list.setPullLoadEnable(false);

		setOnClickListener(R.id.lay_left_back);
		setOnClickListener(R.id.level_about);
		setOnClickListener(R.id.reply_retry);

		mylevel_name
				.setText(MySharedPreferencesMgr.getString("user_title", ""));
		// The stored level, default 0, is mapped to an icon by MapMarkerHelper.getLevelIcon.
		mylevel_head
				.setBackgroundResource(MapMarkerHelper
						.getLevelIcon(MySharedPreferencesMgr.getInt("user_level",
								0)));

		getLevelInforList();
		if (!nonetworkBoolean) {
			setLevelLayout(true);
		}
	}

	private void getLevelInforList() {
		
		// The request has no extra params; only client, token and time are signed.
		initParameter();
		Map<String, String> mEntityMap = new HashMap<String, String>();
		String time = TimeUtil.getTimeString();
		mEntityMap.put("client", mDeviceId);
		mEntityMap.put("token", MySharedPreferencesMgr.getString("token", ""));
		mEntityMap.put("time", time);
		nonetworkBoolean =sendRequest(time, 27, null,
				null, new DataResponseHandler(this), true,
				RequestUtils.getRequestSign(mEntityMap));

	}

	// 简单的监听事件;
	@Override
	public void treatClickEvent(int v) {
		// super handles the click first, then the cases below.
		super.treatClickEvent(v);
		switch (v) {
		case R.id.reply_retry:
			// 以下重新获取数据;
			getLevelInforList();
			break;
		case R.id.lay_left_back:
			sendUmeng(this, "UserPage", "MyLevel", "TapMyLevelBackButton");
			finish();
			break;
		case R.id.level_about:
			sendUmeng(this, "UserPage", "MyLevel", "TapMyLevelHow");
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("url", "http://app.example/show/howToPlay#level");
			intent.putExtra("isBeShare", false);
			this.startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		default:
			break;
		}
	}

	@Override
	public void treatClickEvent(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onReqResponse(Object resp, int reqcode) {
		super.onReqResponse(resp, reqcode);
		if (reqcode == 27) {
			// Shows the list even when resp is null, in which case the list keeps its previous
			// adapter, or none.
			setLevelLayout(false);
			if(resp!=null){
			this.resp = (UserLevelEntity) resp;
			// A new adapter on each response means a retry replaces the rows instead of adding to
			// them.
			mAdapter = new MyLevelAdapter(this);
			mAdapter.setMYData(this.resp.uLevellist);
			mylevel_list.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			}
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

	private void setLevelLayout(boolean show) {
		// true shows the no-network layout and hides the list; false does the reverse.
		if (show) {
			reply_nonetworklayout.setVisibility(View.VISIBLE);
			mylevel_list.setVisibility(View.GONE);
		} else {
			reply_nonetworklayout.setVisibility(View.GONE);
			mylevel_list.setVisibility(View.VISIBLE);
		}
	}
}
