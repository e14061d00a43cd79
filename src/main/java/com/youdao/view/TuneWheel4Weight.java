/*
 * Implements a horizontal ruler that picks an integer by dragging or flinging, with the chosen
 * value under a fixed center arrow. Touch moves and Scroller steps add pixel offsets to mMove;
 * changeMoveAndValue turns each whole tick spacing into one value step and keeps the remainder. On
 * release, countMoveEnd rounds the leftover, clamps to mMinValue..mMaxValue and resets the offset.
 * onDraw lays out ticks around mValue shifted by mMove, and computeScroll feeds fling positions
 * through the same path as a drag. A set listener hears each value change, since mModType keeps
 * its MOD_TYPE_ONE start value.
 */
package com.youdao.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.youdao.R;

@SuppressLint("ClickableViewAccessibility")
public class TuneWheel4Weight extends View {

    /**
     * Value under the center arrow; drag steps and snaps clamp it to mMinValue..mMaxValue.
     */
    private int mValue = 50;
    private int mMinValue = 30;
    private int mMaxValue = 120;
    private int mModType = TuneWheel4Weight.MOD_TYPE_ONE;
    private int mHeight;
    private int mWidth;
    private OnValueChangeListenerWeight mListener;

    private static final int TEXT_SIZE = 22;
    private static final int ITEM_ONE_DIVIDER = 12;
    /**
     * Multiplied by mDensity wherever used as pixels: 12 at density 2 gives 24 px per value step.
     */
    private int mLineDivider = ITEM_ONE_DIVIDER;//两个大/小刻度线之间的距离
    public static final int MOD_TYPE_ONE = 10;
    public static final int MOD_TYPE_ONE_PP = 5;
    /**
     * Field initializers run after the super constructor, so getContext() already returns the
     * context here.
     */
    private Scroller mScroller = new Scroller(getContext());
    private int mMinVelocity;
    private VelocityTracker mVelocityTracker;
    private int mLastX;
    /**
     * Pixel offset not yet turned into whole value steps; dragging left makes it positive and
     * raises the value.
     */
    private int mMove;
    private float mDensity;

    private Drawable bgDra;
    private Drawable smallDra;
    private Drawable largeDra;
    private Drawable middleDra;


    public TuneWheel4Weight(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getContext().getResources().getDisplayMetrics().density;
        mMinVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
        // These paddings bound tick placement in drawScaleLine: right-side ticks need paddingRight
        // plus x below the width, left-side ones need x above paddingLeft.
        setPadding(dp2px(5), 0, dp2px(5), 0);
    }

    /**
     * Sets the value without clamping, drops any partial drag offset and notifies the listener.
     */
    public void initViewParam(int value) {
        mValue = value;
        invalidate();
        mLastX = 0;
        mMove = 0;
        notifyValueChange();
    }

    public void setValueChangeListener(OnValueChangeListenerWeight listener) {
        mListener = listener;
    }

    public float getValue() {
        return mValue;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The cached size feeds drawScaleLine and drawMiddleLine.
        mWidth = getWidth();
        mHeight = getHeight();
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The order fixes layering: the frame drawable covers the ticks, and the arrow sits on top
        // of both.
        drawScaleLine(canvas);
        drawBackground(canvas);
        drawMiddleLine(canvas);
    }

    private void drawBackground(Canvas canvas) {//背景线
        // Drawables are reloaded on each draw; the fields keep the latest ones for
        // releaseDrawable.
        bgDra = getResources().getDrawable(R.drawable.frame2);
        bgDra.setBounds(0, 0, getWidth(), getHeight());
        bgDra.draw(canvas);
    }

    private void drawScaleLine(Canvas canvas) {
        canvas.save();
        smallDra = getResources().getDrawable(R.drawable.weight_2);
        largeDra = getResources().getDrawable(R.drawable.weight_1);
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(TEXT_SIZE * mDensity);
        textPaint.setFakeBoldText(true);
        textPaint.setColor(Color.parseColor("#c4c6c8"));
        int i = mWidth;
        float textLen = Layout.getDesiredWidth("0", textPaint);
        // Step r walks outward from the center, drawing tick r on both sides; j grows by two
        // spacings per step, cast back to int, up to four widths, so width 1080 with 24 px spacing
        // gives 91 passes.
        for (int j = 0, r = 0; j <= 4 * i; j += 2 * mLineDivider * mDensity, r++) {
            int text_len = String.valueOf(mValue + r).length();
            // Width 1080, mMove 10, 24 px spacing and r 3 give 540 - 10 + 72 = 602.
            float startRight = i / 2 - mMove + r * mLineDivider * mDensity;
            if ((getPaddingRight() + startRight < mWidth)) {
                // Multiples of 5 get the long tick; only multiples of 10 up to mMaxValue also get
                // a label.
                if ((mValue + r) % 5 == 0) {//是大刻度线
                    largeDra.setBounds(
                            (int) startRight,
                            mHeight - largeDra.getIntrinsicHeight() - dp2px(7),
                            (int) startRight + largeDra.getIntrinsicWidth(),
                            mHeight - dp2px(7));
                    largeDra.draw(canvas);
                    // The label x shifts left by half its digit count times the width of "0"; y is
                    // height minus height/1.8, which is 80 for a 180 px view.
                    if (mValue + r <= mMaxValue && (mValue + r) % 10 == 0) {//最大值往后就不需要刻度文字
                        canvas.drawText(String.valueOf(mValue + r),
                                startRight - (text_len * textLen / 2),
                                (int) (getHeight() - getHeight() / 1.8), textPaint);
                    }
                } else {
                    smallDra.setBounds(
                            (int) startRight,
                            mHeight - smallDra.getIntrinsicHeight() - dp2px(7),
                            (int) startRight + smallDra.getIntrinsicWidth(),
                            mHeight - dp2px(7));
                    smallDra.draw(canvas);
                }
            }
            // Mirrors the right side, measured leftward; here labels stop below mMinValue instead.
            float startLeft = i / 2 - mMove - r * mLineDivider * mDensity;
            if (startLeft > getPaddingLeft()) {
                if ((mValue - r) % 5 == 0) {
                    largeDra.setBounds(
                            (int) startLeft,
                            mHeight - largeDra.getIntrinsicHeight() - dp2px(7),
                            (int) startLeft + largeDra.getIntrinsicWidth(),
                            mHeight - dp2px(7));
                    largeDra.draw(canvas);
                    if (mValue - r >= mMinValue && (mValue - r) % 10 == 0) {
                        canvas.drawText(String.valueOf(mValue - r),
                                startLeft - (String.valueOf(mValue - r).length() * textLen / 2),
                                (int) (getHeight() - getHeight() / 1.8), textPaint);
                    }
                } else {
                    smallDra.setBounds(
                            (int) startLeft,
                            mHeight - smallDra.getIntrinsicHeight() - dp2px(7),
                            (int) startLeft + smallDra.getIntrinsicWidth(),
                            mHeight - dp2px(7));
                    smallDra.draw(canvas);
                }
            }
        }
        canvas.restore();
    }

    private void drawMiddleLine(Canvas canvas) {//中间线
        middleDra = getResources().getDrawable(R.drawable.arrow_uo);
        // Centers the arrow on the view's middle, then shifts it right by 1 dp plus 1 px.
        int left = mWidth / 2 - middleDra.getIntrinsicWidth() / 2 + dp2px(1) + 1;
        middleDra.setBounds(left, mHeight - middleDra.getIntrinsicHeight(), left + middleDra.getIntrinsicWidth(), mHeight);
        middleDra.draw(canvas);
    }

    @Override
    @SuppressLint("Recycle")
    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();
        int currentX = (int) event.getX();

        // One tracker is obtained on the first touch and fed each event after that.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any fling and discards a leftover offset.
                mScroller.forceFinished(true);
                mLastX = currentX;
                mMove = 0;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snapping first resets mLastX and mMove to 0, matching the fling that starts at x
                // 0, so computeScroll measures its deltas from the same origin.
                countMoveEnd();
                countVelocityTracker(event);
                return false;
            case MotionEvent.ACTION_MOVE:
                // Moving left gives a positive delta, so the value rises as the ruler slides left.
                mMove += (mLastX - currentX);
                changeMoveAndValue();
                break;
        }
        // Only DOWN and MOVE reach this line; UP and CANCEL return earlier.
        mLastX = currentX;
        return true;
    }

    private void countVelocityTracker(MotionEvent event) {
        // Velocity is in pixels per second; below the system minimum no fling starts, and the
        // unbounded fling is ended by the clamp in changeMoveAndValue.
        mVelocityTracker.computeCurrentVelocity(1000);
        float xVelocity = mVelocityTracker.getXVelocity();
        if (Math.abs(xVelocity) > mMinVelocity) {
            mScroller.fling(0, 0, (int) xVelocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
        }
    }

    private void changeMoveAndValue() {
        // Truncates toward zero and keeps the remainder: mMove 50 with 24 px spacing steps the
        // value by 2 and leaves 2 px.
        int tValue = (int) (mMove / (mLineDivider * mDensity));
        if (Math.abs(tValue) > 0) {
            mValue += tValue;
            mMove -= tValue * mLineDivider * mDensity;
            // Reaching mMinValue or passing mMaxValue pins the value, drops the offset and stops a
            // fling.
            if (mValue <= mMinValue || mValue > mMaxValue) {
                mValue = mValue <= mMinValue ? mMinValue : mMaxValue;
                mMove = 0;
                mScroller.forceFinished(true);
            }
            notifyValueChange();
        }
        // Redraws even without a step, so sub-tick offsets still slide the ticks.
        postInvalidate();
    }

    private void countMoveEnd() {
        // Rounds the leftover to the nearest step: 13 px of a 24 px spacing adds 1.
        mValue = mValue + Math.round(mMove / (mLineDivider * mDensity));
        mValue = mValue <= mMinValue ? mMinValue : mValue;
        mValue = mValue > mMaxValue ? mMaxValue : mValue;

        mLastX = 0;
        mMove = 0;
        notifyValueChange();
        postInvalidate();
    }

    private void notifyValueChange() {
        if (mListener == null || mModType != MOD_TYPE_ONE) return;
        mListener.onValueChangeWeight(mValue);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Returns true while the fling runs; each step redraws, which brings the next
        // computeScroll call.
        if (mScroller.computeScrollOffset()) {
            // At the fling's end the value snaps and clamps as after a touch release.
            if (mScroller.getCurrX() == mScroller.getFinalX()) {
                countMoveEnd();
            } else {
                int xPosition = mScroller.getCurrX();
                mMove += (mLastX - xPosition);
                changeMoveAndValue();
                mLastX = xPosition;
            }
        }
    }

    public int dp2px(int value) {
        float v = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 5 dp at density 2.75 gives 14.
        return (int) (v * value + 0.5f);
    }

    public int px2dp(int value) {
        float v = getResources().getDisplayMetrics().density;
        return (int) (value / v + 0.5f);
    }

    public interface OnValueChangeListenerWeight {
        /**
         * Receives the int value widened to float.
         */
        void onValueChangeWeight(float value);
    }


    //这些资源文件在onDraw中加载，这里解除它们的回调
    public void releaseDrawable() {
        // Detaches callbacks from the drawables last loaded by onDraw; a later draw loads fresh
        // ones.
        if (bgDra != null) {
            bgDra.setCallback(null);
        }
        if (smallDra != null) {
            smallDra.setCallback(null);
        }
        if (largeDra != null) {
            largeDra.setCallback(null);
        }
        if (middleDra != null) {
            middleDra.setCallback(null);
        }
    }
}
