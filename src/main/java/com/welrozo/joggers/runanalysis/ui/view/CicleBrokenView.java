/*
 * Draws two side-by-side rings on a white background: the left fills an arc by mileage covered
 * against a target, the right has one segment per day with the days run coloured. onSizeChanged
 * sets the shared radius and offsets, setData stores and clamps the figures then redraws, and
 * onDraw paints both rings from those fields.
 */
package com.welrozo.joggers.runanalysis.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

public class CicleBrokenView extends View {

    private Paint paint;

    private float marginLeft;
    private float marginTop;
    private float mHeight;
    /**
     * Outer radius in pixels shared by both rings; the pair plus the gap spans radius * 4 + margin
     * horizontally.
     */
    private float radius;
    private float margin;
    private float marginAngle = 5;
    /**
     * Ring thickness in pixels; arcs are inset by half of it so the stroke stays inside each
     * ring's square.
     */
    private float stokenWidth;
    private int color_milage;
    private int color_day;
    private int color_bg;
    private int color_text;

    Typeface tf;

    float targetMileage = 180f;
    float totalMileage = 100;
    int totalDays = 28;
    int runDays = 5;

    public enum RunFlag {
        week, month;
    }

    RunFlag runFlag;

    private Context mContext;

    public CicleBrokenView(Context context, AttributeSet attrs) {

        super(context, attrs);
        init(context, attrs);
    }

    public CicleBrokenView(Context context) {
        this(context, null);
    }

    /**
     * The context is stored first because dip2px reads the screen density through it, so the
     * margin and stroke conversions below depend on this order.
     */
    public void init(Context context, AttributeSet attrs) {
        mContext = context;
        margin = dip2px(34);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        stokenWidth = dip2px(8);
        color_bg = Color.parseColor("#E1E2E3");
        color_milage = Color.parseColor("#FFBA21");
        color_day = Color.parseColor("#22C5E5");
        color_text = Color.parseColor("#ADADB3");

        tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/Helvetica Condensed Bold.ttf");
        runFlag = RunFlag.month;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mHeight = h;
        // Half the height is the radius when two height-wide circles plus the gap fit in the width
        // less 30dp. Example at density 1 with w=1000, h=300: 600+34 <= 970, so radius=150,
        // marginLeft=(1000-34-600)/2=183 and marginTop=0.
        if (mHeight * 2 + margin <= w - dip2px(30)) {
            radius = mHeight / 2;
        } else {
            // Width-bound case: four radii plus the gap fill the width less 15dp, and marginTop
            // then centres the smaller rings vertically.
            radius = (w - margin - dip2px(15)) / 4;
        }
        marginLeft = (w - margin - radius * 4) / 2;
        marginTop = (mHeight - radius * 2) / 2;
    }

    /**
     * Empty or null mileage strings count as 0; any other value must parse as a float, or
     * Float.parseFloat throws NumberFormatException.
     */
    public void setData(RunFlag runFlag, String targetMileage, String totalMileage, int totalDays, int runDays) {
        this.runFlag = runFlag;
        if (TextUtils.isEmpty(totalMileage)) {
            this.totalMileage = 0;
        } else {
            this.totalMileage = Float.parseFloat(totalMileage);
        }
        if (TextUtils.isEmpty(targetMileage)) {
            this.targetMileage = 0;
        } else {
            this.targetMileage = Float.parseFloat(targetMileage);
        }

        this.totalDays = totalDays;
        this.runDays = runDays;
        // A week allows at most 7 days; a month below 28 becomes 30 and above 31 becomes 31.
        // runDays is then capped at the result so no more segments are coloured than exist.
        switch (this.runFlag) {
            case week:
                if (this.totalDays > 7) {
                    this.totalDays = 7;
                }
                break;
            case month:
                if (this.totalDays < 28) {
                    this.totalDays = 30;
                }

                if (this.totalDays > 31) {
                    this.totalDays = 31;
                }
                break;
        }
        if (this.runDays > this.totalDays) {
            this.runDays = this.totalDays;
        }

        invalidate();
    }

    private void drawMileage(Canvas canvas) {
        paint.setStrokeWidth(stokenWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color_bg);
        canvas.drawCircle(marginLeft + radius
                , marginTop + radius, radius - stokenWidth / 2, paint);

        paint.setColor(color_milage);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Skipped without a target, which also avoids dividing by zero. The sweep is the covered
        // share times 360, so 100 of 180 gives 200 degrees from 12 o'clock; 360 or more draws the
        // full circle.
        if (targetMileage != 0) {
            canvas.drawArc(new RectF(marginLeft + stokenWidth / 2,
                            marginTop + stokenWidth / 2,
                            marginLeft + radius * 2 - stokenWidth / 2,
                            marginTop + radius * 2 - stokenWidth / 2),
                    -90, totalMileage * 360 / targetMileage, false, paint);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(tf);
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(dip2px(20));


        paint.setFakeBoldText(true);
        // The figure's baseline sits 20dp below the centre and the period label's 5dp above it.
        canvas.drawText("" + totalMileage, marginLeft + radius
                , marginTop + radius + dip2px(20), paint);

        paint.setColor(color_text);
        paint.setFakeBoldText(false);
        paint.setTextSize(dip2px(13));
        switch (runFlag) {
            case week:
                canvas.drawText("周里程(公里)", marginLeft + radius
                        , marginTop + radius - dip2px(5), paint);
                break;
            case month:
                canvas.drawText("月里程(公里)", marginLeft + radius
                        , marginTop + radius - dip2px(5), paint);
                break;
        }
    }

    /**
     * The right ring sits margin + 2 * radius to the right of the left one and uses its own Paint,
     * so the shared paint's settings do not carry over.
     */
    private void drawDays(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(stokenWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color_day);

        // one arc segment per day, separated by gaps of marginAngle degrees
        float start = -90;
        // Degrees left after all gaps are shared evenly: with 28 days, (360 - 5*28)/28 ≈ 7.86 per
        // segment, and each step advances about 12.86 so the 28 steps close at 360.
        float sweep = (360 - marginAngle * totalDays) / totalDays;
        for (int i = 0; i < totalDays; i++) {
            // Once i reaches runDays the colour stays grey for every later segment, so only the
            // first runDays segments clockwise from the top show the run colour.
            if (i >= runDays) {
                paint.setColor(color_bg);
            }
            canvas.drawArc(new RectF(marginLeft + stokenWidth / 2 + margin + radius * 2,
                            marginTop + stokenWidth / 2,
                            (marginLeft + radius * 2 - stokenWidth / 2 + margin + radius * 2),
                            marginTop + radius * 2 - stokenWidth / 2),
                    start, sweep, false, paint);
            start += marginAngle + sweep;
        }

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(tf);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color_day);

        paint.setStrokeWidth(0);
        paint.setTextSize(dip2px(20));


        paint.setFakeBoldText(true);
        canvas.drawText("" + runDays, marginLeft + radius + margin + radius * 2
                , marginTop + radius + dip2px(20), paint);

        paint.setColor(color_text);
        paint.setFakeBoldText(false);
        paint.setTextSize(dip2px(13));
        switch (runFlag) {
            case week:
                canvas.drawText("周跑天数", marginLeft + radius + margin + radius * 2
                        , marginTop + radius - dip2px(5), paint);
                break;
            case month:
                canvas.drawText("月跑天数", marginLeft + radius + margin + radius * 2
                        , marginTop + radius - dip2px(5), paint);
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.WHITE);
        drawMileage(canvas);
        drawDays(canvas);
    }

    /**
     * Scales by screen density and adds 0.5 before truncating, so at density 1.5, 5dp is 7.5 and
     * becomes 8.
     */
    public int dip2px(float dipValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

}
