/*
 * TextSwitcher that swaps lines of text with a push-up animation. init registers this view as its
 * own ViewFactory, so each child TextView comes from makeView inflating item_office_act_news. It
 * also installs an in animation from the bottom and an out animation to the top. Text changes go
 * through the inherited TextSwitcher methods, and startAnim only reinstalls the two animations
 * when others were set.
 */
package com.jalrabex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.jalrabex.R;

public class HupuAutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
	private Context mContext;
	private Animation mInUp;
	private Animation mOutUp;
	private float mTxtSize;
	private int mTxtColor;
	/**
	 * Default passed to getDimension when the attribute is absent, used as-is in pixels.
	 */
	private final float TEXTSIZE = 12;
	private final int TEXTCOLOR = Color.parseColor("#4f4f4f");

	public HupuAutoTextView(Context context) {
		this(context, null);
	}

	public HupuAutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.auto_text);
		
		mTxtSize = mTypedArray.getDimension(R.styleable.auto_text_textsize,
				TEXTSIZE);
		mTxtColor = mTypedArray.getColor(R.styleable.auto_text_textcolor,
				TEXTCOLOR);
		
		mTypedArray.recycle();
		// mContext must be set before init, because setFactory at once asks makeView for the
		// switcher's children, and both makeView and createAnim load resources through mContext.
		this.mContext = context;
		init();
	}

	private void init() {
		this.setFactory(this);
		mInUp = createAnim(true);
		mOutUp = createAnim(false);
		this.setInAnimation(mInUp);
		this.setOutAnimation(mOutUp);
	}

	public void startAnim() {
		// Compares references, so animations replaced elsewhere are restored to the cached
		// instances; no animation is started here.
		if (this.getInAnimation() != mInUp) {
			this.setInAnimation(mInUp);
		}
		if (this.getOutAnimation() != mOutUp) {
			this.setOutAnimation(mOutUp);
		}
	}

	private Animation createAnim(boolean isIn) {
		Animation mAnim = null;
		if (isIn) {
			mAnim = AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in);
		} else {
			mAnim = AnimationUtils
					.loadAnimation(mContext, R.anim.push_top_out);

		}
		return mAnim;
	}

	@Override
	public View makeView() {
		// Inflated with a null parent, so layout params from the root of item_office_act_news are
		// not applied; that root must be a TextView or the cast fails.
		TextView mTextView = (TextView) LayoutInflater.from(mContext).inflate(
				R.layout.item_office_act_news, null);
		return mTextView;
	}
}
