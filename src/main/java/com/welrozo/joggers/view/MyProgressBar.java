/*
 * Draws a red progress track shaped like a sideways U: a top line of length width starting at
 * (from_x, from_y), a semicircle on the right, then a bottom line running back to the left. The
 * percentage times totalProgressLong gives the distance travelled, and that distance decides which
 * of the three parts the end falls on. When the percentage is above zero, a red-point image from
 * assets is placed at the end point. setData has to run before drawing, because totalProgressLong
 * stays 0 until then.
 */
package com.welrozo.joggers.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.jalrabex.utils.HuRunUtils;

public class MyProgressBar extends View {
	 RelativeLayout lay_seek;
	 private int pointX ;
	 private int pointY ;
	 SeekBar seek;
	 private Context mContext;
	 int from_x=47;
	 int from_y = 0;
	 int width = 175;
	 int hight = 45;
	 int totalProgressLong;
	 float arc;
	 Bitmap bmp;
	 float myPercentage=0;           //程序传过来的路程百分比
	 private int paintWidth = 4;  
	 /**
	  * Inset of the track inside the hight box; the arc radius is hight/2 - cycleWidth/2.
	  */
	 private int cycleWidth = 8;

	public MyProgressBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
	}

	public MyProgressBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
	}

	public MyProgressBar(Context context)
	{
		super(context);

	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.TRANSPARENT);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(paintWidth);
		paint.setColor(0xffff0000);
		drawLine(canvas,paint);
		// The marker is loaded from assets through the context kept by the two-argument
		// constructor, and reloaded on every draw.
		if(myPercentage>0)
		{
			getPointXY();
			bmp = HuRunUtils.getImageFromAssetsFile("running_progress_tip_redpoint.png", mContext);
			canvas.drawBitmap(bmp, pointX, pointY,null);
		}

	}
	
	/**
	 * Half the circumference of a circle of diameter hight - cycleWidth. With width 175, hight 45
	 * and cycleWidth 8, arc is about 58.1 and totalProgressLong is int(350 + 58.1) = 408.
	 */
	public void getTotalLong()
	{
		arc = (float)(Math.PI*(hight-cycleWidth)/2);        //半圆弧的长度
		totalProgressLong = (int) (width*2+arc);        //进度条总长度
	}
	
	/**
	 * Recomputes the track length from the new size, so it has to be called before setPercentage
	 * has any visible effect.
	 */
	public void setData(int x,int y,int w,int h)
	{
		from_x =x;
		from_y = y;
		width = w;
		hight = h;
		getTotalLong();
	}
	public void setPercentage(float myPercentage)
	{
		this.myPercentage = myPercentage;
	}
	
	/**
	 * Places the marker at the distance d = percentage * totalProgressLong along the track, using
	 * the same branches as drawLine.
	 */
	public void getPointXY()
	{
		//如果在上边的直线上
		if(myPercentage*totalProgressLong<width)
		{
			pointX = (int) (from_x+myPercentage*totalProgressLong);
			pointY = from_y;
		}
		else if((myPercentage*totalProgressLong>width) && (myPercentage*totalProgressLong<(width+arc)))
		{
		  // Maps the part of d beyond width to an angle of (d - width) / arc * PI radians. For
		  // example, d = width + arc/2 gives PI/2, the rightmost point of the semicircle.
		  float radian =(myPercentage*totalProgressLong-width)*180/arc*2*(float)Math.PI/360;		//弧度
			// Integer division happens before the float conversion: hight 45 and cycleWidth 8 give
			// 22 - 4 = 18.
			float r = hight/2-cycleWidth/2;
			pointX = (int) (from_x+width+Math.sin(radian)*r-cycleWidth/2);
			pointY = (int) (r-r*Math.cos(radian)+from_y);
			Log.e("alpha", "hight"+hight);
			Log.e("alpha", "pointX"+pointX+"pointY"+pointY);
		}
		else
		{
			// The bottom line runs right to left. At 100 percent, d - width - arc equals width, so
			// x comes back to from_x.
			pointX = (int) (from_x+width-(myPercentage*totalProgressLong-width-arc));
			pointY = from_y+hight-cycleWidth;
		}
	}
	
	public int getPointX()
	{
		return pointX;
	}
	
	public int getPointY()
	{
		return pointY;
	}
	
	/**
	 * Builds the visible track from the same distance d: the straight lines are offset by
	 * cycleWidth/2, and the arc starts at 270 degrees (the top) and sweeps clockwise by (d -
	 * width) / arc * 180 degrees.
	 */
	public void drawLine(Canvas canvas , Paint paint)
	{
			//如果在上边的直线上
			float r = hight/2-cycleWidth/2;        //半圆弧的半径
			if(myPercentage*totalProgressLong<width)
			{
				canvas.drawLine(from_x, from_y+cycleWidth/2, from_x+myPercentage*totalProgressLong, from_y+cycleWidth/2, paint);
			}
			else if((myPercentage*totalProgressLong>width) && (myPercentage*totalProgressLong<(width+arc)))
			{
				canvas.drawLine(from_x, from_y+cycleWidth/2, from_x+width, from_y+cycleWidth/2, paint);//画直线
				// The bounding box is centered horizontally on the end of the top line, so the arc
				// joins it there and meets the bottom line at from_x + width.
				RectF region = new RectF(from_x+width-r,from_y+cycleWidth/2, from_x+width+r,
						from_y+hight-cycleWidth/2);
				canvas.drawArc(region, 270,(myPercentage*totalProgressLong-width)*180/arc, false, paint);
			}
			//下边的直线
			else 
			{
				canvas.drawLine(from_x, from_y+cycleWidth/2, from_x+width, from_y+cycleWidth/2, paint);//画直线
				RectF region = new RectF(from_x+width-r,from_y+cycleWidth/2, from_x+width+r,
						from_y+hight-cycleWidth/2);
				canvas.drawArc(region, 270,180, false, paint);
				canvas.drawLine(from_x+width, from_y+hight-cycleWidth/2, from_x+width-(myPercentage*totalProgressLong-width-arc), from_y+hight-cycleWidth/2, paint);
			}

	}
}
