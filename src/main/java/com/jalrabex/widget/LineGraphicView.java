package com.jalrabex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Curve of one run over its distance (type 1 pace, 2 cadence, 3 altitude) with its average drawn
 * as a dashed line.
 */
public class LineGraphicView extends BaseGraphicView {
    private static final int TYPE_PACE = 1;
    private static final int Y_LABELS = 5;
    private final Paint avgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int type;
    private double avg;
    private double yMin;
    private double yMax;

    public LineGraphicView(Context context) {
        this(context, null);
    }

    public LineGraphicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        avgPaint.setColor(Color.parseColor("#f5a623"));
        avgPaint.setStyle(Paint.Style.STROKE);
        avgPaint.setPathEffect(new DashPathEffect(new float[]{8, 6}, 0));
    }

    public void setData(List<Double> data, int type, double distance, double avg) {
        this.type = type;
        setData(data, null, distance, Double.MIN_VALUE, avg);
    }

    /**
     * yMin of Double.MIN_VALUE takes the lowest value of the data as the bottom of the chart; null
     * labels are made from the value range.
     */
    public void setData(List<Double> data, List<String> yLabels, double distance, double yMin, double avg) {
        this.avg = avg;
        this.yMax = Math.ceil(Collections.max(data));
        this.yMin = Math.floor(yMin == Double.MIN_VALUE ? Collections.min(data) : yMin);
        if (yLabels == null) {
            yLabels = new ArrayList<String>();
            for (int i = 0; i < Y_LABELS; i++) {
                yLabels.add(format(this.yMin + (this.yMax - this.yMin) * i / (Y_LABELS - 1)));
            }
        }
        List<String> xLabels = new ArrayList<String>();
        int maxD = (int) Math.ceil(distance);
        int step = maxD / 3 + (maxD % 3 != 0 ? 1 : 0);
        for (int i = 0; i < 3; i++) {
            xLabels.add(String.valueOf(step * i));
        }
        xLabels.add(maxD + "km");
        setData(data, yLabels, xLabels, distance, this.yMax, this.yMin);
        invalidate();
    }

    private String format(double value) {
        if (type == TYPE_PACE) {
            int seconds = (int) Math.round(value);
            return String.format("%d'%02d\"", seconds / 60, seconds % 60);
        }
        return String.valueOf((int) Math.round(value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (yMax > yMin && avg > yMin && avg < yMax) {
            int top = dip2px(15);
            int height = getHeight() - dip2px(20) - top;
            float y = top + (float) (height * (1 - (avg - yMin) / (yMax - yMin)));
            canvas.drawLine(dip2px(40), y, getWidth() - dip2px(40), y, avgPaint);
        }
    }

    @Override
    public void drawNullText(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#676a6d"));
        paint.setTextSize(dip2px(12));
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("暂无数据", getWidth() / 2f, getHeight() / 2f, paint);
    }
}
