/*
 * Lists friend requests with a round avatar, a nickname, and either an accept button or a status
 * label. Accepts are handed back to the owning NewFriendsActivity through confirmAddFriend. The
 * adapter takes that activity as its context so it can both inflate rows and call it.
 * getChildPostion finds a row by user id.
 */
package com.welrozo.joggers.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.NewFriendsActivity;
import com.jalrabex.data.NewFriendsEntity;
import com.jalrabex.utils.GlideCircleTransform;

import java.util.ArrayList;

/**
 * 
 * @ClassName: NewfriendsAdapter
 * @Description:新朋友列表适配器
 *
 */
public class NewfriendsAdapter extends BaseAdapter{
	
	ArrayList<NewFriendsEntity> newFriendsArrayList;
	/**
	 * Used both as the context for inflating and Glide and as the target of accept clicks.
	 */
	NewFriendsActivity myContext;
	
	public NewfriendsAdapter(NewFriendsActivity context){
		myContext = context;
	}
	
	public void setData(ArrayList<NewFriendsEntity> newFriendsArrayList) {
		this.newFriendsArrayList = newFriendsArrayList;
		notifyDataSetChanged();	
	}
	
	/**
	 * 
	 * @Title: getChildPostion 
	 * @Description: 根据用户uid找到该uid好友的位置
	 * @param uid 用户id
	 * @return int 位置，找不到时为-1
	 */
	public int getChildPostion(int uid){
		// A linear scan that stops at the first match, so with duplicate uids the earliest row
		// wins. For example, uids [7, 9, 9] searched for 9 give 1, and no match leaves -1.
		int pos = -1;
		for (int i = 0; i < newFriendsArrayList.size(); i++) {
			if (newFriendsArrayList.get(i).uid==uid) {
				pos = i;
				break;
			}
		}
		return pos;
	}
	
	@Override
	public int getCount() {
		return newFriendsArrayList==null ? 0 : newFriendsArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		NewFriendViewHolder holder;
		if (convertView==null) {
			convertView = LayoutInflater.from(myContext).inflate(R.layout.item_new_friends_list, parent, false);
			holder = new NewFriendViewHolder();
			holder.headImage = (ImageView)convertView.findViewById(R.id.img_item_head);
			holder.nameText = (TextView)convertView.findViewById(R.id.txt_item_name);
			holder.acceptButton = (Button)convertView.findViewById(R.id.btn_item_accept);
			holder.statusText = (TextView)convertView.findViewById(R.id.txt_item_status);
			convertView.setTag(holder);
		}else {
			holder = (NewFriendViewHolder)convertView.getTag();
		}
		//头像
		Glide.with(myContext)
		.load(newFriendsArrayList.get(position).header)
		.placeholder(R.drawable.icon_def_head)
		.transform(new GlideCircleTransform(myContext))
		.into(holder.headImage);
		//用户名
		holder.nameText.setText(newFriendsArrayList.get(position).nickname);
		//接受请求按钮
		if (newFriendsArrayList.get(position).status == 1) {
			holder.acceptButton.setVisibility(View.GONE);
			holder.statusText.setVisibility(View.VISIBLE);
			holder.statusText.setText("等待验证");
		}else if (newFriendsArrayList.get(position).status == 2) {
			holder.acceptButton.setVisibility(View.GONE);
			holder.statusText.setVisibility(View.VISIBLE);
			holder.statusText.setText("已添加");
		}else if (newFriendsArrayList.get(position).status == 3) {
			holder.acceptButton.setVisibility(View.VISIBLE);
			holder.statusText.setVisibility(View.GONE);
			// The listener captures this bind's position and reads the uid at click time, sending
			// it as a decimal string; for example, uid 1024 becomes "1024".
			holder.acceptButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					myContext.confirmAddFriend(newFriendsArrayList.get(position).uid+"");
				}
			});
		}
		
		return convertView;
	}
	
	public static class NewFriendViewHolder{
		public ImageView headImage;
		public TextView nameText;
		public Button acceptButton;
		public TextView statusText;
	}
	
}
