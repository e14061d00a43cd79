/*
 * Lists background styles, each row showing a UcenterBGEntity's name and its image loaded by Glide
 * from short_url with center cropping. The base class is typed for RankEntity, but rows are kept
 * and counted through the adapter's own leagues list. Rows are built from the mInflater field of
 * BaseListAdapter.
 */
package com.welrozo.joggers.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welrozo.joggers.R;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.data.RankEntity;
import com.jalrabex.data.UcenterBGEntity;
import com.pyj.adapter.BaseListAdapter;

import java.util.LinkedList;

public class UcenterBGListAdapter extends BaseListAdapter<RankEntity> {
	
	LinkedList<UcenterBGEntity> leagues;

	public UcenterBGListAdapter(JalraBexActivity activity) {
		super(activity.getApplicationContext());
	}

	public void setData(LinkedList<UcenterBGEntity> temp) {
		leagues = new LinkedList<>();
		// leagues ends up as the caller's list itself, so later changes to that list appear after
		// the next refresh.
		this.leagues = temp;
		notifyDataSetChanged();
	}
	
	public LinkedList<UcenterBGEntity> getData() {
		return leagues;
	}

	@Override
	public int getCount() {
		return leagues == null ? 0 : leagues.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UcenterBGViewHolder holder = null;
		if (convertView == null) {
			holder = new UcenterBGViewHolder();
			convertView = initFullNews(holder);
		} else {
			Object obj = convertView.getTag();
			// The holder comes from the tag that initFullNews puts on each view it inflates.
			if (obj instanceof UcenterBGViewHolder) {
				holder = (UcenterBGViewHolder) obj;
			}
		}

		holder.styleNameView.setText(leagues.get(position).background_name);
		// The view's own context drives the Glide load, and center crop fills the image view.
		Glide.with(convertView.getContext()).load(leagues.get(position).short_url).centerCrop().into(holder.styleImageView);
		SchemeLog.debug("", "leagues.get(position).short_url"+leagues.get(position).short_url);
		return convertView;
	}

	private View initFullNews(UcenterBGViewHolder holder) {

		// Inflated with no parent, so the list supplies layout parameters when it adds the row.
		View view = mInflater.inflate(R.layout.item_ucenterbg, null);
		holder.styleImageView = (ImageView) view.findViewById(R.id.bg_styleimage);
		holder.styleNameView = (TextView) view.findViewById(R.id.bg_style);
		view.setTag(holder);
		return view;
	}

	class UcenterBGViewHolder {
		ImageView styleImageView;
		TextView styleNameView;
	}
}
