/*
 * Shows the user's groups and pending group invitations in a swipe list, with an empty-state
 * layout when the list has no entries. Each onResume asks GroupsController for the list. The reply
 * comes back through showView, which fills GroupsListAdapter and shows or hides layout_empty.
 * Invitation rows can be swiped to reveal a single ignore button. Ignoring or accepting an
 * invitation calls dealInvite with request code 87. The adapter's setBoolean marks the swiped row
 * and is reset to -1 when the swipe closes or when the group details screen returns.
 */
package com.welrozo.joggers.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.adapter.GroupsListAdapter;
import com.welrozo.joggers.view.swipemenu.SwipeMenu;
import com.welrozo.joggers.view.swipemenu.SwipeMenuCreator;
import com.welrozo.joggers.view.swipemenu.SwipeMenuItem;
import com.welrozo.joggers.view.swipemenu.SwipeMenuListView;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.controller.GroupsController;
import com.jalrabex.data.GroupsListBaseEntity;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.packet.GroupsListResponse;
import com.jalrabex.view.IGroupsView;

import java.util.List;

public class GroupsListActivity extends JalraBexActivity implements AdapterView.OnItemClickListener,
		GroupsListAdapter.OnGroupsListClickListener ,SwipeMenuListView.OnMenuItemClickListener,SwipeMenuListView.OnSwipeListener,SwipeMenuListView.OnSwipeStatusChangeListener,IGroupsView{
	
	/**
	 * Created in initView and detached in onDestroy; it reports results back to this activity
	 * through setDataLoadingListener.
	 */
	private GroupsController mController;
	private Context mContext;
	private SwipeMenuListView groups_list;
	private GroupsListAdapter glAdapter;
	private LinearLayout layout_create;
	private ImageView layout_title_gohome;
	private TextView layout_title_text;
	private ImageView layout_title_adduser;
	private RelativeLayout layout_empty;
	/**
	 * Holds the is_notification extra, or 0 when it is absent. A nonzero value makes the back
	 * button start HomeActivity before finishing.
	 */
	private int notification=0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		mContext = this;
		setContentView(R.layout.layout_groups_list);
		// If there is no intent, notification keeps its default of 0, so back only finishes.
		if(getIntent()!=null){
			notification=getIntent().getIntExtra("is_notification", 0);
		}
		mController = new GroupsController(this);
		layout_title_gohome = (ImageView) findViewById(R.id.layout_title_gohome);
		layout_title_gohome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendUmeng(mContext, "Group","GroupList", "TapGroupListBack");
				// Any nonzero value takes this branch, and HomeActivity always receives 5 whatever
				// value arrived here.
				if(notification!=0){
					SchemeLog.debug("scheme", "开始进入示例主页！！！！！！！！！！");
					Intent intent=new Intent(GroupsListActivity.this, HomeActivity.class);
					intent.putExtra("is_notification", 5);
					startActivity(intent);
					finish();
				}else{
					finish();
				}
			}
		});
		layout_title_text = (TextView) findViewById(R.id.layout_title_text);
		layout_title_adduser = (ImageView) findViewById(R.id.layout_title_gother);
		layout_title_gohome.setBackgroundResource(R.drawable.btn_goback);
		layout_title_adduser.setBackgroundResource(R.drawable.bg_groups_add_user);
		layout_empty=(RelativeLayout) findViewById(R.id.layout_empty);
		layout_create=(LinearLayout) findViewById(R.id.layout_create);
		layout_create.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendUmeng(mContext, "Group","GroupList", "TapGroupListCreat");
				Intent intent = new Intent();
				intent.setClass(mContext, CreateGroupActivity.class);
				startActivity(intent);
				
			}
		});

		// The cast only succeeds while the title's add button sits inside a RelativeLayout; the 10
		// dp right margin is converted to pixels first.
		RelativeLayout.LayoutParams lp_right = (RelativeLayout.LayoutParams) layout_title_adduser
				.getLayoutParams();
		lp_right.setMargins(0, 0, dip2px(mContext, 10), 0);
		layout_title_adduser.setLayoutParams(lp_right);
		layout_title_adduser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, CreateGroupActivity.class);
				startActivity(intent);
			}
		});
		
		layout_title_text.setText("群组");
		groups_list=(SwipeMenuListView) findViewById(R.id.groups_list);
		glAdapter=new GroupsListAdapter(mContext);
		groups_list.setAdapter(glAdapter);
		groups_list.setTypeFlag(2);
		groups_list.setOnSwipeListener(this);
		groups_list.setOnSwipeStatusChangeListener(this);
		groups_list.setOnMenuItemClickListener(this);
		groups_list.setOnItemClickListener(this);
		glAdapter.setOnGroupsListClickListener(this);
		// Every row gets the same single menu item, but onMenuItemClick acts only when the row is
		// an invitation entry.
		SwipeMenuCreator creator=new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem item2 = new SwipeMenuItem(
						getApplicationContext());
				item2.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
				item2.setWidth(dip2px(mContext, 75));
				item2.setTitle("忽略");
				item2.setTitleSize(18);
				item2.setTitleColor(Color.WHITE);
				menu.addMenuItem(item2);
			}
		};
		groups_list.setMenuCreator(creator);
		// The listener is set after the adapter exists because showView writes straight into
		// glAdapter.
		mController.setDataLoadingListener(this);
	}

	@Override
	protected void onResume() {
		// Reloading on every resume also refreshes the list after returning from
		// CreateGroupActivity or the group screens.
		mController.getGroupsList();
		super.onResume();
	}

	
	/**
	 * 布局切换回调
	 */
	@Override
	public void setActivatedState(boolean activated) {

	}

	@Override
	public boolean getActivatedState() {
		return false;
	}

	/**
	 * 数据加载回调
	 */
	@Override
	public void showView(int flag, int requestCode, BaseJoggersResponse response, String... msg) {
		// Flag 0 carries both the list load and the replies to invite actions sent with request
		// code 87.
		if(flag==0){
			// A list reply replaces the adapter data; an empty list shows layout_empty instead of
			// the rows.
			if(response instanceof GroupsListResponse){
				List<GroupsListBaseEntity> entity=((GroupsListResponse)response).getGroupsList();
				glAdapter.setData(entity);
				if(entity.size()>0){
					layout_empty.setVisibility(View.GONE);
				}else{
					layout_empty.setVisibility(View.VISIBLE);
				}
			}else{
				// Request code 87 is the one passed to dealInvite. The list is fetched
				// again only when msg[0] is "0".
				if(requestCode==87){
					if(msg!=null&&!TextUtils.isEmpty(msg[0])){
						if("0".equals(msg[0])){
							mController.getGroupsList();
						}
					}
				}
			}
		}
		
	}

	/**
	 * 错误信息回调
	 */
	@Override
	public void errorMsg(int flag,int requestCode,Throwable e, String msg, int errorType) {
		
	}

	/**
	 * 滑动菜单显示回调
	 */
	@Override
	public void onSwipeShow(int position) {
		
	}

	/**
	 * 滑动菜单关闭回调
	 */
	@Override
	public void onSwipeDismiss(int position) {
		// Negative positions are ignored; -1 clears whichever row setBoolean last marked.
		if(position>=0){
			glAdapter.setBoolean(-1);		
		}
		
	}

	/**
	 * 滑动选项点击回调
	 */
	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		// The position guard and type check keep plain group rows from sending an invite reply.
		if(position>=0&&glAdapter.getData().get(position) instanceof GroupsListBaseEntity.GroupsListInviteEntity){
			sendUmeng(mContext, "Group","GroupList", "TapGroupListIgnore");
			// The invitation is ignored with "0", and the row is removed locally without waiting
			// for the reply.
			mController.dealInvite(87, ((GroupsListBaseEntity.GroupsListInviteEntity)glAdapter.getData().get(position)).getGid(), "0");
			List<GroupsListBaseEntity> entity=glAdapter.getData();
			// The adapter's own list is changed in place and then handed back so the adapter
			// redraws with one fewer row.
			entity.remove(position);
			glAdapter.setData(entity);
			if(entity.size()>0){
				layout_empty.setVisibility(View.GONE);
			}else{
				layout_empty.setVisibility(View.VISIBLE);
			}
		}
		return false;
	}

	/**
	 * 滑动开始回调
	 */
	@Override
	public void onSwipeStart(int position) {
		// Only invitation rows are marked, so swiping a plain group row leaves the adapter state
		// unchanged.
		if(position>=0&&glAdapter.getData().get(position) instanceof GroupsListBaseEntity.GroupsListInviteEntity){
			sendUmeng(mContext, "Group","GroupList", "LeftGroupList");
			glAdapter.setBoolean(position);		
		}
		
	}

	@Override
	public void onSwipeEnd(int position) {
		
	}

	@Override
	public void onAceptClick(String gid) {
		sendUmeng(mContext, "Group","GroupList", "TapGroupListJoin");
		// "1" accepts the invitation; the reply returns to showView under request code 87.
		mController.dealInvite(87, gid, "1");
	}

	/**
	 * 点击事件回调
	 */
	@Override
	public void onGroupClick(String gid,String groupName) {
		sendUmeng(mContext, "Group","GroupList", "TapGroupListItem");
		Intent intent = new Intent(mContext, GroupsInformationActivity.class);
		intent.putExtra("gid", gid);
		intent.putExtra("groupname", groupName);
		// Request code 31 is matched in onActivityResult to clear the marked row.
		startActivityForResult(intent, 31);
	}
	
	/**
	 * 点击邀请项进入群组介绍
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only invitation rows react here; taps on plain group rows reach onGroupClick through the
		// adapter's listener.
		if(glAdapter.getData().get(position) instanceof GroupsListBaseEntity.GroupsListInviteEntity){
			Intent intent=new Intent(mContext,GroupsIntroductionActivity.class);
			intent.putExtra("gid", glAdapter.getData().get(position).getGid());
			intent.putExtra("intent_flag", 1);
			startActivity(intent);
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The mark is cleared for code 31 whatever the result code or data.
		if(requestCode==31){
			glAdapter.setBoolean(-1);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		// Detaching before super.onDestroy stops the controller from calling back into this
		// activity once it is gone.
		mController.detachView();
		super.onDestroy();
	}
}
