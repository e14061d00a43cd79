/*
 * Custom View that draws an area chart. It shows fixed axes with arrowheads and distance and days
 * captions, a five-by-five grid, tick labels and a half-transparent filled outline of the values.
 * ChartViewModel turns the raw values into ints scaled by 1000, plus axis maxima rounded up to
 * five whole steps and their labels. setData hands a model to the view, onLayout fixes the plot
 * rectangle, and onDraw converts model units to pixels. The model can travel in a Parcel; only the
 * scaled values and the count are carried, and the axes are rebuilt on reading.
 */
package com.welrozo.joggers.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CertificateChatView extends View {


    final static String STR_DISTANCE = "里程";
    final static String STR_DAY = "天数";
    static final int COLOR_TEXT = Color.parseColor("#4F4F4F");
    static final int COLOR_LINE = Color.parseColor("#DADAD8");
    static final int COLOR_CHART_FILL_BLUE = Color.parseColor("#3bb7d9");
    static final int COLOR_CHART_FILL_GRAY = Color.parseColor("#dadad8");

    /**
     * Plot rectangle in view pixels, set in onLayout. (x, y) is its top-left corner, which is the
     * top of the vertical axis.
     */
    private int x;
    private int y;
    private int width;
    private int height;
    /**
     * Pixels per model unit on each axis, recomputed from the current model on every draw.
     */
    private float yH;
    private float xW;

    private ChartViewModel chatViewModel;
    /**
     * Text size scaled to the screen width by AutoUtils. It also serves as the arrowhead length
     * and the spacing unit for labels.
     */
    private int textSize = AutoUtils.getPercentWidthSize(20);
    private Paint paint;
    private TextPaint textPaint;


    /**
     * A null model, or one with no values, is ignored and the previous chart stays. An empty model
     * would give xMax 0 and an infinite xW in onDraw.
     */
    public void setData(ChartViewModel chartVM) {
        if (chartVM == null || chartVM.scaledValues == null || chartVM.scaledValues.size() <= 0) {
            return;
        }
        chatViewModel = chartVM;
        invalidate();
    }

    public CertificateChatView(Context context) {
        this(context, null);
    }

    public CertificateChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        paint = new Paint();
        textPaint = new TextPaint();
        textPaint.setTextSize(textSize);
        textPaint.setColor(COLOR_TEXT);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);


        // Example with a 1000×500 view at (0,0) and textSize 20: width is 640 and height 350.
        // rightLay is 180 and x is 220, which leaves room for the distance labels left of the
        // axis. y is 75, so the plot is centred vertically.
        width = (int) ((right - left) * 0.64f);
        height = (int) ((bottom - top) * 0.7f);
        int rightLay = (int) (((right - width - left)) / 2.0f);
        x = rightLay + textSize * 2;
        y = (int) (((bottom - height - top)) / 2.0f);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //坐标轴及箭头
        paint.setAntiAlias(true);
        paint.setColor(COLOR_LINE);
        paint.setStyle(Paint.Style.STROKE);
        // The axes run down and across from the top-left corner. The next four lines add
        // arrowheads, each textSize long, at the top of the y axis and the right end of the x
        // axis.
        canvas.drawLine(x, y, x, y + height, paint);
        canvas.drawLine(x, y + height, x + width, y + height, paint);
        canvas.drawLine(x - textSize, y + textSize, x, y, paint);
        canvas.drawLine(x, y, x + textSize, y + textSize, paint);
        canvas.drawLine(x + width - textSize, y + height - textSize
                , x + width, y + height, paint);
        canvas.drawLine(x + width, y + height, x + width - textSize, y + height + textSize, paint);
        canvas.drawText(STR_DISTANCE,x-textSize - AutoUtils.getPercentWidthSize(15) - textSize*2, y + textSize, textPaint);
        canvas.drawText(STR_DAY,x + width - textSize*2, y+height + textSize*2 , textPaint);

        // Axes and captions are drawn even before any data arrives; everything after this point
        // needs a model.
        if (chatViewModel == null) {
            return;
        }
        yH = (float) height * 1.0f / (float) chatViewModel.yMax;//纵坐标每单位数值对应的像素
        xW = (float) width * 1.0f / (float) chatViewModel.xMax;//横坐标每单位数值对应的像素

        //背景栅格
        int xItemlineSpace = (int) (width / 5.0f);
        // The grid splits the plot into fifths, matching the five steps buildAxes gives each axis;
        // only the four inner lines are drawn.
        int yItemlineSpace = (int) (height / 5.0f);
        Path pathLine = new Path();
        paint.setColor(COLOR_LINE);
        paint.setStyle(Paint.Style.STROKE);

        for (int i = 1; i < 5; i++) {
            //y轴栅格
            pathLine.moveTo(x + i * xItemlineSpace, y);
            pathLine.lineTo(x + i * xItemlineSpace, y + height);
            canvas.drawPath(pathLine, paint);
            //x轴栅格
            pathLine.moveTo(x, y + i * yItemlineSpace);
            pathLine.lineTo(x + width, y + i * yItemlineSpace);
            canvas.drawPath(pathLine, paint);
        }



        //Y轴刻度
        int xIndex = 1;
        textPaint.setTextAlign(Paint.Align.RIGHT); // 设置右对齐方式
        // Labels run top-down: the i-th label, with value (5-i)·yStep, sits on the i-th grid line
        // from the top, so its position matches its share of yMax. With yStep 2 the lines read
        // 8km, 6km, 4km and 2km.
        for(String yText:chatViewModel.getDistanceLabels()){
            int xLayout = x - AutoUtils.getPercentWidthSize(15) - textSize;
            int yLayout = y+xIndex*yItemlineSpace;
            canvas.drawText(yText,xLayout , yLayout , textPaint);
            xIndex++;
        }

        int yIndex = 1;
        textPaint.setTextAlign(Paint.Align.LEFT); // 设置左对齐方式
        for(String xText:chatViewModel.getDayLabels()){
            int yLayout = y + height + textSize*2;
            // Centres each day label under its grid line by counting every character as textSize
            // wide; "10" at textSize 20 shifts left by 20 px.
            int xLayout = x + yIndex * xItemlineSpace - (int) (xText.toCharArray().length * textSize / 2.0f);
            canvas.drawText(xText, xLayout, yLayout, textPaint);
            yIndex++;
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(chatViewModel.fillColor);
        // setAlpha comes after setColor because setColor also replaces the alpha. 0x7F makes the
        // fill about half transparent.
        paint.setAlpha(0x7F);
        Path pathFill = new Path();
        pathFill.moveTo(x, y + height);
        // Point i lies i·xW right of the axis, so the first value is one step from the origin and
        // the points fill count/xMax of the width, for example 3 of 5 steps. The path starts and
        // ends on the baseline so the area is closed.
        for (int i = 1; i <= chatViewModel.count; i++) {
            pathFill.lineTo(x + i * xW, y + height - chatViewModel.scaledValues.get(i - 1) * yH);
        }
        pathFill.lineTo(x + chatViewModel.count * xW, y + height);
        canvas.drawPath(pathFill, paint);
    }


    /**
     * Holds the values as ints scaled by 1000, their count, axis maxima in the same units, and the
     * tick labels. onDraw reads the fields directly.
     */
    public static class ChartViewModel implements Parcelable {

        /**
         * Parcelable factory; both of its methods go through the protected helpers below.
         */
        public static final Creator<ChartViewModel> CREATOR = new Creator<ChartViewModel>() {
            @Override
            public ChartViewModel createFromParcel(Parcel source) {
                return readModel(source);
            }

            @Override
            public ChartViewModel[] newArray(int size) {
                return newModelArray(size);
            }

            protected ChartViewModel readModel(Parcel source) {
                return new ChartViewModel(source);
            }

            protected ChartViewModel[] newModelArray(int len) {
                return new ChartViewModel[len];
            }
        };

        private boolean highlighted;
        /**
         * Starts blue even though highlighted starts false. Only setHighlighted changes it, and it
         * is not written to a Parcel, so a model read back from one is always blue.
         */
        private int fillColor = COLOR_CHART_FILL_BLUE;
        private int yMax;
        private int xMax;
        private List<Integer> scaledValues;

        private List<String> distanceLabels;
        private List<String> dayLabels;

        private int count;

        /**
         * scaledValues and count are read in the order writeToParcel writes them; the axes are
         * rebuilt from them.
         */
        protected ChartViewModel(Parcel in) {
            scaledValues = new ArrayList();
            in.readList(scaledValues, Double.class.getClassLoader());
            count = in.readInt();
            // realMax is rebuilt from the truncated ints, so it can differ slightly from the
            // original: 2.3456 was stored as 2345 and comes back as 2.345.
            double realMax = -1.0;
            for (Integer scaled : scaledValues) {
                if (scaled / 1000.0d > realMax) {
                    realMax = scaled / 1000.0d;
                }
            }
            buildAxes(realMax);
        }

        /**
         * @param values 数据
         */
        public ChartViewModel(List<Double> values) {
            // Each value is multiplied by 1000 and truncated toward zero; for example, 2.3456
            // becomes 2345.
            if (values != null) {
                count = values.size();
            }
            scaledValues = new ArrayList();
            // Starting at -1.0 means an empty list leaves realMax at -1, and buildAxes then falls
            // back to a yStep of 1.
            double realMax = -1.0;
            Iterator<Double> iterator = values.iterator();
            while (iterator.hasNext()) {
                double value = iterator.next();
                scaledValues.add(((int) (value * 1000)));

                if (value > realMax) {
                    realMax = value;
                }
            }

            buildAxes(realMax);
        }

        private void buildAxes(double realMax) {
            // Rounds the top of the y axis up to five steps of whole units. realMax 7.6 gives
            // yStep ceil(1.52) = 2 and yMax 10000, which is 10 units ×1000 to match scaledValues.
            // The max with 1 keeps yStep positive for an empty or all-zero list.
            int yStep = Math.max(1, (int) Math.ceil(realMax / 5.0d));
            yMax = yStep * 5 * 1000;

            distanceLabels = new ArrayList();
            // The x axis is likewise five whole steps: count 3 gives xStep 1 and xMax 5, and count
            // 12 gives xStep 3 and xMax 15, so the points never pass the right end.
            int xStep = (int) Math.ceil(count / 5f);
            xMax = xStep * 5;
            dayLabels = new ArrayList();
            // Each axis gets four labels; zero and the axis end are unlabelled. Distance labels go
            // from high to low so onDraw can place them top-down.
            for (int i = 1; i <= 4; i++) {
                distanceLabels.add((5 - i) * yStep + "km");
                dayLabels.add(Integer.toString(xStep * i));
            }

        }

        /**
         * @param highlighted 是否高亮显示（修改填充颜色）
         */
        public void setHighlighted(boolean highlighted) {
            this.highlighted = highlighted;
            this.fillColor = this.highlighted ? COLOR_CHART_FILL_BLUE : COLOR_CHART_FILL_GRAY;
        }


        public List<String> getDistanceLabels() {
            return distanceLabels;
        }

        public List<String> getDayLabels() {
            return dayLabels;
        }


        /*
         *  注意顺序要与反序列化的顺序一致
        */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // highlighted, fillColor and the labels are not written; the reading constructor
            // rebuilds the labels and leaves fillColor at its default.
            dest.writeList(scaledValues);
            dest.writeInt(count);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

}
