/*
 * Draws a route of latitude/longitude string pairs as a connected line into an off-screen bitmap,
 * scaled so its bounding box fits the configured pixel size. The bitmap is rendered once, on the
 * first onDraw, which then notifies the listener. setData turns the bitmap into PNG bytes and
 * recycles it, and getBitmapFromData decodes those bytes back into a new bitmap. Size, color and
 * route must all be set before the first draw, since later draws do nothing.
 */
package com.welrozo.picture.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jalrabex.common.SchemeLog;
import com.jalrabex.utils.HuRunUtils;

import java.io.ByteArrayOutputStream;

public class MapLineDraw extends View {

	/**
	 * Called synchronously from onDraw right after the route is drawn into the bitmap, so
	 * getBitmap or setData can be used from inside it.
	 */
	public interface CanvasFinishListener {
		public void finish();
	}

	CanvasFinishListener listener;

	/**
	 * Default route of string pairs, index 0 latitude and index 1 longitude, kept when the view is
	 * built through the attribute constructors. Every row needs both entries as decimal strings,
	 * because moveCamera parses them with Double.valueOf.
	 */
	String[][] myLatLonList = { { "31.271691", "121.474964" },
			{ "31.271735", "121.475008" }, { "31.271776", "121.475656" },
			{ "31.271650", "121.475530" }, { "31.271691", "121.475428" },
			{ "31.271632", "121.475481" }, { "31.271588", "121.475475" },
			{ "31.271621", "121.475127" }, { "31.271577", "121.475202" },
			{ "31.271549", "121.475222" }, { "31.271526", "121.475292" },
			{ "31.271502", "121.475343" }, { "31.271488", "121.475390" },
			{ "31.271501", "121.475443" }, { "31.271497", "121.475492" },
			{ "31.271488", "121.475529" }, { "31.271478", "121.475557" },
			{ "31.271463", "121.475579" }, { "31.271444", "121.475589" },
			{ "31.271430", "121.475595" }, { "31.271414", "121.475617" },
			{ "31.271393", "121.475654" }, { "31.271374", "121.475693" },
			{ "31.271350", "121.475726" }, { "31.271323", "121.475763" },
			{ "31.271297", "121.475801" }, { "31.271267", "121.475833" },
			{ "31.271234", "121.475849" }, { "31.271201", "121.475862" },
			{ "31.271170", "121.475882" }, { "31.271143", "121.475904" },
			{ "31.271121", "121.475921" }, { "31.271101", "121.475938" },
			{ "31.271084", "121.475959" }, { "31.271069", "121.475980" },
			{ "31.271051", "121.475999" }, { "31.271029", "121.476011" },
			{ "31.271006", "121.476014" }, { "31.270990", "121.476040" },
			{ "31.270985", "121.476039" }, { "31.270980", "121.476043" },
			{ "31.270984", "121.476029" }, { "31.270989", "121.476018" },
			{ "31.270979", "121.476000" }, { "31.270959", "121.475947" },
			{ "31.270936", "121.475926" }, { "31.270924", "121.475926" },
			{ "31.270903", "121.475929" }, { "31.270879", "121.475929" },
			{ "31.270854", "121.475933" }, { "31.270830", "121.475943" },
			{ "31.270813", "121.475954" }, { "31.270806", "121.475951" },
			{ "31.270805", "121.475949" }, { "31.270799", "121.475940" },
			{ "31.270798", "121.475946" }, { "31.270756", "121.475960" },
			{ "31.270747", "121.475977" }, { "31.270731", "121.476001" },
			{ "31.270712", "121.476029" }, { "31.270684", "121.476034" },
			{ "31.270614", "121.476015" }, { "31.270594", "121.476005" },
			{ "31.270613", "121.476006" }, { "31.270631", "121.476034" },
			{ "31.270630", "121.476097" }, { "31.270612", "121.476142" },
			{ "31.270594", "121.476183" }, { "31.270566", "121.476229" },
			{ "31.270545", "121.476259" }, { "31.270529", "121.476280" },
			{ "31.270521", "121.476312" }, { "31.270520", "121.476342" },
			{ "31.270519", "121.476372" }, { "31.270517", "121.476406" },
			{ "31.270513", "121.476437" }, { "31.270510", "121.476467" },
			{ "31.270508", "121.476494" }, { "31.270501", "121.476521" },
			{ "31.270495", "121.476550" }, { "31.270492", "121.476581" },
			{ "31.270488", "121.476606" }, { "31.270480", "121.476632" },
			{ "31.270473", "121.476662" }, { "31.270464", "121.476690" },
			{ "31.270453", "121.476718" }, { "31.270445", "121.476749" },
			{ "31.270434", "121.476779" }, { "31.270420", "121.476814" },
			{ "31.270414", "121.476848" }, { "31.270413", "121.476879" },
			{ "31.270405", "121.476896" }, { "31.270398", "121.476911" },
			{ "31.270390", "121.476931" }, { "31.270379", "121.476956" },
			{ "31.270366", "121.476985" }, { "31.270354", "121.477015" },
			{ "31.270336", "121.477039" }, { "31.270311", "121.477051" },
			{ "31.270301", "121.477049" }, { "31.270292", "121.477060" },
			{ "31.270284", "121.477080" }, { "31.270271", "121.477110" },
			{ "31.270249", "121.477157" }, { "31.270224", "121.477210" },
			{ "31.270204", "121.477249" }, { "31.270188", "121.477284" },
			{ "31.270170", "121.477309" }, { "31.270153", "121.477329" },
			{ "31.270148", "121.477359" }, { "31.270153", "121.477386" },
			{ "31.270152", "121.477421" }, { "31.270142", "121.477450" },
			{ "31.270140", "121.477485" }, { "31.270133", "121.477530" },
			{ "31.270123", "121.477566" }, { "31.270113", "121.477594" },
			{ "31.270105", "121.477621" }, { "31.270103", "121.477650" },
			{ "31.270099", "121.477683" }, { "31.270096", "121.477705" },
			{ "31.270091", "121.477728" }, { "31.270090", "121.477759" },
			{ "31.270089", "121.477789" }, { "31.270083", "121.477820" },
			{ "31.270079", "121.477853" }, { "31.270075", "121.477885" },
			{ "31.270078", "121.477910" }, { "31.270090", "121.477934" },
			{ "31.270097", "121.477972" }, { "31.270099", "121.478000" },
			{ "31.270102", "121.478030" }, { "31.270101", "121.478062" },
			{ "31.270100", "121.478094" }, { "31.270096", "121.478128" },
			{ "31.270099", "121.478163" }, { "31.270108", "121.478196" },
			{ "31.270119", "121.478234" }, { "31.270131", "121.478280" },
			{ "31.270136", "121.478322" }, { "31.270133", "121.478362" },
			{ "31.270130", "121.478404" }, { "31.270135", "121.478436" },
			{ "31.270137", "121.478466" }, { "31.270133", "121.478494" },
			{ "31.270131", "121.478522" }, { "31.270126", "121.478549" },
			{ "31.270116", "121.478576" }, { "31.270105", "121.478607" },
			{ "31.270092", "121.478637" }, { "31.270081", "121.478672" },
			{ "31.270060", "121.478712" }, { "31.270035", "121.478745" },
			{ "31.270017", "121.478765" }, { "31.270009", "121.478785" },
			{ "31.270012", "121.478802" }, { "31.270013", "121.478809" },
			{ "31.270004", "121.478812" }, { "31.270001", "121.478821" },
			{ "31.269990", "121.478850" }, { "31.269970", "121.478889" },
			{ "31.269970", "121.478916" }, { "31.269966", "121.478962" },
			{ "31.269952", "121.479007" }, { "31.269942", "121.479053" } };

	/**
	 * Replaces the default route; set the size with setWidthHight before the first draw, because
	 * the bitmap is created once at that size.
	 */
	public MapLineDraw(Context context, String[][] data) {
		super(context);
		this.myLatLonList = data;
	}

	/**
	 * Only takes effect if called before the first onDraw; once the bitmap exists the new route is
	 * never drawn.
	 */
	public void setMyLatLonList(String[][] data) {
		this.myLatLonList = data;
	}

	public void setLatLon() {

	}

	public void setListener(CanvasFinishListener listener) {
		this.listener = listener;
	}

	public MapLineDraw(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MapLineDraw(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Fixed multiplier in getMapXY that moveCamera divides back out of my_scale, so the two cancel
	 * and only pixels per degree of span remains.
	 */
	private float scale = 100000.f;
	private float my_scale = 1;

	/**
	 * Bitmap size in pixels; 100 by 100 unless setWidthHight runs before the first draw.
	 */
	private int width = 100;

	private int hight = 100;

	private int color = Color.WHITE;

	public void setColor(int color) {
		this.color = color;
	}

	/**
	 * Non-null bitmap marks the route as already rendered; datas holds the PNG bytes from setData.
	 */
	private Bitmap bitmap;
	private Canvas canvas;
	private byte[] datas;

	@Override
	protected void onDraw(Canvas canvas) {
		// Renders only while bitmap is null, so only on the first onDraw; later calls do nothing,
		// including after setData, which recycles the bitmap but leaves the field set.
		if (bitmap == null) {
			// Clears the view's own canvas to transparent; the route goes only into the off-screen
			// bitmap.
			canvas.drawColor(0);
			bitmap = Bitmap.createBitmap(width, hight, Config.ARGB_8888);
			this.canvas = new Canvas(bitmap);
			Paint newPaint = new Paint();
			newPaint.setAntiAlias(true);
			newPaint.setStrokeCap(Paint.Cap.ROUND);
			newPaint.setStyle(Paint.Style.STROKE);
			// Round caps on a 6 pixel stroke hide the seams where consecutive segments meet.
			newPaint.setStrokeWidth(6);
			newPaint.setColor(color);
			moveCamera(myLatLonList, this.canvas, newPaint);
			if (listener != null)
				listener.finish();
			super.onDraw(canvas);
		}
	}

	/**
	 * Null before the first draw; after setData it returns a recycled bitmap, so use
	 * getBitmapFromData then.
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * Decodes a new Bitmap on each call, and returns null until setData has stored non-empty
	 * bytes.
	 */
	public Bitmap getBitmapFromData() {
		if (datas != null && datas.length != 0) {
			return BitmapFactory.decodeByteArray(datas, 0, datas.length);
		}
		return null;
	}

	/**
	 * Does nothing before the first draw (bitmap null) or on a second call (already recycled), so
	 * datas keeps the first snapshot.
	 */
	public void setData() {
		if (bitmap != null && !bitmap.isRecycled()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Compression must come before recycle, since a recycled bitmap has no pixels left to
			// encode.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			bitmap.recycle();
			datas = out.toByteArray();
			try {
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Result is (value minus origin) times scale times scale_param, with only the difference cast
	 * to float. Example: my_scale 0.25 and a longitude 0.002 above minLon give 0.002 × 100000 ×
	 * 0.25 = 50 pixels.
	 */
	public float getMapXY(String s, double arg, float scale_param) {
		return (float) (Double.valueOf(s) - arg) * scale * scale_param;
	}

	public void moveCamera(String[][] myLatLonList, Canvas canvas, Paint paint) {

		// With an empty list nothing is drawn, but onDraw still notifies the listener.
		if (HuRunUtils.isEmpty(myLatLonList))
			return;
		double maxLat = Double.valueOf(myLatLonList[0][0]);
		double maxLon = Double.valueOf(myLatLonList[0][1]);
		double minLon = Double.valueOf(myLatLonList[0][1]);
		double minLat = Double.valueOf(myLatLonList[0][0]);

		for (int i = 0; i < myLatLonList.length; i++) {
			if (Double.valueOf(myLatLonList[i][1]) > maxLon)
				maxLon = Double.valueOf(myLatLonList[i][1]);
			if (Double.valueOf(myLatLonList[i][1]) < minLon)
				minLon = Double.valueOf(myLatLonList[i][1]);
			if (Double.valueOf(myLatLonList[i][0]) > maxLat)
				maxLat = Double.valueOf(myLatLonList[i][0]);
			if (Double.valueOf(myLatLonList[i][0]) < minLat)
				minLat = Double.valueOf(myLatLonList[i][0]);

		}

		// Width divided by the longitude span, then by scale so getMapXY's multiplication cancels.
		// Example: width 100 and span 0.004 give 100 / 0.004 / 100000 = 0.25. A span of 0 makes
		// this infinity, leaving the other axis to win the min below.
		double x_scale = width / (maxLon - minLon) / scale;
		double y_scale = hight / (maxLat - minLat) / scale;

		// The smaller factor keeps the aspect ratio and fits the longer side, leaving the other
		// axis partly unused. If every point is equal, both factors are infinite and each
		// coordinate becomes 0 times infinity, which is NaN.
		my_scale = (float) Math.min(x_scale, y_scale);
		// Draws one segment between each pair of consecutive points, so n points give n − 1
		// segments and a single point draws nothing.
		for (int i = 0; i < myLatLonList.length - 1; i++) {
			SchemeLog.d("tag", "onDraw line:");

			// x grows east from minLon at the left edge; y is the negated offset from maxLat, so
			// the northernmost point lands at y 0 and north is up.
			canvas.drawLine(getMapXY(myLatLonList[i][1], minLon, my_scale),
					-getMapXY(myLatLonList[i][0], maxLat, my_scale),
					getMapXY(myLatLonList[i + 1][1], minLon, my_scale),
					-getMapXY(myLatLonList[i + 1][0], maxLat, my_scale), paint);
		}
	}

	public void setWidthHight(int width, int hight) {
		this.width = width;
		this.hight = hight;
	}
}
