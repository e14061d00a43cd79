/*
 * Builds a vertical, horizontally centered item from a label TextView and one content view placed
 * above it. Pressing it sets the selected state and the label color.
 */
package com.welrozo.joggers.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * GalleryLayout的一项：上方内容、下方标签，按下时标签高亮
 */
public class GalleryChild extends LinearLayout {
	private TextView mLabel;

	public GalleryChild(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		mLabel = new TextView(context);
		mLabel.setGravity(Gravity.CENTER);
		addView(mLabel);
	}

	public void setContentView(View view) {
		// Index 0 puts the view above the label. Each call adds another view rather than replacing
		// the last one.
		addView(view, 0);
	}

	public void setLabel(String label) {
		mLabel.setText(label);
	}

	public void setPress(boolean press) {
		setSelected(press);
		mLabel.setTextColor(press ? Color.parseColor("#3DA9C1") : Color.parseColor("#868686"));
	}
}
