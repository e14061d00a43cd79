/*
 * Backs a list of equipment rows, each split into a full-width left pane and a right pane whose
 * fixed width is passed to the constructor. setData copies the caller's list into a list the
 * adapter owns and refreshes, and getView fills each row through a ViewHolder that initView builds
 * once per inflated row. Taps go to the one listener set by setOnRightItemClickListener: the right
 * pane calls onRightItemClick with the view and position, and the rest of the row calls
 * onItemClick. If no listener is set, taps do nothing.
 */
package com.youdao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.youdao.R;
import com.youdao.domain.MyEquipInfo;

import java.util.ArrayList;
import java.util.List;

public class MyEquipListAdapter extends BaseAdapter{
	private Context mContext;
	private List<MyEquipInfo> mDataList;
	/**
	 * Width in pixels given to the right pane of every row; a constructor argument of 0 leaves
	 * that pane zero wide.
	 */
	private int mRightWidth = 0;
	public MyEquipListAdapter(Context context,int rightWidth){
		this.mContext = context;
		this.mRightWidth = rightWidth;
	}


	/**
	 * Copies the entries instead of keeping the caller's list, so later changes to that list do
	 * not show until setData runs again; null leaves no rows.
	 */
	public void setData(List<MyEquipInfo> dataList){
		if(mDataList == null){
			mDataList = new ArrayList<MyEquipInfo>();
		}
		mDataList.clear();
		if(dataList != null){
			mDataList.addAll(dataList);
		}
		notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount() {
		return mDataList != null? mDataList.size():0;
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the size gives null instead of an exception.
		return mDataList != null&& mDataList.size()>position?mDataList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the positions themselves, with 0 for a position past the end.
		return mDataList != null&& mDataList.size()>position?position:0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = initView(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}

		// Layout params are set again on every bind, for new and recycled rows alike, so the left
		// pane always matches the parent and the right pane is always mRightWidth wide.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);  
		holder.item_left.setLayoutParams(param);  
		param = new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);  
		holder.item_right.setLayoutParams(param); 
		
		// Only the first image is shown. A null or empty array loads the placeholder instead, so a
		// recycled row never keeps the previous item's picture.
		if(mDataList.get(position).getImages()!=null&&mDataList.get(position).getImages().length>0){
			Glide.with(mContext).load(mDataList.get(position).getImages()[0]).placeholder(R.drawable.placeholderfigure).centerCrop().into(holder.img);
		}else{
			Glide.with(mContext).load(R.drawable.placeholderfigure).into(holder.img);
		}
		holder.name.setText(mDataList.get(position).getName());
		try{
			// The score arrives as text, so "4.5" shows four and a half stars; anything
			// Float.parseFloat rejects, such as null or "n/a", falls back to a rating of 0.
			holder.score.setRating(Float.parseFloat(mDataList.get(position).getScore()));
		}catch(Exception e){
			e.printStackTrace();
			holder.score.setRating(0);
		}
		
		// Each count line is the localized label, two spaces, then the value, so a likes count of
		// 12 shows as the label followed by "  12".
		holder.want.setText(mContext.getResources().getString(R.string.equip_want_label)+"  "+mDataList.get(position).getLikes());
		holder.has.setText(mContext.getResources().getString(R.string.equip_has_label)+"  "+mDataList.get(position).getPossess());
		// A new listener is attached on every bind, so the captured position matches the item this
		// recycled row now shows.
		holder.item_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener!= null){
					mListener.onRightItemClick(v, position);
				}
			}
		});	
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener!= null){
					mListener.onItemClick(position);
				}
			}
		});
		return convertView;
	};
	
	
	public class ViewHolder {
		public RelativeLayout item_left; 
		ImageView  img;
		TextView  name;
		RatingBar score;
		TextView  want;
		TextView  has;
		public RelativeLayout item_right;
	}
	
	
	private View initView(ViewHolder holder){
		View convertView = LayoutInflater.from(mContext).inflate(R.layout.my_equip_list_item, null);	
		holder.item_left =  (RelativeLayout) convertView.findViewById(R.id.equip_item_left);
		holder.img =  (ImageView) convertView.findViewById(R.id.equip_item_img);
		holder.name =  (TextView) convertView.findViewById(R.id.equip_item_name);
		holder.score =  (RatingBar) convertView.findViewById(R.id.equip_item_rating);
		// Disabling the RatingBar makes it display-only, so a touch cannot change the shown score.
		holder.score.setEnabled(false);
		holder.want =  (TextView) convertView.findViewById(R.id.equip_item_want);
		holder.has =  (TextView) convertView.findViewById(R.id.equip_item_has);
		holder.item_right = (RelativeLayout) convertView.findViewById(R.id.equip_item_right);
		// getView relies on this tag to get the holder back from a recycled convertView.
		convertView.setTag(holder);
		return convertView;
	}
	

	
	/**
	 * onRightItemClick is for the right pane and also receives the tapped view; onItemClick is for
	 * the rest of the row.
	 */
	public interface onRightItemClickListener {
		  void onRightItemClick(View v, int position);
		  void onItemClick(int position);
	}
	
	private onRightItemClickListener mListener = null;
	
	
	public void setOnRightItemClickListener(onRightItemClickListener listener){
		this.mListener = listener;
	}
}
