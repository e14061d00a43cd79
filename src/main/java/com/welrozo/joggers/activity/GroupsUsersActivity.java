/*
 * Shows the members of the group whose id arrives as the "gid" extra. The user can remove a member
 * by swiping a row, or open a member's profile by tapping the avatar. GroupsInfoController does
 * the network work and reports back through showView or errorMsg. Both the first load and each
 * confirmed removal make the same getGroupsUserList(gid, 70) call, so the list is reloaded from
 * the server rather than edited in place.
 */
package com.welrozo.joggers.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.centerpage.ui.activity.CenterActivity;
import com.welrozo.joggers.adapter.GroupsUsersAdapter;
import com.welrozo.joggers.controller.GroupsInfoController;
import com.welrozo.joggers.packet.GroupsUserResponse;
import com.welrozo.joggers.view.IGroupsInfoView;
import com.welrozo.joggers.view.swipemenu.SwipeMenu;
import com.welrozo.joggers.view.swipemenu.SwipeMenuCreator;
import com.welrozo.joggers.view.swipemenu.SwipeMenuItem;
import com.welrozo.joggers.view.swipemenu.SwipeMenuListView;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.packet.BaseJoggersResponse;

/**
 * 群成员列表：群主和管理员可左滑移除成员，点头像进入个人主页
 */
public class GroupsUsersActivity extends JalraBexActivity implements View.OnClickListener, IGroupsInfoView,
		SwipeMenuListView.OnMenuItemClickListener, GroupsUsersAdapter.OnUserIconClickListener {

	private Context mContext;
	private TextView layout_title_text;
	private SwipeMenuListView users_list;
	private GroupsInfoController mController;
	private GroupsUsersAdapter guAdapter;
	private String gid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Read before the controller is created. A missing extra leaves gid null, and it is passed
		// unchanged to every controller call.
		gid = getIntent().getStringExtra("gid");
		setContentView(R.layout.layout_groups_users);
		mController = new GroupsInfoController(this);
		ImageView gohome = (ImageView) findViewById(R.id.layout_title_gohome);
		gohome.setBackgroundResource(R.drawable.btn_goback);
		gohome.setOnClickListener(this);
		layout_title_text = (TextView) findViewById(R.id.layout_title_text);
		layout_title_text.setText("群成员");
		users_list = (SwipeMenuListView) findViewById(R.id.users_list);
		guAdapter = new GroupsUsersAdapter(mContext);
		// The int role extra reaches the adapter as a string, so a missing extra becomes "0".
		guAdapter.setRole(String.valueOf(getIntent().getIntExtra("role", 0)));
		guAdapter.setOnUserIconClickListener(this);
		users_list.setTypeFlag(1);
		users_list.setAdapter(guAdapter);
		users_list.setOnMenuItemClickListener(this);
		// Each row's swipe menu holds one item, so onMenuItemClick needs only the row position and
		// ignores the item index.
		users_list.setMenuCreator(new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem item = new SwipeMenuItem(getApplicationContext());
				item.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				item.setWidth(dip2px(mContext, 80));
				item.setTitle("移出群组");
				item.setTitleSize(18);
				item.setTitleColor(Color.WHITE);
				menu.addMenuItem(item);
			}
		});
		mController.getGroupsUserList(gid, 70);
	}

	@Override
	public void setActivatedState(boolean isActive) {
	}

	@Override
	public boolean getActivatedState() {
		return false;
	}

	@Override
	public void showView(int flag, int requestCode, BaseJoggersResponse response) {
		// Callbacks for other controller flags are ignored.
		if (flag != GroupsInfoController.GROUPS_USER_FLAG) {
			return;
		}
		// A member-list response replaces the adapter data. Any other response under this flag
		// with request code 79 counts as a finished removal and triggers a reload.
		if (response instanceof GroupsUserResponse) {
			guAdapter.setUserData(((GroupsUserResponse) response).getUserList());
		} else if (requestCode == 79) {
			showToast("已移出群组");
			mController.getGroupsUserList(gid, 70);
		}
	}

	@Override
	public void errorMsg(int flag, int code, Throwable throwable, String msg, int requestCode) {
		showToast(msg);
	}

	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		// The position indexes the adapter's current list. That list is refreshed only after the
		// server confirms a removal in showView, so it still matches the rows the user swiped.
		mController.removeGroupsUser(gid, guAdapter.getUserData().get(position).getUserEntity().getUid());
		return false;
	}

	@Override
	public void onUserIconClick(String uid) {
		Intent intent = new Intent(mContext, CenterActivity.class);
		intent.putExtra("center_uid", uid);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.layout_title_gohome) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		mController.detachView();
		super.onDestroy();
	}
}
