/*
 * A ViewGroup that places visible children left to right and wraps to a new row when the next
 * child would cross the content width. onMeasure walks the children to size the group and stores
 * the row step in mHeight. onLayout repeats the same walk using that stored step, so layout
 * depends on the preceding measure pass. Children use their measured size, or one fixed size once
 * setChildWidthHeight is given two positive sizes.
 */
package com.jalrabex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays out children in rows, wrapping to the next row when the width is used up.
 */
public class FixGridLayout extends ViewGroup {
    /**
     * Static, so setChildLeftMargin and setChildTopMargin change the gaps for every FixGridLayout.
     * Neither setter requests a new layout.
     */
    private static int PAD_H = 20;
    private static int PAD_V = 5;
    private int mHeight;
    /**
     * Never reset, so index keeps the first wrap position seen since this view was created.
     */
    private boolean isFirst = false;
    private int index;
    private int childWidth;
    private int childHeight;
    private int childMargin;
    public FixGridLayout(Context context) {
        super(context);

    }



    public FixGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public void setChildLeftMargin(int margin){
        PAD_H = margin;
    }
    public void setChildTopMargin(int margin){
        PAD_V = margin;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        assert MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;

        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        final int count = getChildCount();

        int xpos = getPaddingLeft();
        int ypos = getPaddingTop();

        int childHeightMeasureSpec;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        } else {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        mHeight = 0;

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), childHeightMeasureSpec);
                final int childw;
                final int childh;
                // In fixed mode every row is childHeight + childMargin tall. Otherwise the step is
                // the tallest child so far plus PAD_V, taken over all rows rather than per row.
                if (this.childWidth > 0 && this.childHeight > 0) {
                    childw = this.childWidth;
                    childh = this.childHeight;
                    mHeight = childh + childMargin;
                } else {
                    childw = child.getMeasuredWidth();
                    childh = child.getMeasuredHeight() + PAD_V;
                    mHeight = Math.max(mHeight, childh);
                }

                // Example with no padding, width 300, PAD_H 20 and 100-wide children: children at
                // x = 0 and x = 120 fit. The third would end at 340, so it starts row two and
                // index becomes 2.
                if (xpos + childw > width) {
                    xpos = getPaddingLeft();
                    ypos += mHeight;
                    if (!isFirst){
                        index = i;
                        isFirst = true;
                    }
                }

                xpos += childw + PAD_H;
            }
        }
        // EXACTLY keeps the given height, UNSPECIFIED uses content height ypos + mHeight plus the
        // bottom padding, and AT_MOST takes the smaller of the two.
        int newheight = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED)
            newheight = ypos + mHeight + getPaddingBottom();
        else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            if (ypos + mHeight + getPaddingBottom() < MeasureSpec.getSize(heightMeasureSpec))
                newheight = ypos + mHeight + getPaddingBottom();
            else
                newheight = MeasureSpec.getSize(heightMeasureSpec);
        }
        // The width always takes the spec size, whatever the children use.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), newheight);
    }
    /**
     * Returns the child index of the first wrap. This equals the number of children in the first
     * row when none before it are GONE, and it is 0 if nothing ever wrapped.
     */
    public int getRowCount() {
        return index;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = r - l - getPaddingLeft() - getPaddingRight();
        int xpos = getPaddingLeft();
        int ypos = getPaddingTop();
        int childHeight;
        int childWidth;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // In fixed mode the child is placed at the fixed size even if it measured
                // differently. Otherwise PAD_V is left out of the child's own height and appears
                // only as a gap through mHeight.
                if (this.childWidth > 0 && this.childHeight > 0) {
                    childWidth = this.childWidth;
                    childHeight = this.childHeight;
                } else {
                    childWidth = child.getMeasuredWidth();
                    childHeight = child.getMeasuredHeight();
                }
                if (xpos + childWidth > width) {
                    xpos = getPaddingLeft();
                    ypos += mHeight;
                }

                child.layout(xpos, ypos, xpos + childWidth, ypos + childHeight);
                xpos += PAD_H + childWidth;
            }
        }
    }
    /**
     * Fixed mode applies only when both sizes are positive. childMargin is added to childHeight to
     * give the row step.
     */
    public void setChildWidthHeight(int childWidth,int childHeight,int childMargin){
        this.childWidth = childWidth;
        this.childHeight = childHeight;
        this.childMargin = childMargin;
    }

}
