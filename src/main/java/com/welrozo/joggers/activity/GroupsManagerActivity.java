/*
 * Shows the group management menu with three entries: edit group info, set admins and invite
 * friends. onCreate copies the group details from the launching intent into fields before initView
 * builds the screen. The edit entry forwards those details to GroupsEditInfoActivity. The admin
 * row is only made visible when role is "1".
 */
package com.welrozo.joggers.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.jalrabex.activity.JalraBexActivity;

/**
 * 管理群
 */
public class GroupsManagerActivity extends JalraBexActivity implements
		android.view.View.OnClickListener {

	private Context mContext;

	private ImageView layout_title_gohome;
	private TextView layout_title_text;
	private LinearLayout invite_friend;
	private LinearLayout edit_info;
	private LinearLayout set_admin;
	private RelativeLayout layout_admin;

	/**
	 * Each of these fields is read from an intent extra of the same purpose and stays null when
	 * that extra is missing.
	 */
	private String role;
	private String gid;
	private String intent_name;
	private String intent_icon;
	private String intent_province;
	private String intent_city;
	private String intent_declaration;
	private String isVerify;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView runs after these reads because it checks role to decide whether the admin row
		// is shown.
		if (getIntent() != null) {
			role = getIntent().getStringExtra("role");
			gid = getIntent().getStringExtra("gid");
			intent_icon = getIntent().getStringExtra("gicon");
			intent_name = getIntent().getStringExtra("groupname");
			intent_province=getIntent().getStringExtra("intent_province");
			intent_city=getIntent().getStringExtra("intent_city");
			intent_declaration=getIntent().getStringExtra("intent_declaration");
			isVerify=getIntent().getStringExtra("intent_verify");
		}
		initView();
	}

	private void initView() {
		mContext = this;
		setContentView(R.layout.layout_groups_manager);
		layout_title_gohome = (ImageView) findViewById(R.id.layout_title_gohome);
		layout_title_gohome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendUmeng(mContext, "GroupInfo","GroupManage", "TapGroupManageBack");
				finish();
			}
		});
		layout_title_text = (TextView) findViewById(R.id.layout_title_text);
		layout_title_gohome.setBackgroundResource(R.drawable.btn_goback);
		layout_title_text.setText("管理群");
		edit_info = (LinearLayout) findViewById(R.id.edit_info);
		set_admin = (LinearLayout) findViewById(R.id.set_admin);
		invite_friend = (LinearLayout) findViewById(R.id.invite_friend);
		layout_admin = (RelativeLayout) findViewById(R.id.layout_admin);
		// Any other role, including null, leaves layout_admin with the visibility given in the
		// layout file.
		if ("1".equals(role)) {
			layout_admin.setVisibility(View.VISIBLE);
		}
		edit_info.setOnClickListener(this);
		set_admin.setOnClickListener(this);
		invite_friend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Reuses the intent that started this activity, so set_admin and invite_friend pass on its
		// original extras and only change the target class.
		Intent intent = getIntent();
		switch (v.getId()) {
		case R.id.edit_info:
			sendUmeng(mContext, "GroupInfo","GroupManage", "TapGroupInfoEdit");
			intent.putExtra("gid", gid);
			intent.putExtra("role", role);
			intent.putExtra("gicon", intent_icon);
			intent.putExtra("groupname", intent_name);
			intent.putExtra("intent_province",intent_province);
			intent.putExtra("intent_city", intent_city);
			intent.putExtra("intent_declaration", intent_declaration);
			intent.putExtra("intent_verify", isVerify);
			intent.setClass(mContext, GroupsEditInfoActivity.class);
			break;
		case R.id.set_admin:
			sendUmeng(mContext, "GroupInfo","GroupManage", "TapSetGroupManager");
			intent.setClass(mContext, GroupsSetAdminActivity.class);
			break;
		case R.id.invite_friend:
			sendUmeng(mContext, "GroupInfo","GroupManage", "TapInviteGroupMember");
			intent.setClass(mContext, GroupsInviteActivity.class);
			break;
		}
		// Runs for any view using this listener; only the three entries registered in initView
		// reach it.
		startActivity(intent);
	}
}
