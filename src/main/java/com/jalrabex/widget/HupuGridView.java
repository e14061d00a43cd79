/*
 * GridView that measures itself tall enough to show every row at once.
 */
package com.jalrabex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class HupuGridView extends GridView {

	public HupuGridView(Context context) {
		super(context);
	}

	public HupuGridView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public HupuGridView(Context context, AttributeSet attributeSet, int paramInt) {
		super(context, attributeSet, paramInt);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 以最大高度测量，使所有项都展开显示
		int expandSpec = View.MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		// Integer.MAX_VALUE >> 2 fits in MeasureSpec's size bits without touching the two mode
		// bits. AT_MOST with it lets GridView report its full content height.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
