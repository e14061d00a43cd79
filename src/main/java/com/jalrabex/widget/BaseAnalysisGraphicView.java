package com.jalrabex.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the run analysis charts: holds whether they show a week or a month.
 */
public abstract class BaseAnalysisGraphicView extends View {

    public enum AnalysisStyle {
        Week, Month
    }

    protected Context mContext;
    protected AnalysisStyle mStyle = AnalysisStyle.Week;

    public BaseAnalysisGraphicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void setAnalysisStyle(AnalysisStyle style) {
        mStyle = style;
        invalidate();
    }

    protected int dip2px(float dipValue) {
        return (int) (dipValue * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Height of one line of text drawn with the given paint. */
    protected float getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }
}
