/*
 * Draws a seven-column chart in which each column has a weight bar in an upper cell and a calorie
 * bar in a lower cell, with a text row for the weight, the date and the calorie. Weight bars scale
 * against a fixed 120 ceiling, while calorie bars scale against the largest calorie passed to
 * setData. onSizeChanged derives the column width and cell height, setData stores the list and its
 * calorie maximum, and onDraw paints from both. Horizontal swipes longer than 30dp go to a
 * chartTouchListener.
 */
package com.welrozo.joggers.weightscale.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welrozo.joggers.weightscale.dal.model.ChartsModel;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.TimeUtil;

import java.util.List;

public class ChartView extends View {

    private int mWidth; // View宽度
    private int mHeight; // View高度
    private int itemWidth; // 内部单元宽度
    private int textHeight; // 文字所占的高度

    private int backColor = 0xFFFFFFFF; // 背景色
    private int itemBackColor = 0xFFF6F8FB; // 内部单元背景色
    private int upColor = 0xFF22C5E5; // 上方数字矩形的颜色
    private int dnColor = 0xFFAFDF49; // 下方数字矩形的颜色
    private int textColor = 0xFF4E4E4E; // 正常字体的颜色
    private int textDateColor = 0xFFADADB3; // 日期字体的颜色

    private int mTextSize; // 文字大小
    private int divideWidth; // 矩形之间的间隔
    private int rectHeight; // 矩形高度
    private float maxWeight = 120f; // 最大体重
    private float maxCalorie; // 最大卡路里
    private int chartSize = 0; // 图所显示的数据的数组长度 图形显示7天的数据

    private Paint mPaint;
    private Context mContext;
    List<ChartsModel> chartsModels; // 需要显示的数据
    chartTouchListener mListener;

    /**
     * Only the XML-inflation constructor is provided, so the view is meant to come from a layout.
     */
    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        textHeight = dip2px(15);
        mTextSize = dip2px(10);
        divideWidth = dip2px(1);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(mTextSize);
        mPaint.setColor(textColor);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mWidth = w;
        mHeight = h;
        // Integer division: a 700px view gives 100px columns, and any remainder px stays empty at
        // the right.
        itemWidth = w / 7;
        // Three text rows and two cells share the height: h 400 with textHeight 30 gives (400 -
        // 90) / 2 = 155.
        rectHeight = (h - textHeight * 3) / 2;
    }

    public void setData(List<ChartsModel> chartsModels) {
        this.chartsModels = chartsModels;
        // A null list throws here, while an empty list sets chartSize and maxCalorie to 0.
        chartSize = this.chartsModels.size();

        // The max starts from the first entry, or 0 for an empty list. Every calorie must parse as
        // a float.
        maxCalorie = chartSize > 0 ? Float.parseFloat(this.chartsModels.get(0).calorie) : 0;
        for (int i = 0; i < chartSize; i++) {
            float calorie = Float.parseFloat(this.chartsModels.get(i).calorie);
            if (calorie > maxCalorie)
                maxCalorie = calorie;
        }
        // Requests a redraw so the new data appears.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(backColor);

        // Always seven columns; missing entries leave empty cells and entries past the seventh are
        // never drawn.
        for (int i = 0; i < 7; i++) {
            mPaint.setColor(itemBackColor);
            canvas.drawRect(itemWidth * i + divideWidth,
                    textHeight,
                    itemWidth * (i + 1) - divideWidth,
                    textHeight + rectHeight,
                    mPaint);
            // Rows from top to bottom are weight text, upper cell, date text, lower cell and
            // calorie text.
            canvas.drawRect(itemWidth * i + divideWidth,
                    textHeight * 2 + rectHeight,
                    itemWidth * (i + 1) - divideWidth,
                    mHeight - textHeight,
                    mPaint);

            // A column with no matching entry shows only its background cells.
            if (chartsModels == null || chartsModels.size() == 0 || i > chartsModels.size() - 1)
                continue;

            // 数值
            ChartsModel chartsModel = chartsModels.get(i);
            mPaint.setColor(textColor);
            if (!TextUtils.isEmpty(chartsModel.weight)) {
                float mweight = Float.parseFloat(chartsModel.weight);
                if (mweight > 0) {
                    canvas.drawText(String.format("%1$.1f", mweight),
                            itemWidth * i + itemWidth / 2f,
                            mTextSize,
                            mPaint);
                }
            }

            // 日期
            mPaint.setColor(textDateColor);
            canvas.drawText(HuRunUtils.formatDate(chartsModel.formatTime),
                    itemWidth * i + itemWidth / 2f,
                    textHeight + rectHeight + mTextSize,
                    mPaint);


            mPaint.setColor(textColor);
            // The calorie string is drawn as given, without formatting.
            canvas.drawText(chartsModel.calorie,
                    itemWidth * i + itemWidth / 2f,
                    mHeight - textHeight + mTextSize,
                    mPaint);

            // 上方长条
            mPaint.setColor(upColor);
            if (!TextUtils.isEmpty(chartsModel.weight)
                    && Float.parseFloat(chartsModel.weight) > 0) {
                // Top is textHeight + (120 - weight) / 120 * rectHeight: a weight of 60 with
                // rectHeight 155 leaves 77.5px empty, so the bar fills half the cell.
                canvas.drawRect(itemWidth * i + divideWidth,
                        textHeight + (maxWeight - Float.parseFloat(chartsModel.weight)) / maxWeight * (rectHeight),
                        itemWidth * (i + 1) - divideWidth,
                        textHeight + rectHeight,
                        mPaint);
            } else {
                // With no usable weight, two lines of text are drawn inside the cell instead of a
                // bar.
                mPaint.setColor(textColor);
                canvas.drawText("没有",
                        itemWidth * i + itemWidth / 2f,
                        textHeight + rectHeight - dip2px(22),
                        mPaint);
                canvas.drawText("记录",
                        itemWidth * i + itemWidth / 2f,
                        textHeight + rectHeight - dip2px(10),
                        mPaint);
            }

            // 下方长条
            mPaint.setColor(dnColor);
            if (!TextUtils.isEmpty(chartsModel.calorie)
                    && Float.parseFloat(chartsModel.calorie) > 0) {
                // The bottom edge rises by (max - calorie) / max of the cell, so the largest
                // calorie fills it; the > 0 guard also keeps maxCalorie from being zero in the
                // division.
                canvas.drawRect(itemWidth * i + divideWidth,
                        textHeight * 2 + rectHeight,
                        itemWidth * (i + 1) - divideWidth,
                        mHeight - textHeight - (maxCalorie - Float.parseFloat(chartsModel.calorie)) / maxCalorie * (rectHeight),
                        mPaint);
            }
        }

    }

    float downX, upX;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event keeps the view receiving the UP that follows each DOWN.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                upX = event.getX();
                if (mListener != null) {
                    // A leftward drag past 30dp calls toRight only when the last entry's
                    // formatTime differs from the string TimeUtil.getYYYYMMDD() returns.
                    if (upX - downX < -dip2px(30)) { // 手势向左滑动
                        if (chartsModels != null) {
                            ChartsModel lastchartsModel = chartsModels.get(chartsModels.size() - 1);
                            if (!lastchartsModel.formatTime.equals(TimeUtil.getYYYYMMDD())) {
                                mListener.toRight();
                            }
                        }
                    } else if (upX - downX > dip2px(30)) {   // 手势向右滑动
                        // A rightward drag calls toLeft with no check on the data.
                        mListener.toLeft();
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }



    public void setChartTouchListener(chartTouchListener listener) {
        mListener = listener;
    }

    public interface chartTouchListener {
        void toLeft();

        void toRight();
    }

    public int dip2px(float dip) {
        // Rounds half up: density 2.0 and 15dp give 30.5, truncated to 30px.
        return (int) (mContext.getResources().getDisplayMetrics().density * dip
                + 0.5f);
    }

}
