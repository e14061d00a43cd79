/*
 * Draws a one-density-pixel line after every visible RecyclerView child: below each item in a
 * vertical list, or to the right of each item in a horizontal one. getItemOffsets reserves that
 * same thickness as extra space after each item. onDraw then paints the line into that gap, using
 * the Paint prepared in the constructor.
 */
package com.jalrabex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.jalrabex.R;

/**
 * 分割线
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private int mOrientation = LinearLayoutManager.VERTICAL;
    /**
     * Thickness in pixels. It starts as 1, and the constructor overwrites it with its pixel
     * equivalent; the same value both reserves space and sets the drawn width.
     */
    private int mItemSize = 1;
    private Paint mPaint;

    public DividerItemDecoration(Context context, int orientation) {
        this.mOrientation = orientation;
        // Only the two LinearLayoutManager constants are accepted and anything else throws, which
        // is why onDraw and getItemOffsets can treat every non-vertical value as horizontal.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请传入正确的参数");
        }
        // The first argument is the unit, so the starting value 1 selects
        // TypedValue.COMPLEX_UNIT_DIP and a value of 1 dp is converted; the cast truncates, so for
        // example density 2.75 gives 2 px.
        mItemSize = (int) TypedValue.applyDimension(mItemSize, 1, context.getResources().getDisplayMetrics());
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * 你可以在这里对paint进行设置
         */
        mPaint.setColor(context.getResources().getColor(R.color.color_dadad8));
        mPaint.setStyle(Paint.Style.FILL);
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    private void drawVertical(Canvas canvas, RecyclerView parent) {
        /**
         * 左右边界取父控件的内边距
         */
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();

        final int childSize = parent.getChildCount();
        RecyclerView.LayoutParams params = null;
        for (int i = 0; i < childSize; i++) {
            View child = parent.getChildAt(i);
            params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Starting past the bottom margin puts the line inside the gap that getItemOffsets
            // added below the item; for example, bottom 200, margin 4 and thickness 3 fill rows
            // 204 to 207.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mItemSize;
            canvas.drawRect(left, top, right, bottom, mPaint);
        }
    }


    private void drawHorizontal(Canvas canvas, RecyclerView parent) {

        /**
         * 上下边界取父控件的内边距
         */
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();

        /**
         * 绘制
         */
        final int childCount = parent.getChildCount();
        RecyclerView.LayoutParams params = null;
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mItemSize;
            canvas.drawRect(left, top, right, bottom, mPaint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mItemSize);
        } else {
            outRect.set(0, 0, mItemSize, 0);
        }

    }

}
