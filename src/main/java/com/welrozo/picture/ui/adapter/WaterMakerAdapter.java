/*
 * Lists watermark choices. A local entry's thumbnail is loaded by its id and a remote one by its
 * thumbnail path. A new tag marks remote entries not yet downloaded. One selected position is
 * tracked, starting at -1 so no row is highlighted at first, and the selected row gets the pressed
 * background.
 */
package com.welrozo.picture.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welrozo.picture.R;
import com.jalrabex.domain.WaterInfo;
import com.jalrabex.ui.adapter.BaseRecyclerViewAdapter;
import com.jalrabex.ui.imageloader.ImageRequest;

public class WaterMakerAdapter extends BaseRecyclerViewAdapter<WaterInfo> {

	private ImageRequest.RequestFactory requestManager;
	private int selectPosition = -1;

	/**
	 * Must be called before any row is bound, because onBindViewHolder uses the factory without a
	 * null check.
	 */
	public void setRequestManager(ImageRequest.RequestFactory requestManager) {
		this.requestManager = requestManager;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, WaterInfo item, int position) {
		ImageView imageView = holder.getView(R.id.iv_wartermaker);
		ImageView iv_newtag = holder.getView(R.id.iv_newtag);
		this.requestManager
				.load(item.isLocal() ? item.getId() : item.getThumPath())
				.enableDiskCache()
				.into(imageView);
		// The tag shows only when both conditions fail: the entry is not local and not downloaded.
		// Downloading a remote entry hides it on the next bind.
		iv_newtag.setVisibility(!item.isLocal() && !item.isDownLoad() ? View.VISIBLE : View.GONE);
		imageView.setBackgroundResource(selectPosition == position ? R.drawable.press : 0);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup pArent, int viewType) {
		View view = LayoutInflater.from(pArent.getContext()).inflate(R.layout.item_edit_watermaker_layout, pArent, false);
		return new ViewHolder(view);
	}

	/**
	 * Rebinds the previous and the new row so the pressed background moves from one to the other.
	 */
	public void changeSelectPosition(int screenIndex) {
		int oldIndex = this.selectPosition;
		this.selectPosition = screenIndex;
		notifyItemChanged(oldIndex);
		notifyItemChanged(this.selectPosition);
	}

}
