/*
 * Draws a bar chart with one value per column, a label for the top of the y scale, a dashed
 * average line and x labels for a week or a month. setData copies the values, sets the column
 * count and calls initData. initData fills the x labels by the inherited mStyle and derives max_y
 * and avg_y. onSizeChanged fixes the plot area, and onDraw maps each value to a point through
 * getPoints and then draws the bars. mStyle must be set before setData, because initData reads it
 * to pick the labels and the bar gaps.
 */
package com.jalrabex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;
import android.util.AttributeSet;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 详细分析报告图.
 */
public class DetailAnalysisGraphicView extends BaseAnalysisGraphicView {
	private Context mContext;
	private Paint mPaint;
	private List<Double> yPointData;// y轴数据
	private List<String> xIndexData;
	private double avg_y;// 平均数据
	/**
	 * Top of the y scale, a multiple of 5 above the largest value; getPoints and drawYIndex turn a
	 * value into pixels by value / max_y.
	 */
	private double max_y;
	/**
	 * Divisor for x positions, taken from setData's count: x = i / max_x * canvasWidth.
	 */
	private float max_x;

	private int mColorLine;// 线的颜色
	private int mColorGraphic;// 图形颜色
	private int mColorPoint;// 点颜色
	private int mColorPointBg;// 点背景颜色
	private int mColorShape;// 轮廓线颜色
	private int mColorIndexTxt;// x轴索引颜色
	private int mColorHeightTxt;// y轴索引颜色
	private int mLineHeight;// 分割线高度
	private int mIndexTextSize;// 索引字体大小
	private int mHeightTextSize;// y轴字体大小
	private int mGraphicHeight;// 图形高度
	private float mItemWidth;// 每项宽度
	protected int canvasHeight;
	protected int canvasWidth;
	/**
	 * Plot height between the top and bottom bands. It is set only while still 0, so later size
	 * changes keep the first height.
	 */
	private int bheight = 0;
	private int mTopHeight;
	private int mBottomHeight;
	/**
	 * Baseline of the bars, canvasHeight - mBottomHeight. A value of 0 maps exactly here when
	 * bheight came from the same view height.
	 */
	private int itemBottom = 0;// 绘制item的底部
	private DecimalFormat mNumFormat;
	/**
	 * Gap trimmed from each side of a bar: 4dp for Week and 2dp otherwise, set in initData.
	 */
	private int spacing;//矩形间距
	/**
	 * Number of columns. It is 7 until setData sets it to the list size, and mItemWidth is
	 * canvasWidth divided by it.
	 */
	private int x_spacing = 7;
	private int mColorSharde;// 阴影
	public DetailAnalysisGraphicView(Context context) {
		this(context, null);
	}

	public DetailAnalysisGraphicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {

		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mColorLine = Color.parseColor("#E1E2E3");
		mColorGraphic = Color.parseColor("#22C5E5");
		mColorPoint = Color.parseColor("#22C5E5");
		mColorPointBg = Color.parseColor("#FFFFFF");
		mColorIndexTxt = Color.parseColor("#3BB7D9");
		mColorHeightTxt = Color.parseColor("#ADADB3");
		mColorShape = Color.parseColor("#3bc3e8");
		mColorSharde = Color.parseColor("#4044C3E6");
		mLineHeight = dip2px(1);
		mGraphicHeight = dip2px(2);
		mHeightTextSize = dip2px(12);
		mIndexTextSize = dip2px(9);
		mStyle = AnalysisStyle.Week;

		mTopHeight = dip2px(30);
		mBottomHeight = dip2px(30);
		mNumFormat = new DecimalFormat("##0.00");
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		canvasHeight = getHeight();
		// 46dp is kept out of the chart width. Bars and x labels are shifted right by 23dp, half
		// of that, so the chart sits centred.
		canvasWidth = getWidth() - dip2px(46);
		if (bheight == 0) {
			bheight = canvasHeight - mBottomHeight - mTopHeight;
		}
		itemBottom = canvasHeight - mBottomHeight;
		// Also recomputed in setData, because setData may run before layout, while canvasWidth is
		// still 0.
		mItemWidth = ((float) canvasWidth / x_spacing);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawARGB(0, 255, 255, 255);
		if (yPointData != null) {
			drawYIndex(canvas);
			drawXIndexTxt(canvas);
			// Points are rebuilt on every draw from the current sizes and max_y, so nothing is
			// cached between frames.
			PointF[] points = getPoints(yPointData);
			this.mPaint.setColor(mColorGraphic);
			mPaint.setStyle(Paint.Style.FILL);
			drawRect(canvas, points, this.mPaint);
		}
	}

	/**
	 * 绘制所有的X轴
	 */
	private void drawAllXLine(Canvas canvas) {
		mPaint.setColor(mColorLine);
		mPaint.setStrokeWidth(mLineHeight);
		canvas.drawLine(0, mTopHeight, canvasWidth, mTopHeight, this.mPaint);
		canvas.drawLine(0, canvasHeight - mBottomHeight, canvasWidth,
				canvasHeight - mBottomHeight, this.mPaint);
	}

	/**
	 * 绘制Y轴的序号
	 */
	private void drawYIndex(Canvas canvas) {
		// The max label is right-aligned 2dp from the right edge and 12dp above the top band, and
		// a solid rule is drawn 7dp above mTopHeight.
		drawText(mNumFormat.format(max_y), getWidth() - dip2px(2), mTopHeight
				- dip2px(12), canvas, mHeightTextSize, mColorHeightTxt,
				Paint.Align.RIGHT);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(mColorLine);
		paint.setStrokeWidth(mLineHeight);
		canvas.drawLine(0, mTopHeight - dip2px(7), getWidth(), mTopHeight
				- dip2px(7), paint);

		paint.reset();// 重置antiAliasFlag
		// Dashes alternate 15px drawn and 15px gap, starting at phase 1.
		paint.setPathEffect(new DashPathEffect(new float[] { 15, 15, 15, 15 },
				1));// 虚线
		// 平均数据的y值
		float y = (float) bheight - (float) ((bheight) * (avg_y / max_y))
				+ mTopHeight;
		// y uses the same mapping as getPoints. With bheight 200, max_y 30 and avg_y 12, y = 200 -
		// 80 + mTopHeight, so the dashed line meets the top of a bar of average height.
		Path path = new Path();
		path.moveTo(0, y);
		path.lineTo(getWidth(), y);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(mColorLine);
		paint.setStrokeWidth(mLineHeight);
		canvas.drawPath(path, paint);// 绘制path

		// 绘制平均数
		drawText(mNumFormat.format(avg_y), getWidth() - dip2px(2), y
				- dip2px(5), canvas, mHeightTextSize, mColorHeightTxt,
				Paint.Align.RIGHT);
	}

	/**
	 * 绘制所有的Y轴
	 */
	private void drawAllYLine(Canvas canvas) {
		mPaint.setColor(mColorLine);
		mPaint.setStrokeWidth(mLineHeight);
		for (int i = 1; i < x_spacing; i++) {
			canvas.drawLine(i * mItemWidth, mTopHeight, i * mItemWidth,
					canvasHeight, mPaint);
		}
	}

	/**
	 * 绘制x轴下面的文字
	 */
	private void drawXIndexTxt(Canvas canvas) {
		// Month shows only five labels (1, 8, 15, 22 and count). Label i is centred over column
		// 7i, so with 30 columns "22" lands over column 21. The last label is pinned to the centre
		// of the final column instead.
		if (mStyle == AnalysisStyle.Month) {
			int size = xIndexData.size();
			for (int i = 0; i < size; i++) {
				if (i == size - 1) {
					drawText(xIndexData.get(i), dip2px(23)
							+ canvasWidth - mItemWidth
							/ 2, canvasHeight - mBottomHeight / 2.0F, canvas,
							mIndexTextSize, mColorIndexTxt, Paint.Align.CENTER);
				} else {
					drawText(xIndexData.get(i), dip2px(23)+ (0.5F + i * 7)
							* mItemWidth, canvasHeight - mBottomHeight
							/ 2.0F, canvas, mIndexTextSize, mColorIndexTxt,
							Paint.Align.CENTER);
				}
			}
		} else {
			// Week: label i is centred on column i at 23dp + (i + 0.5) * mItemWidth, on the
			// vertical middle of the bottom band.
			for (int i = 0; i < xIndexData.size(); i++) {
				drawText(xIndexData.get(i), dip2px(23) +  (float) (0.5 + i)
						* mItemWidth, canvasHeight - mBottomHeight / 2.0F,
						canvas, mIndexTextSize, mColorIndexTxt, Paint.Align.CENTER);
			}
		}
	}

	// 画矩形
	private void drawRect(Canvas canvas, PointF[] points, Paint myPaint) {
		// Each bar spans its column less spacing on both sides, offset by 23dp. It is filled only
		// when its top lies above itemBottom.
		for (int i = 0; i < points.length; i++) {
			PointF basePoint = points[i];
			if (basePoint.y < itemBottom) {
				myPaint.setColor(mColorGraphic);
				canvas.drawRect(dip2px(23) + basePoint.x + spacing,
						basePoint.y, dip2px(23) + basePoint.x + mItemWidth
								- spacing, itemBottom, myPaint);
			} else {// 数值为0时绘制一条底线
				// A value that maps to the baseline, as 0 does, gets a 4dp strip in the line
				// colour instead, so empty columns stay visible.
				myPaint.setColor(mColorLine);
				canvas.drawRect(dip2px(23) + basePoint.x + spacing,
						basePoint.y - dip2px(4), dip2px(23) + basePoint.x
								+ mItemWidth - spacing, itemBottom, myPaint);

			}

		}
	}

	// 绘制曲线，使用贝塞尔曲线
	private void drawScrollLine(Canvas canvas, PointF[] points, Paint myPaint) {
		// Each segment is a cubic curve with both control points at the midpoint x, one at each
		// endpoint's y, so the curve leaves and meets every point horizontally.
		for (int i = 0; i < points.length - 1; i++) {
			PointF pointOne = points[i];
			PointF pointTwo = points[i + 1];
			float wt = (pointOne.x + pointTwo.x) / 2;
			PointF p3 = new PointF();
			PointF p4 = new PointF();
			p3.y = pointOne.y;
			p3.x = wt;
			p4.y = pointTwo.y;
			p4.x = wt;

			Path path = new Path();
			path.moveTo(pointOne.x, pointOne.y);
			path.cubicTo(p3.x, p3.y, p4.x, p4.y, pointTwo.x, pointTwo.y);
			canvas.drawPath(path, myPaint);
		}
	}

	// 绘制各个点
	private void drawPoint(Canvas canvas, PointF[] points) {
		Paint myPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// A 6dp disc in the background colour goes under a 4dp coloured dot, and only in Week
		// style.
		if (points != null && mStyle == AnalysisStyle.Week) {
			for (int i = 0; i < points.length; i++) {
				myPaint.setColor(mColorPointBg);
				myPaint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(points[i].x, points[i].y, dip2px(6), myPaint);
				myPaint.setColor(mColorPoint);
				myPaint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(points[i].x, points[i].y, dip2px(4), myPaint);
			}
		}
	}

	/**
	 * 绘制渐变
	 * 
	 * @param canvas
	 * @param points
	 */
	private void drawLinearShader(Canvas canvas, PointF[] points) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);// 抗锯齿
		paint.setStrokeWidth(dip2px(2));// 线条宽度
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(mColorShape);
		
		Path path = new Path();
		// The fill path starts on the baseline under the first point, follows the same cubic
		// segments as drawScrollLine, then closes back along the baseline.
		for (int i = 0; i < points.length - 1; i++) {
			if (i == 0) {
				path.moveTo(points[i].x, mTopHeight+bheight);// 左边线，取第一个点的由下向上连接，使用直线
				path.lineTo(points[i].x, points[i].y);
			}
			PointF pointOne = points[i];
			PointF pointTwo = points[i + 1];
			float wt = (pointOne.x + pointTwo.x) / 2;
			PointF p3 = new PointF();
			PointF p4 = new PointF();
			p3.y = pointOne.y;
			p3.x = wt;
			p4.y = pointTwo.y;
			p4.x = wt;

			path.cubicTo(p3.x, p3.y, p4.x, p4.y, pointTwo.x, pointTwo.y);

		}

		if (yPointData.size() > 0) {
			float minY = points[0].y;
			for (int i = 0; i < points.length; i++) {
				if (minY > points[i].y)
					minY = points[i].y;
			}
			path.lineTo(points[yPointData.size() - 1].x, mTopHeight+bheight); // 右边线，连接到底部
			path.lineTo(points[0].x, mTopHeight+bheight); // 底边线
			// The gradient runs vertically, from transparent at the baseline to mColorSharde at
			// the highest point (the smallest y).
			Shader mShader = new LinearGradient(
					points[yPointData.size() - 1].x / 2, mTopHeight+bheight,
					points[yPointData.size() - 1].x / 2, minY, new int[] { 0, mColorSharde },
					null, Shader.TileMode.CLAMP);
			paint.setShader(mShader);// 渐变
		}

		canvas.drawPath(path, paint);// 绘制path

	}

	/**
	 * 得到每个点的坐标
	 * 
	 * @param yPointData
	 * @return PointF[] 坐标数组
	 */
	private PointF[] getPoints(List<Double> yPointData) {
		// With count equal to the list size, each x falls on its column's left edge. y is inverted
		// because screen y grows downward: value max_y gives mTopHeight, and value 0 gives
		// mTopHeight + bheight.
		PointF[] points = new PointF[yPointData.size()];
		for (int i = 0; i < yPointData.size(); i++) {
			float x = (i / max_x) * canvasWidth;
			float y = (float) (bheight - bheight * (yPointData.get(i) / max_y));
			points[i] = new PointF(x, y + mTopHeight);
		}
		return points;
	}

	/**
	 * @param text
	 *            文本
	 * @param startX
	 * @param startY
	 * @param canvas
	 * @param textSize
	 * @param color
	 *            文本颜色
	 */
	private void drawText(String text, float startX, float startY,
			Canvas canvas, int textSize, int color, Paint.Align align) {
		// A new Paint is made per call; textSize is taken as pixels, as the callers' dip2px values
		// are.
		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(textSize);
		textPaint.setColor(color);
		textPaint.setTextAlign(align);
		canvas.drawText(text, startX, startY, textPaint);
	}

	/**
	 * Null input is ignored and the current data is kept. Otherwise both lists are reused and
	 * cleared, and the column count becomes the list size. postInvalidate schedules a redraw and
	 * may be called from any thread.
	 */
	public void setData(List<Double> money, int count) {
		if (money == null) {
			return;
		}
		if (yPointData == null) {
			yPointData = new ArrayList<>();
		}
		yPointData.clear();
		if (xIndexData == null) {
			xIndexData = new ArrayList<>();
		}
		xIndexData.clear();
		x_spacing=money.size();
		mItemWidth = ((float) canvasWidth / x_spacing);
		yPointData.addAll(money);
		initData(count);
		postInvalidate();
	}

	private void initData(int count) {
		max_x = count;
		if (mStyle == AnalysisStyle.Week) {
			spacing = dip2px(4);
			xIndexData.add("一");
			xIndexData.add("二");
			xIndexData.add("三");
			xIndexData.add("四");
			xIndexData.add("五");
			xIndexData.add("六");
			xIndexData.add("日");
		} else {
			spacing = dip2px(2);
			xIndexData.add("1");
			xIndexData.add("8");
			xIndexData.add("15");
			xIndexData.add("22");
			// The final Month label is count itself, shown under the last column.
			xIndexData.add(count + "");
		}

		if (yPointData != null) {
			// 获取Y轴中最大的数值，并向上取整到5的倍数
			double max = Integer.MIN_VALUE;
			double sum = 0;
			for (double item : yPointData) {
				max = (item > max ? item : max);
				sum += item;
			}
			// Rounds up to a multiple of 5 strictly above the ceiling of the max. For 23.4: ceil
			// gives 24, 24 / 5 truncates to 4, and (4 + 1) * 5 = 25. A max of 25 gives 30 and a
			// max of 0 gives 5, so max_y is never 0 for non-negative data.
			max_y = ((int) (Math.ceil(max) / 5) + 1) * 5;
			// Mean of all values, drawn as the dashed line.
			avg_y = sum / yPointData.size();
		}
	}

}
