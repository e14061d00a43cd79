/*
 * Lists the messages of one group, named by the gid extra, in a swipe list whose menu depends on
 * the row's view type: delete for type 0, reject for type 1. onResume fetches messages through
 * GroupsInfoController. showView fills GroupsMessageAdapter when a message reply arrives, and
 * reloads after a null reply that marks a finished action. Swipe menu clicks and the row button
 * both call dealGroupsMessage with "0", "2" or "1", chosen by the message status. A swiped row
 * with status "1" is marked with setBoolean and cleared through mHandler when the swipe closes.
 */
package com.welrozo.joggers.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.adapter.GroupsMessageAdapter;
import com.welrozo.joggers.controller.GroupsInfoController;
import com.welrozo.joggers.packet.GroupsMessageResponse;
import com.welrozo.joggers.view.IGroupsInfoView;
import com.welrozo.joggers.view.swipemenu.SwipeMenu;
import com.welrozo.joggers.view.swipemenu.SwipeMenuCreator;
import com.welrozo.joggers.view.swipemenu.SwipeMenuItem;
import com.welrozo.joggers.view.swipemenu.SwipeMenuListView;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.packet.BaseJoggersResponse;

/**
 * 群组消息Activity
 */
public class GroupsMessageActivity extends JalraBexActivity implements
		GroupsMessageAdapter.MessageItemBtnClickListener ,IGroupsInfoView,SwipeMenuListView.OnMenuItemClickListener,SwipeMenuListView.OnSwipeListener,SwipeMenuListView.OnSwipeStatusChangeListener{

	private Context mContext;

	private ImageView layout_title_gohome;// 回退按钮
	private TextView layout_title_text;// 页面标题
	private SwipeMenuListView message_list;// 消息列表
	private GroupsMessageAdapter gmAdpater;// adapter实体
	
	/**
	 * Read once in onCreate and passed to every controller call; it stays null when the extra is
	 * missing.
	 */
	private String gid;
	private GroupsInfoController mController;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getIntent()!=null){
			gid=getIntent().getStringExtra("gid");
		}
		initView();
	}

	/**
	 * 初始化UI资源
	 */
	private void initView() {
		mContext = this;
		setContentView(R.layout.layout_groups_message);
		// The controller is built before the list is set up, since onResume and the callbacks use
		// it.
		mController=new GroupsInfoController(this);
		layout_title_gohome = (ImageView) findViewById(R.id.layout_title_gohome);
		layout_title_gohome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendUmeng(mContext, "GroupInfo","GroupMessage", "TapGroupMessageBack");
				finish();
			}
		});
		layout_title_text = (TextView) findViewById(R.id.layout_title_text);
		layout_title_gohome.setBackgroundResource(R.drawable.btn_goback);
		layout_title_text.setText("群组消息");
		message_list = (SwipeMenuListView) findViewById(R.id.message_list);
		gmAdpater = new GroupsMessageAdapter(mContext, this);
		message_list.setAdapter(gmAdpater);
		message_list.setOnMenuItemClickListener(this);
		message_list.setOnSwipeListener(this);
		message_list.setOnSwipeStatusChangeListener(this);
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// View types other than 0 and 1 get no menu items.
				switch (menu.getViewType()) {
				case 0:
					addDeleteItem(menu);
					break;
				case 1:
					addRejectItem(menu);
					break;
				}
			}

			/**
			 * 添加删除Item
			 * 
			 * @param menu
			 */
			private void addDeleteItem(SwipeMenu menu) {
				SwipeMenuItem item = new SwipeMenuItem(
						getApplicationContext());
				item.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
				// At a density of 2.0, 70 dp becomes 140 pixels.
				item.setWidth(dp2px(70));
				item.setTitle("删除");
				item.setTitleSize(18);
				item.setTitleColor(Color.WHITE);
				menu.addMenuItem(item);
			}

			/**
			 * 添加拒绝Item
			 * 
			 * @param menu
			 */
			private void addRejectItem(SwipeMenu menu) {
				SwipeMenuItem item2 = new SwipeMenuItem(
						getApplicationContext());
				item2.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
				item2.setWidth(dp2px(70));
				item2.setTitle("拒绝");
				item2.setTitleSize(18);
				item2.setTitleColor(Color.WHITE);
				menu.addMenuItem(item2);
			}
		};
		message_list.setMenuCreator(creator);
	}

	@Override
	protected void onResume() {
		mController.getMessage(gid);
		super.onResume();
	}

	/**
	 * applyDimension multiplies dp by the screen density, and the int cast truncates; for example,
	 * 70 dp at 1.5 gives 105.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		// A status "1" message is rejected with "0"; any other status, including null, is deleted
		// with "2".
		if("1".equals(gmAdpater.getData().get(position).getStatus())){
			mController.dealGroupsMessage(gid, gmAdpater.getData().get(position).getId(), "0");
		}else{
			sendUmeng(mContext, "GroupInfo","GroupMessage", "TapGroupMessageDel");
			mController.dealGroupsMessage(gid, gmAdpater.getData().get(position).getId(), "2");
		}
		return false;
	}

	@Override
	public void onSwipeStart(int position) {
		// Only status "1" rows are marked, which matches the rows that get the reject menu.
		if(position>=0&&"1".equals(gmAdpater.getData().get(position).getStatus())){
			sendUmeng(mContext, "GroupInfo","GroupMessage", "LeftGroupMessage");
			gmAdpater.setBoolean(position);
		}
	}

	@Override
	public void onSwipeEnd(int position) {
		
	}

	@Override
	public void onSwipeShow(int position) {
		
	}

	@Override
	public void onSwipeDismiss(int position) {
		// The reset is posted to mHandler instead of being done inside this swipe callback; arg1
		// is set but handleMessage does not read it.
		if(position>=0&&"1".equals(gmAdpater.getData().get(position).getStatus())){
			Message message=new Message();
			message.arg1=position;
			mHandler.sendMessage(message);
		}
	}
	
	/**
	 * Built without a Looper argument, so it runs on the looper of the thread that creates the
	 * activity; every message clears the marked row.
	 */
	Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			gmAdpater.setBoolean(-1);
		};
	};

	@Override
	public void setActivatedState(boolean activated) {
		
	}

	@Override
	public boolean getActivatedState() {
		return false;
	}

	@Override
	public void showView(int flag, int requestCode, BaseJoggersResponse response) {
		// Flag 3 is the message request. A message response fills the list. A null response is
		// treated as a completed action, so a toast is shown and the list is reloaded.
		if(flag==3){
			if(response instanceof GroupsMessageResponse){
				gmAdpater.setData(((GroupsMessageResponse) response).getMessageList());
			}else if(response==null){
				showToast("操作成功");
				mController.getMessage(gid);
			}
		}
	}

	@Override
	public void errorMsg(int flag, int status, Throwable e, String msg,
			int requestCode) {
		// Every error shows msg as a toast, whatever its flag or status.
		showToast(msg);
	}
	
	/**
	 * 点击 MessageItemBtn 回调
	 */
	@Override
	public void onItemBtnClick(int position) {
		sendUmeng(mContext, "GroupInfo","GroupMessage", "TapGroupMessageJoin");
		// "1" is the join action for the row whose button was pressed, using that row's message
		// id.
		mController.dealGroupsMessage(gid, gmAdpater.getData().get(position).getId(), "1");
	}
	
	@Override
	protected void onDestroy() {
		// Detaching before super.onDestroy stops controller callbacks from reaching this finished
		// activity.
		mController.detachView();
		super.onDestroy();
	}

}
