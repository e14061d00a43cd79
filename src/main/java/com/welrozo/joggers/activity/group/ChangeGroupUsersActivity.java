/*
 * Lists a group's members, narrowed by a search box, so that one of them can be chosen to take
 * over group ownership. onResume fetches the members through GroupsInfoController each time the
 * screen comes to the front. showView with flag 1 stores that list without the host, and flag 12
 * reports the transfer outcome and closes the screen. The adapter's changeUserStatus callback
 * opens a confirmation dialog, and only its confirm button calls transferGroup.
 */
package com.welrozo.joggers.activity.group;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.adapter.ChangeGroupAdapter;
import com.welrozo.joggers.controller.GroupsInfoController;
import com.welrozo.joggers.packet.GroupsUserResponse;
import com.welrozo.joggers.untils.ContactFilter;
import com.welrozo.joggers.view.IGroupsInfoView;
import com.welrozo.joggers.view.swipemenu.SwipeMenuListView;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.data.GroupsUserTypeEntity;
import com.jalrabex.dialog.MyDialog;
import com.jalrabex.dialog.TXLDialog;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.packet.GroupTransferResponse;
import com.jalrabex.utils.HuRunUtils;

import java.util.ArrayList;
import java.util.List;

public class ChangeGroupUsersActivity extends JalraBexActivity implements
		ChangeGroupAdapter.OnUserIconClickListener,IGroupsInfoView {

	private Context mContext;

	// 标题stats
	private ImageView layout_title_gohome;
	private TextView layout_title_text;
	private TextView head_submit;
	private ImageView layout_title_adduser;

	// 详情
	private GroupsInfoController mController;
	/**
	 * Full member list from the last load, with the host removed; search filtering always starts
	 * from it.
	 */
	private List<GroupsUserTypeEntity> userList;
	/**
	 * What the adapter currently shows: either a filtered subset of userList or userList itself.
	 */
	private List<GroupsUserTypeEntity> currentUserList;
	private SwipeMenuListView user_list;
	private ChangeGroupAdapter guAdapter;
	private EditText search_et;
	private String gid;
	private String gName;
	private MyDialog deleteDialog;
	private int from_introduction = 0;
	private String role;
	private String deleteUid;

	@Override
	public void onCreate(Bundle bundle) {

		super.onCreate(bundle);
		setContentView(R.layout.change_groups);
		if (getIntent() != null) {
			gid = getIntent().getStringExtra("gid");
			role = getIntent().getStringExtra("role");
			gName = getIntent().getStringExtra("groupname");
		}
		initView();
	}

	private void initView() {

		layout_title_gohome = (ImageView) findViewById(R.id.layout_title_gohome);
		layout_title_gohome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sendUmeng(mContext,"GroupInfo","GroupTransfer","TapGroupTransferBack");
				finish();
			}
		});
		layout_title_text = (TextView) findViewById(R.id.layout_title_text);
		user_list = (SwipeMenuListView) findViewById(R.id.user_list);
		layout_title_text.setText("选择群成员");
		head_submit = (TextView) findViewById(R.id.layout_title_ok);
		head_submit.setVisibility(View.GONE);
		search_et = (EditText) findViewById(R.id.search_et);
		// 详情
		mController = new GroupsInfoController(this);

		guAdapter = new ChangeGroupAdapter(this);
		guAdapter.setOnUserIconClickListener(this);
		guAdapter.setRole(role);
		user_list.setRole(role);
		user_list.setAdapter(guAdapter);
		user_list.setTypeFlag(0);
		search_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Each edit filters the complete userList again rather than the previous result,
				// so deleting characters widens the match; an empty box restores the full list.
				if (!TextUtils.isEmpty(search_et.getText().toString())) {
					List<GroupsUserTypeEntity> mList = ContactFilter
							.filterGroupUserTypes(userList, search_et.getText()
									.toString());
					currentUserList = mList;
					guAdapter.setUserData(currentUserList);
				} else {
					currentUserList = userList;
					guAdapter.setUserData(currentUserList);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		head_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, not only on creation, so the member list is fetched again whenever
		// the screen returns to the foreground.
		mController.getGroupsUserList(gid, 70);
	}

	@Override
	public void showView(int flag, int requestCode,
						 BaseJoggersResponse response) {

		// Flag 1 carries the member list and flag 12 carries the transfer result.
		if (flag == 1) {
			if (response instanceof GroupsUserResponse) {
				// An existing list is cleared and refilled, so a reload replaces its contents
				// instead of adding duplicates.
				if (userList != null) {
					userList.clear();
				} else {
					userList = new ArrayList<>();
				}
				List<GroupsUserTypeEntity> mList = ((GroupsUserResponse) response)
						.getUserList();
				// 群主不在可选列表中
				for (int i = 0; i < mList.size(); i++) {
					GroupsUserTypeEntity mEntity = mList.get(i);
					// && binds tighter than ||, so a member is skipped when either its value
					// equals the host label or its type is "host".
					if (HuRunUtils.isNotEmpty(mEntity.getValue())
							&& mEntity.getValue().equals("群主")
							|| HuRunUtils.isNotEmpty(mEntity.getType())
							&& mEntity.getType().equals("host"))
						continue;
					if (mEntity != null)
						userList.add(mEntity);
				}
				guAdapter.setUserData(userList);
			}

		}else if(flag == 12){
			// A response of any other type counts as a failure; in every case the screen finishes
			// after the toast.
			GroupTransferResponse transferResponse = response instanceof GroupTransferResponse?(GroupTransferResponse)response:null;
			if(transferResponse != null){
				if(transferResponse.isSuccess()){
					showToast("群转让成功");
				}else{
					showToast("群转让失败");
				}
				finish();
			}else{
				showToast("群转让失败");
				finish();
			}
		}
	}

	@Override
	public void errorMsg(int flag, int responseCode, Throwable error,
						 String content, int requestCode) {
		// Any request error, including a failed member load, shows the message and then closes the
		// screen.
		showToast(content);
		finish();
	}

	@Override
	public void setActivatedState(boolean atc) {
	}

	@Override
	public boolean getActivatedState() {
		return false;
	}

	@Override
	public void onUserIconClick(String uid) {

	}

	// 权限修改提示
	private void showPermissionDialog(final String uid, String name) {
		// The left button confirms and the right button cancels. A transfer is requested only when
		// uid is non-empty, and the dialog is dismissed either way.
		final TXLDialog dialog = new TXLDialog(mBaseAct, R.style.MyWebDialog,
				"将群主转让给" + name, "转让之后您将不再享有群成员管理的权限." + "同时您在群内的级别转为普通成员?",
				"确认", "取消", false);
		dialog.show();
		dialog.setListener(new TXLDialog.NewDialogListener() {

			@Override
			public void rightButtonClick() {
				sendUmeng(mContext,"GroupInfo","GroupTransfer","tapPromptBoxNo");
				dialog.dismiss();
			}

			@Override
			public void leftButtonClick() {
				sendUmeng(mContext,"GroupInfo","GroupTransfer","tapPromptBoxYes");
				if (HuRunUtils.isNotEmpty(uid)) {
					mController.transferGroup(gid, uid);
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * Called by the adapter when a member is picked; it only opens the confirmation, so nothing is
	 * sent until the user confirms.
	 */
	@Override
	public void changeUserStatus(String uid, String name) {
		showPermissionDialog(uid, name);
		sendUmeng(mContext,"GroupInfo","GroupTransfer","CheckedSomeone");

	}
}
