/*
 * Works out the value range and the labels for one run's series, or for two runs compared, and
 * passes them to the base setData with eight arguments. onDraw then adds a dashed line at the
 * average, but only when the average falls inside the range. format writes labels as minutes and
 * seconds for pace and as whole numbers otherwise.
 */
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
 * Curve of a run over its distance (type 1 pace, 2 cadence, 3 altitude), alone or compared with
 * another run's, with the average drawn as a dashed line.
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
        // There is no second series, so data2 is null. The second distance is Double.MIN_VALUE,
        // the smallest positive double, so Math.max picks distance for any positive run.
        setData(data, null, type, distance, Double.MIN_VALUE, avg);
    }

    /** Cadence curves (type 2) of a run and of the run it is compared with; either may be null. */
    public void setData(List<Long> data, List<Long> data2, double distance, double distance2, double avg) {
        // Cadence values arrive as Long and are turned into Double so they share the range and
        // label logic. A null list stays null.
        setData(toDoubles(data), toDoubles(data2), 2, distance, distance2, avg);
    }

    /**
     * Curves of a run and of the run it is compared with, over their distances; a run that is not
     * there is null with the distance Double.MIN_VALUE.
     */
    public void setData(List<Double> data, List<Double> data2, int type, double distance, double distance2, double avg) {
        this.type = type;
        this.avg = avg;
        List<Double> all = new ArrayList<Double>();
        if (data != null) {
            all.addAll(data);
        }
        if (data2 != null) {
            all.addAll(data2);
        }
        // Both series share one range: the ceiling of their maximum and the floor of their
        // minimum. Values from 4.2 to 9.7 give yMin 4 and yMax 10. With no data the range is 0..0
        // and there are no y labels.
        yMax = all.isEmpty() ? 0 : Math.ceil(Collections.max(all));
        yMin = all.isEmpty() ? 0 : Math.floor(Collections.min(all));
        List<String> yLabels = new ArrayList<String>();
        for (int i = 0; i < Y_LABELS && !all.isEmpty(); i++) {
            // Five labels are evenly spaced from yMin to yMax. Over 4..10 they are 4, 5.5, 7, 8.5
            // and 10, which format rounds to "4", "6", "7", "9" and "10".
            yLabels.add(format(yMin + (yMax - yMin) * i / (Y_LABELS - 1)));
        }
        List<String> xLabels = new ArrayList<String>();
        int maxD = (int) Math.ceil(Math.max(distance, distance2));
        // The step is maxD divided by three, rounded up. A distance of 7.3 gives maxD 8 and step
        // 3, so the labels are "0", "3", "6", "8km". A distance of 2 gives step 1, so they are
        // "0", "1", "", "2km", because a tick that would reach maxD is left blank.
        int step = maxD / 3 + (maxD % 3 != 0 ? 1 : 0);
        for (int i = 0; i < 3; i++) {
            xLabels.add(i > 0 && step * i >= maxD ? "" : String.valueOf(step * i));
        }
        xLabels.add(maxD + "km");
        setData(data, data2, yLabels, xLabels, distance, distance2, yMax, yMin);
    }

    private static List<Double> toDoubles(List<Long> values) {
        if (values == null) {
            return null;
        }
        List<Double> doubles = new ArrayList<Double>();
        for (Long value : values) {
            doubles.add(value.doubleValue());
        }
        return doubles;
    }

    private String format(double value) {
        if (type == TYPE_PACE) {
            // For pace, the value is taken as seconds, so 330 becomes 5'30".
            int seconds = (int) Math.round(value);
            return String.format("%d'%02d\"", seconds / 60, seconds % 60);
        }
        return String.valueOf((int) Math.round(value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The dashed line is drawn only strictly inside the range. The plot is taken to run from
        // 15 dp below the top to 20 dp above the bottom, between 40 dp margins. An average of 7 in
        // 4..10 lands halfway down that height.
        if (yMax > yMin && avg > yMin && avg < yMax) {
            int top = dip2px(15);
            int height = getHeight() - dip2px(20) - top;
            float y = top + (float) (height * (1 - (avg - yMin) / (yMax - yMin)));
            canvas.drawLine(dip2px(40), y, getWidth() - dip2px(40), y, avgPaint);
        }
    }

    @Override
    public void drawNullText(Canvas canvas) {
        // A new Paint is made on each call. The fixed text is grey, 12 dp, and centred in the
        // view.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#676a6d"));
        paint.setTextSize(dip2px(12));
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("暂无数据", getWidth() / 2f, getHeight() / 2f, paint);
    }
}
