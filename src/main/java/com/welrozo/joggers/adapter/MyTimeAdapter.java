/*
 * Lists target values as rows with a left content area and a fixed-width right area. Taps on the
 * right area are passed to an onRightItemClickListener along with the row position. The type given
 * at construction picks the display: 1 formats timecount through HuRunUtils.getTargetTime in blue,
 * and any other value shows it as calories in pink. removeItem drops an entry from the held list
 * and redraws.
 */
package com.welrozo.joggers.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.jalrabex.data.TargetTime;
import com.jalrabex.utils.HuRunUtils;

import java.util.ArrayList;

public class MyTimeAdapter extends BaseAdapter {

	ArrayList<TargetTime> timeArrayList;
	Context myContext;
	/**
	 * Pixel width applied to each row's right area in getView.
	 */
	private int mRightWidth = 0;
	private int timeorcal = 0;
	private onRightItemClickListener mListener = null;

	public MyTimeAdapter(Context context, int rightWidth, int type) {
		myContext = context;
		mRightWidth = rightWidth;
		timeorcal = type;
	}

	public void setData(ArrayList<TargetTime> timeArrayList) {
		this.timeArrayList = timeArrayList;
		notifyDataSetChanged();
	}

	public TargetTime getItemData(int pos) {

		// Returns null only while no data is set; an out-of-range pos still throws.
		return timeArrayList == null ? null : timeArrayList.get(pos);

	}

	@Override
	public int getCount() {
		return timeArrayList == null ? 0 : timeArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void removeItem(int position) {
		timeArrayList.remove(position);
		// Going through setData reassigns the same list and calls notifyDataSetChanged, so the
		// removed row disappears.
		setData(timeArrayList);
	}

	public String getUid(int pos) {
		// The timecount value as a string; for example, 45 becomes "45".
		return "" + timeArrayList.get(pos).timecount;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TimeViewHolder holder;
		// Copied into a final local so the click listener created below can capture the position
		// of this bind.
		final int pos = position;
		if (convertView == null) {
			convertView = LayoutInflater.from(myContext).inflate(
					R.layout.item_time_list, parent, false);
			holder = new TimeViewHolder();
			holder.leftLayout = (RelativeLayout) convertView
					.findViewById(R.id.itemtime_left);
			holder.rightLayout = (RelativeLayout) convertView
					.findViewById(R.id.itemtime_right);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.txt_itemtime_name);
			convertView.setTag(holder);
		} else {
			holder = (TimeViewHolder) convertView.getTag();
		}
		// 设置自适应屏幕宽度
		LinearLayout.LayoutParams Param1 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Layout params are set on every bind, so recycled rows also pick up mRightWidth.
		holder.leftLayout.setLayoutParams(Param1);
		LinearLayout.LayoutParams Param2 = new LinearLayout.LayoutParams(
				mRightWidth, ViewGroup.LayoutParams.MATCH_PARENT);
		holder.rightLayout.setLayoutParams(Param2);
		if (timeorcal == 1) {
			holder.nameText.setText(HuRunUtils
					.getTargetTime(timeArrayList.get(position).timecount));
			holder.nameText.setTextColor(Color.parseColor("#3793cd"));
		} else {
			holder.nameText.setText(timeArrayList.get(position).timecount
					+ "卡路里");
			holder.nameText.setTextColor(Color.parseColor("#fc5d7b"));
		}
		// A new listener replaces the one from the row's previous bind, so a recycled row reports
		// its current position. mListener is read at click time, so setting it after binding still
		// takes effect.
		holder.rightLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (null != mListener) {
					mListener.onRightItemClick(arg0, pos);
				}
			}

		});

		return convertView;
	}

	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}

	public interface onRightItemClickListener {
		void onRightItemClick(View v, int pos);
	}

	static class TimeViewHolder {

		TextView nameText;
		RelativeLayout leftLayout;
		RelativeLayout rightLayout;
	}

}
