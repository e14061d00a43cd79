/*
 * Backs a paged grid of gear items whose last cell can be a loading footer. setData appends each
 * page and, when isLastPage is true, adds a null entry as the footer slot. When footerViewEnable
 * is set, the previous trailing entry is dropped before the next page is added. getView draws the
 * final position as one shared FooterView while the footer is enabled, and draws every other
 * position as a gear cell. footerViewEnable starts false, so setFootreViewEnable must be called
 * before any footer appears.
 */
package com.youdao.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalrabex.domain.GearList;
import com.jalrabex.utils.HuRunUtils;
import com.youdao.R;
import com.youdao.view.FooterView;

import java.util.ArrayList;
import java.util.List;

public class EquipGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<GearList> gearList;
	private boolean footerViewEnable = false;
	private FooterView footerView;

	public EquipGridAdapter(Context context) 
	{
		mContext = context;
	}

	public void setData(List<GearList> list,boolean isLastPage) 
	{

		// Creates a fresh list whenever HuRunUtils.isEmpty reports the current one empty, then
		// appends, so pages build up until clearData.
		if (HuRunUtils.isEmpty(gearList)) 
		{
			gearList = new ArrayList<GearList>();
		}
		// With the footer enabled, the trailing entry is taken as the old footer slot and removed
		// before the new page is added. This happens only when more than one entry exists.
		if(gearList.size()>1&&footerViewEnable)
		{
			gearList.remove(gearList.get(gearList.size()-1));
		}
		gearList.addAll(list);
		if(isLastPage)
		{
			// getView finds the footer by its final index, not by the null. A null that reaches
			// the gear branch leaves the recycled cell's old contents in place.
			gearList.add(null);
		}

	}
	public void clearData()
	{
		if(HuRunUtils.isNotEmpty(gearList))
			gearList.clear();
	}
	public boolean isFooterViewEnable()
	{
		return footerViewEnable;
	}

	public void setFootreViewEnable(boolean footerViewEnable)
	{
		this.footerViewEnable = footerViewEnable;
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
		// Example: with 21 entries and the footer enabled, position 20 gets the footer and
		// positions 0 to 19 get gear cells.
		if (footerViewEnable && position == gearList.size() - 1) {
			// One FooterView is created on first use and then reused. mContext must be an
			// Activity, because the footer width comes from that Activity's display width.
			if (footerView == null) {
				footerView = new FooterView(parent.getContext());
				android.widget.AbsListView.LayoutParams params1 = new android.widget.AbsListView.LayoutParams(
						getDisplayWidth((Activity) mContext),
						android.widget.AbsListView.LayoutParams.WRAP_CONTENT);
				footerView.setLayoutParams(params1);
			}
			// The status is reset to 1 each time the footer is bound. FooterView defines what the
			// status values mean.
			setFooterViewStatus(1);
			convertView = footerView;
		}else{
			CommentView mCommentView = null;
			if (convertView == null)
			{
				mCommentView = new CommentView();
				convertView = initCommentView(mCommentView);
			} 
			else
			{
				mCommentView = (CommentView) convertView.getTag();
				// A recycled view with no holder tag, such as the footer, is replaced by a freshly
				// inflated cell instead of being reused.
				if(mCommentView==null)
				{
					mCommentView = new CommentView();
					convertView = initCommentView(mCommentView);
				}
			}
			if(gearList.get(position)!=null)
			{
				String imageurl=gearList.get(position).getImage();
				// An empty image URL loads nothing, so the ImageView shows the placeholder.
				Glide.with(mContext).load(TextUtils.isEmpty(imageurl) ? null : imageurl).placeholder(R.drawable.placeholderfigure)
				.centerCrop().into(mCommentView.mSheImage);
				mCommentView.mSheName.setText(gearList.get(position).getName());
				// The price text joins the currency and the price, for example "$" and 99 give
				// "$99".
				mCommentView.mShePrice.setText(gearList.get(position).getCurrency()+gearList.get(position).getPrice());
				if(gearList.get(position).getLikes()!=null){
					// A likes value that is null, "0" or "" hides both the count and the icon; any
					// other text is shown as it is. Both branches set visibility because a
					// recycled cell may carry the other state.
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
			}
		}
		return convertView;
	}

	/**
	 * Does nothing until getView has created the footer.
	 */
	public void setFooterViewStatus(int status)
	{
		if (footerView != null) {
			footerView.setStatus(status);
		}
	}
	private int getDisplayWidth(Activity pAcitity) {
		return pAcitity.getWindowManager().getDefaultDisplay().getWidth();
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
