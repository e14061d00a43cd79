/*
 * Shows medals in a grid that is padded out with empty cells. setData stores the list and caches
 * its size in mCount. getCount rounds the number of cells up, and getView draws every cell's
 * background but loads an icon and a count only for positions below mCount.
 */
package com.welrozo.joggers.centerpage.ui.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welrozo.joggers.R;
import com.jalrabex.domain.MedalModel;

import java.util.ArrayList;

public class MedalGridAdapter extends BaseAdapter{
	
	private Context mContext;
	
	private LayoutInflater inflater;
	
	private ArrayList<MedalModel> medalModels;
	
	private int mCount = 0;

	public MedalGridAdapter(Context mContext){
		this.mContext=mContext;
		inflater=LayoutInflater.from(mContext);
		medalModels = new ArrayList<MedalModel>();
	}

	/**
	 * Keeps the caller's list itself rather than a copy, and turns null into an empty list. mCount
	 * records the size at this moment, so later changes to the list must go through setData again.
	 */
	public void setData(ArrayList<MedalModel> models){
		medalModels = models;
		if(medalModels==null){
			medalModels = new ArrayList<MedalModel>();
		}
		mCount = medalModels.size();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// The medal count is rounded up to the next multiple of three, with at least 12 cells: 5
		// medals give 12 cells, 14 give 15.
		int fixColumn = (int) Math.ceil(medalModels.size() / 3.0) * 3;
		return fixColumn >= 12 ? fixColumn : 12;
	}

	@Override
	public Object getItem(int pos) {
		// Padding cells at or beyond mCount have no model behind them.
		if(pos>=mCount){
			return null;
		}
		return medalModels.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}
	
	@Override
	public View getView(int pos, View currView, ViewGroup parent) {
		MedalViewHolder holder = null;
		View result = currView;
		if(currView == null){
			holder = new MedalViewHolder();
			result = initConvertView(holder);
		}else {
			// Read without a null check: every view this adapter creates gets its holder tag in
			// initConvertView.
			holder = (MedalViewHolder) currView.getTag();
		}
		// Positions 0 to 2 get the rongyu_1 background and all other positions get rongyu_2,
		// whether or not they hold a medal.
		if (pos < 3) {
			holder.layout.setBackgroundResource(R.drawable.rongyu_1);
		}else {
			holder.layout.setBackgroundResource(R.drawable.rongyu_2);
		}
		// Cleared first because the cell may be recycled; without this, an empty padding cell
		// would keep the previous medal's icon and count.
		holder.number.setVisibility(View.INVISIBLE);
		holder.image.setImageBitmap(null);
		if (pos < mCount) {
			MedalModel model = medalModels.get(pos);
			Glide.with(mContext).load(model.getIcon()).placeholder(R.drawable.medal_zwf).into(holder.image);
			// The count badge appears only when number is above one, so a number of 3 shows x3.
			if(model.number>1){
				holder.number.setText("x"+model.number);
				holder.number.setVisibility(View.VISIBLE);
			}
		}
		return result;
	}
	
	class MedalViewHolder{
		RelativeLayout layout;
		ImageView image;
		TextView number;
	}
	
	private View initConvertView(MedalViewHolder holder) {
		View result = inflater.inflate(R.layout.item_medal1, null);
		holder.layout = (RelativeLayout) result.findViewById(R.id.item_medal_layout);
		holder.image = (ImageView) result.findViewById(R.id.item_medal_image);
		holder.number = (TextView) result.findViewById(R.id.item_medal_number);
		result.setTag(holder);
		return result;
	}
	

}
