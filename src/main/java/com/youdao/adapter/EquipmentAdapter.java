/*
 * Binds a user's equipment to rows that have a content area filling the row and a right-side area
 * whose width is given to the constructor. Two parallel lists are kept and matched by index:
 * equipment entries and selection states. A row is highlighted when the state at its index has the
 * same gear id and is marked selected. Taps on the right area go to the registered
 * onRightItemClickListener with the row position. removeItem drops that index from both lists and
 * refreshes the view.
 */
package com.youdao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrabex.common.SchemeLog;
import com.jalrabex.data.MyEquipment;
import com.jalrabex.domain.EquipmentStase;
import com.youdao.R;

import java.util.ArrayList;

public class EquipmentAdapter extends BaseAdapter {

	Context myContext;//上下文
	ArrayList<MyEquipment> mArrayList; //装备数据
	ArrayList<EquipmentStase> nArrayList; //状态数据
	/**右侧按钮宽度**/
	private int mRightWidth = 0;
	private int getgearid=0;
	private boolean mclick=false; 
	private int timeorcal=0;

	public EquipmentAdapter(Context context, int rightWidth ,int timeorCal) {
		myContext = context;
		mRightWidth = rightWidth;
		timeorcal=timeorCal;
	}
	

	/**
	 * Keeps both references and then calls notifyDataSetChanged. nArrayList must be at least as
	 * long as mArrayList, because getView reads it at every row position.
	 */
	public void setData(ArrayList<MyEquipment> mArrayList, ArrayList<EquipmentStase> nArrayList) {
		this.mArrayList = mArrayList;
		this.nArrayList = nArrayList;
		notifyDataSetChanged();
	}

	public MyEquipment getItemData(int postion) {
		// Returns null only when no data is set; an out-of-range position still throws.
		return mArrayList == null ? null : mArrayList.get(postion);
	}
	@Override
	public int getCount() {
		return mArrayList == null ? 0 : mArrayList.size();
	}
	
	public void removeItem(int position)
	{
		// Removing the same index from both lists keeps them aligned, and setData then triggers
		// the refresh.
		mArrayList.remove(position);
		nArrayList.remove(position);
		setData(mArrayList, nArrayList);
		
	}
	
	public int getGearid(int position)
	{
		// Throws when no data is set or the position is out of range.
		return mArrayList.get(position).gearid;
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
	public View getView(final int position, View view, ViewGroup parent) {
		FriendsViewHolder mHolder ;
		if (view == null) {
			view = LayoutInflater.from(myContext).inflate(R.layout.layout_equipment_item, parent, false);
			mHolder = new FriendsViewHolder();
			mHolder.equipment_left = (RelativeLayout) view.findViewById(R.id.equipment_left);
			mHolder.equipment_right = (RelativeLayout) view.findViewById(R.id.equipment_right);
			mHolder.equipment_name = (TextView) view.findViewById(R.id.equipment_name);
			mHolder.equipment_select = (FrameLayout) view.findViewById(R.id.equipment_select);
			mHolder.equipment_icon = (ImageView) view.findViewById(R.id.equipment_icon);
			view.setTag(mHolder);
		} else {
			mHolder = (FriendsViewHolder) view.getTag();
		}
		/*内容继承ListView的高度**/
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mHolder.equipment_left.setLayoutParams(lp1);
		/**右侧按钮宽度特殊处理*/
		LinearLayout.LayoutParams lp2 = new 
		LinearLayout.LayoutParams(mRightWidth,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mHolder.equipment_right.setLayoutParams(lp2);
		boolean matchsing=false;
		// Example: equipment gearid 12 with state gearid 12 and getIsselcet true gets the first
		// text color and R.drawable.textback. A gearid mismatch or an unselected state gets the
		// second color and untextback.
		if(mArrayList.get(position).gearid == nArrayList.get(position).getGearid())
			matchsing=true;
		// The single & evaluates both sides, so nArrayList.get(position) is read even when the ids
		// differ. The ternary yields the same boolean as getIsselcet.
		if(matchsing & (nArrayList.get(position).getIsselcet()?true:false))
		{
			mHolder.equipment_name.setTextColor(Color.parseColor("#0c88bc"));
			mHolder.equipment_icon.setImageDrawable(myContext.getResources().getDrawable(R.drawable.textback));
		}
		else
		{
			mHolder.equipment_name.setTextColor(Color.parseColor("#adadb3"));
			mHolder.equipment_icon.setImageDrawable(myContext.getResources().getDrawable(R.drawable.untextback));
		}
		mHolder.equipment_name.setText(mArrayList.get(position).name);
		// A new listener is attached on each bind and captures that bind's final position, so a
		// tap reports the index the row was last bound to.
		mHolder.equipment_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onRightItemClick(v, position);
				}
			}
		});
		return view;
	}	

	static class FriendsViewHolder {
		RelativeLayout equipment_left;
		TextView equipment_name;
		RelativeLayout equipment_right;
		FrameLayout equipment_select;
		ImageView equipment_icon;
	}

	
	/**
	 * Stays null until setOnRightItemClickListener is called, and taps on the right area are
	 * ignored while it is null.
	 */
	private onRightItemClickListener mListener = null;
	private onIconClickListener mIconListener = null;

	/**
	 * 设置监听器，主要是提供给右侧按钮的点击事件监听
	 */
	public void setOnRightItemClickListener(onRightItemClickListener listener ){
		mListener = listener;
	}
	public void setIconClickListener(onIconClickListener listener ){
		mIconListener = listener;
	}
	/**
	 * 实现此接口，用于监听右侧布局的点击事件
	 */
	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}
	public interface onIconClickListener{
		void onIconItemClick(int position,int timeorcal);
	}
	
	/**
	 * Replaces only the state list and does not notify the view. The new list must line up index
	 * by index with mArrayList before the next bind.
	 */
	public void setSelect(ArrayList<EquipmentStase> list){
		SchemeLog.debug("equipment", "icon\u8d70\u5230\u8fd9\u91cc\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
		nArrayList= list;
	}
	
}
