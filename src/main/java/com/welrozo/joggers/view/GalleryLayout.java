/*
 * Shows a list of ImageInfo items as a row of GalleryChild views, each holding a labelled
 * ImageView. Callers hand the list to setData and then call loadView to rebuild the children. A
 * click marks only that item as selected, refreshes every child's pressed state through
 * notifyChange and then reports the position to the OnItemGallerClickListener. Children are
 * matched to items by index, so the list must keep its size and order between loadView and later
 * clicks.
 */
package com.welrozo.joggers.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalrabex.domain.ImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示数据的view
 */

public class GalleryLayout extends LinearLayout {

	private List<ImageInfo> data;
	private OnItemGallerClickListener listener;

	public GalleryLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setItemClickListener(OnItemGallerClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Recycles every bitmap in a different previous list before taking the new one, so the old ImageInfo
	 * bitmaps must not be drawn again afterwards.
	 */
	public void setData(List<ImageInfo> data) {
		// Passing the same list again skips this block and keeps its bitmaps; a different old list
		// has its bitmaps recycled and is emptied in place, so whoever still holds it sees an
		// empty list.
		if (this.data != null && this.data != data) {
			for (int i = 0; i < this.data.size(); i++) {
				if (this.data.get(i).getBitmap() != null) {
					this.data.get(i).getBitmap().recycle();
				}
			}
			this.data.clear();
			this.data = null;
		}
		this.data = new ArrayList<ImageInfo>();
		this.data = data;
	}

	public void loadView() {
		removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Needs setData to have run first: a null list throws here, while an empty list just
		// leaves the layout with no children.
		for (int i = 0; i < data.size(); i++) {
			ImageInfo imageInfo = data.get(i);
			GalleryChild child = new GalleryChild(getContext());
			ImageView imageView = new ImageView(getContext());
			child.setContentView(imageView);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			child.setLabel(imageInfo.getName());
			child.setId(imageInfo.getId());
			// A resource id of -1 marks an item whose picture comes from its bitmap instead of a
			// drawable.
			if (imageInfo.getResId() == -1) {
				imageView.setImageBitmap(imageInfo.getBitmap());
			} else {
				imageView.setImageResource(imageInfo.getResId());
			}
			child.setPress(imageInfo.isSelect());
			child.setOnClickListener(new ItemClickListener(imageInfo, i));
			// The same params object is reused for every child, so each one, the first included,
			// gets a left margin of 20 pixels.
			params.leftMargin = 20;
			addView(child, params);
		}
	}

	public void notifyChange() {
		for (int i = 0; i < data.size(); i++) {
			GalleryChild child = (GalleryChild) getChildAt(i);
			child.setPress(data.get(i).isSelect());
		}
	}

	class ItemClickListener implements OnClickListener {
		private int position;

		public ItemClickListener(ImageInfo imageInfo, int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Leaves exactly one item selected, the clicked one, before redrawing, so the listener
			// always sees a single selection.
			for (int i = 0; i < data.size(); i++) {
				if (i == position) {
					data.get(i).setSelect(true);
				} else {
					data.get(i).setSelect(false);
				}
			}
			notifyChange();
			if (listener != null) {
				listener.onItemClick(position);
			}
		}
	}

	public interface OnItemGallerClickListener {
		void onItemClick(int position);
	}
}
