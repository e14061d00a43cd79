/*
 * Searches users by the "searchname" extra and pages the matches into an XListView, from which the
 * user can open a profile or send add and agree friend requests. getdata sends request 38 for page
 * cpage; onReqResponse keeps the first answer as the base list and appends later pages to it, and
 * onLoadMore asks for the next page only while hasMoreForLoad is set. Requests 35 and 36 come from
 * the adapter's add and agree callbacks, which store the row position so the reply can update that
 * row. Each request signs a map of client, token and time plus its own fields with
 * RequestUtils.getRequestSign.
 */
package com.welrozo.joggers.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.welrozo.joggers.R;
import com.welrozo.joggers.adapter.TalentUsersAdapter;
import com.welrozo.joggers.centerpage.ui.activity.CenterActivity;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.data.FriendsStatusEntity;
import com.jalrabex.data.SearchUserslAllEntity;
import com.jalrabex.handler.DataResponseHandler;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.RequestUtils;
import com.jalrabex.utils.TimeUtil;
import com.jalrabex.widget.XListView;
import com.jalrabex.widget.XListViewFooter;
import com.panda.net.http.PanHttpReqParam;

import java.util.HashMap;
import java.util.Map;

public class RunningMasterActivity extends JalraBexActivity implements
		TalentUsersAdapter.OnAgreeClickListener,
		TalentUsersAdapter.OntAddClickListener, XListView.IXListViewListener {

	private TalentUsersAdapter runadapter;
	private XListView runningmaster;
	/**
	 * Row positions saved by the add and agree callbacks and read back when replies 35 and 36
	 * arrive.
	 */
	private int addpostion;
	private int agreepostion;
	private String getname;
	/**
	 * Null until the first page arrives; later pages are appended to its listEntity.
	 */
	private SearchUserslAllEntity resp = null;
	private RelativeLayout no_data;
	private static final String TAG = "RunningMasterActivity";
	boolean nonetworkBoolean = false;
	private boolean hasMoreForLoad = false;
	/**
	 * Next page to request; starts at 1 and advances only after a page of 20 or more entries.
	 */
	private int cpage = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_runningmaster);
		no_data = (RelativeLayout) findViewById(R.id.no_data);
		runningmaster = (XListView) findViewById(R.id.runningmaster);
		runningmaster.setPullRefreshEnable(false);
		runningmaster.setPullLoadEnable(true, false);
		runningmaster.setXListViewListener(this);
		// 初始化Adapter
		runadapter = new TalentUsersAdapter(this);
		runadapter.settOnAddClickListener(this);
		runadapter.settOnAgreeClickListener(this);
		runningmaster.setAdapter(runadapter);

		if(getIntent() != null){
			getname = getIntent().getStringExtra("searchname");
		}
		setOnClickListener(R.id.runningmaster_back);
		// A name longer than 30 characters sends no request and shows the empty layout straight
		// away.
		if (HuRunUtils.isNotEmpty(getname) && getname.length() > 30) {
			setRunningMasterLayout(true);
		} else {
			getdata(getname, cpage);
			if (!isLoadingDialogShowing()) {
				loadDataStarted();
			}
		}

		runningmaster.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SchemeLog.debug("bbs", "HomeHotTopicHeader{position}");
				// The adapter index is position minus one. A row whose uid matches the stored,
				// non-empty uid opens HomeActivity on the "mycenter" fragment; any other row opens
				// CenterActivity for that uid.
				if (runadapter.getSearchUserEntity(position-1).uid.equals(MySharedPreferencesMgr
						.getString("uid", ""))
						&& !MySharedPreferencesMgr.getString("uid", "").equals(
								"")) {
					Intent intent = new Intent(RunningMasterActivity.this,
							HomeActivity.class);
					intent.putExtra("changeFragment", "mycenter");
					startActivity(intent);

				} else {
					String center_uid = runadapter
							.getSearchUserEntity(position-1).uid;
					Intent intent = new Intent(RunningMasterActivity.this,
							CenterActivity.class);
					intent.putExtra("center_uid", center_uid);
					startActivity(intent);

				}
			}

		});

	}

	/**
	 * Sends request code 41 with only the base signed fields and keeps sendRequest's return in
	 * nonetworkBoolean.
	 */
	private void getTalentUsers() {
		initParameter();
		Map<String, String> rawParam = new HashMap<String, String>();
		String time = TimeUtil.getTimeString();
		rawParam.put("client", mDeviceId);
		rawParam.put("token", MySharedPreferencesMgr.getString("token", ""));
		
		rawParam.put("time", time);
		String sign = RequestUtils.getRequestSign(rawParam);
		nonetworkBoolean = sendRequest(time, 41, null,
				null, new DataResponseHandler(this), true, sign);
	}

	@Override
	public void treatClickEvent(int id) {
		super.treatClickEvent(id);
		switch (id) {
		case R.id.reply_retry: // 请求失败重试
			sendUmeng(this, "Friends", "PushFriendlist", "PushFriendlistUp");
			getTalentUsers();

			break;
		case R.id.runningmaster_back:
			sendUmeng(this, "Friends", "PushFriendlist", "TapPushFriendlistBackButton");
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onReqResponse(Object response, int requestCode) {
		super.onReqResponse(response, requestCode);
		if (requestCode == 38) {
			if (isLoadingDialogShowing()) {
				loadDataComplete();
			}
			if (null != response) { // 数据请求成功
				// Taken only for the first reply, when no list is held and no further page is
				// pending; later pages use the else branch. A first reply of 20 entries sets
				// hasMoreForLoad and moves cpage to 2, while one of 7 hides the footer.
				if (!hasMoreForLoad & resp == null) {
					resp = (SearchUserslAllEntity) response;
					if (HuRunUtils.isNotEmpty(resp.listEntity)) {
						setRunningMasterLayout(false);
						if (resp.listEntity.size() >= 20 ) {
							hasMoreForLoad = true;
							cpage += 1;
						} else {
							runningmaster.hidFootview();
						}
					} else {
						setRunningMasterLayout(true);
					}

					runadapter.setMYData(resp.listEntity);

					SchemeLog.debug(TAG, "走到这里");
					runadapter.notifyDataSetChanged();
					runningmaster.stopLoadMore();
				} else {
					// A further page of 20 or more keeps paging on; a shorter or empty page ends
					// it by clearing hasMoreForLoad.
					SearchUserslAllEntity moreresp = (SearchUserslAllEntity) response;
					if (HuRunUtils.isNotEmpty(moreresp.listEntity)) {
						if (moreresp.listEntity.size() >= 20) {
							hasMoreForLoad = true;
							cpage += 1;
						} else {
							hasMoreForLoad = false;
						}
						for (int i = 0; i < moreresp.listEntity.size(); i++) {
							resp.listEntity.add(moreresp.listEntity.get(i));
						}
						runadapter.setMYData(resp.listEntity);

						SchemeLog.debug(TAG, "走到这里");
						runadapter.notifyDataSetChanged();
						runningmaster.stopLoadMore();
					} else {
						hasMoreForLoad = false;
						runningmaster.stopLoadMore();
					}
				}
			} else {
				// A null reply to the search shows the empty layout.
				setRunningMasterLayout(true);
			}

		} else if (requestCode == 35) {

			if (null != response) {
				FriendsStatusEntity addresq = (FriendsStatusEntity) response;
				if (isLoadingDialogShowing()) {
					loadDataComplete();
				}
				// A status of 0 leaves the row unchanged.
				if (addresq.status != 0 && runadapter != null) {
					runadapter.setAddFriend(addpostion, addresq.uid,
							addresq.status);
					runadapter.notifyDataSetChanged();
				}
			}
		} else if (requestCode == 36) {

			if (null != response) {
				FriendsStatusEntity addresq = (FriendsStatusEntity) response;
				runadapter.setAgreeFriend(agreepostion, addresq.uid,
						addresq.status);
				runadapter.notifyDataSetChanged();
			}

		}
	}

	@Override
	public void onErrResponse(Throwable arg0, String arg1, int arg2) {
		super.onErrResponse(arg0, arg1, arg2);
		// Any failed request closes the loading dialog and stops the footer spinner, so the user
		// can load more again.
		if (isLoadingDialogShowing()) {
			loadDataComplete();
		}
		runningmaster.stopLoadMore();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen, and false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
		}
		return false;

	}

	/**
	 * True shows the empty-state view in place of the list; false does the reverse.
	 */
	private void setRunningMasterLayout(boolean boo) {
		if (boo) {
			no_data.setVisibility(View.VISIBLE);
			runningmaster.setVisibility(View.GONE);
		} else {
			no_data.setVisibility(View.GONE);
			runningmaster.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// With no more pages, the footer is reset at once and no request goes out.
		if (hasMoreForLoad) {
			getdata(getname, cpage);
			runningmaster.mFooterView.setState(XListViewFooter.STATE_LOADING);

		} else {
			runningmaster.stopLoadMore();
		}
	}

	/**
	 * Nickname and page go both into rawParam, which is signed, and into mParams, which is sent,
	 * so the signature covers the values actually sent.
	 */
	public void getdata(String getname, int cpage) {
		initParameter();
		Map<String, String> rawParam = new HashMap<String, String>();
		String time = TimeUtil.getTimeString();
		rawParam.put("client", mDeviceId);
		rawParam.put("token", MySharedPreferencesMgr.getString("token", ""));

		rawParam.put("time", time);
		rawParam.put("nickname", getname);
		rawParam.put("p", cpage + "");
		mParams.put("p", cpage + "");
		mParams.put("nickname", getname);
		String sign = RequestUtils.getRequestSign(rawParam);
		sendRequest(time, 38, null, mParams,
				new DataResponseHandler(this), true, sign);
	}

	@Override
	public void ontAddClick(int addpostion, String uid) {
		this.addpostion = addpostion;
		requestAddFriend(uid);
		if (!isLoadingDialogShowing()) {
			loadDataStarted();
		}
	}

	/**
	 * Sends uid with add_type "0" in its own PanHttpReqParam; the signature also covers client,
	 * token and time, which appear only in rawParam.
	 */
	public void requestAddFriend(String uid) {
		PanHttpReqParam mUpParams = new PanHttpReqParam();
		Map<String, String> rawParam = new HashMap<String, String>();
		String time = TimeUtil.getTimeString();
		initParameter();
		mUpParams.put("uid", uid);
		mUpParams.put("add_type", "0");
		rawParam.put("uid", uid);
		rawParam.put("add_type", "0");
		rawParam.put("client", mDeviceId);
		rawParam.put("token", MySharedPreferencesMgr.getString("token", ""));
		rawParam.put("time", time);
		String sign = RequestUtils.getRequestSign(rawParam);
		sendRequest(time, 35, null, mUpParams,
				new DataResponseHandler(this), false, sign);

	}

	@Override
	public void ontAgreeClick(int agreepostion, String uid) {
		this.agreepostion = agreepostion;
		agreeAddFriend(uid);
	}

	/**
	 * Like requestAddFriend but with uid alone and no add_type, under request code 36.
	 */
	public void agreeAddFriend(String uid) {
		PanHttpReqParam mUpParams = new PanHttpReqParam();
		Map<String, String> rawParam = new HashMap<String, String>();
		String time = TimeUtil.getTimeString();
		initParameter();
		mUpParams.put("uid", uid);
		rawParam.put("uid", uid);
		rawParam.put("client", mDeviceId);
		rawParam.put("token", MySharedPreferencesMgr.getString("token", ""));
		rawParam.put("time", time);
		String sign = RequestUtils.getRequestSign(rawParam);
		sendRequest(time, 36, null, mUpParams,
				new DataResponseHandler(this), false, sign);
	}

}
