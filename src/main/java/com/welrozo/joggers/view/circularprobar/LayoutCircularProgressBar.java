/*
 * Wraps a CircularProgressBar that fills this frame, centered, and forwards max and progress to
 * it. setLayout can add a further view, which the frame draws over the bar because it is added
 * later. The frame registers itself as the bar's change listener, but its callback does nothing.
 */
package com.welrozo.joggers.view.circularprobar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class LayoutCircularProgressBar extends FrameLayout implements CircularProgressBar.OnProgressChangeListener{
	private CircularProgressBar mCircularProgressBar;
	
	private View layoutView;
	
	public LayoutCircularProgressBar(Context context) {
		super(context);
		init();
	}
	
	public LayoutCircularProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * A null view is not added, but the background is still made transparent.
	 */
	public void setLayout(View view){
		this.layoutView=view;
		if(layoutView!=null){
			addView(layoutView);
		}
		setBackgroundColor(Color.TRANSPARENT);
	}
	
	private void init() {
		mCircularProgressBar = new CircularProgressBar(getContext());
		addView(mCircularProgressBar);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		mCircularProgressBar.setLayoutParams(lp);
		mCircularProgressBar.setOnProgressChangeListener(this);
	}
	
	public void setMax(int max){
		mCircularProgressBar.setMax(max);
	}
	
	public void setProgress(int progress){
		mCircularProgressBar.setProgress(progress);
	}


	public CircularProgressBar getCircularProgressBar() {
		return mCircularProgressBar;
	}

	@Override
	public void onChange(int max, int progress, float percent) {
		
	}

}
