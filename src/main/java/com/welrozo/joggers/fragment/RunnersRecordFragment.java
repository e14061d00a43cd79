/*
 * Shows the signed-in user's friend list, pending friend requests and a group-message summary,
 * drawing on a local database that is synced from the server. onResume checks for a stored token.
 * If there is one, it runs LoadFriendsTask(1), which reads friends and new friends from the
 * database off the main thread, fills the list and header rows, and then asks the server for
 * friend changes and group messages. The friend response arrives in Load, where SaveFriendsTask
 * writes it to the database and reloads the UI with argument 0. Swiping a row's right view deletes
 * that friend through its own GroupsController, and the type 37 reply reaches showView, which
 * records the deletion locally.
 */
package com.welrozo.joggers.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.AddFriendActivity;
import com.welrozo.joggers.activity.GroupsListActivity;
import com.welrozo.joggers.activity.NewFriendsActivity;
import com.welrozo.joggers.activity.NewLoginActivity;
import com.welrozo.joggers.adapter.FriendsAdapter;
import com.welrozo.joggers.controller.CreateGroupController;
import com.jalrabex.controller.GroupsController;
import com.jalrabex.data.FriendsListEntity;
import com.jalrabex.data.NewFriendsEntity;
import com.jalrabex.fragment.BaseFragment;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.packet.FriendResponse;
import com.jalrabex.packet.GroupsIMViewResponse;
import com.jalrabex.utils.DBUtils;
import com.jalrabex.utils.GlideCircleTransform;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.view.IGroupsView;
import com.jalrabex.view.SwipeListView;
import com.jalrabex.view.callback.GroupRecordView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements IGroupsView so GroupsController results arrive in showView and errorMsg, and
 * GroupRecordView so CreateGroupController's friend results arrive in Load and onLoadFail.
 */
public class RunnersRecordFragment extends BaseFragment implements View.OnClickListener, IGroupsView, GroupRecordView{

	private Button mBar_btn, mAdd_btn;
	private Context mContext;
	/**
	 * Last unread group-message count; a value above zero shows the badge on the group row.
	 */
	private int messageNum = 0;
	public SwipeListView friends_list;	//好友列表
	public FriendsAdapter myAdapter;
	/**
	 * Replaced on a background thread by getNewFriendsLocal, and passed as an extra when the
	 * new-friends row is tapped.
	 */
	public ArrayList<NewFriendsEntity> newFriendsArrayList = new ArrayList<NewFriendsEntity>();	//新的好友数组
	private LinearLayout lay_new_group, lay_new_friend;
	private TextView txt_friends_new_friends_name, txt_friends_new_friends_count;
	private ImageView img_friends_new_friends_head, img_friends_new_group_head;
	public RelativeLayout friend_nodataforme;	//没有登录的页面
	public Button btn_gologin;
	/**
	 * Fetches friend changes from the server; it was built with this fragment, so its results come
	 * back through Load.
	 */
	private CreateGroupController mCreateGroupController;
	private RelativeLayout layout_all_friends;
	private View empty_line;
	/**
	 * Requests the group-message summary, whose response is handled by showView.
	 */
	private GroupsController mController;
	/**
	 * Written on a background thread by getMyFriendsLocal and read on the UI thread by
	 * getMyFriendsLocalDown, always in that order within one LoadFriendsTask.
	 */
	private ArrayList<FriendsListEntity> mFriendsListArrayList=new ArrayList<FriendsListEntity>();
	private TextView txt_friends_new_group_name, txt_friends_new_group_count;
	public View view_7;
	public RelativeLayout lay_friends_list_no_data;
	private Button btn_new_firends_add;
	/**
	 * Uid of the delete being confirmed. Each delete has its own controller, whose type 37
	 * response sets it before showView runs.
	 */
	private int deleteUid;
	
	
	/**
	 * Inflates the layout, wires every clickable view to onClick, and builds the swipe list with
	 * its adapter; mController is created last because refreshUi needs it only after onResume.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		final View mView_V = inflater.inflate(R.layout.ruuner_record,
				container, false);
		
		mBar_btn = (Button) mView_V.findViewById(R.id.lay_left);
		view_7 = mView_V.findViewById(R.id.view_7);
		
		friends_list = (SwipeListView) mView_V.findViewById(R.id.friends_list);
		mAdd_btn = (Button) mView_V.findViewById(R.id.btn_add_friend);
		
		lay_new_group = (LinearLayout) mView_V.findViewById(R.id.lay_new_group);
		
		txt_friends_new_group_name = (TextView) mView_V.findViewById(R.id.txt_friends_new_group_name);
		txt_friends_new_group_count = (TextView) mView_V.findViewById(R.id.txt_friends_new_group_count);
		img_friends_new_group_head = (ImageView) mView_V.findViewById(R.id.img_friends_new_group_head);
		
		mBar_btn.setOnClickListener(this);
		mAdd_btn.setOnClickListener(this);
		lay_new_group.setOnClickListener(this);
		view_7.setOnClickListener(this);
		mCreateGroupController = new CreateGroupController(this);
		
		friend_nodataforme = (RelativeLayout) mView_V.findViewById(R.id.friend_nodataforme);
		btn_gologin = (Button) mView_V.findViewById(R.id.btn_gologin);
		btn_gologin.setOnClickListener(this);
		
		img_friends_new_friends_head = (ImageView) mView_V.findViewById(R.id.img_friends_new_friends_head);
		txt_friends_new_friends_name = (TextView) mView_V.findViewById(R.id.txt_friends_new_friends_name);
		txt_friends_new_friends_count = (TextView) mView_V.findViewById(R.id.txt_friends_new_friends_count);
		
		lay_new_friend = (LinearLayout) mView_V.findViewById(R.id.lay_new_friend);
		lay_new_friend.setOnClickListener(this);
		
		empty_line = mView_V.findViewById(R.id.empty_line);
		layout_all_friends = (RelativeLayout) mView_V.findViewById(R.id.layout_all_friends);
		
		friends_list = (SwipeListView) mView_V.findViewById(R.id.friends_list);	//好友列表的 listview
		
		lay_friends_list_no_data = (RelativeLayout) mView_V.findViewById(R.id.lay_friends_list_no_data);
		btn_new_firends_add = (Button) mView_V.findViewById(R.id.btn_new_firends_add);
		
		btn_new_firends_add.setOnClickListener(this);
		
		// The width must be set before the adapter is built, because the adapter receives it at
		// construction.
		friends_list.setRightViewWidth(getResources().getDimensionPixelOffset(R.dimen.arrow));  //arrow
		myAdapter = new FriendsAdapter(mBaseAct, friends_list.getRightViewWidth());

		// 点击右侧栏 触发的事件
		myAdapter.setOnRightItemClickListener(new FriendsAdapter.onRightItemClickListener() {
			@Override
			public void onRightItemClick(View v, int position) {
				// The uid is read before removeItem runs, because positions shift once the row is
				// gone.
				final int uid = myAdapter.getItemData(position).uid;
				// A new controller is used for each delete so that its callback knows which uid
				// the response belongs to; its errorMsg does nothing, so a failed delete shows no
				// message.
				new GroupsController(new IGroupsView() {
					@Override
					public void showView(int flag, int type, BaseJoggersResponse res, String... args) {
						deleteUid = uid;
						RunnersRecordFragment.this.showView(flag, type, res, args);
					}
					@Override
					public void errorMsg(int flag, int type, Throwable error, String msg, int falg) {
					}
					@Override
					public boolean getActivatedState() {
						return false;
					}
					@Override
					public void setActivatedState(boolean bActivatedState) {
					}
				}).deleteFriends(String.valueOf(uid));
				// The row is removed at once, without waiting for the server reply, and setting
				// the adapter again redraws the list without it.
				myAdapter.removeItem(position);
				friends_list.setAdapter(myAdapter);
			}
		});
		
		friends_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mBaseAct.sendUmeng(mBaseAct, "Friends", "Friend", "TapFriendUser");
				// Opens the tapped friend's profile page by uid.
				HuRunUtils.toOtherCenter(myAdapter.getUid(position), mBaseAct);
			}
		});
		
		friends_list.setAdapter(myAdapter);
		
		mController = new GroupsController(this);
		
		return mView_V;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		// A missing token defaults to empty, and that case shows the login prompt without loading
		// anything.
		if(MySharedPreferencesMgr.getString("token", "").length()>0){
			friend_nodataforme.setVisibility(View.GONE);
			
			// Argument 1 makes refreshUi query the server after the cached data is shown.
			new LoadFriendsTask().execute(1);
			
		}else{
			friend_nodataforme.setVisibility(View.VISIBLE);
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		if (v == mBar_btn) {
		} else if (v == mAdd_btn) {
			mBaseAct.sendUmeng(mBaseAct, "Friends", "Friend", "TapFriendAdd");
			startActivity(new Intent(mBaseAct,AddFriendActivity.class));
		}else if(v == lay_new_group){
			startActivity(new Intent(mBaseAct,GroupsListActivity.class));
		}else if(v == lay_new_friend){
			mBaseAct.sendUmeng(mBaseAct, "Friends", "Friend", "TapFriendNew");
			Intent intent;
			intent = new Intent(mBaseAct, NewFriendsActivity.class);
			// Hands the current pending-request list to the new-friends screen.
			intent.putExtra("friends_new_friend_list", newFriendsArrayList);  //新的朋友数组
			startActivity(intent);
		}else if(v == btn_new_firends_add){
			mBaseAct.sendUmeng(mBaseAct, "Friends", "Friend", "TapFriendAdd");
			startActivity(new Intent(mBaseAct,AddFriendActivity.class));
		}else if (v == view_7) {
			
		}else if(v == btn_gologin){
			startActivity(new Intent(mBaseAct, NewLoginActivity.class));
		}
	}

	@Override
	public void setActivatedState(boolean bActivatedState) {
		
	}

	@Override
	public boolean getActivatedState() {
		return false;
	}

	/**
	 * Handles two kinds of results: group-message summaries, which update the group row, and type
	 * 37 delete confirmations, which update the database and preferences.
	 */
	@Override
	public void showView(int flag, int type, BaseJoggersResponse res, String... args) {
		// Only flag 2 responses are handled; all others are ignored.
		if (flag != 2) {  
			return;
		}
		// The response class is checked before the type, so a group-message response is handled
		// whatever its type is.
		if(res instanceof GroupsIMViewResponse){
			this.messageNum = ((GroupsIMViewResponse) res).getNum();
			if (messageNum > 0) {
				txt_friends_new_group_count.setVisibility(View.VISIBLE);
				txt_friends_new_group_count.setText(String.valueOf(messageNum));
				txt_friends_new_group_name.setText(((GroupsIMViewResponse) res).getMsg());
				
				Glide.with(mContext).load(((GroupsIMViewResponse) res).getHeader()).placeholder(R.drawable.icon_def_head).transform(new GlideCircleTransform(mContext)).dontAnimate().into(img_friends_new_group_head);
			}else{
				// With no unread messages, the badge is hidden and the row goes back to its
				// default label.
				txt_friends_new_group_count.setVisibility(View.GONE);
				txt_friends_new_group_count.setText(String.valueOf(""));
				txt_friends_new_group_name.setText("群组");
				
				if(isAdded()){
				}
			}
		}else if (type == 37) {
			//在这里更新数据库的标识
			DBUtils.getInstance(mBaseAct).deleteFriend(1,deleteUid);
			String temp = MySharedPreferencesMgr.getString("friends_delete", "");
			// The preference holds uids, each followed by ";". Adding a leading ";" makes the
			// match cover whole uids only, so 9 never matches inside "19;". For example, with
			// "5;9;" and uid 9, the string becomes ";5;9;", then ";5;", then "5;". The next line
			// appends "9;", so each uid appears once and the latest one is last.
			temp = (";" + temp).replace(";" + deleteUid + ";", ";").substring(1);
			MySharedPreferencesMgr.setString("friends_delete", temp + deleteUid + ";");
			mBaseAct.sendUmeng(mBaseAct, "Friends", "Friend", "DeleteFriendUser");
			Toast.makeText(HuPuApp.getAppInstance(), "删除成功", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void errorMsg(int flag, int type, Throwable error, String msg, int falg) {
		
	}
	
	/**
	 * Receives the server's friend response and passes both lists to SaveFriendsTask, so the
	 * database writes run off the main thread.
	 */
	@Override
	public void Load(BaseJoggersResponse res) {
		if (res instanceof FriendResponse) {
			new SaveFriendsTask(((FriendResponse) res).friendsListArrayList,
					((FriendResponse) res).newFriendsArrayList).execute();
		}
	}
	
	/**
	 * Carries the two lists from one friend response into the background save.
	 */
	class SaveFriendsTask extends AsyncTask<Void,Void,Void>{
		List<FriendsListEntity> friendsList;
		List<NewFriendsEntity> newFriends;
		
		
		
		public SaveFriendsTask(List<FriendsListEntity> friendsList,List<NewFriendsEntity> newFriends){
			this.friendsList = friendsList;
			this.newFriends = newFriends;
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			DBUtils.getInstance(getActivity()).saveMy2Friends(friendsList);
			DBUtils.getInstance(getActivity()).saveNew2Friends(newFriends);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// The first friend's record_id is stored as the cursor that refreshUi sends with the
			// next getFriends call.
			if(!HuRunUtils.isEmpty(friendsList)){
				MySharedPreferencesMgr.setInt("friends_record_id",friendsList.get(0).record_id);
				// Argument 0 reloads from the database without querying the server again; argument
				// 1 would repeat the fetch-save-load cycle.
				new LoadFriendsTask().execute(0);
				super.onPostExecute(result);
			}else if (!HuRunUtils.isEmpty(newFriends)) {
				new LoadFriendsTask().execute(0);
				super.onPostExecute(result);
			}else{
				// When both lists are empty, the UI is left as it is.
				super.onPostExecute(result);
			}
		}
	}
	
	public void getMyFriendsLocal(){
		mFriendsListArrayList = DBUtils.getInstance(mBaseAct).showAllFriends(0);  //没有删除的
	}
	
	/**
	 * Runs on the UI thread. It shows the list when there are friends and the empty-state layout
	 * otherwise; in the empty case the adapter keeps its old rows, but the list is hidden.
	 */
	public void getMyFriendsLocalDown(){
		if(mFriendsListArrayList.size()>0){
			empty_line.setVisibility(View.GONE);
			lay_friends_list_no_data.setVisibility(View.GONE);
			layout_all_friends.setVisibility(View.VISIBLE);
			friends_list.setVisibility(View.VISIBLE);
			
			myAdapter.setData(mFriendsListArrayList);
		}else{
			layout_all_friends.setVisibility(View.GONE);
			friends_list.setVisibility(View.GONE);
			empty_line.setVisibility(View.VISIBLE);
			lay_friends_list_no_data.setVisibility(View.VISIBLE);
		}
	}
	
	public void getNewFriendsLocal(){
		newFriendsArrayList=DBUtils.getInstance(mBaseAct).showAllNewFriends(0);
	}
	
	/**
	 * Counts the entries with status 3. It takes the nickname and the header each from the first
	 * status-3 entry that has a non-null value, so the two can come from different entries. For
	 * example, statuses [1,3,3] give a count of 2 and a name from index 1.
	 */
	public void getNewFriendsLocalDown(){
		int wait_accept_count = 0;
		String wait_accept_first_name = null, wait_accept_first_header = null; 
		for (int i = 0; i < newFriendsArrayList.size(); i++) {
			if (newFriendsArrayList.get(i).status == 3) {
				wait_accept_count++;
				if (wait_accept_first_name == null) {
					wait_accept_first_name = newFriendsArrayList.get(i).nickname;
				}
				if (wait_accept_first_header == null) {
					wait_accept_first_header = newFriendsArrayList.get(i).header;
				}
			}
		}
		setNewFriends(wait_accept_first_header, wait_accept_first_name, wait_accept_count);
	}
	
	/**
	 * A null header leaves the previous image in place, a null name falls back to the default
	 * label, and a count of zero hides the badge.
	 */
	public void setNewFriends(String wait_accept_first_header, String wait_accept_first_name, int wait_accept_count){
		if (wait_accept_first_header != null) {
			Glide.with(mContext).load(wait_accept_first_header).placeholder(R.drawable.icon_def_head).transform(new GlideCircleTransform(mContext)).dontAnimate().into(img_friends_new_friends_head);
		}
		if (wait_accept_first_name != null) {
			txt_friends_new_friends_name.setText(wait_accept_first_name);
		} else {
			txt_friends_new_friends_name.setText("新的朋友");
		}
		if (wait_accept_count > 0) {
			txt_friends_new_friends_count.setVisibility(View.VISIBLE);
			txt_friends_new_friends_count.setText("" + wait_accept_count);
		}else{
			txt_friends_new_friends_count.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The integer given to execute passes through doInBackground to onPostExecute; 1 means the
	 * server should also be queried. execute must be called with an argument, because element 0 is
	 * read.
	 */
	class LoadFriendsTask extends AsyncTask<Integer,Void,Integer>{
		
		@Override
		protected Integer doInBackground(Integer... arg0) {
			getMyFriendsLocal();
			getNewFriendsLocal();
			return arg0[0];
		}
		
		@Override
		protected void onPostExecute(Integer url) {
			refreshUi(url);
		}

		/**
		 * Cached data goes to the UI first, so the list is visible while the server requests are
		 * pending.
		 */
		protected void refreshUi(Integer arg0) {
			getMyFriendsLocalDown();
			getNewFriendsLocalDown();
			if (arg0 == 1) {
				// Sends the stored record id, or -1 when none has been saved yet.
				mCreateGroupController.getFriends(MySharedPreferencesMgr.getInt("friends_record_id", -1));
				mController.inviteMessageView();
			}
			super.onPostExecute(arg0);
		}
		
	}

	/**
	 * Failures are ignored, so the cached list stays on screen.
	 */
	@Override
	public void onLoadFail(String error, int type){
		
	};
}
