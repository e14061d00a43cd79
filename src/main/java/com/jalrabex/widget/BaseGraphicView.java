/*
 * Abstract chart view that draws a grid, axis labels and one or two series as smoothed curves,
 * with a fading fill under the first series when not comparing. Subclasses pass data through
 * setData and choose what appears for no data via drawNullText. onSizeChanged must run before
 * drawing, since it fixes the canvas size, plot height and 40dp left inset that every step uses.
 * onDraw lays down the horizontal grid and left labels, then the vertical grid and bottom labels,
 * then each series from getPoints on top.
 */
package com.jalrabex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseGraphicView extends View {

    public enum GraphicStyle {
        /**
         * 此图形表示单个集合的点
         */
        Single,

        /**
         * 此图形表示两个集合（需要对比）的点
         */
        Compare
    }

    /**
     * Called by onDraw instead of the chart whenever the first series is null or empty.
     */
    public abstract void drawNullText(Canvas canvas);

    /**
     * 此图形的最大宽度
     */
    protected int canvasWidth;

    /**
     * 此图形的最大高度
     */
    protected int canvasHeight;

    private List<Double> yPointData; // 点数据
    private List<String> xRawData; // x轴说明
    private List<String> yRawData; // y轴说明
    private List<Double> yPointData2; // 对比点数据
    /**
     * Double.MIN_VALUE is the smallest positive double, so before setData, or when only the
     * six-argument setData has run with a total of 0, max_d rounds up to 1.
     */
    private double x_maxValue1 = Double.MIN_VALUE;
    private double x_maxValue2 = Double.MIN_VALUE;
    private double y_maxValue; // y轴最大值
    private double y_minValue; // y轴最小值
    private double x_minValue; // x轴最小值
    private Context mContext;
    private Paint mPaint;
    private DisplayMetrics dm;// 屏幕像素信息 (控制某些控件的长宽)
    private int x_textsize = 9;// 坐标轴字体大小
    private int y_textsize = 9; // y轴字体大小
    private GraphicStyle mStyle = GraphicStyle.Single;
    /**
     * Left inset in pixels (40dp), set in onSizeChanged; labels sit left of it and plot x
     * positions start at it.
     */
    private int blwidh;
    private int bheight = 0;
    private int y_spacing = 4;
    private int x_spacing = 6;

    private int color_1;// 主线颜色
    private int color_2;// 次线颜色
    private int color_xline;
    private int color_shader;

    private int margin_Top; // 上下边闽
    private int margin_Bottom;

    private double x_zoom = 1;// 图像放大

    public BaseGraphicView(Context context) {
        this(context, null);
    }

    public BaseGraphicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public void setParam() {

    }

    public void setYSpacing(int y) {
        y_spacing = y;
    }

    public void setXSpacing(int x) {
        x_spacing = x;
    }

    private void initView() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The default display's density read here is what dip2px multiplies by for every size in
        // the view.
        dm = new DisplayMetrics();
        // 获得当前屏幕像素信息
        ((WindowManager) mContext.getSystemService("window"))
                .getDefaultDisplay().getMetrics(dm);
        color_1 = Color.parseColor("#3bc3e8");
        color_2 = Color.parseColor("#8fc31f");
        color_xline = Color.parseColor("#cfe1e2e3");
        color_shader = Color.parseColor("#3044C3E6");
        margin_Top = dip2px(15);
        margin_Bottom =  dip2px(20);
    }

    public void setContrast(boolean isContrast) {
        if (isContrast)
            mStyle = GraphicStyle.Compare;
        else
            mStyle = GraphicStyle.Single;
    }

    /**
     * 将坐标点集合传递给视图
     */
    protected void setData(List<Double> yPointData, List<Double> yPointData2,
                           List<String> yRawData, List<String> xRawData, double totalXMaxValue1,
                           double totalXMaxValue2, double yMaxValue, double yMinValue) {
        // Only this overload sets the second total and calls invalidate; the six-argument one
        // stores data without redrawing.
        x_maxValue2 = totalXMaxValue2;
        this.yPointData2 = yPointData2;
        if (this.yPointData2 == null) {
            this.yPointData2 = new ArrayList<Double>();
        }
        setData(yPointData, yRawData, xRawData, totalXMaxValue1, yMaxValue,
                yMinValue);
        invalidate();
    }

    /**
     * 将坐标点集合传递给视图
     */
    protected void setData(List<Double> yPointData, List<String> yRawData,
                           List<String> xRawData, double totalXMaxValue, double yMaxValue,
                           double yMinValue) {
        x_maxValue1 = totalXMaxValue;
        // Rounding widens the y range to whole numbers, e.g. 3.8 to 7.2 becomes 3 to 8, which
        // getPoints maps onto the plot height.
        this.y_maxValue = Math.ceil(yMaxValue);
        this.y_minValue = Math.floor(yMinValue);
        this.yPointData = yPointData;
        if (this.yPointData == null) {
            this.yPointData = new ArrayList<Double>();
        }
        this.xRawData = xRawData;
        this.yRawData = yRawData;

        if (this.xRawData == null) {
            this.xRawData = new ArrayList<String>();
        }

        if (this.yRawData == null) {
            this.yRawData = new ArrayList<String>();
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        canvasHeight = getHeight();
        canvasWidth = getWidth();
        // Plot height is computed only at the first size change, so later resizes keep the
        // original height while width and canvas height update.
        if (bheight == 0)
            bheight = canvasHeight - margin_Bottom - margin_Top;
        blwidh = dip2px(40);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An empty first series goes to the subclass's placeholder; a non-empty one means setData
        // has already replaced any null label lists.
        if (yPointData == null || yPointData.size() == 0) {
            drawNullText(canvas);
        } else {
            // 画X轴
            drawAllXLine(canvas);
            drawAllYLine(canvas);
            if (yPointData != null) {
                Point[] points = getPoints(yPointData, x_maxValue1);
                mPaint.setColor(color_1);
                mPaint.setStrokeWidth(dip2px(0.5f));
                mPaint.setStyle(Paint.Style.STROKE);
                drawScrollLine(canvas, points, mPaint);
                drawLinearShader(canvas, points);
            }
            if (mStyle == GraphicStyle.Compare && yPointData2 != null) {
                Point[] points2 = getPoints(yPointData2, x_maxValue2);
                mPaint.setColor(color_2);
                mPaint.setStrokeWidth(dip2px(0.5f));
                mPaint.setStyle(Paint.Style.STROKE);
                drawScrollLine(canvas, points2, mPaint);
            }
        }
    }

    /**
     * 画X轴
     */
    private void drawAllXLine(Canvas canvas) {
        mPaint.setColor(color_xline);
        mPaint.setStrokeWidth(dip2px(0.1f));
        // Draws y_spacing + 1 lines upward from the plot bottom in integer steps, e.g. bheight 200
        // and y_spacing 4 give offsets 200, 150, 100, 50 and 0 below margin_Top; with y_spacing 0
        // none are drawn.
        for (int i = 0; i < y_spacing + 1; i++) {
            if (y_spacing > 0)
                canvas.drawLine(// 分割尺寸
                        blwidh,
                        bheight - (bheight / y_spacing) * i + margin_Top,
                        canvasWidth - blwidh,
                        bheight - (bheight / y_spacing) * i + margin_Top,
                        mPaint);
        }
        // 画X轴数据
        for (int i = 0; i < yRawData.size(); i++) {
            String mardata = yRawData.get(i);
            int startX = blwidh - dip2px(2); // x轴文字单元格 前一半部分长
            // Labels run from the bottom (index 0) to the top in equal steps of bheight / (count -
            // 1), right-aligned 2dp left of the plot.
            int startY = bheight - (bheight / (yRawData.size() - 1)) * (i);
            drawText(mardata, startX, startY + margin_Top, canvas, y_textsize,
                    Paint.Align.RIGHT);
        }
    }

    /**
     * 画Y轴
     */
    private void drawAllYLine(Canvas canvas) {
        mPaint.setColor(color_xline);
        mPaint.setStrokeWidth(dip2px(0.1f));
        // Vertical lines run from the plot bottom to margin_Top at x_spacing + 1 evenly spaced x
        // positions starting at the left inset.
        for (int i = 0; i < x_spacing + 1; i++) {
            canvas.drawLine(
                    blwidh + ((canvasWidth - blwidh) / x_spacing) * i,
                    bheight + margin_Top,
                    blwidh + ((canvasWidth - blwidh) / x_spacing) * i,
                    margin_Top, mPaint);
        }
        int max_d = (int) Math.ceil(Math.max(x_maxValue1, x_maxValue2)); // 向上取整

        int s = 0; // 坐标刻度

        // s adds one unit to the label step when the maximum is not a multiple of 3, e.g. 10 gives
        // a step of 10 / 3 + 1 = 4 units.
        if (max_d % 3 != 0) {
            s = 1;
        }

        // X轴点数据
        for (int i = 0; i < xRawData.size(); i++) {
            if (i == 0) {
                String xData = xRawData.get(i);
                int startX = blwidh;
                int startY = bheight + margin_Top;
                drawText(xData, startX, startY + dip2px(10), canvas, x_textsize,
                        Paint.Align.LEFT);
            } else if (i < xRawData.size() - 1) {
                String xData = xRawData.get(i);
                // Integer math left to right, e.g. canvas 1040 px at density 2 (inset 80, 20dp =
                // 40) and max_d 30: (960 / 30) * 10 * 1 puts label 1 at 80 + 320 - 40 = 360 px.
                int startX = blwidh
                        + (canvasWidth - blwidh) / max_d
                        * (max_d / 3 + s) * i
                        - dip2px(20);
                int startY = bheight + margin_Top;
                drawText(xData, startX, startY + dip2px(10), canvas, x_textsize,
                        Paint.Align.LEFT);
            } else {
                String xData = xRawData.get(i);
                int startX = canvasWidth - dip2px(20);
                int startY = bheight + margin_Top;
                drawText(xData, startX, startY + dip2px(10), canvas, x_textsize,
                        Paint.Align.LEFT);
            }
        }
    }

    /**
     * 画像素单元文字（传入一个像素类）
     */
    private void drawText(String text, int x, int y, Canvas canvas,
                          int textSize, Paint.Align align) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(dip2px(textSize));
        paint.setColor(Color.parseColor("#676a6d"));
        paint.setTextAlign(align);
        canvas.drawText(text, x, y, paint);
    }

    /**
     * 根据传入的值集合，填充x,y的坐标
     */
    private Point[] getPoints(List<Double> yValues, double totalXMaxValue) {
        Point[] points = new Point[yValues.size()];
        int max_d = (int) Math.ceil(Math.max(x_maxValue1, x_maxValue2)); // 向上取整

        for (int i = 0; i < yValues.size(); i++) {
            // Each series spans the width share of its own total over max_d, split evenly by point
            // count: at density 2, width 960, total 15, max_d 30 and 4 points give x = 80, 200,
            // 320, 440.
            int startX = (int) ((canvasWidth - blwidh) * (totalXMaxValue / max_d));
            startX = startX / yValues.size();
            startX = startX * i + blwidh;
            // / 多个线 X坐标会有所改变

            double ratio = (yValues.get(i) - y_minValue) / (y_maxValue - y_minValue);
            // ratio is the value's place in the rounded y range, e.g. 5.5 in 3..8 is 0.5, putting
            // it bheight / 2 above the plot bottom; screen y grows downward, hence the
            // subtraction.
            int startY = bheight - (int) (bheight * ratio) + margin_Top;
            Point point = new Point(startX, startY);
            points[i] = point;
        }
        return points;
    }

    /**
     * 画图
     */
    private void drawScrollLine(Canvas canvas, Point[] points, Paint paint) {
        for (int i = 0; i < points.length - 1; i++) {
            Point startp = points[i];
            Point endp = points[i + 1];
            // Both control points share the midpoint x, one at each end's y, so each segment
            // leaves and enters its points horizontally; fewer than two points draw nothing.
            int wt = (startp.x + endp.x) / 2;
            Point p3 = new Point();
            Point p4 = new Point();
            p3.y = startp.y;
            p3.x = wt;
            p4.y = endp.y;
            p4.x = wt;

            Path path = new Path();
            path.moveTo(startp.x, startp.y);
            // 三次贝塞尔曲线
            path.cubicTo(p3.x, p3.y, p4.x, p4.y, endp.x, endp.y);

            canvas.drawPath(path, paint);
        }

    }

    private void drawLinearShader(Canvas canvas, Point[] points) {
        if (mStyle != GraphicStyle.Compare) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStrokeWidth(dip2px(2));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color_1);
            Path path = new Path();
            for (int i = 0; i < points.length - 1; i++) {
                if (i == 0) {
                    path.moveTo(points[i].x, bheight + margin_Top);
                    path.lineTo(points[i].x, points[i].y);
                }
                Point startp = points[i];
                Point endp = points[i + 1];
                int wt = (startp.x + endp.x) / 2;
                Point p3 = new Point();
                Point p4 = new Point();
                p3.y = startp.y;
                p3.x = wt;
                p4.y = endp.y;
                p4.x = wt;
                path.cubicTo(p3.x, p3.y, p4.x, p4.y, endp.x, endp.y);
            }
            if (yPointData.size() > 0) {
                int y_max = points[0].y;
                for (int i = 0; i < points.length; i++) {
                    y_max = y_max > points[i].y ? points[i].y : y_max;
                }
                // Dropping to the bottom under the last point and back under the first closes the
                // area under the curve.
                path.lineTo(points[yPointData.size() - 1].x, bheight
                        + margin_Top);
                path.lineTo(points[0].x, bheight + margin_Top);
                // Vertical gradient from transparent (color int 0) at the plot bottom to
                // color_shader at the highest point, found as the smallest y above; CLAMP keeps
                // the ends solid beyond that span.
                paint.setShader(new LinearGradient(
                        points[yPointData.size() - 1].x / 2, bheight
                        + margin_Top, points[yPointData.size() - 1].x
                        / 2, y_max, new int[]{0, color_shader}, null,
                        Shader.TileMode.CLAMP));
            }
            canvas.drawPath(path, paint);
        }
    }

    /**
     * 像素单位转换（dip-->px）
     */
    protected int dip2px(float dipValue) {
        // Adding 0.5 before truncating rounds positive values: 40dp at density 1.5 is 60.5, giving
        // 60; 0.1dp at density up to 4 gives 0, which Paint treats as a hairline stroke.
        return (int) (dipValue * dm.density + 0.5f);
    }
}
