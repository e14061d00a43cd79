/*
 * Lists a group's admins, lets the user revoke one by swiping a row, and opens a picker to add
 * admins. onResume requests the group user list with request code 69. A flag-5 showView then fills
 * the header count and adapter through setValue and keeps the full member list in userList.
 * Tapping the swipe button calls cancelAdmin for that row's uid, and a later flag-5 callback with
 * request code 80 reloads the list. The "gid" extra goes to every controller call, and userList is
 * forwarded to GroupsInviteFriendActivity.
 */
package com.welrozo.joggers.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.adapter.GroupsUsersAdapter;
import com.welrozo.joggers.controller.GroupsInfoController;
import com.welrozo.joggers.packet.GroupsAdminResponse;
import com.welrozo.joggers.view.IGroupsInfoView;
import com.welrozo.joggers.view.swipemenu.SwipeMenu;
import com.welrozo.joggers.view.swipemenu.SwipeMenuCreator;
import com.welrozo.joggers.view.swipemenu.SwipeMenuItem;
import com.welrozo.joggers.view.swipemenu.SwipeMenuListView;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.data.GroupsUserEntitiy;
import com.jalrabex.data.GroupsUserTypeEntity;
import com.jalrabex.packet.BaseJoggersResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置管理员页面
 */
public class GroupsSetAdminActivity extends JalraBexActivity implements View.OnClickListener, IGroupsInfoView, SwipeMenuListView.OnMenuItemClickListener, SwipeMenuListView.OnSwipeListener{
	
	private Context mContext;
	private ImageView layout_title_gohome;
	private TextView layout_title_text, title;
	private LinearLayout layout_set_admin, admin_list_ll;
	private SwipeMenuListView admin_lsit;
	private GroupsInfoController mController;
	private GroupsUsersAdapter guAdapter;
	private String gid;
	/**
	 * Members from the last admin-list response. It is null until the first response arrives, and
	 * onClick replaces null with an empty list.
	 */
	private List<GroupsUserEntitiy> userList;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getIntent()!=null){
			gid = getIntent().getStringExtra("gid");
		}
		initView();
	}
	
	private void initView(){
		mContext = this;
		setContentView(R.layout.layout_groups_set_admin);
		mController = new GroupsInfoController(this);
		layout_title_gohome = (ImageView)findViewById(R.id.layout_title_gohome);
		layout_title_text = (TextView)findViewById(R.id.layout_title_text);
		layout_title_gohome.setBackgroundResource(R.drawable.btn_goback);
		layout_title_gohome.setOnClickListener(this);
		layout_title_text.setText("设置管理员");
		admin_list_ll = (LinearLayout)findViewById(R.id.admin_list_ll);
		title = (TextView)findViewById(R.id.title);
		layout_set_admin = (LinearLayout)findViewById(R.id.layout_set_admin);
		layout_set_admin.setOnClickListener(this);
		admin_lsit = (SwipeMenuListView)findViewById(R.id.admin_list);
		admin_lsit.setOnMenuItemClickListener(this);
		admin_lsit.setOnSwipeListener(this);
		guAdapter = new GroupsUsersAdapter(mContext);
		admin_lsit.setTypeFlag(1);
		guAdapter.setRole("1");
		admin_lsit.setAdapter(guAdapter);
		// Each row gets a swipe menu with a single revoke button. The sizes go through dip2px so
		// the 80 dp width and the 10 dp margins scale with screen density.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "revoke admin" item
				SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
				// set item background
				openItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				// set item width
				openItem.setWidth(dip2px(mContext, 80));
				// set item title
				openItem.setTitle("撤销管理员");
				// set item title fontsize
				openItem.setTitleSize(18);
				// set item title font color
				openItem.setTitleColor(Color.WHITE);
				openItem.setMarginLeft(dip2px(mContext, 10));
				openItem.setMarginRight(dip2px(mContext, 10));
				// add to menu
				menu.addMenuItem(openItem);
			}
		};
		
		admin_lsit.setMenuCreator(creator);
	}
	
	/**
	 * maxAdmin is shown as given, so two admins with a max of "5" give the title 管理员(2/5). A null
	 * or empty list hides the whole admin section and leaves the header text as it was.
	 */
	private void setValue(String maxAdmin, List<GroupsUserTypeEntity> adminList){
		if(adminList!=null && adminList.size()>0){
			title.setText("管理员("+adminList.size()+"/"+maxAdmin+")");
			admin_list_ll.setVisibility(View.VISIBLE);
			guAdapter.setUserData(adminList);
		}else{
			admin_list_ll.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		// 加载管理员列表
		mController.getGroupsUserList(gid, 69);
		super.onResume();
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
		// Flag 5 carries two outcomes. A GroupsAdminResponse holds the list. Code 80 without
		// one means a revoke succeeded, after which the list is fetched again with the same
		// arguments as in onResume.
		if(flag == 5){
			if(response instanceof GroupsAdminResponse){
				setValue(((GroupsAdminResponse)response).getMaxAdmin(),((GroupsAdminResponse)response).getAdminList());
				// The full user list is kept apart from the admin list so the add-admin screen can
				// receive it.
				userList = ((GroupsAdminResponse)response).getUserList();
			}else if(requestCode == 80){
				sendUmeng(mContext, "GroupInfo", "SetGroupManager", "TapGroupManagerDel");
				showToast("撤销成功");
				mController.getGroupsUserList(gid, 69);
			}
		}
	}

	@Override
	public void errorMsg(int flag, int code,	Throwable throwable, String msg, int requestCode) {
		// Every error here is shown to the user, whatever its flag or request code.
		showToast(msg);
	}
	
	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		// position indexes the adapter's current data, so it must match the list that setValue
		// last gave the adapter. The false result is returned to SwipeMenuListView.
		mController.cancelAdmin(gid, guAdapter.getUserData().get(position).getUserEntity().getUid());
		return false;
	}
	
	@Override
	public void onSwipeStart(int position) {
		// Only the start of a swipe is reported, and onSwipeEnd does nothing.
		sendUmeng(mContext, "GroupInfo", "SetGroupManager", "LeftGroupManager");
	}

	@Override
	public void onSwipeEnd(int position) {
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_title_gohome:
			sendUmeng(mContext, "GroupInfo", "SetGroupManager", "TapSetGroupManagerBack");
			finish();
			break;
		case R.id.layout_set_admin:
			sendUmeng(mContext, "GroupInfo", "SetGroupManager", "TapSetGroupManager");
			// The activity's own intent is reused with a new target class, so its extras, gid
			// included, travel with it to the invite screen.
			Intent intent = getIntent();
			intent.setClass(mContext, GroupsInviteFriendActivity.class);
			intent.putExtra("intent_type", 1);
			// A null userList becomes an empty ArrayList, so the extra is never null.
			if(userList == null){
				userList = new ArrayList<GroupsUserEntitiy>();
			}
			intent.putExtra("user_list", (ArrayList<GroupsUserEntitiy>)userList);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		mController.detachView();
		super.onDestroy();
	}

}
