/*
 * Supplies list rows for gear items. setData appends each page to an internal list, and getView
 * binds the image, name, price and like count for each row. No entry is treated as a footer, so
 * every entry in the list must be non-null, since getView calls its getters directly.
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

import java.util.ArrayList;
import java.util.List;

public class EquipListAdapter extends BaseAdapter {

	private Context mContext;
	private List<GearList> gearList;

	public EquipListAdapter(Context context) 
	{
		mContext = context;
	}

	public void setData(List<GearList> list)
	{

		// Starts a new list whenever HuRunUtils.isEmpty reports the current one empty, then
		// appends, so pages build up until clearData is called.
		if (HuRunUtils.isEmpty(gearList)) {
			gearList = new ArrayList<GearList>();
		}
		gearList.addAll(list);
	}
	/**
	 * Empties the list in place without notifying the view, so the caller must refresh it.
	 */
	public void clearData()
	{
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
			// Recycled rows reuse the holder set by initCommentView. Every field below must
			// therefore be set on each bind, or values from an earlier row stay visible.
			mCommentView = (CommentView) convertView.getTag();
		}
		Glide.with(mContext).load(gearList.get(position).getImage()).placeholder(R.drawable.placeholderfigure)
		.centerCrop().into(mCommentView.mSheImage);
		mCommentView.mSheName.setText(gearList.get(position).getName());
		// The currency and price are joined as text, for example "$" and 99 give "$99".
		mCommentView.mShePrice.setText(gearList.get(position).getCurrency()+gearList.get(position).getPrice());
		if(gearList.get(position).getLikes()!=null){
			// A null, "0" or "" likes value hides both the count and the icon. Visibility is set
			// on both branches because a recycled row may still show the other state.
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

	private View initCommentView(CommentView mMallView)
	{
		View mView = LayoutInflater.from(mContext).inflate(R.layout.gear_item, null);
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
}
