/*
 * A custom View that draws a route as a polyline over a map, with start and finish icons and
 * numbered marker bitmaps. The route is held as {latitude, longitude} string pairs in
 * myLatLonList, set by the constructor, setMyLatLonList or setCoordinate. Marker positions are
 * held the same way in pointArr, set by setPoint_coordinate. Either coverlatlog overload projects
 * both lists through the map's current projection into the screen points ps and kmps. onDraw only
 * paints those cached points, so coverlatlog must run before the view draws, and again whenever
 * the camera moves, for the line to stay on the map. moveCamera is a separate path that does not
 * use the projection: it fits a list into a width-by-hight box using the list's own bounds and
 * draws onto the canvas it is given.
 */
package com.welrozo.joggers.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.google.android.gms.maps.GoogleMap;
import com.welrozo.joggers.R;
import com.welrozo.joggers.untils.MapMarkerHelper;
import com.welrozo.picture.widget.MapLineDraw;
import com.jalrabex.utils.ConverLatlng;
import com.jalrabex.utils.HuRunUtils;

import java.lang.reflect.Array;
import java.util.ArrayList;

public class Map2LineDraw extends View {

	/**
	 * markView uses this context to inflate the marker layout. The three standard constructors and
	 * setContext assign it, but the latLonList constructor does not, so that path needs setContext
	 * before any markers are drawn.
	 */
	private Context c;

	/**
	 * Screen positions of the route, one per myLatLonList row, filled by coverlatlog. It stays
	 * null until then, so onDraw skips the route.
	 */
	private Point[] ps;
	/**
	 * Screen positions of the numbered markers, one per pointArr row, also filled by coverlatlog.
	 */
	private Point[] kmps;

	/**
	 * Default route; each row is {latitude, longitude} as decimal strings, and the setters replace
	 * the whole array.
	 */
	String[][] myLatLonList = new String[][] {

			{ "31.271691", "121.474964" }, { "31.271735", "121.475008" },
			{ "31.271776", "121.475656" }, { "31.271650", "121.475530" },
			{ "31.271691", "121.475428" }, { "31.271632", "121.475481" },
			{ "31.271588", "121.475475" }, { "31.271621", "121.475127" },
			{ "31.271577", "121.475202" }, { "31.271549", "121.475222" },
			{ "31.271526", "121.475292" }, { "31.271502", "121.475343" },
			{ "31.271488", "121.475390" }, { "31.271501", "121.475443" },
			{ "31.271497", "121.475492" }, { "31.271488", "121.475529" },
			{ "31.271478", "121.475557" }, { "31.271463", "121.475579" },
			{ "31.271444", "121.475589" }, { "31.271430", "121.475595" },
			{ "31.271414", "121.475617" }, { "31.271393", "121.475654" },
			{ "31.271374", "121.475693" }, { "31.271350", "121.475726" },
			{ "31.271323", "121.475763" }, { "31.271297", "121.475801" },
			{ "31.271267", "121.475833" }, { "31.271234", "121.475849" },
			{ "31.271201", "121.475862" }, { "31.271170", "121.475882" },
			{ "31.271143", "121.475904" }, { "31.271121", "121.475921" },
			{ "31.271101", "121.475938" }, { "31.271084", "121.475959" },
			{ "31.271069", "121.475980" }, { "31.271051", "121.475999" },
			{ "31.271029", "121.476011" }, { "31.271006", "121.476014" },
			{ "31.270990", "121.476040" }, { "31.270985", "121.476039" },
			{ "31.270980", "121.476043" }, { "31.270984", "121.476029" },
			{ "31.270989", "121.476018" }, { "31.270979", "121.476000" },
			{ "31.270959", "121.475947" }, { "31.270936", "121.475926" },
			{ "31.270924", "121.475926" }, { "31.270903", "121.475929" },
			{ "31.270879", "121.475929" }, { "31.270854", "121.475933" },
			{ "31.270830", "121.475943" }, { "31.270813", "121.475954" },
			{ "31.270806", "121.475951" }, { "31.270805", "121.475949" },
			{ "31.270799", "121.475940" }, { "31.270798", "121.475946" },
			{ "31.270756", "121.475960" }, { "31.270747", "121.475977" },
			{ "31.270731", "121.476001" }, { "31.270712", "121.476029" },
			{ "31.270684", "121.476034" }, { "31.270614", "121.476015" },
			{ "31.270594", "121.476005" }, { "31.270613", "121.476006" },
			{ "31.270631", "121.476034" }, { "31.270630", "121.476097" },
			{ "31.270612", "121.476142" }, { "31.270594", "121.476183" },
			{ "31.270566", "121.476229" }, { "31.270545", "121.476259" },
			{ "31.270529", "121.476280" }, { "31.270521", "121.476312" },
			{ "31.270520", "121.476342" }, { "31.270519", "121.476372" },
			{ "31.270517", "121.476406" }, { "31.270513", "121.476437" },
			{ "31.270510", "121.476467" }, { "31.270508", "121.476494" },
			{ "31.270501", "121.476521" }, { "31.270495", "121.476550" },
			{ "31.270492", "121.476581" }, { "31.270488", "121.476606" },
			{ "31.270480", "121.476632" }, { "31.270473", "121.476662" },
			{ "31.270464", "121.476690" }, { "31.270453", "121.476718" },
			{ "31.270445", "121.476749" }, { "31.270434", "121.476779" },
			{ "31.270420", "121.476814" }, { "31.270414", "121.476848" },
			{ "31.270413", "121.476879" }, { "31.270405", "121.476896" },
			{ "31.270398", "121.476911" }, { "31.270390", "121.476931" },
			{ "31.270379", "121.476956" }, { "31.270366", "121.476985" },
			{ "31.270354", "121.477015" }, { "31.270336", "121.477039" },
			{ "31.270311", "121.477051" }, { "31.270301", "121.477049" },
			{ "31.270292", "121.477060" }, { "31.270284", "121.477080" },
			{ "31.270271", "121.477110" }, { "31.270249", "121.477157" },
			{ "31.270224", "121.477210" }, { "31.270204", "121.477249" },
			{ "31.270188", "121.477284" }, { "31.270170", "121.477309" },
			{ "31.270153", "121.477329" }, { "31.270148", "121.477359" },
			{ "31.270153", "121.477386" }, { "31.270152", "121.477421" },
			{ "31.270142", "121.477450" }, { "31.270140", "121.477485" },
			{ "31.270133", "121.477530" }, { "31.270123", "121.477566" },
			{ "31.270113", "121.477594" }, { "31.270105", "121.477621" },
			{ "31.270103", "121.477650" }, { "31.270099", "121.477683" },
			{ "31.270096", "121.477705" }, { "31.270091", "121.477728" },
			{ "31.270090", "121.477759" }, { "31.270089", "121.477789" },
			{ "31.270083", "121.477820" }, { "31.270079", "121.477853" },
			{ "31.270075", "121.477885" }, { "31.270078", "121.477910" },
			{ "31.270090", "121.477934" }, { "31.270097", "121.477972" },
			{ "31.270099", "121.478000" }, { "31.270102", "121.478030" },
			{ "31.270101", "121.478062" }, { "31.270100", "121.478094" },
			{ "31.270096", "121.478128" }, { "31.270099", "121.478163" },
			{ "31.270108", "121.478196" }, { "31.270119", "121.478234" },
			{ "31.270131", "121.478280" }, { "31.270136", "121.478322" },
			{ "31.270133", "121.478362" }, { "31.270130", "121.478404" },
			{ "31.270135", "121.478436" }, { "31.270137", "121.478466" },
			{ "31.270133", "121.478494" }, { "31.270131", "121.478522" },
			{ "31.270126", "121.478549" }, { "31.270116", "121.478576" },
			{ "31.270105", "121.478607" }, { "31.270092", "121.478637" },
			{ "31.270081", "121.478672" }, { "31.270060", "121.478712" },
			{ "31.270035", "121.478745" }, { "31.270017", "121.478765" },
			{ "31.270009", "121.478785" }, { "31.270012", "121.478802" },
			{ "31.270013", "121.478809" }, { "31.270004", "121.478812" },
			{ "31.270001", "121.478821" }, { "31.269990", "121.478850" },
			{ "31.269970", "121.478889" }, { "31.269970", "121.478916" },
			{ "31.269966", "121.478962" }, { "31.269952", "121.479007" },
			{ "31.269942", "121.479053" },

	};

	/**
	 * Empty by default, so coverlatlog builds a zero-length kmps and no markers are drawn.
	 */
	private String[][] pointArr = {};

	private Canvas canvas;

	/**
	 * Multiplier used by getMapXY to turn degree offsets into drawing units; for example 0.0001
	 * degrees × 100000 = 10 before the fit factor is applied.
	 */
	private float scale = 100000F;

	public Map2LineDraw(Context context) {
		super(context);
		c = context;
	}

	public Map2LineDraw(Context context, AttributeSet attrs) {
		super(context, attrs);
		c = context;
	}

	public Map2LineDraw(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		c = context;
	}

	public Map2LineDraw(Context context,
			String[][] latLonList) {
		super(context);
		myLatLonList = latLonList;
	}

	public void setContext(Context context) {
		this.c = context;
	}

	public void setMyLatLonList(String[][] latLonList) {
		myLatLonList = latLonList;
	}

	MapLineDraw.CanvasFinishListener listener;

	public void setListener(MapLineDraw.CanvasFinishListener listener) {
		this.listener = listener;
	}

	/**
	 * A null list leaves the current route unchanged. An empty list gives a zero-row array, so
	 * after coverlatlog the route is not drawn.
	 */
	public void setCoordinate(ArrayList<LatLng> list) {
		if (list == null)
			return;
		// Array.newInstance with dimensions {size, 2} builds a rectangular String[size][2] in one
		// call.
		String[][] coordinate = (String[][]) Array
				.newInstance(String.class, new int[] { list.size(), 2 });
		int i = 0;
		// Every row is filled before the new array replaces myLatLonList, so the field is never
		// seen half-filled.
		while (true) {
			if (i >= list.size()) {
				myLatLonList = coordinate;
				return;
			}
			coordinate[i][0] = String.valueOf(list.get(i).latitude);
			coordinate[i][1] = String.valueOf(list.get(i).longitude);
			i += 1;
		}

	}

	/**
	 * Same conversion as setCoordinate, but it fills pointArr, the marker positions that
	 * coverlatlog projects into kmps.
	 */
	public void setPoint_coordinate(ArrayList<LatLng> list) {
		if (list == null)
			return;
		String[][] coodinate = (String[][]) Array
				.newInstance(String.class, new int[] { list.size(), 2 });
		int i = 0;
		while (true) {
			if (i >= list.size()) {
				pointArr = coodinate;
				return;
			}

			coodinate[i][0] = String.valueOf(list.get(i).latitude);
			coodinate[i][1] = String.valueOf(list.get(i).longitude);

			i += 1;
		}
	}

	/**
	 * Inflates mark_count_map, writes the number into mark_count and captures the view as a
	 * bitmap. onDraw calls it once per marker on every draw, so the layout is inflated again each
	 * time.
	 */
	public Bitmap markView(int index) {
		View v = LayoutInflater.from(c).inflate(R.layout.mark_count_map, null);
		TextView tv = (TextView) v.findViewById(R.id.mark_count);
		tv.setText(index + "");
		return MapMarkerHelper.captureView(v);
	}

	/**
	 * Stroke color of the route; the default is white.
	 */
	private int color = Color.WHITE;

	public void setColor(int color) {
		this.color = color;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		canvas.drawColor(Color.TRANSPARENT);// 设置背景为透明色

		// A new stroke paint is built on each draw, with its width taken from the line_weight
		// dimension.
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setStyle(Style.STROKE);
		p.setStrokeWidth(getResources().getDimension(R.dimen.line_weight));
		p.setColor(color);

		// The draw filter turns on anti-aliasing and bitmap filtering for everything drawn after
		// it, including the bitmaps drawn with a null paint.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		// Only draws once coverlatlog has filled ps. With a single point the path holds only a
		// moveTo, so the start and finish icons land on the same spot.
		if (ps != null && ps.length > 0) {
			Path path = new Path();
			// ps是坐标集合
			for (int i = 0; i < ps.length; i++) {
				if (i == 0) {// 不要忘了画起点

					Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),
							R.drawable.runfinish_icon_location_start);
					// Subtracting half the bitmap's width and height centres the start icon on the
					// first point.
					canvas.drawBitmap(bitmap1, ps[i].x - bitmap1.getWidth() / 2, ps[i].y
							- bitmap1.getHeight() / 2, null);

					path.moveTo(ps[i].x, ps[i].y);// 起点
				} else {
					// 画折线
					path.lineTo(ps[i].x, ps[i].y);
				}
			}

			canvas.drawPath(path, p);// 画笔

			Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(),
					R.drawable.runfinish_icon_location_finish);
			canvas.drawBitmap(bitmap2, ps[ps.length - 1].x - bitmap2.getWidth() / 2,
					ps[ps.length - 1].y - bitmap2.getHeight() / 2, null);

			// The listener fires on every draw that paints a route, not once; it does not fire
			// when ps is null or empty.
			if (listener != null)
				listener.finish();

		}
		
		// Markers are drawn whether or not a route was drawn.
		if (kmps == null)
			;
		else {
			for (int i = 0; i < kmps.length; i++) {
				// Labels start at 1, so kmps[0] shows "1".
				Bitmap bitmap3 = markView(i + 1);
				if (bitmap3 != null) {
					// The marker is shifted left by half its width and up by its full height, so
					// its bottom centre sits on the point.
					canvas.drawBitmap(bitmap3, kmps[i].x - bitmap3.getWidth() / 2, kmps[i].y
							- bitmap3.getHeight(), null);// 计算卡尺位置
				}
			}
		}		
		
		super.onDraw(canvas);
	}

	/**
	 * Parses each string pair and converts it with the AMap projection as it is at call time; a
	 * non-numeric string throws NumberFormatException. Both ps and kmps are replaced, but nothing
	 * here requests a redraw, so the caller must do that.
	 */
	public void coverlatlog(AMap map) {
		ps = new Point[myLatLonList.length];
		for (int i = 0; i < myLatLonList.length; i++) {
			LatLng ln = new LatLng(Double.parseDouble(myLatLonList[i][0]),
					Double.parseDouble(myLatLonList[i][1]));

			ps[i] = map.getProjection().toScreenLocation(ln);

		}

		kmps = new Point[pointArr.length];
		for (int i = 0; i < pointArr.length; i++) {
			LatLng ln = new LatLng(Double.parseDouble(pointArr[i][0]),
					Double.parseDouble(pointArr[i][1]));
			kmps[i] = map.getProjection().toScreenLocation(ln);
		}
	}

	/**
	 * Same as the AMap overload, except that each LatLng first goes through ConverLatlng.getGll
	 * and the result is handed to the GoogleMap projection.
	 */
	public void coverlatlog(GoogleMap map) {
		ps = new Point[myLatLonList.length];
		for (int i = 0; i < myLatLonList.length; i++) {
			LatLng ln = new LatLng(Double.parseDouble(myLatLonList[i][0]),
					Double.parseDouble(myLatLonList[i][1]));

			ps[i] = map.getProjection().toScreenLocation(ConverLatlng.getGll(ln));

		}

		kmps = new Point[pointArr.length];
		for (int i = 0; i < pointArr.length; i++) {
			LatLng ln = new LatLng(Double.parseDouble(pointArr[i][0]),
					Double.parseDouble(pointArr[i][1]));
			kmps[i] = map.getProjection().toScreenLocation(ConverLatlng.getGll(ln));
		}
	}

	public Bitmap getBitmap() {
		return this.bitmap;
	}

	public void setData() {

	}

	public void setLatLon() {

	}

	/**
	 * Computes (p − minF) × scale × factorP. For example, p "31.2717" with minF 31.2697 and
	 * factorP 1 gives 0.002 × 100000 = 200.
	 */
	public float getMapXY(String p, double minF, float factorP) {
		float result = 0;
		float offSetP = (float) (Double.valueOf(p) - minF);
		result = offSetP * scale * factorP;
		return result;
	}

	// 画路线
	public void moveCamera(String[][] latLonList, Canvas canvas, Paint paint) {
		if (!HuRunUtils.isEmpty(latLonList)) {
			double maxLon = Double.valueOf(latLonList[0][1]).doubleValue();
			double minLon = Double.valueOf(latLonList[0][1]).doubleValue();
			double maxLat = Double.valueOf(latLonList[0][0]).doubleValue();
			double minLat = Double.valueOf(latLonList[0][0]).doubleValue();
			int i = 0;
			while (true) {
				if (i >= latLonList.length) {
					// If every point shares a longitude, lonSpan is 0 and m1 becomes Infinity.
					// Math.min then picks the latitude factor, and the reverse happens when every
					// point shares a latitude.
					double lonSpan = maxLon - minLon;
					double latSpan = maxLat - minLat;
					// m1 is chosen so that lonSpan × scale × m1 equals width. For example, width
					// 100 and lonSpan 0.001 give 100 / 0.001 / 100000 = 1.0, and then 0.001 ×
					// 100000 × 1.0 = 100.
					float m1 = (float) (width / lonSpan / scale);
					float stretch = (float) (hight / latSpan / scale);
					// Taking the smaller factor keeps both axes inside the box and applies the
					// same factor to both axes, so the route keeps its shape.
					my_scale = Math.min(m1, stretch);

					int j = 0;
					while (true) {
						// Draws length − 1 segments, so a single point draws nothing.
						if (j >= latLonList.length - 1) {
							return;
						}

						// x is measured from the minimum longitude. y is the negated offset from
						// the maximum latitude, which is never negative, so the northernmost point
						// sits at y = 0 and points further south sit lower.
						canvas.drawLine(
								getMapXY(latLonList[j][1], minLon, my_scale),
								-getMapXY(latLonList[j][0], maxLat, my_scale),
								getMapXY(latLonList[(j + 1)][1], minLon, my_scale),
								-getMapXY(latLonList[(j + 1)][0], maxLat, my_scale),
								paint);
						j += 1;

					}
				}

				// Running maximum and minimum of longitude and latitude, seeded from row 0 before
				// the loop.
				maxLon = Double.valueOf(latLonList[i][1]).doubleValue() > maxLon ? Double
						.valueOf(latLonList[i][1]).doubleValue() : maxLon;
				if (Double.valueOf(latLonList[i][1]) < minLon)
					minLon = Double.valueOf(latLonList[i][1]).doubleValue();

				maxLat = Double.valueOf(latLonList[i][0]).doubleValue() > maxLat ? Double
						.valueOf(latLonList[i][0]).doubleValue() : maxLat;
				if (Double.valueOf(latLonList[i][0]).doubleValue() < minLat) {
					minLat = Double.valueOf(latLonList[i][0]).doubleValue();
				}

				i += 1;

			}

		}
	}

	/**
	 * Fit factor written by moveCamera and passed to getMapXY.
	 */
	private float my_scale = 1;
	/**
	 * Target box for moveCamera, 100 by 100 by default; setWidthHight changes it and should be
	 * called before moveCamera.
	 */
	private int width = 100;
	private int hight = 100;
	private Bitmap bitmap;

	public void setWidthHight(int w, int h) {
		width = w;
		hight = h;
	}
}
