/*
 * Footer for a pull-to-load list that shows hint text, a progress bar or a rotating arrow
 * according to a state code. setState first resets the footer to visible with no padding, then
 * sets up the widgets for the state; for NO_MOAR and the normal state it also schedules a collapse
 * one second later on a shared Handler. The margin and height methods all edit the layout params
 * of the inner content view that initView looks up.
 */
package com.jalrabex.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrabex.R;

public class XListViewFooter extends LinearLayout {
	/**
	 * State codes for setState; a value other than READY, LOADING or NO_MOAR takes the
	 * STATE_NORMAL branch.
	 */
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;
	public final static int NO_MOAR = 3;

	private Context mContext;

	private View mContentView;
	private View mProgressBar;
	private TextView mHintView;
	private ImageView mArrowImageView;
	private Animation mRotateUpAnim;
	private final int ROTATE_ANIM_DURATION = 180;

	private TextView mLastTime;
	private TextView mFootTime;

	public View v;
	/**
	 * Holds the pending collapse tasks so that each setState call can cancel them.
	 */
	Handler handler = new Handler();

	public XListViewFooter(Context context) {
		super(context);
		initView(context);
		v = this;
	}

	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		v = this;
	}

	public void setState(int state) {
		// Cancels a collapse still pending from an earlier call, so a state set within the
		// one-second delay is not hidden afterwards.
		handler.removeCallbacksAndMessages(null);
		setVisibility(View.VISIBLE);
		setPadding(0, 0, 0, 0);
		mHintView.setVisibility(View.INVISIBLE);
		mProgressBar.setVisibility(View.INVISIBLE);
		mHintView.setVisibility(View.INVISIBLE);
		if (state == STATE_READY) {
			mArrowImageView.setVisibility(View.INVISIBLE);
			mArrowImageView.clearAnimation();
			mRotateUpAnim = new RotateAnimation(0.0f, -180.0f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
			mArrowImageView.startAnimation(mRotateUpAnim);
			mHintView.setVisibility(View.VISIBLE);
			mHintView.setText(R.string.xlistview_header_hint_ready);
		} else if (state == STATE_LOADING) {
			mArrowImageView.setVisibility(View.INVISIBLE);
			mArrowImageView.clearAnimation();
			mProgressBar.setVisibility(View.VISIBLE);
			mArrowImageView.setVisibility(View.GONE);
		} else if (state == NO_MOAR) {
			// Collapses the footer after 1000 ms: GONE plus a top padding of minus its current
			// height; the next setState call undoes both.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					v.setVisibility(View.GONE);
					v.setPadding(0,-v.getHeight(),0,0);
				}
			},1000);
			mHintView.setVisibility(View.VISIBLE);
			mHintView.setText("没有更多内容了");
		} else {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					v.setVisibility(View.GONE);
					v.setPadding(0,-v.getHeight(),0,0);
				}
			},1000);
			mHintView.setText(R.string.xlistview_footer_hint_normal);
		}
	}
	
	public void setBottomMargin(int height) {
		// Negative heights are ignored, so this method never sets a negative margin.
		if (height < 0) return ;
		// The cast needs the content view's parent to give it LinearLayout.LayoutParams.
		LayoutParams lp = (LayoutParams)mContentView.getLayoutParams();
		lp.bottomMargin = height;
		mContentView.setLayoutParams(lp);
	}
	
	public int getBottomMargin() {
		LayoutParams lp = (LayoutParams)mContentView.getLayoutParams();
		return lp.bottomMargin;
	}
	
	public void normal() {
		mHintView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
	}
	
	public void loading() {
		mHintView.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
	}
	
	public void hide() {
		LayoutParams lp = (LayoutParams)mContentView.getLayoutParams();
		// Zero height hides the content while the footer itself stays in the list; show restores
		// WRAP_CONTENT.
		lp.height = 0;
		mContentView.setLayoutParams(lp);
	}
	
	public void show() {
		LayoutParams lp = (LayoutParams)mContentView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		mContentView.setLayoutParams(lp);
	}

	private void initView(Context context) {
		mContext = context;
		LayoutParams llp = new LayoutParams(
				LayoutParams.MATCH_PARENT, 0);
		// Inflated without a parent, then attached with a zero-height param that is at once
		// replaced by MATCH_PARENT by WRAP_CONTENT.
		LinearLayout moreViewNow = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.xlistview_footer, null);
		addView(moreViewNow, llp);
		moreViewNow.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mContentView = moreViewNow.findViewById(R.id.xlistview_footer_content);
		mProgressBar = moreViewNow.findViewById(R.id.xlistview_footer_progressbar);
		mHintView = (TextView) moreViewNow.findViewById(R.id.xlistview_footer_hint_textview);
		mArrowImageView = (ImageView)moreViewNow.findViewById(R.id.xlistview_footer_arrow);
		mLastTime   = (TextView)moreViewNow.findViewById(R.id.last_time);
	}
	
	
}
