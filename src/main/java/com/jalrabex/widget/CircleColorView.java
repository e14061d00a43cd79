/*
 * View that fills a circle in one color taken from the ijoggersColor XML attribute.
 */
package com.jalrabex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jalrabex.R;

public class CircleColorView extends View {
	
	private int mWidth;
	private int mHeight;
	private float radius;
	private Paint mPaint;
	private int viewColor;

	public CircleColorView(Context context) {
		this(context,null);
	}

	public CircleColorView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleColorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleColorView, defStyle, 0);
		int length = a.getIndexCount();
		
		for (int i = 0; i < length; i++) {
			int attr = a.getIndex(i);
			// Only attributes present in the XML or style are iterated, so viewColor keeps its
			// field value 0 when ijoggersColor is not set.
			if (attr == R.styleable.CircleColorView_ijoggersColor) {
				viewColor = a.getColor(attr, Color.parseColor("#81CEF2"));
			}
		}
		// The TypedArray must be recycled after reading and is not used past this point.
		a.recycle();
		
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(viewColor);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth = w;
		mHeight = h;
		// Radius is half the width and onDraw centers at (radius, radius), so a 100 px wide view
		// draws in its top-left 100 px square.
		radius = mWidth/2f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.TRANSPARENT);
		canvas.drawCircle(radius, radius, radius, mPaint);
	}
}
