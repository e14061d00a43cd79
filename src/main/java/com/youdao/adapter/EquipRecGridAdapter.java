/*
 * Binds a list of gear items to grid cells. It uses the same cell layout and the same like-count
 * rules as the paged grid, but with no footer slot. setData keeps the caller's list itself, so the
 * adapter and the caller share one list for as long as it is set.
 */
package com.youdao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalrabex.domain.GearList;
import com.jalrabex.utils.HuRunUtils;
import com.youdao.R;
import com.youdao.view.FooterView;

import java.util.List;

public class EquipRecGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<GearList> gearList;
	private FooterView footerView;

	public EquipRecGridAdapter(Context context) 
	{
		mContext = context;
	}

	public void setData(List<GearList> list) 
	{
		// Stores the reference without copying it, so getCount and getView see later changes the
		// caller makes. Call notifyDataSetChanged separately.
		gearList = list;
	}

	public void clearData()
	{
		// Clears the shared list in place, which also empties it for the caller that passed it to
		// setData.
		if(HuRunUtils.isNotEmpty(gearList))
			gearList.clear();
	}

	@Override
	public int getCount() 
	{
		return gearList == null ? 0 : gearList.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return null;
	}

	@Override
	public long getItemId(int position) 
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		CommentView mCommentView = null;
		if (convertView == null)
		{
			mCommentView = new CommentView();
			convertView = initCommentView(mCommentView);
		} 
		else
		{
			// The holder comes from the recycled cell's tag, so each field must be set again below
			// on every bind.
			mCommentView = (CommentView) convertView.getTag();
		}
		// getCount returns 0 while gearList is null, so no cell is requested before setData. Every
		// entry must be non-null, because its getters are called directly.
		Glide.with(mContext).load(gearList.get(position).getImage()).placeholder(R.drawable.placeholderfigure)
		.centerCrop().into(mCommentView.mSheImage);
		mCommentView.mSheName.setText(gearList.get(position).getName());
		mCommentView.mShePrice.setText(gearList.get(position).getCurrency() + gearList.get(position).getPrice());
		if(gearList.get(position).getLikes()!=null){
			// A null, "0" or "" likes value hides the count and the icon together. Any other value
			// shows the text as it is.
			if(gearList.get(position).getLikes().equals("0")||gearList.get(position).getLikes().equals("")){
				mCommentView.mSheLike.setVisibility(View.GONE);
				mCommentView.mLikeIcon.setVisibility(View.GONE);
			}else{
				mCommentView.mSheLike.setVisibility(View.VISIBLE);
				mCommentView.mSheLike.setText(gearList.get(position).getLikes());
				mCommentView.mLikeIcon.setVisibility(View.VISIBLE);
			}
		}else{
			mCommentView.mSheLike.setVisibility(View.GONE);
			mCommentView.mLikeIcon.setVisibility(View.GONE);
		}
		return convertView;
	}

	public void setFooterViewStatus(int status)
	{
		// Forwards the status only when a footer exists.
		if (footerView != null) {
			footerView.setStatus(status);
		}
	}
	private View initCommentView(CommentView mMallView)
	{
		View mView = LayoutInflater.from(mContext).inflate(R.layout.gear_grid_item, null);
		mMallView.mSheImage = (ImageView) mView.findViewById(R.id.she_image);
		mMallView.mSheName = (TextView) mView.findViewById(R.id.she_name);
		mMallView.mShePrice = (TextView) mView.findViewById(R.id.she_price);
		mMallView.mSheLike = (TextView) mView.findViewById(R.id.like_count);
		mMallView.mLikeIcon = (ImageView) mView.findViewById(R.id.like_icon);
		mView.setTag(mMallView);
		return mView;
	}

	class CommentView
	{
		ImageView mSheImage;
		TextView mSheName;
		TextView mShePrice;
		TextView mSheLike;
		ImageView mLikeIcon;
	}

	public FooterView getFooterView() {
		return footerView;
	}

}
