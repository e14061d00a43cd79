/*
 * Binds a list of collected entries to rows that each hold a left content area and a right action
 * area. setData stores the caller's list and triggers a redraw, and removeItem goes through the
 * same path after deleting an entry. getView reuses inflated rows through a holder kept in the
 * view tag, loads avatar and thumbnail images with Glide, and formats the add time. Tapping a
 * row's right area forwards that row's position to the listener registered with
 * setOnRightItemClickListener.
 */
package com.welrozo.joggers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welrozo.joggers.R;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.domain.MyCollectlistInfo;
import com.jalrabex.utils.GlideCircleTransform;
import com.jalrabex.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyCollectAdapter extends BaseAdapter {
	
	/**
	 * Width of the right area in every row; LinearLayout.LayoutParams takes it as pixels.
	 */
	private int mRightWidth = 0;
	/**
	 * Stays null until a listener is registered, and right-area taps are ignored while it is null.
	 */
	private onRightItemClickListener mListener = null;
	Context myContext;
	
	ArrayList<MyCollectlistInfo> mArrayList;
	private SimpleDateFormat format;
	public MyCollectAdapter(Context pContext, int pRightWidth, int rigth_Width){
		this.myContext=pContext;
		this.mRightWidth = pRightWidth;
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}
	
	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}
	
	/**
	 * Keeps a reference to the caller's list rather than a copy, so later changes to that list
	 * show on the next redraw.
	 */
	public void setData(ArrayList<MyCollectlistInfo>  pArrayList){
		this.mArrayList = pArrayList;
		notifyDataSetChanged();
	}
	
	/**
	 * Returns null before any data is set; an out-of-range pos makes ArrayList throw.
	 */
	public MyCollectlistInfo getItemData(int pos){
		if(mArrayList == null){
			return null;
		}else{
			return mArrayList.get(pos);
		}
	}

	@Override
	public int getCount() {
		return mArrayList==null?0:mArrayList.size();
	}
	
	/**
	 * Re-passes the same list to setData only to fire notifyDataSetChanged, so setData must have
	 * been called first.
	 */
	public void removeItem(int position) {
		mArrayList.remove(position);
		this.setData(mArrayList);
	}
	
	/**
	 * The stored news id is a string; a non-numeric value makes parseInt throw
	 * NumberFormatException.
	 */
	public int getNewsId(int position){
		return Integer.parseInt(mArrayList.get(position).getNews_id());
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
	public View getView(final int position, View convertView, 
			ViewGroup parent) {
		// A new row caches its child views in a holder stored as the tag, and a recycled row reads
		// them back instead of calling findViewById again.
		MyCollectViewHolder viewHodle = null;
		if(convertView==null){
			convertView =LayoutInflater.from(myContext).inflate(R.layout.layout_mycollection_item, parent,false);
			viewHodle = new MyCollectViewHolder();
			viewHodle.collectLeft = (RelativeLayout)convertView.findViewById(R.id.collect_left);
			viewHodle.collectRight = (RelativeLayout)convertView.findViewById(R.id.collect_right);
			viewHodle.groupHead = (ImageView)convertView.findViewById(R.id.group_head);
			viewHodle.firstImage = (ImageView)convertView.findViewById(R.id.first_image);
			viewHodle.collectTime = (TextView)convertView.findViewById(R.id.collect_time);
			viewHodle.collectName = (TextView)convertView.findViewById(R.id.collect_name);
			viewHodle.collectTitle = (TextView)convertView.findViewById(R.id.collect_title);
			convertView.setTag(viewHodle);
		}else{
			SchemeLog.debug("mycollect", "走到这里！！");
			viewHodle = (MyCollectViewHolder)convertView.getTag();
		}

		// Positions past the end of the list keep the recycled row's old content unchanged.
		if(position <mArrayList.size()){
			// The left area fills the row and the right area gets the fixed width, so the right
			// area shows as a fixed-width strip beside the content.
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			viewHodle.collectLeft.setLayoutParams(lp1);
		
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
					this.mRightWidth, ViewGroup.LayoutParams.MATCH_PARENT);
			viewHodle.collectRight.setLayoutParams(lp2);

			Glide.with(myContext).load(mArrayList.get(position).getHeader()).placeholder(R.drawable.icon_def_head)
					.transform(new GlideCircleTransform(myContext)).into(viewHodle.groupHead);

			// An empty thumbnail URL hides the image with GONE so it takes no space; the value
			// must not be null for equals to run.
			if(!mArrayList.get(position).getThumb_img().equals("")){
				viewHodle.firstImage.setVisibility(View.VISIBLE);

				Glide.with(myContext).load(mArrayList.get(position).getThumb_img()).placeholder(R.drawable.placeholderfigure).centerCrop().into(viewHodle.firstImage);

			}else{
				viewHodle.firstImage.setVisibility(View.GONE);
			}
			// add_time is multiplied by 1000 because Date expects milliseconds; for example 1000
			// seconds becomes 1000000 ms before it is formatted and handed to TimeUtil.
			viewHodle.collectTime.setText(TimeUtil.getShowTime(format.format(new Date(mArrayList.get(position).getAdd_time()*1000))));
			viewHodle.collectTitle.setText(mArrayList.get(position).getTitle());
			viewHodle.collectName.setText(mArrayList.get(position).getNickName());
			SchemeLog.debug("mycollect", "mArrayList.get(position).getNickName()"+mArrayList.get(position).getNickName());
			// A new listener is attached on each bind so that it captures this bind's position,
			// not the position from when the view was first created.
			viewHodle.collectRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onRightItemClick(v, position);
					}
				}
			});
		}
		return convertView;
	}
	class MyCollectViewHolder{
		RelativeLayout collectLeft;
		RelativeLayout collectRight;
		ImageView groupHead;
		ImageView firstImage;
		TextView collectTime;
		TextView collectName;
		TextView collectTitle;
	}
	
	public void setOnRightItemClickListener(onRightItemClickListener listener){
		this.mListener = listener;
	}
}
