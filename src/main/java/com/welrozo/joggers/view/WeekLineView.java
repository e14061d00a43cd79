/*
 * Draws a line chart over the last eleven weeks, with each week labelled by the date of its
 * Monday. Calling init fills the shared lists. It scales the values into y positions, lays out
 * eleven evenly spaced x positions, computes Monday dates from today's date and requests a redraw.
 * onDraw then paints a white grid with a baseline, a dashed top line, gray verticals and date
 * labels. On top of the grid it draws the connecting line and a point bitmap at each position.
 * Nothing is drawn until init has filled the coordinate lists.
 */
package com.welrozo.joggers.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.welrozo.joggers.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class WeekLineView extends View {

	/**
	 * Pixels kept above the highest data point, which therefore lands on the dashed line drawn at
	 * y = 10.
	 */
	public static final int marginTop = 10;
	
	private ArrayList<Float> mDatas = new ArrayList<Float>();

	// 各周周一的日期
	private ArrayList<String> mDays = new ArrayList<String>();
	private ArrayList<Float> mYs = new ArrayList<Float>();
	private ArrayList<Float> mXs = new ArrayList<Float>();

	/**
	 * Chart size in pixels; these defaults stay unless the two-argument constructor recomputes
	 * them.
	 */
	private int width  = 400;
	private int hight  = 200;
	private int marginBottom = 40;
	private int buttomLineWidth = 4;


	public WeekLineView(Context context) {
		super(context);
	}

	/**
	 * Only this constructor sizes the chart from the display. Width is the display width minus the
	 * side margin on both sides. Height is a third of the display height left after the title,
	 * less 3.5 side margins.
	 */
	public WeekLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		WindowManager mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		width = mWindowManager.getDefaultDisplay().getWidth() 
				- getResources().getDimensionPixelOffset(R.dimen.weekline_view_mar_left_right) * 2;
		hight = (mWindowManager.getDefaultDisplay().getHeight() - getResources().getDimensionPixelOffset(R.dimen.title)) / 3 
				- (int) (getResources().getDimensionPixelOffset(R.dimen.weekline_view_mar_left_right) * 3.5f);
	}

	public WeekLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.TRANSPARENT);

		if (mXs != null && mXs.size() > 0
				&& mYs != null && mYs.size() > 0) {
			Paint mLinepaint = new Paint();
			{
				mLinepaint.setAntiAlias(true);
				mLinepaint.setStyle(Paint.Style.STROKE);
				mLinepaint.setStrokeWidth(4);
				mLinepaint.setColor(getResources().getColor(R.color.week_days_quantity_choose));
			}

			// 画表格
			drawChart(canvas);

			// Joins each point to the next, reading eleven entries from both lists, so init must
			// have produced eleven y values.
			for (int i = 0; i < 10; i++) {
				canvas.drawLine(mXs.get(i), mYs.get(i), mXs.get(i + 1), mYs.get(i + 1),
						mLinepaint);
			}

			// 画点
			drawPoint(canvas);
		}
	}
	public int getMarTop() {
		return marginTop;
	}
	public int getMarButtom() {
		return marginBottom;
	}
	public int getMyHeight() {
		return hight;
	}
	public int getButtomLineWidth() {
		return buttomLineWidth;
	}
	public ArrayList<Float> getMXs() {
		return mXs;
	}
	public ArrayList<Float> getMYs() {
		return mYs;
	}

	/**
	 * A list of values goes through getYs, while null puts eleven points on the baseline.
	 */
	public void init(ArrayList<Float> lists) {
		mDatas.clear();
		mXs.clear();
		mYs.clear();
		mDays.clear();
		if(lists!=null){
			mDatas.addAll(lists);
			// 把距离按照比例缩放
			getYs(mDatas);

		} else {
			getEmptyYs();
		}
		// 将坐标点 屏幕分为11等份
		Float x = ((float) width / 11 / 2);
		for (int i = 0; i < 11; i++) {
			mXs.add(x + width / 11 * i);
		}

		// 获取各周周一的日期
		initDays();
	}

	/**
	 * 通过缩放获得屏幕距离
	 * @param lists
	 */
	private void getYs(ArrayList<Float> lists) {
		float YMax = (float) 0;
		// 获取最大值
		for (int i = 0; i < lists.size(); i++) {
			if (YMax < lists.get(i))
				YMax = lists.get(i);
		}
		// 获得屏幕距离比例
		for (int i = 0; i < lists.size(); i++) {
			// Maps the largest value to marginTop and zero to the baseline. With hight 200 the
			// baseline is at 160 and the drawing height is 150, so for YMax 5 a value of 5 gives
			// 10 and 0 gives 160. When no value is above zero, every point sits on the baseline.
			int drawHight = hight - marginTop - marginBottom;
			float yy = YMax == 0 ? hight - marginBottom
					: (YMax - lists.get(i)) * drawHight / YMax + marginTop;
			Log.e("setY", "yy===>" + yy);
			mYs.add(yy);
		}
	}

	/**
	 * 无数据时所有点都在底线上
	 */
	private void getEmptyYs() {
		for (int i = 0; i < 11; i++) {
			mYs.add((float) (hight - marginBottom));
		}
	}


	/**
	 * 画表格
	 * @param canvas
	 */
	private void drawChart(Canvas canvas) {
		// Fills the view white, covering the transparent fill from onDraw.
		canvas.drawColor(Color.WHITE);
		Paint mPaint = new Paint();
		{
			mPaint.setAntiAlias(true);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(buttomLineWidth);
			mPaint.setColor(Color.BLACK);
		}

		// 画底线
		canvas.drawLine(0, hight - marginBottom, width,
				hight - marginBottom, mPaint);

		// 画顶部虚线
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(4);
		mPaint.setColor(Color.BLACK);

		Path path = new Path();
		path.moveTo(0, 10);
		path.lineTo(width, 10);
		PathEffect effects = new DashPathEffect(new float[] { 10, 10, 10, 10 },
				1);
		mPaint.setPathEffect(effects);
		mPaint.setColor(Color.BLACK);
		canvas.drawPath(path, mPaint);

		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(1);
		mPaint.setColor(Color.GRAY);

		// Gray vertical guide at each x position, from the dashed line down to the baseline.
		for (int i = 0; i < mXs.size(); i++) {
			canvas.drawLine(mXs.get(i), 10, mXs.get(i), hight - marginBottom,
					mPaint);
		}

		drawDays(canvas);
	}

	/**
	 * 画线的点
	 * @param canvas
	 */
	private void drawPoint(Canvas canvas) {
		Bitmap blueCircle = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.point)).getBitmap();
		int circleWidth = blueCircle.getWidth();
		int circleHeight = blueCircle.getHeight();
		// Offsets by half the bitmap size so each bitmap is centered on its point.
		for (int i = 0; i < mXs.size(); i++) {
			canvas.drawBitmap(blueCircle, mXs.get(i) - circleWidth / 2, mYs.get(i)
					- circleHeight / 2, null);
		}
	}

	// 获取最近11周周一的日期
	private void initDays() {
		// Index 0 is this week's Monday, and each later entry is one week further back.
		for (int i = 0; i > -11; i--) {
			mDays.add(getMonday(i));
		}
		// 通知绘制事件
		invalidate();
	}

	/**
	 * 计算前第几周周一的日期
	 * @return
	 */
	public String getMonday(int day) {
		int mondayPlus = this.getMondayPlus();
		GregorianCalendar currentDate = new GregorianCalendar();
		// With day -1 on a Wednesday, mondayPlus is -2, so the date moves back 9 days to last
		// week's Monday.
		currentDate.add(GregorianCalendar.DATE, mondayPlus+day*7);
		Date monday = currentDate.getTime();
		DateFormat df = new SimpleDateFormat("MM.dd");
		String value = df.format(monday);
		Log.e("return", value);
		return value;
	}

	// 获得当前日期与本周一相差的天数
	private int getMondayPlus() {
		Calendar cd = Calendar.getInstance();
		// 获得今天是一周的第几天，星期日是第一天，星期一是第二天......
		int dayOfWeek = cd.get(Calendar.DAY_OF_WEEK);
		// Calendar counts Sunday as 1 and Monday as 2. So Sunday goes back 6 days to the Monday
		// before it, and any other day goes back dayOfWeek minus 2 days.
		if (dayOfWeek == 1) {
			return -6;
		} else {
			return 2 - dayOfWeek;
		}
	}

	// 绘制周一的日期 格式为 MM.dd
	private void drawDays(Canvas canvas) {
		WindowManager mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		// Scales the text to the display width against a 720-pixel base, so a 1080-pixel display
		// gives a 24-pixel text size.
		float range = (float) mWindowManager.getDefaultDisplay().getWidth() / 720;
		Paint paint = new Paint();
		{
			paint.setColor(Color.BLACK);
			paint.setStrokeWidth(1);
			paint.setTextSize(16 * range);
		}

		for (int i = 0; i < mDays.size(); i++) {
			// Labels run in reverse, so this week's Monday sits under the rightmost x and older
			// weeks move left.
			Float x = mXs.get( mDays.size() - 1 - i);// 获取横坐标
			float width = paint.measureText(mDays.get(i));
			// Centers each label on its x and puts its text baseline at the full chart height,
			// inside the bottom margin below the chart baseline.
			canvas.drawText(mDays.get(i), x - width / 2, hight, paint);
		}

	}
}
