/*
 * Lists incoming friend entries handed over in the "friends_new_friend_list" intent extra, or
 * shows an empty-state layout when the extra is missing or empty. confirmAddFriend sends request
 * 36 for a uid. onReqResponse takes the returned FriendsStatusEntity, updates that friend's status
 * in the list, refreshes the adapter and writes the status to the local database. The add button
 * opens AddFriendActivity.
 */
package com.welrozo.joggers.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.welrozo.joggers.R;
import com.welrozo.joggers.adapter.NewfriendsAdapter;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.data.FriendsStatusEntity;
import com.jalrabex.data.NewFriendsEntity;
import com.jalrabex.handler.DataResponseHandler;
import com.jalrabex.utils.DBUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.RequestUtils;
import com.jalrabex.utils.TimeUtil;
import com.panda.net.http.PanHttpReqParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NewFriendsActivity extends JalraBexActivity {
	private RelativeLayout lay_new_friends_list, lay_new_friends_no_data;
	private ListView list_new_friend;
	private NewfriendsAdapter mNewfriendsAdapter;
	public ArrayList<NewFriendsEntity> newFriendsArrayList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_new_friends);
		// The extra may be absent, so the list is null-checked before use below.
		newFriendsArrayList = (ArrayList<NewFriendsEntity>) getIntent()
				.getSerializableExtra("friends_new_friend_list");
		init(savedInstanceState);
		setOnClick();
		// The adapter is created and given the list only on the non-empty path; otherwise only the
		// no-data layout is shown.
		if (newFriendsArrayList != null && newFriendsArrayList.size() > 0) {
			lay_new_friends_list.setVisibility(View.VISIBLE);
			lay_new_friends_no_data.setVisibility(View.GONE);
			mNewfriendsAdapter = new NewfriendsAdapter(this);
			list_new_friend.setAdapter(mNewfriendsAdapter);
			mNewfriendsAdapter.setData(newFriendsArrayList);
		} else {
			lay_new_friends_list.setVisibility(View.GONE);
			lay_new_friends_no_data.setVisibility(View.VISIBLE);
		}
	}

	private void init(Bundle savedInstanceState) {
		lay_new_friends_list = (RelativeLayout) findViewById(R.id.lay_new_friends_list);
		list_new_friend = (ListView) findViewById(R.id.list_new_friend);
		lay_new_friends_no_data = (RelativeLayout) findViewById(R.id.lay_new_friends_no_data);
	}

	private void setOnClick() {
		setOnClickListener(R.id.lay_left);
		setOnClickListener(R.id.btn_new_firends_add);
	}

	@Override
	public void treatClickEvent(int id) {
		switch (id) {
		case R.id.lay_left:// 返回
			sendUmeng(this,"Friends","NewFriend","TapNewFriendBackButton");
			finish();
			break;
		case R.id.btn_new_firends_add:// 查找新朋友
			Intent addfriendsIntent = new Intent(NewFriendsActivity.this,
					AddFriendActivity.class);
			startActivity(addfriendsIntent);
			break;
		default:
			break;
		}
		super.treatClickEvent(id);
	}

	@Override
	public void onReqResponse(Object object, int requestId) {
		super.onReqResponse(object, requestId);
		// Only request 36 with a non-null result is handled. A status of 0 leaves the list and the
		// database untouched.
		if (requestId == 36
				&& object != null) {
			FriendsStatusEntity status = (FriendsStatusEntity) object;
			if (status.status != 0) {
				// The index that getChildPostion reports for the returned uid is used directly on
				// newFriendsArrayList.
				int i = mNewfriendsAdapter.getChildPostion(status.uid);
				newFriendsArrayList.get(i).status = status.status;
				mNewfriendsAdapter.notifyDataSetChanged();
				// Persists the new status for that uid through changeStatusNewFriends with first
				// argument 1, converting uid and status to strings.
				DBUtils.getInstance(this).changeStatusNewFriends(1,
						newFriendsArrayList.get(i).uid + "",
						newFriendsArrayList.get(i).status + "");
			}
		}
	}

	public void confirmAddFriend(String uid) {
		sendUmeng(this,"Friends","NewFriend","TapNewFriendAccept");
		// params is what gets sent and holds only uid. parameter adds client, token and time and
		// feeds only the request signature, all under one timestamp.
		PanHttpReqParam params = new PanHttpReqParam();
		Map<String, String> parameter = new HashMap<String, String>();
		String timestamp = TimeUtil.getTimeString();
		initParameter();
		params.put("uid", uid);
		parameter.put("uid", uid);
		parameter.put("client", mDeviceId);
		parameter.put("token", MySharedPreferencesMgr.getString("token", ""));
		parameter.put("time", timestamp);
		// Request id 36 has to match the id checked in onReqResponse, or the reply will not update
		// the list.
		sendRequest(timestamp,
				36, null,
				params, new DataResponseHandler(this), false,
				RequestUtils.getRequestSign(parameter));
	}
}
