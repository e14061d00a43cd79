/*
 * Shows a checkable list of people and collects the chosen uids in one of three modes, picked by
 * the intent_type extra. Mode 0 invites friends to the group, mode 1 makes group members admins,
 * and mode 2 hands a friend selection back to the caller. Friends come from the local database in
 * modes 0 and 2, and members come from a parcelable list in mode 1; a search box narrows the list
 * through ContactFilter. tagArray holds the chosen uids and is mirrored by a row of avatar chips
 * in layout_add, matched by view tag. Submitting sends the uids through GroupsInfoController,
 * whose replies arrive in showView or errorMsg, or in mode 2 stores them through FriendsManager
 * and returns RESULT_OK.
 */
package com.welrozo.joggers.activity;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.welrozo.joggers.R;
import com.welrozo.joggers.adapter.GroupsInviteFriendAdapter;
import com.welrozo.joggers.controller.GroupsInfoController;
import com.welrozo.joggers.manager.FriendsManager;
import com.welrozo.joggers.untils.ContactFilter;
import com.welrozo.joggers.view.IGroupsInfoView;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.data.FriendsListEntity;
import com.jalrabex.data.GroupsUserEntitiy;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.DBUtils;
import com.jalrabex.utils.GlideCircleTransform;
import com.jalrabex.view.FixGridLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请好友
 *
 */
public class GroupsInviteFriendActivity extends JalraBexActivity implements AdapterView.OnItemClickListener, GroupsInviteFriendAdapter.OnCheckeChangedListener
		,IGroupsInfoView {

	private ImageView layout_title_gohome;
	private TextView layout_title_text, head_submit;
	private Context mContext;
	private ListView list_friend;
	private GroupsInviteFriendAdapter gifAdapter;

	private EditText search_et;
	private LinearLayout ll_add;
	private FixGridLayout layout_add;
	private View line;
	/**
	 * These are the lists the adapter shows right now, filtered or not. onItemClick indexes them
	 * by row position, so each must be replaced together with its setData4 call.
	 */
	private List<GroupsUserEntitiy> currentUserList;
	private List<FriendsListEntity> currentFriendList;

	private GroupsInfoController mController;
	private String gid;
	private DBUtils dbUtil;
	private List<FriendsListEntity> friendList;
	private List<GroupsUserEntitiy> userList;
	/**
	 * Holds the chosen uids as strings and is passed to the adapter to mark checkboxes; a chip in
	 * layout_add exists for each entry.
	 */
	private List<String> tagArray;
	private int intent_type = 0;// 0是邀请好友，1是设置管理者，2是选择好友后返回
	/**
	 * Indexed by intent_type to pick the title, so only the values 0, 1 and 2 are valid.
	 */
	private String[] titleArray = new String[]{"邀请好友", "添加管理员","邀请好友"};
	private RelativeLayout rl_head;

	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if(getIntent()!=null){
			gid = getIntent().getStringExtra("gid");
			// The member list is read only in mode 1; in other modes userList stays null.
			intent_type = getIntent().getIntExtra("intent_type", 0);
			if(intent_type == 1)
				userList = getIntent().getParcelableArrayListExtra("user_list");
		}
		initView();
	}

	private void initView()
	{
		mContext = GroupsInviteFriendActivity.this;
		setContentView(R.layout.layout_groups_invite_friend);

		mController = new GroupsInfoController(this);
		currentUserList = new ArrayList<GroupsUserEntitiy>();
		currentFriendList = new ArrayList<FriendsListEntity>();

		layout_title_gohome = (ImageView) findViewById(R.id.layout_title_gohome);
		layout_title_gohome.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v)
			{
				sendUmeng(mContext, "Group24", "InviteFriend", "TapInviteFriendBack");
				finish();
			}
		});

		layout_title_text = (TextView) findViewById(R.id.layout_title_text);
		layout_title_gohome.setBackgroundResource(R.drawable.btn_goback);
		rl_head = (RelativeLayout) findViewById(R.id.rl_head);

		layout_title_text.setText(titleArray[intent_type] );
		head_submit = (TextView) findViewById(R.id.layout_title_ok);
		head_submit.setVisibility(View.VISIBLE);
		head_submit.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v)
			{
				// With a selection, modes 0 and 1 send the uids to the server and wait for
				// showView to close the screen, while mode 2 stores them and returns at once. With
				// none, mode 2 still stores the empty selection and returns OK, while modes 0 and
				// 1 only warn.
				if (tagArray.size() > 0)
				{
					if(intent_type == 0)//邀请好友
						mController.invintFriends(gid, tagArray);
					else if(1 == intent_type )//设置管理员
						mController.setAdmin(gid, tagArray);
					else{
						FriendsManager.getInstance().filterFriends(tagArray, friendList);
						setResult(Activity.RESULT_OK);
						finish();
					}
				}else{
					if(intent_type == 2){
						sendUmeng(mContext, "Group24", "InviteFriend", "TapInviteFriendOK");
						FriendsManager.getInstance().filterFriends(tagArray, friendList);
						setResult(Activity.RESULT_OK);
						finish();
					}else{
						showToast("请先选择");
					}
				}
			}
		});
		search_et = (EditText) findViewById(R.id.search_et);
		ll_add = (LinearLayout) findViewById(R.id.ll_add);
		layout_add = (FixGridLayout) findViewById(R.id.layout_add);
		// Each chip is laid out as a 40 dp square.
		layout_add.setChildWidthHeight(dip2px(mContext, 40), dip2px(mContext, 40), 0);
		line = findViewById(R.id.line);

		tagArray = new ArrayList<String>();
		list_friend = (ListView) findViewById(R.id.list_friend);
		gifAdapter = new GroupsInviteFriendAdapter(mContext, this,intent_type);
		list_friend.setAdapter(gifAdapter);
		list_friend.setOnItemClickListener(this);

		if(intent_type == 2){
			// Restores an earlier selection as chips. The header list is read at the same index,
			// so it must hold an entry for each uid, in the same order.
			tagArray = FriendsManager.getInstance().getUidList();
			if(tagArray == null)
				tagArray = new ArrayList<String>();
			List<String> tempList = FriendsManager.getInstance().getHeaderList();
			for(int i = 0 ,len = tagArray.size() ; i< len ;i++){
				addImageView(String.valueOf(tagArray.get(i)),tempList.get(i));
			}
		}

		if (intent_type == 0 || intent_type == 2)
		{
			dbUtil = new DBUtils(mContext);
			friendList = dbUtil.showAllFriends(-1);
			currentFriendList = friendList;
			gifAdapter.setData4Friend(friendList,tagArray);
		}else if(intent_type ==1){
			// In mode 1 with no member list, the adapter gets no data and the list stays empty.
			if(userList!=null){
				currentUserList = userList;
				gifAdapter.setData4User(userList,tagArray);
			}
		}

		search_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override public void onFocusChange(View v, boolean hasFocus)
			{
				if(hasFocus){
					sendUmeng(mContext, "Group24", "InviteFriend", "TapInviteFriendSearch");
				}
			}
		});
		search_et.addTextChangedListener(new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				List<FriendsListEntity> filterFriends;
				List<GroupsUserEntitiy> filterUsers;
				// 类型0总是按好友过滤，类型2只在有好友时过滤
				if (intent_type == 0 || (intent_type == 2 && friendList != null && friendList.size() > 0))
				{
					if (!TextUtils.isEmpty(search_et.getText().toString()))
					{
						// The filtered result becomes currentFriendList, so row positions from
						// later taps point into it rather than into the full list.
						filterFriends = ContactFilter.filterFriends(friendList, search_et.getText().toString());
						currentFriendList = filterFriends;
						gifAdapter.setData4Friend(filterFriends, tagArray);

					} else
					{
						currentFriendList = friendList;
						gifAdapter.setData4Friend(friendList, tagArray);
					}
				}else if(intent_type == 1){
					if(userList!=null && userList.size()>0){
						if (!TextUtils.isEmpty(search_et.getText().toString()))
						{
							filterUsers = ContactFilter.filterGroupUsers(userList, search_et.getText().toString());
							currentUserList = filterUsers;
							gifAdapter.setData4User(filterUsers, tagArray);
						}else{
							currentUserList = userList;
							gifAdapter.setData4User(userList, tagArray);
						}
					}
				}
			}

			@Override public void afterTextChanged(Editable s)
			{

			}
		});
	}

	private void addImageView(String tag,String image_url){
		// Inflated without a parent; the tag set below is the key removeImageView matches on.
		View view = LayoutInflater.from(mContext).inflate(R.layout.friendheader_layout, null);
		ImageView user_icon = (ImageView) view.findViewById(R.id.user_icon);
		view.setTag(tag);
		Glide.with(mContext).load(image_url).placeholder(R.drawable.ziliao_visitor)
				.transform(new BitmapTransformation[]{new GlideCircleTransform(mContext)}).centerCrop().into(user_icon);
		// A value that does not start with http is taken as a local URI and set directly, after
		// the Glide request has already been started.
		if (!TextUtils.isEmpty(image_url) && !image_url.startsWith("http"))
			user_icon.setImageURI(Uri.parse(image_url));
		layout_add.addView(view);
		// Reveals the chip row and its divider when the first chip is added.
		if (ll_add.getVisibility() != View.VISIBLE && layout_add.getChildCount() > 0)
		{
			ll_add.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
		}
	}
	private void removeImageView(String tag){

		if(layout_add.getChildCount()>0){
			int index = -1;
			// Scans every chip and keeps the last match, so only one chip is removed even if a tag
			// appears twice.
			for(int i = 0,len = layout_add.getChildCount(); i< len; i++){
				View view = layout_add.getChildAt(i);
				if(tag.equals(view.getTag()))
					index = i;
			}

			if(index>=0)
				layout_add.removeViewAt(index);
			// Hides the row and the divider again once the last chip is gone.
			if(layout_add.getChildCount()==0){
				ll_add.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
			}
		}
	}

	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		sendUmeng(mContext, "Group24", "InviteFriend", "TapInviteFriendUser");
		LinearLayout layout = (LinearLayout) view;
		// Expects each row to be a LinearLayout whose first child is the CheckBox. The toggle
		// gives instant feedback, and notifyCheckBox then redraws the boxes from tagArray.
		CheckBox box = (CheckBox) layout.getChildAt(0);
		box.toggle();
		if(intent_type == 0 || intent_type == 2 ){
			// A tap on a uid that is not chosen adds it and its chip, and a tap on a chosen uid
			// removes both. For example, taps on uid 7, then 9, then 7 leave tagArray as [9] with
			// one chip.
			if (!tagArray.contains(String.valueOf(currentFriendList.get(position).uid)))
			{
				tagArray.add(String.valueOf(currentFriendList.get(position).uid));
				addImageView(String.valueOf(currentFriendList.get(position).uid), currentFriendList.get(position).header);
			}else{
				tagArray.remove(String.valueOf(currentFriendList.get(position).uid));
				removeImageView(String.valueOf(currentFriendList.get(position).uid));
			}

			gifAdapter.notifyCheckBox(tagArray);
		}else if(1 == intent_type){
			// Member uids are already strings, so they are compared and stored without conversion.
			if(!tagArray.contains(currentUserList.get(position).getUid())){
				tagArray.add(currentUserList.get(position).getUid());
				addImageView(currentUserList.get(position).getUid(),currentUserList.get(position).getHeader());
			}else{
				tagArray.remove(currentUserList.get(position).getUid());
				removeImageView(currentUserList.get(position).getUid());
			}
			gifAdapter.notifyCheckBox(tagArray);


		}

	}

	/**
	 * Adapter checkbox callbacks take no action in any mode; the selection is kept only through
	 * onItemClick.
	 */
	@Override public void onChange(int position, boolean ischecked)
	{
		if(intent_type == 2){
		}
	}


	@Override public void setActivatedState(boolean isActived)
	{

	}

	@Override public boolean getActivatedState()
	{
		return false;
	}

	@Override public void showView(int whichView, int requestCode, BaseJoggersResponse mResponse)
	{
		// whichView 6 with requestCode 82 answers setAdmin, and with 83 answers invintFriends;
		// each closes the screen after a toast, and other codes are ignored.
		if (whichView == 6)
		{
			if(requestCode==82){
				showToast("设置成功");
				finish();
			}else if(requestCode==83){
				sendUmeng(mContext, "Group24", "InviteFriend", "TapInviteFriendOK");
				showToast("邀请成功");
				finish();
			}
		}
	}

	@Override public void errorMsg(int whichView, int nIntent, Throwable error, String content, int requestCode)
	{
		// Errors show the server's content text only for the same two requests; others pass
		// silently.
		if(requestCode == 82|| requestCode ==83)
		showToast(content);
	}

	@Override protected void onDestroy()
	{
		// Releases the controller's link to this view before the activity is torn down.
		mController.detachView();
		super.onDestroy();
	}

}
