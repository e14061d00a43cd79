/*
 * Shows a user's energy records as list rows, with a day header on the first row of each run of
 * equal dates. setMYData stores the list and triggers a redraw. getView reuses a row when its tag
 * holds a holder; otherwise it inflates a new row through initCommentView.
 */
package com.welrozo.joggers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.jalrabex.data.UserEnergyitemEntity;

import java.util.LinkedList;

public class MyEnergyAdapter extends BaseAdapter {

	private Context mcontext;
	
	private  LinkedList<UserEnergyitemEntity> myEntities;
	
	public MyEnergyAdapter(Context pContext){
		mcontext=pContext;
	}
	
	/**
	 * Stores the caller's list by reference; null gives an empty list through getCount.
	 */
	public void setMYData(LinkedList<UserEnergyitemEntity> pMyEntities){
		this.myEntities=pMyEntities;
		notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount() {
		return  myEntities==null?0:myEntities.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		MyEnergyViewHolder viewHolder ;
		if(convertView==null){
			
			viewHolder=new MyEnergyViewHolder();
			convertView=initCommentView(viewHolder);
			

		}else{
			// A recycled view whose tag is not this adapter's holder is replaced with a fresh row.
			Object obj=convertView.getTag();
			if(obj instanceof MyEnergyViewHolder){
			viewHolder=(MyEnergyViewHolder)obj;
			}else{
				viewHolder=new MyEnergyViewHolder();
				convertView=initCommentView(viewHolder);
			}
		}
		// The header shows only where the date changes; for dates [d1, d1, d2], rows 0 and 2 show
		// a header and row 1 hides it.
		if(position==0||!myEntities.get(position-1).date.equals(myEntities.get(position).date)){
			viewHolder.dayLayout.setVisibility(View.VISIBLE);
			viewHolder.day.setText(myEntities.get(position).date);
			viewHolder.date.setText(myEntities.get(position).week);
		}else{
			viewHolder.dayLayout.setVisibility(View.GONE);
		}
		viewHolder.text.setText(myEntities.get(position).description);
		// Only positive values get a leading plus sign: 3 shows "+3", while 0 shows "0" and -5
		// shows "-5".
		if(myEntities.get(position).energy_add<=0){
			viewHolder.energyNumber.setText(""+myEntities.get(position).energy_add);
		}else{
			viewHolder.energyNumber.setText("+"+myEntities.get(position).energy_add);
		}
		
		return	convertView;
		}
	private  View  initCommentView(MyEnergyViewHolder holder){
		// Inflating with a null parent means the list does not apply the layout root's XML layout
		// params.
		View convertView=LayoutInflater.from(mcontext).inflate(R.layout.layout_myenergyitem, null);
		holder.dayLayout=(RelativeLayout)convertView.findViewById(R.id.energyitem_day_layout);
		holder.day=(TextView)convertView.findViewById(R.id.energyitem_day);
		holder.date=(TextView)convertView.findViewById(R.id.energyitem_date);
		holder.text=(TextView)convertView.findViewById(R.id.energyitem_text);
		holder.energyNumber=(TextView)convertView.findViewById(R.id.energy_number);
		convertView.setTag(holder);
		
		return convertView;
	}
	
	
	class MyEnergyViewHolder{
		RelativeLayout dayLayout;
		TextView day;
		TextView date;
		TextView text;
		TextView  energyNumber;

		
	}
}
