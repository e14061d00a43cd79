/*
 * Draws one or two series of per-kilometre values as polylines on a grid of seven columns and
 * three rows, lets the user scroll it sideways and pick a point, and reports the pick. setDataLong
 * or setDataDouble store the series and call setData, which works out the shared vertical range
 * (minValue, maxViewValue) and asks for a redraw; onSizeChanged works out the grid size from the
 * view size. Each onDraw rebuilds mPoints1 and mPoints2 as screen positions that include the
 * scroll offset translate_X, and onTouchEvent hit-tests against those lists, so touches act on
 * what was last drawn. setClickPointer and setScrollX let outside code drive the same selection
 * and offset.
 */
package com.welrozo.joggers.running.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welrozo.joggers.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 这个自定义view主要实现一条或者两条折线，可以拖动
 *
 */
public class CustomeBrokenLineView extends View {
    private static final String TAG = "QQ";
    /**
     * Side of the square touch box around each point. init overwrites it with 15dp in pixels.
     */
    public int RECT_SIZE = 15;
    private List<Point> mPoints1, mPoints2;
    private Point mSelectedPoint = null;
    /**
     * Length of the longer series, set by setData. It sets how many km labels are drawn and
     * whether the chart may scroll.
     */
    public int POINT_ARRAY_SIZE = 0;
    int bottomMargin;// 底部间距
    int topMargin;// 顶部间距
    int leftMargin;// 左边的距离
    int cWidth;// 控件的宽
    int cHeight;// 控件的高
    private int color_line1, color_line2;
    private int color_sheetline, color_onlytext;// 说明栏与文字颜色
    private int color_textline;// 说明栏与文字颜色
    private Bitmap pitchon;
    private int color_shader;
    private int sheetHeight = 0;// 曲线区域高度
    private int sheetWidth = 0;// 曲线区域宽度
    /**
     * Number of grid columns shown at once; singleWidth is sheetWidth divided by this.
     */
    int leftSize = 7;// 纵向显示个数
    /**
     * Number of grid rows, so topSize + 1 horizontal lines and axis labels are drawn.
     */
    int topSize = 3;// 横向显示格数
    private List<Double> peisu;//配速集合
    private List<Double> peisu2;//配速集合
    float singleWidth;
    float singleHeight;
    int type = 1; //1表示配速，2表示 步频 3表示海拔
    boolean isContrast = false;// 是否是对比
    /**
     * Horizontal scroll offset in pixels. Touch handling keeps it at or below 0, and onDraw clamps
     * the lower end.
     */
    float translate_X = 0l;//X轴
    /**
     * Touch x minus the offset at ACTION_DOWN, so a new drag continues from the current scroll
     * position instead of jumping back.
     */
    float downX = 0;
    float moveX = 0;
    double minValue1, maxValue1;
    double minValue2, maxValue2;
    /**
     * After setData, minValue is the value on the bottom grid line, and maxValue is the largest
     * value in either series.
     */
    double minValue = 0.0, maxValue = 5.0;
    /**
     * Value span from the bottom grid line to the top one, always topSize times a whole-number
     * step.
     */
    double maxViewValue;
    /**
     * Index of the selected point in both series; -1 hides the selection. setData resets it to 0.
     */
    int clickPoint = 0;
    private Context mContext;
    PointerClickListner mlistner;
    /**
     * Half the marker bitmap's size, used to centre the bitmap on the selected point.
     */
    private int halfPithonWidth;
    private int halfPithonHeight;

    public CustomeBrokenLineView(Context context) {
        this(context, null);
    }

    public CustomeBrokenLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    public void init(Context context, AttributeSet set) {
        // Must be set before any dip2px call, because dip2px reads the display density through
        // mContext.
        mContext = context;
        this.RECT_SIZE = dip2px(15);
        topMargin = dip2px(25);
        bottomMargin = dip2px(20);
        leftMargin = dip2px(40);
        // Marker bitmap drawn over the selected point of the first series.
        pitchon = BitmapFactory.decodeResource(context.getResources(), R.drawable.pitchon);
        halfPithonWidth = pitchon.getWidth() / 2;
        halfPithonHeight = pitchon.getHeight() / 2;
        color_line1 = Color.parseColor("#44C3E6");
        color_line2 = Color.parseColor("#90C231");
        color_sheetline = Color.parseColor("#cfe1e2e3");
        color_textline = Color.parseColor("#676A6D");
        color_onlytext = Color.parseColor("#ADADB3");
        color_shader = Color.parseColor("#3044C3E6");
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        cHeight = h;
        cWidth = w;
        // Grid height is what is left between the top and bottom margins. The width also keeps
        // 25dp free on the right: at 1080px wide and density 3, sheetWidth is 1080 - 120 - 75 =
        // 885 and singleWidth is about 126.4.
        sheetHeight = cHeight - bottomMargin - topMargin;
        sheetWidth = cWidth - leftMargin - dip2px(25);
        singleWidth = sheetWidth * 1.f / leftSize;
        singleHeight = sheetHeight * 1f / topSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Only the first series is checked, so data in the second series alone still shows the
        // no-data message.
        if (peisu == null || peisu.size() == 0) {
            drawNullText(canvas);
            return;
        }
        //保证滚动不超过最后一个点
        if (POINT_ARRAY_SIZE > leftSize) {//说明item个数比刻度个数多,允许转动
            // Stops scrolling once the last point reaches the grid's right edge. With 10 points
            // and 7 columns the limit is -2 * singleWidth, which puts point 9 at leftMargin + 7 *
            // singleWidth.
            if (translate_X <= -1f * singleWidth * (POINT_ARRAY_SIZE - leftSize - 1)) {
                translate_X = -1f * singleWidth * (POINT_ARRAY_SIZE-leftSize-1);
            }
        } else {
            // With no more points than columns, the chart is held still.
            translate_X = 0;
        }
        paint.setTextSize(dip2px(9));
        paint.setColor(color_textline);
        paint.setStrokeWidth(0);
        //写下方公里数
        for (int i = 0; i < POINT_ARRAY_SIZE; i++) {
            // The first label is left-aligned so it begins at the axis instead of spreading into
            // the left margin.
            if (i == 0) {
                paint.setTextAlign(Paint.Align.LEFT);
            } else {
                paint.setTextAlign(Paint.Align.CENTER);
            }
            canvas.drawText((i + 1) + "km", leftMargin + i * singleWidth + translate_X, cHeight - bottomMargin + dip2px(10), paint);
        }

        //画竖着的刻度线
        for (int i = 0; i < leftSize + 1; i++) {
            paint.setColor(color_sheetline);
            paint.setStrokeWidth(1);
            canvas.drawLine(leftMargin + i * singleWidth + translate_X, cHeight - sheetHeight - bottomMargin, leftMargin + i * singleWidth + translate_X, cHeight - bottomMargin, paint);
        }
        // Positions are rebuilt on every draw so that hit-testing in onTouchEvent matches the
        // current scroll offset.
        mPoints1.clear();
        mPoints2.clear();

        for (int i = 0; i < peisu.size(); i++) {
            int value = peisu.get(i).intValue();
            // Maps the value, cut to an int, linearly onto the grid: minValue falls on the bottom
            // line and minValue + maxViewValue on the top. With minValue 240 and maxViewValue 180,
            // a value of 300 sits one third of the way up.
            double y = sheetHeight * 1.f - (sheetHeight * 1.f * (value - minValue) / (maxViewValue)) + topMargin;// 得到y轴坐标
            mPoints1.add(new Point((int) (leftMargin + i * singleWidth + translate_X), (int) y));// 传入集合供画线用
        }
        for (int i = 0; i < peisu2.size(); i++) {
            int value = peisu2.get(i).intValue();
            double y = sheetHeight * 1.f - (sheetHeight * 1.f * (value - minValue) / (maxViewValue)) + topMargin;// 得到y轴坐标
            mPoints2.add(new Point((int) (leftMargin + i * singleWidth + translate_X), (int) y));// 传入集合供画线用
        }
        // The gradient fill is drawn first, so the lines and dots are painted over it.
        drawLinearShader(canvas);
        paint.setStrokeWidth(dip2px(1));
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color_line1);
        Path path = new Path();
        for (int i = 0; i < peisu.size(); i++) {
            if (i == 0) {
                path.moveTo((float) mPoints1.get(i).x, (float) mPoints1.get(i).y);
            } else {
                path.lineTo((float) mPoints1.get(i).x, (float) mPoints1.get(i).y);
            }
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        // A 3dp coloured disc with a 2dp white disc on top gives each point a ring look.
        for (int i = 0; i < peisu.size(); i++) {
            paint.setColor(color_line1);
            canvas.drawCircle(mPoints1.get(i).x, mPoints1.get(i).y, dip2px(3), paint);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(mPoints1.get(i).x, mPoints1.get(i).y, dip2px(2), paint);
        }
        Path path2 = new Path();
        paint.setStrokeWidth(dip2px(1));
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color_line2);
        for (int i = 0; i < peisu2.size(); i++) {
            if (i == 0) {
                path2.moveTo((float) mPoints2.get(i).x, (float) mPoints2.get(i).y);
            } else {
                path2.lineTo((float) mPoints2.get(i).x, (float) mPoints2.get(i).y);
            }
            canvas.drawPath(path2, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < peisu2.size(); i++) {
            paint.setColor(color_line2);
            canvas.drawCircle(mPoints2.get(i).x, mPoints2.get(i).y, dip2px(3), paint);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(mPoints2.get(i).x, mPoints2.get(i).y, dip2px(2), paint);
        }
        // A white block covers the left margin after the series are drawn, hiding points scrolled
        // past the axis. The axis labels then go on top of it.
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, leftMargin, cHeight, paint);
        paint.setTextSize(dip2px(9));
        //显示最左边文字
        for (int i = 0; i <= topSize; i++) {
            paint.setColor(color_sheetline);
            paint.setStrokeWidth(0);
            // When scrolling is possible, horizontal lines reach the view's right edge; otherwise
            // they stop at the last column.
            if (POINT_ARRAY_SIZE > leftSize) {//说明细项数比刻度高。说明可以转动
                canvas.drawLine(leftMargin, topMargin + i * singleHeight, cWidth, topMargin + i * singleHeight, paint);
            } else {
                canvas.drawLine(leftMargin, topMargin + i * singleHeight, leftMargin + singleWidth * leftSize, topMargin + i * singleHeight, paint);
            }
            paint.setStrokeWidth(0);
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setColor(color_textline);
            // Axis labels step up from minValue by maxViewValue / topSize. They are drawn at row
            // topSize - i, so i = 0 lands on the bottom line.
            int showValue = (int) (minValue + maxViewValue / topSize * i);//纵轴刻度值
            String showString = "";
            // Pace values are seconds shown as minutes'seconds", so 330 becomes 05'30" and 45
            // becomes 00'45".
            if (type == 1) {
                //计算y轴坐标显示
                if (showValue >= 60) {
                    showString = String.format("%02d", showValue / 60) + "'" + String.format("%02d", showValue % 60) + "\"";
                } else {
                    showString = "00'" + String.format("%02d", showValue) + "\"";
                }
            } else {
                if (type == 2) {
                    showString = showValue + "";
                } else {
                    showString = showValue + "";
                }
            }
            canvas.drawText(showString, leftMargin - dip2px(2), topMargin + (topSize - i) * singleHeight, paint);
        }
        if (clickPoint != -1) {
            // With a single series, the value label sits centred above the point, with a small
            // triangle pointing down at it.
            if (isContrast == false) {
                //画选中点的数值标签
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setStrokeWidth(0);
                paint.setStyle(Paint.Style.STROKE);
                paint.setTextSize(dip2px(11));
                if (clickPoint < mPoints1.size()) {
                    int value = peisu.get(clickPoint).intValue();
                    String showVauleString = "";
                    if (type == 1) {
                        //计算y轴坐标显示
                        if (value >= 60) {
                            showVauleString = String.format("%02d", value / 60) + "'" + String.format("%02d", value % 60) + "\"";
                        } else {
                            showVauleString = "00'" + String.format("%02d", value) + "\"";
                        }
                    } else if (type == 2) {
                        showVauleString = value + "";
                    } else {
                        // Any type other than 1 or 2 gets an "m" unit on the selected-point label.
                        showVauleString = value + "m";
                    }
                    Rect rct = new Rect();
                    paint.setTextSize(dip2px(12));
                    paint.setStrokeWidth(0);
                    paint.getTextBounds(showVauleString, 0, showVauleString.length(), rct);
                    //画三角形
                    paint.setColor(color_line2);
                    paint.setStyle(Paint.Style.FILL);
                    Path threePath = new Path();
                    threePath.moveTo(mPoints1.get(clickPoint).x, mPoints1.get(clickPoint).y - dip2px(7));
                    threePath.lineTo(mPoints1.get(clickPoint).x - dip2px(5), mPoints1.get(clickPoint).y - dip2px(12));
                    threePath.lineTo(mPoints1.get(clickPoint).x + dip2px(5), mPoints1.get(clickPoint).y - dip2px(12));
                    threePath.lineTo(mPoints1.get(clickPoint).x, mPoints1.get(clickPoint).y - dip2px(7));
                    canvas.drawPath(threePath, paint);
                    // The label box is twice the text's width, centred on the point, with its
                    // bottom about one text height above the point.
                    canvas.drawRect(mPoints1.get(clickPoint).x - rct.width(), mPoints1.get(clickPoint).y - rct.height() * 2 - dip2px(8),
                            mPoints1.get(clickPoint).x + rct.width(), mPoints1.get(clickPoint).y - rct.height() + -dip2px(2), paint);
                    paint.setColor(Color.WHITE);
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawText(showVauleString, mPoints1.get(clickPoint).x, mPoints1.get(clickPoint).y - rct.height() - dip2px(5), paint);
                }
            } else {
                // In comparison mode the first series' label goes to the left of the point, with a
                // triangle pointing right at it.
                if (clickPoint < mPoints1.size()) {
                    int value = peisu.get(clickPoint).intValue();
                    String showVauleString = "";
                    if (type == 1) {
                        //计算y轴坐标显示
                        if (value >= 60) {
                            showVauleString = String.format("%02d", value / 60) + "'" + String.format("%02d", value % 60) + "\"";
                        } else {
                            showVauleString = "00'" + String.format("%02d", value) + "\"";
                        }
                    } else if (type == 2) {
                        showVauleString = value + "";
                    } else {
                        showVauleString = value + "m";
                    }
                    Rect rct = new Rect();
                    paint.setTextAlign(Paint.Align.RIGHT);
                    paint.setTextSize(dip2px(11));
                    paint.setStrokeWidth(0);
                    paint.getTextBounds(showVauleString, 0, showVauleString.length(), rct);
                    //画三角形
                    paint.setColor(color_line1);
                    paint.setStyle(Paint.Style.FILL);
                    Path threePath = new Path();
                    threePath.moveTo(mPoints1.get(clickPoint).x - dip2px(5), mPoints1.get(clickPoint).y);
                    threePath.lineTo(mPoints1.get(clickPoint).x - dip2px(10), mPoints1.get(clickPoint).y + dip2px(3));
                    threePath.lineTo(mPoints1.get(clickPoint).x - dip2px(10), mPoints1.get(clickPoint).y - dip2px(3));
                    threePath.lineTo(mPoints1.get(clickPoint).x - dip2px(5), mPoints1.get(clickPoint).y);
                    canvas.drawPath(threePath, paint);
                    canvas.drawRect(mPoints1.get(clickPoint).x - rct.width() - dip2px(16), mPoints1.get(clickPoint).y - rct.height(),
                            mPoints1.get(clickPoint).x - dip2px(9), mPoints1.get(clickPoint).y + rct.height(), paint);
                    paint.setColor(Color.WHITE);
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawText(showVauleString, mPoints1.get(clickPoint).x - dip2px(10), mPoints1.get(clickPoint).y + rct.height() / 2, paint);
                }
                // In comparison mode the second series' label goes to the right of its point,
                // mirroring the first.
                if (clickPoint < mPoints2.size()) {
                    int value = peisu2.get(clickPoint).intValue();
                    String showVauleString = "";
                    if (type == 1) {
                        //计算y轴坐标显示
                        if (value >= 60) {
                            showVauleString = String.format("%02d", value / 60) + "'" + String.format("%02d", value % 60) + "\"";
                        } else {
                            showVauleString = "00'" + String.format("%02d", value) + "\"";
                        }
                    } else if (type == 2) {
                        showVauleString = value + "";
                    } else {
                        showVauleString = value + "m";
                    }
                    Rect rct = new Rect();
                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.setTextSize(dip2px(11));
                    paint.setStrokeWidth(0);
                    paint.getTextBounds(showVauleString, 0, showVauleString.length(), rct);
                    //画三角形
                    paint.setColor(color_line2);
                    paint.setStyle(Paint.Style.FILL);
                    Path threePath = new Path();
                    threePath.moveTo(mPoints2.get(clickPoint).x + dip2px(5), mPoints2.get(clickPoint).y);
                    threePath.lineTo(mPoints2.get(clickPoint).x + dip2px(10), mPoints2.get(clickPoint).y + dip2px(3));
                    threePath.lineTo(mPoints2.get(clickPoint).x + dip2px(10), mPoints2.get(clickPoint).y - dip2px(3));
                    threePath.lineTo(mPoints2.get(clickPoint).x + dip2px(5), mPoints2.get(clickPoint).y);
                    canvas.drawPath(threePath, paint);
                    canvas.drawRect(mPoints2.get(clickPoint).x + dip2px(9), mPoints2.get(clickPoint).y - rct.height(),
                            mPoints2.get(clickPoint).x + rct.width() + dip2px(16), mPoints2.get(clickPoint).y + rct.height(), paint);
                    paint.setColor(Color.WHITE);
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawText(showVauleString, mPoints2.get(clickPoint).x + dip2px(10), mPoints2.get(clickPoint).y + rct.height() / 2, paint);
                }
            }
            // A drop line runs from the selected point to the bottom grid line, the marker bitmap
            // is centred on the point, and a small triangle marks the spot on the axis.
            if (clickPoint < mPoints1.size()) {
                paint.setColor(color_line1);
                paint.setStrokeWidth(dip2px(1));
                canvas.drawLine(mPoints1.get(clickPoint).x, mPoints1.get(clickPoint).y,
                        mPoints1.get(clickPoint).x, topMargin + sheetHeight, paint);
                canvas.drawBitmap(pitchon, mPoints1.get(clickPoint).x - halfPithonWidth, mPoints1.get(clickPoint).y - halfPithonHeight, paint);
                paint.setColor(color_line1);
                paint.setStyle(Paint.Style.FILL);
                Path path3 = new Path();
                path3.moveTo(mPoints1.get(clickPoint).x, topMargin + sheetHeight - dip2px(3));
                path3.lineTo(mPoints1.get(clickPoint).x + dip2px(3), topMargin + sheetHeight);
                path3.lineTo(mPoints1.get(clickPoint).x - dip2px(3), topMargin + sheetHeight);
                path3.lineTo(mPoints1.get(clickPoint).x, topMargin + sheetHeight - dip2px(3));
                canvas.drawPath(path3, paint);
            }
            // The second series' selected point gets its own drop line, a 4dp disc with a white
            // centre, and an axis triangle, drawn in white because the paint colour was last set
            // to white.
            if (clickPoint < mPoints2.size()) {
                paint.setColor(color_line2);
                paint.setStrokeWidth(dip2px(1));
                canvas.drawLine(mPoints2.get(clickPoint).x, mPoints2.get(clickPoint).y,
                        mPoints2.get(clickPoint).x, topMargin + sheetHeight, paint);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(mPoints2.get(clickPoint).x, mPoints2.get(clickPoint).y, dip2px(4), paint);
                paint.setColor(Color.WHITE);
                canvas.drawCircle(mPoints2.get(clickPoint).x, mPoints2.get(clickPoint).y, dip2px(2), paint);
                Path path3 = new Path();
                path3.moveTo(mPoints2.get(clickPoint).x, topMargin + sheetHeight - dip2px(3));
                path3.lineTo(mPoints2.get(clickPoint).x + dip2px(3), topMargin + sheetHeight);
                path3.lineTo(mPoints2.get(clickPoint).x - dip2px(3), topMargin + sheetHeight);
                path3.lineTo(mPoints2.get(clickPoint).x, topMargin + sheetHeight - dip2px(3));
                canvas.drawPath(path3, paint);
            }
        }
    }

    private void drawNullText(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(dip2px(13));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(color_onlytext);
        String text;
        // The message names the metric that has no data, chosen by type.
        if (type == 1) {
            text = "本次跑步的配速数据没有记录";
        } else if (type == 2) {
            text = "本次跑步的步频数据没有记录";
        } else {
            text = "本次跑步的海拔数据没有记录";
        }
        canvas.drawText(text, cWidth / 2, cHeight / 2, paint);
    }


    /**
     * 画渐变色
     *
     * @param canvas
     */
    private void drawLinearShader(Canvas canvas) {
        // The area under the curve is filled only when not in comparison mode.
        if (!isContrast) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStrokeWidth(dip2px(1));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color_line1);
            Path path = new Path();
            for (int i = 0; i < peisu.size(); i++) {
                if (i == 0) {
                    // The outline starts on the bottom grid line under the first point, runs
                    // through every point, then drops to the bottom under the last point and
                    // returns, closing the area under the curve.
                    path.moveTo((float) mPoints1.get(i).x, topMargin + sheetHeight);
                    path.lineTo((float) mPoints1.get(i).x, (float) mPoints1.get(i).y);
                } else {
                    path.lineTo((float) mPoints1.get(i).x, (float) mPoints1.get(i).y);
                }
            }

            if (peisu.size() > 0) {
                // This local minValue is a pixel y, not a data value. The smallest y is the
                // highest point on screen, where the gradient reaches full colour.
                int minValue = mPoints1.get(0).y;
                for (int i = 0; i < mPoints1.size(); i++) {
                    minValue = minValue > mPoints1.get(i).y ? mPoints1.get(i).y : minValue;
                }
                path.lineTo(mPoints1.get(peisu.size() - 1).x, topMargin + sheetHeight);
                path.lineTo(mPoints1.get(0).x, topMargin + sheetHeight);
                // Both ends of the gradient share one x, so it runs straight up, from transparent
                // on the bottom line to color_shader at the highest point.
                Shader linearGradient2 = new LinearGradient(mPoints1.get(peisu.size() - 1).x / 2, topMargin + sheetHeight,
                        mPoints1.get(peisu.size() - 1).x / 2, minValue,
                        new int[]{Color.TRANSPARENT, color_shader}, null, Shader.TileMode.CLAMP);
                paint.setShader(linearGradient2);
            }
            canvas.drawPath(path, paint);
        }
    }


    //Long
    public void setDataLong(List<Long> peisu1, List<Long> peisu2, int i) {
        // Long values are copied into new Double lists; a null list becomes an empty one.
        peisu = new ArrayList<>();
        if (peisu1 != null) {
            for (int j = 0; j < peisu1.size(); j++) {
                peisu.add(peisu1.get(j) * 1.0);
            }
        }
        this.peisu2 = new ArrayList<>();
        if (peisu2 != null) {
            for (int k = 0; k < peisu2.size(); k++) {
                this.peisu2.add(peisu2.get(k) * 1.0);
            }
        }
        setData(i);
    }

    //double
    public void setDataDouble(List<Double> peisu, List<Double> peisu2, int i) {
        // The caller's lists are stored as they are, so later changes to them show up on the next
        // redraw; null is swapped for an empty list.
        this.peisu = peisu;
        this.peisu2 = peisu2;
        if (this.peisu == null) {
            this.peisu = new ArrayList<>();
        }
        if (this.peisu2 == null) {
            this.peisu2 = new ArrayList<>();
        }
        setData(i);
    }

    /**
     * @param i     1配速 2步频 3海拔
     */
    public void setData(int i) {
        this.type = i;//1配速，2步频，3海拔注意哦
        // Selection goes back to the first point whenever new data arrives.
        clickPoint = 0;
        if (peisu != null && peisu2 != null) {
            if (peisu.size() > peisu2.size()) {
                POINT_ARRAY_SIZE = peisu.size();
            } else {
                POINT_ARRAY_SIZE = peisu2.size();
            }
        }
        // New point lists are made here. Before the first setData they are null, which
        // onTouchEvent checks for.
        mPoints1 = new ArrayList<>();
        mPoints2 = new ArrayList<>();
        minValue1 = 0;
        maxValue1 = 0.0;
        minValue2 = 0.0;
        maxValue2 = 0.0;
        if (peisu != null && peisu.size() > 0) {
            minValue1 = peisu.get(0);
            maxValue1 = peisu.get(0);
            for (int i1 = 0; i1 < peisu.size(); i1++) {
                if (minValue1 > peisu.get(i1)) {
                    minValue1 = peisu.get(i1);
                }
                if (maxValue1 < peisu.get(i1)) {
                    maxValue1 = peisu.get(i1);
                }
            }
            // When only the first series has data, its range also stands in for the second, so it
            // cannot pull the combined minimum towards 0.
            minValue2 = minValue1;
            maxValue2 = maxValue1;
        }
        if (peisu2 != null && peisu2.size() > 0) {
            minValue2 = peisu2.get(0);
            maxValue2 = peisu2.get(0);
            for (int i1 = 0; i1 < peisu2.size(); i1++) {
                if (minValue2 > peisu2.get(i1)) {
                    minValue2 = peisu2.get(i1);
                }
                if (maxValue2 < peisu2.get(i1)) {
                    maxValue2 = peisu2.get(i1);
                }
            }
            // Likewise, when only the second series has data, its range stands in for the first.
            if (peisu == null || peisu.size() == 0) {
                minValue1 = minValue2;
                maxValue1 = maxValue2;
            }
        }

        minValue = minValue1;
        if (minValue1 > minValue2) {
            minValue = minValue2;
        }
        maxValue = maxValue1;
        if (maxValue1 < maxValue2) {
            maxValue = maxValue2;
        }
        //初始化
        if (this.type == 1) {
            // For pace, the bottom of the axis is rounded down to a whole minute: 250 seconds
            // becomes 240.
            minValue = Math.floor(minValue / 60.f) * 60;
        } else {
            minValue = Math.floor(minValue);
        }
        maxViewValue = (maxValue - minValue);
        double indexNumber = maxViewValue / topSize;
        //校对为单位刻度能被60整除的数。
        int maxIndexNumber = (int) Math.ceil(indexNumber);
        // When every value is equal the span would be 0. A step of at least 1 keeps maxViewValue
        // above zero in the y mapping.
        if (maxIndexNumber == 0) {
            maxIndexNumber = 1;
        }
        if (type == 1) {
            // For pace, the step becomes the next multiple of 60 above the whole minutes in it.
            // Values 250 to 400 give a span of 160, a raw step of 54, and a step of 60, so the
            // axis reads 04'00" to 07'00". A raw step of exactly 60 becomes 120.
            maxIndexNumber = ((maxIndexNumber / 60) + 1) * 60;
        }
        maxViewValue = maxIndexNumber * topSize;
        //根据总值调整数据，使曲线居中
        if (type != 1) {
            // For other types, the axis is shifted down by half its spare room to centre the
            // curve. Values 152 to 178 give a step of 9 and a span of 27, so minValue becomes
            // floor(152 - 0.5) = 151.
            minValue = Math.floor(minValue - (maxViewValue + minValue - maxValue) / 2.f);
            // Cadence is kept from going below zero; altitude may go negative.
            if (type == 2 && minValue <= 0) {
                minValue = 0;
            }
        }

        invalidate();

    }

    public void setContrast(boolean isCo) {
        // No redraw is requested, so the change shows on the next draw.
        isContrast = isCo;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 数据尚未设置时没有可点击的点
        if (mPoints1 == null || mPoints2 == null) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stored relative to the current offset, so translate_X = moveX - downX picks up
                // the scroll where it left off.
                downX = event.getX() - translate_X;
                for (int i = 0; i < mPoints1.size(); i++) {
                    // A press inside a point's touch box selects that point and notifies the
                    // listener.
                    if (pointToRect(mPoints1.get(i)).contains(event.getX(), event.getY())) {
                        mSelectedPoint = mPoints1.get(i);
                        clickPoint = i;
                        invalidate();
                        if (mlistner != null) {
                            mlistner.onPointerClick(clickPoint);
                        }
                        break;
                    } else {//上下滑动不走。
                        // A press in the selected point's column, at any height, marks the
                        // selection as held, so the following moves drag it instead of scrolling.
                        if (clickPoint >= 0 && clickPoint < mPoints1.size() && pointToRect(new Point(mPoints1.get(clickPoint).x, (int) event.getY())).contains(event.getX(), event.getY())) {
                            mSelectedPoint = mPoints1.get(clickPoint);
                        }
                    }
                }
                // The second series is checked after the first, so a hit here overrides a
                // first-series hit with the same press.
                for (int i = 0; i < mPoints2.size(); i++) {
                    if (pointToRect(mPoints2.get(i)).contains(event.getX(), event.getY())) {
                        mSelectedPoint = mPoints2.get(i);
                        clickPoint = i;
                        invalidate();
                        if (mlistner != null) {
                            mlistner.onPointerClick(clickPoint);
                        }
                        break;
                    } else {
                        if (clickPoint >= 0 && clickPoint < mPoints2.size() && pointToRect(new Point(mPoints2.get(clickPoint).x, (int) event.getY())).contains(event.getX(), event.getY())) {
                            mSelectedPoint = mPoints2.get(clickPoint);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Releasing drops the hold, so the next drag scrolls again.
                mSelectedPoint = null;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves over the left margin, where the axis labels sit, are ignored.
                if (event.getX() < leftMargin) {
                    break;
                }
                if (mSelectedPoint != null) {
                    for (int i = 0; i < mPoints1.size(); i++) {
                        // Only x decides the match, because the point's own y is used; dragging
                        // snaps the selection to whichever column the finger is in.
                        if (pointToRect(mPoints1.get(i)).contains(event.getX(), mPoints1.get(i).y)) {
                            mSelectedPoint = mPoints1.get(i);
                            clickPoint = i;
                            invalidate();
                            if (mlistner != null) {
                                mlistner.onPointerClick(clickPoint);
                            }
                            break;
                        }
                    }
                    // This loop has no break, so the last matching second-series point wins.
                    for (int i = 0; i < mPoints2.size(); i++) {
                        if (pointToRect(mPoints2.get(i)).contains(event.getX(), mPoints2.get(i).y)) {
                            mSelectedPoint = mPoints2.get(i);
                            clickPoint = i;
                            invalidate();
                            if (mlistner != null) {
                                mlistner.onPointerClick(clickPoint);
                            }
                        }
                    }
                } else {
                    moveX = event.getX();
                    // Dragging right past the start is capped at 0 here. The lower cap is applied
                    // in onDraw.
                    translate_X = moveX - downX;
                    if (translate_X > 0) {
                        translate_X = 0;
                    }
                    if (POINT_ARRAY_SIZE < leftSize) {
                        translate_X = 0;
                    }
                    if (clickPoint >= 0 && mPoints1 != null && mPoints1.size() > clickPoint) {
                        // If scrolling has pushed the selected point past the left margin or the
                        // right edge, the selection moves one index back into view. This happens
                        // once per move event and uses positions from the last draw.
                        if (mPoints1.get(clickPoint).x < leftMargin) {
                            clickPoint++;
                        } else if (mPoints1.get(clickPoint).x > cWidth) {
                            clickPoint--;
                        }
                    }
                    if (clickPoint >= 0 && mPoints2 != null && mPoints2.size() > clickPoint) {
                        if (mPoints2.get(clickPoint).x < leftMargin) {
                            clickPoint++;
                        } else if (mPoints2.get(clickPoint).x > cWidth) {
                            clickPoint--;
                        }
                    }
                    // The listener gets both the selection and the offset on every scroll step, so
                    // another chart can follow via setClickPointer and setScrollX.
                    if (mlistner != null) {
                        mlistner.onPointerClick(clickPoint);
                        mlistner.onScroll(translate_X);
                    }
                    invalidate();
                }
                break;
            default:
                break;
        }
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    //矩形
    private RectF pointToRect(Point point) {

        // RECT_SIZE / 2 is integer division. At density 3, RECT_SIZE is 45 and the box spans 22
        // pixels each side, 44 wide.
        return new RectF(point.x - RECT_SIZE / 2, point.y - RECT_SIZE / 2, point.x + RECT_SIZE / 2, point.y + RECT_SIZE / 2);
    }

    public interface PointerClickListner {
        void onPointerClick(int pos);

        void onScroll(float translateX);
    }

    public void setListner(PointerClickListner listner) {
        mlistner = listner;
    }

    public void setClickPointer(int pos) {
        // Needs setData to have run first, since peisu is read here. Any index at or past the
        // first series' length becomes -1, which hides the selection.
        if (pos >= peisu.size()) {
            clickPoint = -1;
        } else {
            clickPoint = pos;
        }
        invalidate();
    }

    /**
     * Takes a float, so this overloads View.setScrollX(int) and does not override it. The value is
     * used as given until onDraw applies its lower limit.
     */
    public void setScrollX(float x) {
        translate_X = x;
        invalidate();
    }

    public int dip2px(float dipValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 15dp at density 2.75 gives 41.25 + 0.5, cut to 41.
        return (int) (dipValue * scale + 0.5f);
    }
}
