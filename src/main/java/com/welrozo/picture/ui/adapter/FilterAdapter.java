/*
 * Binds camera filter entries to recycler rows, each showing a thumbnail loaded by the filter's
 * resource id through the injected request factory, plus a name label. The adapter tracks one
 * selected position, starting at 0. Only that row's label gets the selected text and background
 * colors; every other row gets the normal pair. changeSelectPosition moves the mark and rebinds
 * just the old and new rows.
 */
package com.welrozo.picture.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrozo.picture.R;
import com.welrozo.picture.bll.controller.Camera360Controller;
import com.jalrabex.JalraBexApp;
import com.jalrabex.ui.adapter.BaseRecyclerViewAdapter;
import com.jalrabex.ui.imageloader.ImageRequest;

public class FilterAdapter extends BaseRecyclerViewAdapter<Camera360Controller.FILTER> {

	private ImageRequest.RequestFactory requestManager;
	private int selectPosition = 0;

	/**
	 * The four colors are resolved once, when the class is first loaded, from the application
	 * instance's resources, and are shared by every adapter.
	 */
	private static final int COLOR_NORMAL_TEXT = JalraBexApp.getAppInstance().getResources()
			.getColor(R.color.filter_unselected_txt);

	private static final int COLOR_SELECTED_TEXT = JalraBexApp.getAppInstance().getResources()
			.getColor(R.color.filter_selected_txt);

	private static final int COLOR_NORMAL_BG = JalraBexApp.getAppInstance().getResources()
			.getColor(R.color.filter_unselected_bg);

	private static final int COLOR_SELECTED_BG = JalraBexApp.getAppInstance().getResources()
			.getColor(R.color.filter_selected_bg);

	public FilterAdapter(ImageRequest.RequestFactory requestFactory) {
		this.requestManager = requestFactory;
	}

	/**
	 * The old index is saved before overwriting so both rows get rebound. The previous row loses
	 * its highlight and the new one gains it. Passing the current index simply rebinds the same
	 * row twice.
	 */
	public void changeSelectPosition(int screenIndex) {
		int oldIndex = this.selectPosition;
		this.selectPosition = screenIndex;
		notifyItemChanged(oldIndex);
		notifyItemChanged(this.selectPosition);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, Camera360Controller.FILTER item, int position) {
		ImageView imageView = holder.getView(R.id.iv_filter);
		TextView textView = holder.getView(R.id.tv_filter);
        this.requestManager
				.load(item.getResId())
				.enableDiskCache()
				.into(imageView);
		textView.setText(item.getName());
		// The comparison is with the adapter position, not the filter item, so the highlight
		// follows the slot if the list contents change.
		textView.setTextColor(selectPosition == position ? COLOR_SELECTED_TEXT : COLOR_NORMAL_TEXT);
		textView.setBackgroundColor(selectPosition == position ? COLOR_SELECTED_BG : COLOR_NORMAL_BG);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup pArent, int viewType) {
		View view = LayoutInflater.from(pArent.getContext()).inflate(R.layout.item_edit_filter_layout, pArent, false);
		return new ViewHolder(view);
	}

}
