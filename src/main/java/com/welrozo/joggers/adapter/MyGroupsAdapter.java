/*
 * Feeds a list view with the user's groups. setMyGroupData replaces the held list and asks the
 * view to redraw. getView turns each MyGroup into a row with a round icon, name, mileage, member
 * count and several state markers. Rows are recycled through a GroupViewHolder stored as the view
 * tag, so every bind sets each optional marker both on and off.
 */
package com.welrozo.joggers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welrozo.joggers.R;
import com.jalrabex.domain.MyGroup;
import com.jalrabex.utils.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: MyGroupsAdapter
 * @Description: 群列表
 *
 */
public class MyGroupsAdapter extends BaseAdapter {

	private Context mContext; //上下文对象
	/**
	 * Owned by the adapter and created once in the constructor. setMyGroupData refills it in place
	 * rather than replacing it, so a reference taken from getData keeps pointing at the rows being
	 * drawn.
	 */
	private List<MyGroup> groupsList; //群列表List
	
	public MyGroupsAdapter(Context context) {
		mContext = context;
		groupsList = new ArrayList<>(); //群组列表
	}
	
	/**
	 * 
	 * @Title: setMyGroupData
	 * @Description: 更新数据源
	 * @param list  传入的数据
	 */  
	public void setMyGroupData(List<MyGroup> list){
		// Clearing comes before the null check, so a null argument empties the list instead of
		// keeping the old rows.
		groupsList.clear();
		if(list != null){
			groupsList.addAll(list);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * 
	 * @Title: getUserData
	 * @Description: 获取原始数据的副本
	 * @return List<MyGroup> 返回类型
	 */
	public List<MyGroup> getUserData(){
		// Returns a new list holding the same MyGroup objects. A caller can add or remove entries
		// without changing the rows shown, but the group objects themselves are shared.
		List<MyGroup> newlist = new ArrayList<>();
		newlist.addAll(groupsList);
		return newlist;
	}
	
	@Override
	public int getCount() {
		
		return groupsList.size();
	}
	
	/**
	 * Unlike getUserData, this hands out the list the adapter draws from. A change made through it
	 * only shows after notifyDataSetChanged is called.
	 */
	public List<MyGroup> getData(){
		return groupsList;
	}

	@Override
	public Object getItem(int position) {
		
		return groupsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// The row position doubles as the id, so an id names a slot rather than a group; after
		// setMyGroupData the same id can refer to a different group.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GroupViewHolder holder; //群列表item ViewHolder
		if(convertView == null){
			holder = new GroupViewHolder(); 
			// Inflated against parent with attachToRoot false, so the XML root's layout params
			// apply while the list still adds the row itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mygroups, parent, false);
			holder.groupIcon = (ImageView) convertView.findViewById(R.id.groups_icon); //群图标
			holder.signIcon = (ImageView) convertView.findViewById(R.id.groups_signicon); //群权限角标
			holder.authIcon = (ImageView) convertView.findViewById(R.id.item_group_isauth); //加V
			holder.activityIcon = (ImageView) convertView.findViewById(R.id.item_group_hasAct); //群活动
			holder.nameText = (TextView) convertView.findViewById(R.id.group_name); //群名称
			holder.totalMileageText = (TextView) convertView.findViewById(R.id.item_group_total); //总里程
			holder.membersText = (TextView) convertView.findViewById(R.id.item_group_members); //群人数
			holder.verifyText = (TextView) convertView.findViewById(R.id.groups_verify_text); //等待验证
			holder.newsText = (TextView) convertView.findViewById(R.id.item_group_news); //群动态数
			//保存holder
			convertView.setTag(holder);
		}else{
			//holder复用
			holder = (GroupViewHolder) convertView.getTag();
		}
		//填充数据
		MyGroup group = groupsList.get(position);
		// Glide loads the header with a circular transform and shows group_image_nor until the
		// image arrives; loading into a recycled ImageView replaces that view's earlier request.
		Glide.with(mContext)
		.load(group.getHeader())
		.placeholder(R.drawable.group_image_nor)
		.transform(new GlideCircleTransform(mContext))
		.into(holder.groupIcon);
		//群名称
		holder.nameText.setText(group.getName());
		//总里程
		holder.totalMileageText.setText("总里程" + group.getTotalMileage() + "km");
		//群人数
		holder.membersText.setText(group.getNum() + "人");
		//是否认证
		if(group.isAuthed()){
			holder.authIcon.setVisibility(View.VISIBLE);
		}else{
			holder.authIcon.setVisibility(View.GONE);
		}
		//是否有群活动
		if(group.hasActivity()){
			holder.activityIcon.setVisibility(View.VISIBLE);
		}else{
			holder.activityIcon.setVisibility(View.GONE);
		}
		//是否显示动态数并更新数据
		if(group.getNewsNum() >= 30){
			holder.newsText.setVisibility(View.VISIBLE);
			holder.newsText.setText("帖子" + group.getNewsNum());
		}else{
			holder.newsText.setVisibility(View.GONE);
		}
		
		// Reset first because a recycled row may still show it from a pending group; only the role
		// -1 branch below turns it back on.
		holder.verifyText.setVisibility(View.GONE);
		//更新群权限角标
		if(group.getRole() == 1){
			holder.signIcon.setBackgroundResource(R.drawable.ic_group_qunzhu);
		}else if(group.getRole() == 2){
			holder.signIcon.setBackgroundResource(R.drawable.ic_group_admin);
		}else if(group.getRole() == -1){ //等待认证
			holder.signIcon.setBackgroundDrawable(null);
			holder.verifyText.setVisibility(View.VISIBLE);
		}else{
			holder.signIcon.setBackgroundDrawable(null);
		}
		
		
		return convertView;
	}
	
	/**
	 * 
	 * @ClassName: GroupViewHolder
	 * @Description: 群列表ListView Holder
	 *
	 */
	class GroupViewHolder{
		ImageView groupIcon; //群图标
		ImageView signIcon; //群权限角标
		ImageView authIcon; //是否认证
		ImageView activityIcon; //是否有群活动
		TextView nameText; //群名称
		TextView totalMileageText; //总里程
		TextView membersText; //群人数
		TextView verifyText; //等待验证
		TextView newsText; //群动态数
	}
	
	/**
	 * 
	 * @ClassName: OnGroupsListClickListener
	 * @Description: 列表item点击接口
	 *
	 */
	public interface OnGroupsListClickListener{
		/**
		 * 
		 * @Title: onGroupClick
		 * @Description: 群列表Adapter点击回调
		 * @param groupId chatId
		 * @param groupName 群名称
		 */  
		void onGroupClick(String groupId, String groupName);
	}
	
	/**
	 * 
	 * @ClassName: OnGroupIconClickListener
	 * @Description: 群组头像点击接口
	 *
	 */
	public interface OnGroupIconClickListener{
		/**
		 * 
		 * @Title: onGroupIconClick
		 * @Description: 群头像点击回调
		 * @param groupId  群chatID
		 */  
		void onGroupIconClick(String groupId);
	}

}
