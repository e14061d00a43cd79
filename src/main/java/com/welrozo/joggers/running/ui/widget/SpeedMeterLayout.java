/*
 * Speed-meter panel that lists per-segment speed rows and places an average marker over them. Only
 * the attribute-set constructor inflates the layout and binds the list, the adapter and the
 * average views. setData passes the rows to the adapter, averages their progress values and then
 * waits for layout. A global-layout listener then reads the first row's bar position and width and
 * uses them, with the average, to set the margins of the marker line and its label.
 */
package com.welrozo.joggers.running.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.running.ui.adapter.SpeedMeterListAdapter;
import com.welrozo.joggers.running.ui.viewmodel.SpeedTabItemViewModel;
import com.welrozo.joggers.view.ListViewForScrollView;
import com.jalrabex.utils.HuRunUtils;

import java.util.List;

/**
 * 速度仪页面
 */
public class SpeedMeterLayout extends RelativeLayout {

	private ListViewForScrollView listview;
	private SpeedMeterListAdapter adapter;
	private TextView mTv_Avg;
	private ImageView mIv_Avg;
	private LinearLayout ll_avg;
	public SpeedMeterLayout(Context context) {
		super(context);
	}

	public SpeedMeterLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = mInflater.inflate(R.layout.speed_meter_layout, this);
		initView(v);
	}

	public void setData(List<SpeedTabItemViewModel> data, String avg) {
		// Average of speedProgress across the rows; with empty data, avgPs keeps its previous
		// value. For example, 0.2, 0.4 and 0.6 give 0.4.
		if(HuRunUtils.isNotEmpty(data)){
			float avgS = 0;
			for(SpeedTabItemViewModel item : data){
				avgS += item.speedProgress;
			}
			avgPs = avgS / data.size();
		}
		adapter.setData(data);
		mTv_Avg.setText(avg);
		listview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// The listener runs twice. The first call raises count from 0 to 1; the second
				// sees 1, unregisters itself and resets count, but still finishes this pass. count
				// is a shared field, so listeners added by repeated setData calls share it.
				if(count==1){
					listview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					count = 0 ;
				}
				count++;
				changeListHeight();
				
				RelativeLayout item0 = (RelativeLayout) listview.getChildAt(0);
				if(item0!=null){
					RelativeLayout first = (RelativeLayout) item0.getChildAt(0);
					ImageView iv = (ImageView) first.getChildAt(1);
					int [] location = new int[2];
					iv.getLocationOnScreen(location);
					int startX = location[0];
					int maxprogress  = HuRunUtils.dip2px(getContext(), 190);
					// The casts to FrameLayout.LayoutParams require the list and the marker views
					// to sit inside FrameLayouts in the inflated layout.
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) listview.getLayoutParams();
					params.topMargin = ll_avg.getHeight()+10;
					listview.setLayoutParams(params);
					
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
						maxprogress = iv.getMaxWidth();
					}else{
						maxprogress = HuRunUtils.dip2px(getContext(), 190);
					}
					
					//设置平均线高度
					FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) mIv_Avg.getLayoutParams();
					// For example, a bar width of 300px, avgPs of 0.4 and startX of 50 place the
					// line at 120 + 50, shifted left by 7dp.
					lp.leftMargin =(int) (maxprogress * avgPs) + startX - HuRunUtils.dip2px(getContext(), 7);
					lp.topMargin = ll_avg.getHeight()+10;
					lp.height = listview.getHeight()-30;
					
					mIv_Avg.setLayoutParams(lp);
					lp = (android.widget.FrameLayout.LayoutParams) ll_avg.getLayoutParams();
					// Subtracting half the label's width centers the label on the same x position.
					lp.leftMargin = (int) (maxprogress * avgPs) + startX - (ll_avg.getWidth()/2);
					ll_avg.setLayoutParams(lp);
				}
			}
		});

	}

	@SuppressLint("NewApi")
	private void changeListHeight() {
	}

	private void initView(View v) {
		listview = (ListViewForScrollView) v.findViewById(R.id.rv_main);
		mIv_Avg = (ImageView) v.findViewById(R.id.iv_avg);
		ll_avg = ((LinearLayout) v.findViewById(R.id.ll_avg));
		mTv_Avg = (TextView) v.findViewById(R.id.tv_avg);
		adapter = new SpeedMeterListAdapter();
		listview.setAdapter(adapter);

	}
	
	float avgPs = 0;
	int count = 0;

}
