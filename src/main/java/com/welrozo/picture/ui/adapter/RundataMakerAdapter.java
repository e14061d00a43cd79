/*
 * Shows run-data entries as rows of small text in a custom typeface. Each item's own isSelected
 * flag sets a pressed background on the image and shows or hides a selection marker. The adapter
 * keeps no selection state of its own, so bindings reflect whatever the items hold when rebound.
 */
package com.welrozo.picture.ui.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrozo.picture.R;
import com.welrozo.picture.ui.viewmodel.RunDataViewModel;
import com.jalrabex.JalraBexApp;
import com.jalrabex.ui.adapter.BaseRecyclerViewAdapter;

public class RundataMakerAdapter extends BaseRecyclerViewAdapter<RunDataViewModel> {

    /**
     * Loaded from assets once per adapter instance and applied in onCreateViewHolder only, since a
     * recycled holder keeps its typeface across binds.
     */
    private final Typeface tf = Typeface.createFromAsset(JalraBexApp.getAppInstance().getAssets(), "fonts/MFBanHei_Noncommercial-Regular.otf");

	@Override
	public void onBindViewHolder(ViewHolder holder, RunDataViewModel item, int position) {
		TextView textView = holder.getView(R.id.tv_text);
		textView.setText(item.smallText);
		ImageView imageView = holder.getView(R.id.iv_wartermaker);
		// Resource id 0 clears the background, so an unselected row drops the pressed drawable
		// left by an earlier bind.
		imageView.setBackgroundResource(item.isSelected ? R.drawable.press : 0);
		View view_selected = holder.getView(R.id.view_selected);
		view_selected.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup pArent, int viewType) {
		View view = LayoutInflater.from(pArent.getContext()).inflate(R.layout.item_edit_rundata_layout, pArent, false);
		ViewHolder holder = new ViewHolder(view);
		TextView textView = holder.getView(R.id.tv_text);
		textView.setTypeface(tf);
		return holder;
	}

}
