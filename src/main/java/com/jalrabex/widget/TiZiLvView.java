/*
 * Draws a horizontal BMI scale of four coloured bands covering 15–18.5, 18.5–24, 24–28 and 28–40,
 * with a speech-bubble marker above it showing the current value. setData stores the value and
 * calls setLeftValue, which maps it piecewise-linearly to the bubble's x offset. onSizeChanged
 * recomputes the bar width and that offset, and onDraw reads both. Values outside 15–40 get a
 * centred error bubble instead, while the initial -1 gets no bubble at all. All geometry goes
 * through dip2px and shares one Paint whose style and alignment onDraw keeps changing.
 */
package com.jalrabex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class TiZiLvView extends View {
    Context mContext;
    private int mWidth;
    private float mTextSize;
    /**
     * -1 is the sentinel for no data: onDraw skips the bubble only for this exact value.
     */
    private float bmi = -1;
    /**
     * Relative band widths set in init; band n spans bmi_0n / bmi_total of mWidth, so the first
     * takes 66/328, about 20%.
     */
    private float bmi_01;
    private float bmi_02;
    private float bmi_03;
    private float bmi_04;
    private float bmi_total;
    private Rect mBound;
    private int topHeight;
    private int lineHeight;

    Paint paint;
    private float mLeft;
    private float error_width;
    private float error_left;


    public TiZiLvView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TiZiLvView(Context context) {
        this(context, null);
    }

    public TiZiLvView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @Override
    protected void onSizeChanged( int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The bar starts at 10dp, so subtracting 20dp leaves 10dp free on each side; mLeft scales
        // with mWidth, hence the recompute below.
        mWidth = w - dip2px(20);

        setLeftValue();
    }

    /**
     * Must run before any measuring or drawing, since paint, mBound and the band weights are only
     * assigned here.
     */
    public void init(final Context context, AttributeSet attrs) {
        mContext = context;


        mTextSize = dip2px(10);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setTextSize(mTextSize);
        topHeight = dip2px(22);
        lineHeight = dip2px(6);
        bmi_01 = 66;
        bmi_02 = 98;
        bmi_03 = 69;
        bmi_04 = 95;
        bmi_total = bmi_01 + bmi_02 + bmi_03 + bmi_04;

        mBound = new Rect();

    }

    public void setData(float bmi) {
        this.bmi = bmi;
        setLeftValue();
        invalidate();
    }

    private void setLeftValue() {
        // The bubble is 30dp wide with its tip at mLeft + 15dp; starting from -5dp puts the tip at
        // 10dp plus the band fraction, exactly over the bar.
        int margin = -dip2px(5);


       if(bmi < 15){
            mLeft = margin;
        }else if(bmi < 18.5){
            // Each branch adds the full bands to the left plus the linear share of the current
            // band. Example: bmi 16.75 is halfway through band 1, so with mWidth 328px it gives
            // 0.5 × 66 = 33px plus margin.
            mLeft = margin +(((bmi - 15) / 3.5f) * bmi_01 / bmi_total * mWidth);
       }else if(bmi < 24){
            mLeft = margin +(bmi_01 + ((bmi - 18.5f) / 5.5f) * bmi_02) / bmi_total * mWidth;
       }else if(bmi < 28){
            mLeft = margin +(bmi_01 + bmi_02 + ((bmi - 24f) / 4f) * bmi_03) / bmi_total * mWidth;
       }else if(bmi < 40){
            mLeft = margin +(bmi_01 + bmi_02 + bmi_03 + ((bmi - 28f) / 12f) * bmi_04) / bmi_total * mWidth;
        }else{
            mLeft =  margin +mWidth;
        }

        // onDraw may have left a different alignment on the shared paint, so the size is reset
        // before measuring the error text.
        paint.setTextSize(mTextSize);
        paint.getTextBounds("BMI数据异常", 0, 7,mBound);

        error_width = mBound.width() + dip2px(10);
        // Centres the error bubble within 0..mWidth from the measured text plus 10dp of padding.
        error_left = (mWidth - error_width) / 2f;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);// 这里从布局文件取高度

        // With no exact height, the height is the marker area (topHeight, which clears the 21dp
        // bubble tip), the bar, two text heights for the labels, plus padding.
        if (heightSpecMode != MeasureSpec.EXACTLY) {

            paint.setTextSize(mTextSize);
            paint.getTextBounds("18", 0, 2,mBound);
            heightSpecSize = topHeight + lineHeight + mBound.height() * 2 + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(widthSpecSize, heightSpecSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //背景
        canvas.drawColor(Color.WHITE);


        // The outline is a 15dp-tall box whose bottom edge dips to a point at 21dp under its
        // centre, 1dp above the bar's top.
        if (bmi >= 15 && bmi <= 40){
            Path mPath = new Path();
            mPath.moveTo(mLeft,0);
            mPath.lineTo(mLeft + dip2px(30),0);
            mPath.lineTo(mLeft + dip2px(30),dip2px(15));
            mPath.lineTo(mLeft + dip2px(19),dip2px(15));
            mPath.lineTo(mLeft + dip2px(15),dip2px(21));
            mPath.lineTo(mLeft + dip2px(11),dip2px(15));
            mPath.lineTo(mLeft,dip2px(15));
            mPath.lineTo(mLeft,0);
            paint.setStrokeWidth(dip2px(1));
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.parseColor("#E1E3E3"));
            canvas.drawPath(mPath, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#4E4E4E"));
            paint.setTextAlign(Paint.Align.CENTER);
            // One decimal, for example 23.456 shows as 23.5, on a baseline 11dp down inside the
            // box.
            canvas.drawText(String.format("%1$.1f",bmi), mLeft + dip2px(15), dip2px(11), paint);

        }else {
            // Reached for values below 15 or above 40; the notch points at the middle of the error
            // text.
            if(bmi != -1) {
                Path mPath = new Path();
                mPath.moveTo(error_left, 0);
                mPath.lineTo(error_left + error_width, 0);
                mPath.lineTo(error_left + error_width, dip2px(15));
                mPath.lineTo(error_left + error_width / 2f + dip2px(4), dip2px(15));
                mPath.lineTo(error_left + error_width / 2f, dip2px(21));
                mPath.lineTo(error_left + error_width / 2f - dip2px(4), dip2px(15));
                mPath.lineTo(error_left, dip2px(15));
                mPath.lineTo(error_left, 0);
                paint.setStrokeWidth(dip2px(1));
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.parseColor("#E1E3E3"));
                canvas.drawPath(mPath, paint);

                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.parseColor("#4E4E4E"));
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("BMI数据异常", error_left + error_width / 2f, dip2px(11), paint);
            }
        }

        //层1
        paint.setColor(Color.parseColor("#81CEF2"));
        // Each band runs from the cumulative weight before it to the cumulative weight after it,
        // offset by the 10dp left gap.
        canvas.drawRect(dip2px(10),topHeight,dip2px(10) + mWidth * (bmi_01/ bmi_total),topHeight + lineHeight,paint);
        //层2
        paint.setColor(Color.parseColor("#B4D26B"));
        canvas.drawRect(dip2px(10) + mWidth * (bmi_01/ bmi_total),topHeight,dip2px(10) + mWidth * ((bmi_01 + bmi_02)/ bmi_total),topHeight + lineHeight,paint);
        //层3
        paint.setColor(Color.parseColor("#FBC53B"));
        canvas.drawRect(dip2px(10) + mWidth * ((bmi_01 + bmi_02)/ bmi_total),topHeight,dip2px(10) + mWidth * ((bmi_total - bmi_04)/ bmi_total),topHeight + lineHeight,paint);
        //层4
        paint.setColor(Color.parseColor("#EB7D25"));
        canvas.drawRect(dip2px(10) + mWidth * ((bmi_total - bmi_04)/ bmi_total),topHeight,dip2px(10) + mWidth,topHeight + lineHeight,paint);

        //数字
        paint.setColor(Color.parseColor("#4E4E4E"));
        paint.setTextAlign(Paint.Align.LEFT);
        // Labels sit at the band boundaries below the bar; the end labels are left- and
        // right-aligned so they stay inside the bar's span.
        canvas.drawText("15",dip2px(10), topHeight + mTextSize + lineHeight, paint );
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("18.5",dip2px(10) + mWidth * (bmi_01/ bmi_total), topHeight + mTextSize + lineHeight, paint );
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("24",dip2px(10) + mWidth * ((bmi_01 + bmi_02)/ bmi_total), topHeight + mTextSize + lineHeight, paint );
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("28",dip2px(10) + mWidth * ((bmi_total - bmi_04)/ bmi_total), topHeight + mTextSize + lineHeight, paint );
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText("40",dip2px(10) + mWidth, topHeight + mTextSize + lineHeight, paint );

    }


    /**
     * dip转为PX
     */
    public int dip2px(float dipValue) {
        float fontScale = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, so 10dp at density 2.75 gives
        // 27.5 + 0.5, which is 28.
        return (int) (dipValue * fontScale + 0.5f);
    }


}
