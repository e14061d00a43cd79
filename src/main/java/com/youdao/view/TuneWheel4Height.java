/*
 * Turns sideways drags into whole-centimetre steps of a height value, clamps it to 100–250, and
 * draws a scrolling ruler around it. onTouchEvent and onDraw share mValue and mMove. A drag of
 * less than one tick stays in mMove and shifts the drawn ticks, so the ruler follows the finger
 * between steps. The listener hears each change made by dragging, and every initViewParam call.
 */
package com.youdao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Ruler of the height in cm: dragging it sideways moves the value one cm per tick, within 100 to
 * 250.
 */
public class TuneWheel4Height extends View {

    public interface OnValueChangeListener {
        void onValueChange(float value);
    }

    private static final int MIN_VALUE = 100;
    private static final int MAX_VALUE = 250;
    /**
     * Gap between adjacent centimetre ticks in dp; the constructor converts it to pixels once.
     */
    private static final int TICK_DP = 10;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mTick;
    private OnValueChangeListener mListener;
    private int mValue = 170;
    private float mLastX;
    /**
     * Drag in pixels not yet used up as whole ticks. It is positive after a leftward drag, and
     * onTouchEvent keeps it strictly between -mTick and mTick.
     */
    private float mMove;

    public TuneWheel4Height(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTick = TICK_DP * getResources().getDisplayMetrics().density;
        mPaint.setColor(0xFF999999);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setValueChangeListener(OnValueChangeListener listener) {
        mListener = listener;
    }

    /**
     * Drops any partial drag and notifies the listener even when the value is unchanged.
     */
    public void initViewParam(int value) {
        mValue = value;
        mMove = 0;
        invalidate();
        if (mListener != null) {
            mListener.onValueChange(mValue);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // A leftward finger move makes this positive, which raises the value.
                mMove += mLastX - event.getX();
                mLastX = event.getX();
                // Truncates toward zero. With mTick at 30 px, an mMove of 75 gives 2 steps and
                // leaves 15; an mMove of -40 gives -1 step and leaves -10.
                int steps = (int) (mMove / mTick);
                if (steps != 0) {
                    mMove -= steps * mTick;
                    // At either end the steps still come out of mMove, so dragging past the limit
                    // does not build up a backlog.
                    int value = Math.max(MIN_VALUE, Math.min(MAX_VALUE, mValue + steps));
                    if (value != mValue) {
                        mValue = value;
                        if (mListener != null) {
                            mListener.onValueChange(mValue);
                        }
                    }
                    // Runs only when at least one tick was crossed, even if clamping kept the
                    // value. Smaller moves change mMove without a redraw.
                    invalidate();
                }
                break;
            default:
                break;
        }
        // Consuming every event, ACTION_DOWN included, keeps the MOVE events of the same gesture
        // coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getWidth() / 2f;
        int height = getHeight();
        // Walks only the values whose ticks fit in half the width on each side, plus one more each
        // way. With a width of 300 px and mTick at 30 px, that is mValue-6 to mValue+6.
        for (int v = mValue - (int) (middle / mTick) - 1; v <= mValue + (int) (middle / mTick) + 1; v++) {
            if (v < MIN_VALUE || v > MAX_VALUE) {
                continue;
            }
            // mValue sits at the centre, and each centimetre is one mTick away, moved left by the
            // pending drag.
            float x = middle + (v - mValue) * mTick - mMove;
            // Every tenth centimetre gets a half-height tick and a label; the others are a quarter
            // of the height.
            float length = v % 10 == 0 ? height / 2f : height / 4f;
            canvas.drawLine(x, 0, x, length, mPaint);
            if (v % 10 == 0) {
                canvas.drawText(String.valueOf(v), x, length + mPaint.getTextSize(), mPaint);
            }
        }
        // The centre marker is drawn last in its own colour. The paint is then set back so the
        // next frame's ticks are grey again.
        mPaint.setColor(0xFF22C5E5);
        canvas.drawLine(middle, 0, middle, height * 0.6f, mPaint);
        mPaint.setColor(0xFF999999);
    }

    /** Detaches the background drawable's callback before the screen goes away. */
    public void releaseDrawable() {
        if (getBackground() != null) {
            getBackground().setCallback(null);
        }
    }
}
