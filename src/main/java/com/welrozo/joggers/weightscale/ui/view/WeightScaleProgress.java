/*
 * Draws a segmented progress bar that fits as many fixed-width ticks as the width allows, paints
 * them all grey and then repaints the first curProgress of them in the highlight colour.
 * updateProgress takes a fraction of the full width.
 */
package com.welrozo.joggers.weightscale.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class WeightScaleProgress extends View {

    private int mWidth;  // View宽度
    private int mHeight; // View高度
    private int itemWidth; // 内部单元宽度

    private int backColor = 0xFFFFFFFF; // 背景色
    private int dnColor = 0xFFADADB3; // 不显示的线条颜色
    private int upColor = 0xFF3BB7D9; // 显示的线条颜色

    private int maxProgress; // 总长度
    private int curProgress; // 当前进度

    private int divideWidth; // 矩形之间的间隔

    private Paint mPaint;
    private Context mContext;


    public WeightScaleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        itemWidth = dip2px(2);
        divideWidth = dip2px(3);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(dnColor);

        // One tick is highlighted before any update.
        curProgress = 1;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mWidth = w;
        mHeight = h;

        // Density 2 gives 4px ticks and 6px gaps, so a 500px view holds 500 / 10 = 50 ticks;
        // before layout this is 0.
        maxProgress = mWidth / (itemWidth + divideWidth);
        Log.i("jj", "max:" + maxProgress + " cur:" + curProgress + " " + mWidth + " item:" + itemWidth + " " + divideWidth);
    }

    public void updateProgress(float progress) {
        // Truncates: 0.5 of 50 ticks gives 25; before onSizeChanged any fraction yields 0.
        curProgress = (int) (maxProgress * progress);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(backColor);

        mPaint.setColor(dnColor);
        for (int i = 0; i < maxProgress; i++) {
            // Tick i starts at i * (itemWidth + divideWidth), so each gap follows its tick.
            canvas.drawRect(itemWidth * i + divideWidth * i,
                    0,
                    itemWidth * (i + 1) + divideWidth * i,
                    mHeight,
                    mPaint);
        }

        mPaint.setColor(upColor);
        // The second pass paints over the grey ticks it covers.
        for (int i = 0; i < curProgress; i++) {
            canvas.drawRect(itemWidth * i + divideWidth * i,
                    0,
                    itemWidth * (i + 1) + divideWidth * i,
                    mHeight,
                    mPaint);
        }
    }

    public int dip2px(float dip) {
        return (int) (mContext.getResources().getDisplayMetrics().density * dip
                + 0.5f);
    }
}
