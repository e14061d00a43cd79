/*
 * Draws a weekly or monthly running chart as seven columns: a top band with an icon and date tag,
 * a grid, bottom labels, and a smoothed curve with dots. setData copies three lists that are read
 * by the same index (values, column labels, period keys), selects the current period's column,
 * derives the Y ceiling and redraws. A tap below the top band selects a column. A horizontal drag
 * beyond 50 px becomes a swipe that asks the callback for an earlier or later range. The
 * selection, touch type, paging flags and request cursors are state shared by setData,
 * onTouchEvent and onDraw.
 */
package com.jalrabex.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jalrabex.R;
import com.jalrabex.bll.controller.AnalyticsManager;
import com.jalrabex.utils.HuRunUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 跑步分析曲线图
 */
public class TotalAnalysisGraphicView extends BaseAnalysisGraphicView {

	
	//=========背景颜色
	//分隔线颜色
	private int mColorLine;
	//曲线颜色
	private int mColorGraphic;
	//背景颜色
	private int mColorBg;
	//单选项背景颜色
	private int mColorSelectBg;
	//未选中文字颜色
	private int mColorTxtNormal;
	//选中文字颜色
	private int mColorTxtPressed;
	//未选中点
	private int mColorPointNoraml;
	//选中内圈
	private int mColorPointPressed;
	//点的外圈
	private int mColorPointBg;
	//绘制线高度
	private int mLineHeight;
	//曲线高度
	private int mGraphicHeight;
	//文字大小
	private int mIconTextSize;
	//下标文字大小
	private int mIndexTextSize; 
	
	
	//Y坐标数据
	private List<Double> yPointData;
	//X下标出数据
	private List<String> xIndexData;
	//时间数据
	private List<String> mTimeData;
	//单项宽度
	private float mItemWidth;
	//当前动态宽的尺寸
	protected int canvasWidth,canvasHeight;
	//坐标顶点max
	private double max_y;
	//Y轴高(用于计算坐标长度)
	private int bheight = 0; 

	//上x坐标高度
	private int mTopHeight;
	//下x坐标高度
	private int mBottomHeight;
	//分隔列数
	private int x_spacing = 7;
	
	//高亮item
	private int mCurSelectItem = -1;
	
	
	/**
	 * Calendar icon at the left of the top band; its width also positions the date tag text.
	 */
	private Bitmap mDefaultIcon;

	/**
	 * Bubble drawn behind the selected value; its size is cached below for placement math.
	 */
	private Bitmap mTxtBg;

	private int mTxtbgWidth;

	private int mTxtbgHeight;

	/**
	 * Shared by the background, grid, curve and bitmap draws; each step sets its own color, style
	 * or stroke first, so a new step must do the same.
	 */
	private Paint mPaint;

	/**
	 * Two fixed decimals, e.g. 7 becomes "7.00" and 3.456 becomes "3.46".
	 */
	private DecimalFormat mNumFormat;

	/**
	 * Receives column selections and swipe requests; may be null, and each call site checks it.
	 */
	private AnalysisCallBack callback;





	/**
	 * X移动
	 */
	private float moveX = 0f;
	
	
	public TotalAnalysisGraphicView(Context context) {
		this(context, null);
	}

	/**
	 * defStyle is ignored; setup runs through the two-argument constructor.
	 */
	public TotalAnalysisGraphicView(Context context, AttributeSet attrs,
			int defStyle) {
		this(context, attrs);
	}

	/**
	 * Every constructor ends here, so initView runs once per instance.
	 */
	public TotalAnalysisGraphicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		//抗锯齿
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG); 
		mDefaultIcon = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.ic_runfenxi_date);
		
		mTxtBg = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.bg_runfenxi_km);
		
		mColorLine =Color.parseColor("#4ED1EA");
		mColorGraphic =Color.parseColor("#71DAEE");
		mColorBg =Color.parseColor("#22C5E5");
		mColorSelectBg =Color.parseColor("#33FFFFFF");
		mColorTxtNormal =Color.parseColor("#318BB9");
		mColorTxtPressed =Color.parseColor("#FFFFFF");
		mColorPointNoraml =Color.parseColor("#00A4CC");
		mColorPointPressed =Color.parseColor("#FFBA21");
		mColorPointBg =Color.parseColor("#FFFFFF");
		mLineHeight = dip2px(0.5f);
		mGraphicHeight = dip2px(5f);
		mIconTextSize = dip2px(13f);
		mIndexTextSize = dip2px(9f);
		// Starts in Week style; getCurTime, getTagTxt, getNext and getLast branch on mStyle.
		mStyle = AnalysisStyle.Week;
		mTopHeight = dip2px(35f);
		mBottomHeight = dip2px(30f);
		
		mTxtbgWidth = mTxtBg.getWidth();
		mTxtbgHeight = mTxtBg.getHeight();
		
		mNumFormat = new DecimalFormat("##0.00");
		
	}

	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Uses the laid-out size; mItemWidth splits the width into x_spacing columns, e.g. 700 px
		// gives 100 px columns.
		canvasHeight = getHeight();
		canvasWidth = getWidth();
		// Plot height is set only while still zero, so later resizes keep the first value; a zero
		// value maps to the bottom line at canvasHeight - mBottomHeight.
		if (bheight == 0) {
			bheight = canvasHeight - mBottomHeight - mTopHeight;
		}
		//切割Item宽
		mItemWidth = canvasWidth/((float)x_spacing);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		// Nothing is drawn, not even the background, until setData has supplied lists.
		if(yPointData == null || xIndexData == null)
			return;
		
		mPaint.setColor(mColorBg);
		mPaint.setStyle(Paint.Style.FILL);
		canvas.drawRect(0, 0, canvasWidth, canvasHeight, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		canvas.drawBitmap(mDefaultIcon, dip2px(10f), (mTopHeight-mDefaultIcon.getHeight())/2, mPaint);
		
		//上下横线
		drawAllXLine(canvas);
		//竖分隔线
		drawAllYLine(canvas);
		
		
		// During a swipe only the background and the shifting grid are drawn; labels, curve and
		// dots return on the redraw after the drag ends or falls back under the threshold.
		if(type==TouchType.Scroll){
			return;
		}
		//X下标
		drawXIndexTxt(canvas);
		
		//绘制曲线
		PointF[] points = getPoints(yPointData);
		mPaint.setColor(mColorGraphic);
		mPaint.setStrokeWidth(mGraphicHeight);
		mPaint.setStyle(Paint.Style.STROKE);
		drawScrollLine(canvas, points, mPaint);
		
		drawPoint(canvas,points);
	}
	
	
	/**
	 * 绘制x轴顶线
	 * @param canvas
	 */
	private void drawAllXLine(Canvas canvas) {
		mPaint.setColor(mColorLine);
		mPaint.setStrokeWidth(mLineHeight);
		canvas.drawLine(0, mTopHeight, canvasWidth, mTopHeight, mPaint);
		canvas.drawLine(0, canvasHeight-mBottomHeight, canvasWidth, canvasHeight-mBottomHeight, mPaint);

	}
	
	
	/**
	 * 绘制分隔线
	 * @param canvas
	 */
	private void drawAllYLine(Canvas canvas) {
		mPaint.setColor(mColorLine);
		mPaint.setStrokeWidth(mLineHeight);
		// Draws the x_spacing - 1 inner separators (six for seven columns), shifted by moveX so
		// the grid follows the finger.
		for(int i = 1; i < x_spacing; i++){
			canvas.drawLine(i*mItemWidth + moveX, mTopHeight, i*mItemWidth +moveX, canvasHeight, mPaint);
		}
	}
	
	/**
	 * 绘制X下标文字
	 * @param canvas
	 */
	private void drawXIndexTxt(Canvas canvas) {

		Paint txtPaint = getTextPaint(mIndexTextSize,Paint.Align.CENTER);
		// Half of font height less 3 dp lowers the baseline so the label sits near the middle of
		// the bottom band.
		float fontOffset = getFontHeight(txtPaint) - dip2px(3f);
		// Entry 0 lies left of the view and the last entry gets no label; label i is centered at
		// (i - 0.5) column widths, e.g. 150 px for i = 2 with 100 px columns.
		for(int i = 1; i < xIndexData.size()-1; i++){
			if(mCurSelectItem == i){
				//选中项背景
				drawSelectItemRect(canvas,new RectF( (i-1)*mItemWidth, mTopHeight, i*mItemWidth,canvasHeight));
				drawText(xIndexData.get(i),((float)i-0.5f)*mItemWidth,canvasHeight-mBottomHeight/2f+fontOffset/2, canvas,mColorTxtPressed,txtPaint);
			}else{
				drawText(xIndexData.get(i),((float)i-0.5f)*mItemWidth,canvasHeight-mBottomHeight/2f+fontOffset/2, canvas,mColorTxtNormal,txtPaint);
			}
		}
	}
	
	/**
	 * 绘制选中项背景
	 */
	private void drawSelectItemRect(Canvas canvas, RectF rect) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(mColorSelectBg);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(rect, paint);
	}
	
	/**
	 * 绘制文字
	 * @param txt
	 * @param x 
	 * @param y 
	 * @param canvas
	 * @param mColor
	 * @param mPaint
	 */
	private void drawText(String txt, float x, float y, Canvas canvas,int mColor,Paint mPaint) {
		// Changes the color of the paint passed in, which shadows the field of the same name.
		mPaint.setColor(mColor);
		canvas.drawText(txt,x, y, mPaint);
	}


	 private Paint getTextPaint(int size, Paint.Align align) {
		Paint txtPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		txtPaint.setTextSize(size);
		txtPaint.setTextAlign(align);
		return txtPaint;
	}
	 

	/**
	 * 获取平滑点
	 * @param yPoint
	 */
	private PointF[] getPoints(List<Double> yPoint){
		// Point i is centered in column i at x = (i - 0.5) * mItemWidth, so point 0 sits half a
		// column off the left edge. Y scales the value against max_y within bheight, then moves
		// below the top band: bheight 200, max_y 15, value 6 gives 200 - 80 = 120 plus mTopHeight.
		PointF [] point1=new PointF[yPoint.size()];
		for(int i=0;i<yPoint.size();i++){
			PointF point=null;
			float x=  (((float)i-0.5f))*mItemWidth;
			float y=(float)bheight-(float) (bheight*(yPoint.get(i)/max_y));
			point=new PointF(x, y+mTopHeight);
			point1[i]=point;
		}
		return point1;
	}
	
	/**
	 * 绘制平滑曲线
	 * 
	 * @param points
	 * @param paint
	 * @param canvas
	 */
	private void drawScrollLine(Canvas canvas, PointF[] points, Paint paint) {
        PointF mid;
        PointF con1, con2;
        // Each segment is a cubic Bézier whose control points share the midpoint x and take the
        // start and end y, giving flat tangents at every node: (10,50) to (30,20) uses controls
        // (20,50) and (20,20).
        for (int i = 0; i < points.length-1; i++) {
            mid = new PointF();
            con1 = new PointF();
            con2 = new PointF();
            mid.x = (points[i].x + points[i+1].x)/2;
            con1.y = points[i].y;
            con1.x = mid.x;
            con2.y = points[i+1].y;
            con2.x = mid.x;
            Path mPath = new Path();
            mPath.moveTo(points[i].x, points[i].y);
            mPath.cubicTo(con1.x, con1.y, con2.x, con2.y, points[i + 1].x, points[i + 1].y);
            canvas.drawPath(mPath, paint);
        }
    }
	
	/**
	 * 绘制节点
	 * @param canvas
	 */
	private void drawPoint(Canvas canvas,PointF[] points) {
		Paint dPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dPaint.setStyle(Paint.Style.FILL);
		if(points!=null){
			for(int i=0;i<points.length;i++){
				// The selected dot gets larger rings (7/5 dp instead of 6/4), an orange center,
				// and the value bubble and date tag.
				if(mCurSelectItem == i){
					//外圈
					dPaint.setColor(mColorPointBg);
					canvas.drawCircle(points[i].x, points[i].y, dip2px(7f), dPaint);
					//内圈
					dPaint.setColor(mColorPointPressed);
					canvas.drawCircle(points[i].x, points[i].y, dip2px(5f), dPaint);
					//绘制显示气泡
					drawPointTag(canvas,points[i],i);
					
				}else{
					//外圈
					dPaint.setColor(mColorPointBg);
					canvas.drawCircle(points[i].x, points[i].y, dip2px(6f), dPaint);
					//内圈
					dPaint.setColor(mColorPointNoraml);
					canvas.drawCircle(points[i].x, points[i].y, dip2px(4f), dPaint);
				}
			}
		}
	}

	
	/**
	 * 绘制显示气泡
	 * @param canvas
	 * @param pointF
	 */
	private void drawPointTag(Canvas canvas, PointF pointF,int index) {
		// The bubble is centered on the column spanning index-1 to index, the same x as the point,
		// with its bottom 5 dp above the point.
		String yVal = mNumFormat.format(yPointData.get(index));
		//背景
		canvas.drawBitmap(mTxtBg,(index-1)*mItemWidth + (mItemWidth-mTxtbgWidth)/2f , pointF.y-dip2px(5f)-mTxtbgHeight, mPaint);
		
		//Score 文字
		Paint txtPaint = getTextPaint(dip2px(17f),Paint.Align.CENTER);
		float fontOffset = getFontHeight(txtPaint) - dip2px(3f);
		drawText(yVal, pointF.x, pointF.y-dip2px(5f)-mTxtbgHeight*2/3f+fontOffset/2,canvas,mColorPointPressed,txtPaint);
		//日期 文字
		txtPaint.setTextSize(mIconTextSize);
		txtPaint.setTextAlign(Paint.Align.LEFT);
		float fontOffset1 = getFontHeight(txtPaint) - dip2px(5f);
		drawText(getTagTxt(index), mDefaultIcon.getWidth() + dip2px(15f), (fontOffset1+mTopHeight)/2,canvas,mColorPointBg,txtPaint);
		
	}

	/**
	 * 日期显示
	 * @param index
	 * @return
	 */
	private String getTagTxt(int index) {
		String txt = "";
		// On any parse or index error the stack trace is printed and the label keeps its initial
		// value.
		try {
			// The current period and every month show the column label unchanged.
			if(getCurTime().equals(mTimeData.get(index))  || mStyle == AnalysisStyle.Month ){
				txt = xIndexData.get(index);
			}else{
				//拼接日期
				int syear = Integer.parseInt(mTimeData.get(index).substring(0, 4));
				String[] dateSps = xIndexData.get(index).split("/");
		        int smon=Integer.parseInt(dateSps[0]);     //开始月
		        int sday=Integer.parseInt(dateSps[1]);      //开始日
		        Calendar cs=new GregorianCalendar();
		        cs.set(syear, smon-1, sday);
		        long endtime = cs.getTimeInMillis()+1000L*60*60*24*6;
				Calendar endCal = Calendar.getInstance();
				endCal.setTimeInMillis(endtime);
				int endMon = endCal.get(Calendar.MONTH)+1;
				int endDay = endCal.get(Calendar.DAY_OF_MONTH);
				txt = xIndexData.get(index) + "-"+ endMon + "/" + endDay;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return txt;
	}

	
	/**
	 * 设置Y轴上限
	 * @param max_y
	 */
	public void setYMax(double max_y){
		// Overrides the ceiling derived by setData until the next setData; must be non-zero since
		// getPoints divides by it.
		this.max_y = max_y;
	}

	/**
	 * 设置坐标数据
	 * @param yVal
	 * @param xTime
	 * @param time
	 */
	public void setData(List<Double> yVal, List<String> xTime, List<String> time) {
		// If any list is null the call is ignored and the previous data stays.
		if(yVal == null || xTime == null || time == null){
			return;
		}
		
		// Internal lists are reused and refilled, so later changes to the caller's lists don't
		// reach the chart.
		if(yPointData == null){
			yPointData = new ArrayList<Double>();
		}
		yPointData.clear();
		if(xIndexData == null){
			xIndexData = new ArrayList<String>();
		}
		xIndexData.clear();
		if(mTimeData == null){
			mTimeData = new ArrayList<String>();
		}
		mTimeData.clear();
		
		yPointData.addAll(yVal);
		xIndexData.addAll(xTime);
		mTimeData.addAll(time);

		initData();
		
		// postInvalidate lets this be called off the UI thread.
		postInvalidate();
	}

	/**
	 * 首次进入选中本周
	 */
	private void initData() {
		//初始化界面
		type = TouchType.None;
		// Cleared first so a range without the current period shows no selection.
		mCurSelectItem = -1;
		//初始化选选中项
		if(mTimeData!=null && mTimeData.size() > 0){
			String curTime = getCurTime();
			// Only inner entries are searched; a match selects that column, reports it, anchors
			// both request cursors at now and blocks forward swipes.
			for (int i = 1; i < mTimeData.size()-1; i++) {
				if(curTime.equals(mTimeData.get(i))){
					mCurSelectItem = i;
					if(callback!=null){
						callback.showAnalysisDetail(mTimeData.get(i));
					}
					mReqMonth = mTimeData.get(i);
					mReqTime = Calendar.getInstance().getTimeInMillis();
					hasNext = false;
					break;
				}
			}
			//判断是否还可向后滑动
			if(mTimeData.get(0).startsWith("2014")){
				// A range whose first key starts with 2014 blocks swiping to earlier periods.
				hasLast = false;
			}
		}
		//初始化上限
		if(yPointData!=null){
			double max = Integer.MIN_VALUE;
			for (double d : yPointData) {
				max = d > max ? d : max;
			}
			// Rounds the largest value up to the next multiple of five above its integer ceiling:
			// 12.3 gives 15, 10 gives 15, 4 gives 5.
			max_y = (((int)Math.ceil(max)/5)+1)*5;
		}
		
	}

	/**
	 * 获取当前时间
	 * @return
	 */
	private String getCurTime() {
		// Builds the present period's key in the mTimeData format: year plus two-digit week from
		// HuRunUtils in Week style, otherwise year plus two-digit month, e.g. week 3 of year Y
		// gives Y followed by 03.
		Date date = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		int smon = cal.get(Calendar.MONTH)+1;
		int[] tt = HuRunUtils.getCustomYearAndWeek(date, Calendar.MONDAY);
		int syear = tt[0];
		int weeknum = tt[1];
		if(mStyle == AnalysisStyle.Week){
			return String.format("%d%02d", syear, weeknum);
		}else{
			cal.setTime(date);
			smon = cal.get(Calendar.MONTH)+1;
			return cal.get(Calendar.YEAR)+""+(smon<10 ? "0"+smon : smon);
		}
	}
	
	public void setAnalysisCallBack(AnalysisCallBack cb){
		this.callback = cb;
	}
	
	/**
	 * Press position; the reference for the 50 px drag threshold and for picking the tapped
	 * column.
	 */
	float mDown_x,mDown_y;
	TouchType type = TouchType.None;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDown_x = event.getX();
			mDown_y = event.getY();
			// Presses inside the top band never become taps or swipes.
			if(mDown_y>mTopHeight){
				type = TouchType.Click;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if(Math.abs(event.getX()-mDown_x)>50 && type == TouchType.Click){
				type = TouchType.Scroll;
			}else if(Math.abs(event.getX()-mDown_x)<=50 && type == TouchType.Scroll){
				// Dragging back within 50 px cancels the swipe and redraws the full chart.
				type = TouchType.None;
				invalidate();
			}else if(type == TouchType.Scroll){
				if((event.getX()-mDown_x>0 && !hasLast) || (event.getX()-mDown_x<0 && !hasNext))
					break;
				
				// The grid offset wraps within one column, e.g. a 230 px drag with 100 px columns
				// shifts lines by 30 px.
				moveX = (event.getX()-mDown_x)%mItemWidth;
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			moveX = 0;
			if(type == TouchType.Click){
				if(mStyle == AnalysisStyle.Week){
					AnalyticsManager.getInstance().sendEvent("RunAnalysis2_8", "WeekAnalysis", "pointtap");
				}else{
					AnalyticsManager.getInstance().sendEvent("RunAnalysis2_8", "MonthAnalysis", "pointtap");
				}
				
				
				// The column comes from the press position, not the release; tapping the selected
				// column again does nothing.
				int selectItem = getClickItem(mDown_x);
				
				if(mCurSelectItem!=selectItem){
					mCurSelectItem = selectItem;
					if(callback!=null){
						callback.showAnalysisDetail(mTimeData.get(mCurSelectItem));
					}
					invalidate();
				}
				type = TouchType.None;
				
			}else if(type == TouchType.Scroll){
				// A leftward drag (negative offset) requests the next range.
				changeDetail(event.getX()-mDown_x < 0);
				type = TouchType.None;
				invalidate();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// Cancel resets state without a redraw.
			moveX = 0;
			type = TouchType.None;
			break;
		default:
			break;
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}
	
	/**
	 * 获取点击时间项
	 * @param x
	 * @return
	 */
	private int getClickItem(float x){
		// Columns count from 1 to match data indices: x 250 with 100 px columns gives 3.
		return (int) (x/mItemWidth)+1;
	}
	
	
	enum TouchType{None,Click,Scroll}
	/**
	 * Whether a swipe may reach later (hasNext) or earlier (hasLast) periods; both become true
	 * after any accepted swipe.
	 */
	boolean hasNext = false;
	boolean hasLast = true;
	/**
	 * 切换明细
	 */
	private void changeDetail(boolean isNext) {
		
		if(mStyle == AnalysisStyle.Week){
			AnalyticsManager.getInstance().sendEvent("RunAnalysis2_8", "WeekAnalysis", "slide");
		}else{
			AnalyticsManager.getInstance().sendEvent("RunAnalysis2_8", "MonthAnalysis", "slide");
		}
		
		try {
			// Index 7 holds the rightmost visible column's period; fewer than eight entries
			// throws, and the catch drops the swipe.
			String curTime = mTimeData.get(7);
			String toTime = null;
			if(isNext){
				//判断当前周是否可点击
				if(getCurTime().equals(curTime)){
					// The rightmost column is already the present period, so no later range
					// exists.
					hasNext = false;
					return;
				}
				//获取下周
				toTime = getNext(mStyle);
				
			}else{
				//判断是否还可向后滑动
				if(mTimeData.get(0).startsWith("2014")){
					hasLast = false;
					return;
				}
				//获取上周
				toTime = getLast(mStyle);
			}
			
			hasNext = true;
			hasLast = true;
			
			if(callback!=null){
				callback.changeAnalysisDetail(toTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Month paging cursor as year plus two-digit month; set only when initData finds the current
	 * period.
	 */
	private String mReqMonth;
	/**
	 * Week paging cursor in milliseconds, anchored when initData finds the current period.
	 */
	private long mReqTime;
	/**
	 * 获取新时间
	 * @return
	 */
	private String getNext(AnalysisStyle style) {
		if(style == AnalysisStyle.Week){
			// Jumps 49 days (seven weeks) ahead and converts the new time to a year-week key.
			mReqTime+=1000L*60*60*24*49;
			return dateTo(mReqTime);
		}else{
			if(HuRunUtils.isNotEmpty(mReqMonth)){
				int year = Integer.parseInt(mReqMonth.substring(0, 4));
				int month = Integer.parseInt(mReqMonth.substring(4, mReqMonth.length()));
				// Y05 plus 7 gives month 12 and year Y+1, then month 0 turns back into 12 of year
				// Y; Y06 gives (Y+1)01.
				month += 7;
				year += month/12;
				month = month%12;
				//十二月仍属当年
				if(month == 0){
					month = 12;
					year -= 1;
				}
				mReqMonth =  year+"" + (month<10 ? ("0"+month) : month);
			}
			return mReqMonth;
		}
	}
	
	private String getLast(AnalysisStyle style) {
		if(style == AnalysisStyle.Week){
			// Moves the cursor back seven weeks but returns the current data's first period key.
			mReqTime-=1000L*60*60*24*49;
			return mTimeData.get(0);
		}else{
			if(HuRunUtils.isNotEmpty(mReqMonth)){
				int year = Integer.parseInt(mReqMonth.substring(0, 4));
				int month = Integer.parseInt(mReqMonth.substring(4, mReqMonth.length()));
				// Y03 gives (Y-1)08, Y08 gives Y01, Y07 gives (Y-1)12.
				month-=7;
				year -= (month<=0 ? 1 : 0);
				month +=12;
				month = month%12;
				if(month == 0)
					month = 12;
				mReqMonth =  year+"" + (month<10 ? ("0"+month) : month);
			}
			return mReqMonth;
		}
	}
	/**
	 * Time 2 WeekNum
	 * @return
	 */
	public String dateTo(long timeInMillis) {
		Date d = new Date(timeInMillis);
		int[] ti = HuRunUtils.getCustomYearAndWeek(d, Calendar.MONDAY);
		
		// Year followed by zero-padded week, both from HuRunUtils with Monday as week start.
		return ti[0]+"" + (ti[1]<10 ? ("0"+ti[1]) : ti[1]);
		
		
	}
	
	/**
	 * showAnalysisDetail receives the selected column's period key; changeAnalysisDetail receives
	 * the key of the range a swipe asks for.
	 */
	public  interface AnalysisCallBack{
		//单周/月明细
		public void showAnalysisDetail(String curItem);
		//切换周/月
		public void changeAnalysisDetail(String toTime);
	}
	
	//=================以下资源回收======================
	/**
	 * 资源释放
	 */
	public void onRecycleView(){
		// Call only once the view won't draw again, since onDraw and drawPointTag draw these
		// bitmaps; the checks make repeated calls harmless.
		if (mDefaultIcon != null && !mDefaultIcon.isRecycled()) {
			mDefaultIcon.recycle();
		}
		
		if (mTxtBg != null && !mTxtBg.isRecycled()) {
			mTxtBg.recycle();
		}
		
	}
	
	
}
