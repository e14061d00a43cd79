package com.jalrabex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Underline of a row of tabs: a bar one tab wide that follows the pager, over a thin base line.
 */
public class ScllorTabView extends View {
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int tabCount = 1;
    private int currentTab;
    private float offset;

    public ScllorTabView(Context context) {
        this(context, null);
    }

    public ScllorTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int barColor, int lineColor) {
        barPaint.setColor(barColor);
        linePaint.setColor(lineColor);
        invalidate();
    }

    public void setTabCount(int count) {
        tabCount = count;
        invalidate();
    }

    public void setCurrentTab(int tab) {
        currentTab = tab;
        offset = 0;
        invalidate();
    }

    /** position is the page scrolled from, positionOffset how far (0 to 1) towards the next. */
    public void setScrollOffset(int position, float positionOffset) {
        currentTab = position;
        offset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float tabWidth = getWidth() / (float) tabCount;
        canvas.drawRect(0, getHeight() - 1, getWidth(), getHeight(), linePaint);
        float left = (currentTab + offset) * tabWidth;
        canvas.drawRect(left, 0, left + tabWidth, getHeight(), barPaint);
    }
}
