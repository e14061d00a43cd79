/*
 * Draws a horizontal row of page dots: indicatorId[0] is the unselected image and indicatorId[1]
 * the selected one. build recreates count dots with the first one selected, and setPageSelect
 * moves the selection. setPageIndicator needs an array of at least two ids before build or
 * setPageSelect runs.
 */
package com.welrozo.joggers.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class DosView extends LinearLayout {
	private int[] indicatorId = new int[2];
	private int count = 0;

	public DosView(Context c, AttributeSet attrs) {
		super(c, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
	}

	public DosView setPageIndicator(int[] ids) {
		indicatorId = ids;
		return this;
	}

	public DosView setPageCount(int count) {
		this.count = count;
		return this;
	}

	public void build() {
		removeAllViews();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < count; i++) {
			// One LayoutParams is shared by every dot, so each dot, the first included, gets a 10
			// px left margin.
			lp.leftMargin = 10;
			ImageView img = new ImageView(getContext());
			img.setLayoutParams(lp);
			if (i == 0) {
				img.setImageResource(indicatorId[1]);
			} else {
				img.setImageResource(indicatorId[0]);
			}
			addView(img);
		}
	}

	/**
	 * A position outside the range leaves every dot unselected.
	 */
	public void setPageSelect(int position){
		for (int i = 0; i < getChildCount(); i++) {
			if (i != position) {
				((ImageView) getChildAt(i))
						.setImageResource(indicatorId[0]);
			} else {
				((ImageView) getChildAt(i))
						.setImageResource(indicatorId[1]);
			}
		}
	}

}
