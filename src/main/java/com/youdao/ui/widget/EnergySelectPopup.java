/*
 * Full-screen popup for picking an energy amount from a grid of allowed values and confirming it
 * through the caller's listener. showPopup fills the title, builds a new adapter from the bean's
 * list, shows the balance and centres the popup. The adapter and popup share mSelectValue: the
 * adapter preselects the middle value, and a tap replaces it and redraws the grid. Each redraw of
 * the selected cell re-checks the confirm button against the balance. The caller reads the choice
 * with getSelectValue, and dismiss clears both the choice and the balance.
 */
package com.youdao.ui.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.event.ShareParams;

import com.jalrabex.bll.controller.AnalyticsManager;
import com.youdao.R;
import com.youdao.ui.viewcache.EnergySelectViewCache;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class EnergySelectPopup extends PopupWindow {
	
	private TextView mEnergyLable;
	private GridView mEnergyValueGrid;
	private EnergySelectAdapter mAdapter;
	private TextView mEnergyBalance;
	
	private LayoutInflater mInflater;
	private LinearLayout mEnergyBtnLayout;
	private View.OnClickListener mListener;
	
	/**
	 * Chosen amount, written by the adapter and read by setEnergyBtnEnable and getSelectValue; 0
	 * after dismiss.
	 */
	private int mSelectValue;
	private int mTotalEnergy;
	
	@Override
	public void dismiss() {
		mSelectValue = 0;
		mTotalEnergy = 0;
		super.dismiss();
	}

	public EnergySelectPopup(LayoutInflater inflater, View.OnClickListener listener){
		mInflater = inflater;
		mListener = listener;
		View view = inflater.inflate(R.layout.popup_energy_select, null);
		setContentView(view);
		
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		
		ImageView closeButton = (ImageView) view.findViewById(R.id.popup_energy_close_ic);
		mEnergyLable = (TextView) view.findViewById(R.id.popup_energy_label);
		ImageView energyRules = (ImageView) view.findViewById(R.id.popup_energy_about);
		mEnergyValueGrid = (GridView) view.findViewById(R.id.popup_energy_grid);
		mEnergyBalance = (TextView) view.findViewById(R.id.popup_energy_balance_value);
		mEnergyBtnLayout = (LinearLayout) view.findViewById(R.id.popup_energy_btn_layout);
		
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AnalyticsManager.getInstance().sendEvent("interact","rewardCount","rewardCancel");
				dismiss();
			}
		});
		
		energyRules.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AnalyticsManager.getInstance().sendEvent("interact","rewardCount","ZNLhelp");
				// Posts the help page address to the default EventBus as a ShareParams; the popup
				// stays open.
				EventBus.getDefault().post(new ShareParams("http://app.example/show/howToPlay#level","", false));
			}
		});
		
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
	}
	
	public void showPopup(View parent, String title, EnergySelectViewCache bean) {
		mEnergyLable.setText(title);
		
		if(null != bean && null != bean.can_pay_list && bean.can_pay_list.size() > 0) {
			mEnergyValueGrid.setVisibility(View.VISIBLE);
			
			mAdapter = new EnergySelectAdapter(bean.can_pay_list);
			mEnergyValueGrid.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			
			// mSelectValue was just set by the adapter. The balance check inside
			// setEnergyBtnEnable runs again from getView once mTotalEnergy below holds the new
			// value.
			if(mSelectValue > 0)
				setEnergyBtnEnable(true);
			else
				setEnergyBtnEnable(false);
		}else {
			// With no payable values, the grid is hidden and the confirm button has no listener.
			mEnergyValueGrid.setVisibility(View.GONE);
			setEnergyBtnEnable(false);
		}
		
		// A null bean shows a balance of 0.
		mTotalEnergy = (null != bean) ? bean.total_energy : 0;
		mEnergyBalance.setText(mTotalEnergy + "");
		
		showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Attaches the caller's listener only when enabling and the choice fits the balance. For
	 * example, a choice of 50 with a balance of 30 removes the listener and shows the disabled
	 * background.
	 */
	private void setEnergyBtnEnable(boolean enable){
		if(enable && mSelectValue <= mTotalEnergy){
			mEnergyBtnLayout.setOnClickListener(mListener);
			mEnergyBtnLayout.setBackgroundResource(R.drawable.popup_energy_btn_enable_bg);
		}else{
			mEnergyBtnLayout.setOnClickListener(null);
			mEnergyBtnLayout.setBackgroundResource(R.drawable.popup_energy_btn_unable_bg);
		}
	}
	
	public int getSelectValue(){
		return mSelectValue;
	}

	/**
	 * Grid adapter over the payable amounts; it reads and writes the outer mSelectValue.
	 */
	class EnergySelectAdapter extends BaseAdapter {
		
		private List<Integer>values;
		private int defaultSel;
		
		public EnergySelectAdapter(List<Integer> bean){
			
			// values is always null here, so each adapter gets its own copy of the list. The list
			// must be non-empty or the get at the next step throws, and showPopup only builds the
			// adapter for a non-empty list.
			if(values == null)
				values = new ArrayList<>();
			
			values.clear();
			values.addAll(bean);
			
			// Preselects the middle entry: for [10, 20, 50, 100], size 4 gives index 2, so 50.
			mSelectValue = values.get(values.size()/2);
		}

		@Override
		public int getCount() {
			return (values != null) ? values.size() : 0;
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			
			if(null == view)
				view = mInflater.inflate(R.layout.popup_energy_item_layout, null);
			
			SquareLayout itemLayout = (SquareLayout)view.findViewById(R.id.energy_item_main);
			TextView valueView = (TextView)view.findViewById(R.id.energy_item_value);
			
			// The Integer unboxes, so values compare by number; equal duplicates would all be
			// highlighted.
			if(values.get(position) == mSelectValue){
				itemLayout.setBackgroundResource(R.drawable.popup_energy_selected_item_bg);
				valueView.setTextColor(Color.parseColor("#ffffff"));
				
				// Re-evaluates the confirm button each time the selected cell is drawn, which also
				// disables it when the choice exceeds the balance.
				setEnergyBtnEnable(true);
			}else{
				itemLayout.setBackgroundResource(R.drawable.popup_energy_unselect_item_bg);
				valueView.setTextColor(Color.parseColor("#72b45d"));
			}
			
			valueView.setText("" + String.valueOf(values.get(position)));
			
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The event label uses the 1-based cell position, so position 0 sends value1.
					AnalyticsManager.getInstance().sendEvent("interact","rewardCount","value"+(1+position));
					mSelectValue = values.get(position);
					// Redraws every cell so the highlight moves and getView re-checks the button
					// for the new amount.
					notifyDataSetChanged();
				}
			});
			
			return view;
		}
	}
}
