/*
 * Holds one route's label, distance, calories, polyline segments and a softly referenced bitmap in
 * a single shared instance, and turns the segments into string coordinate pairs.
 */
package route.model;

import android.graphics.Bitmap;

import com.amap.api.maps.model.LatLng;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class RouteData {
	public static RouteData instance;

	private String label;

	public String getLabel() {
		return label;
	}


	public static RouteData getInstance(){
		if(instance==null){
			instance=new RouteData();
		}
		return instance;
	}



	private String km;
	private String kcal;
	
	private List<List<LatLng>> routePoints;

	private SoftReference<Bitmap> bitmapRef;
	
	/**
	 * The soft reference lets the bitmap be reclaimed under memory pressure; null comes back then,
	 * or when none was set.
	 */
	public Bitmap getBitmap(){
		return bitmapRef == null ? null : bitmapRef.get();
	}

	public void setRoutePoints(List<List<LatLng>> routePoints) {
		this.routePoints = routePoints;
	}


	
	public String getKcalText(){
		return kcal + "kcal";
	}
	
	public String getKmText(){
		return km + "km";
	}
	

	/**
	 * Joins the segments in order into rows of [latitude, longitude] strings, e.g. segments of 2
	 * and 3 points give 5 rows. Returns null when no points were set and an empty array when there
	 * are no points.
	 */
	public String[][] getRoutePointArray() {
		if (routePoints == null) {
			return null;
		}
		List<LatLng> listPoints = new ArrayList<LatLng>();
		for (int i = 0; i < routePoints.size(); i++) {
			List<LatLng> list = routePoints.get(i);
			listPoints.addAll(list);
		}
		String[][] strings = new String[listPoints.size()][2];
		for (int i = 0; i < listPoints.size(); i++) {
			strings[i][0] = String.valueOf(listPoints.get(i).latitude);
			strings[i][1] = String.valueOf(listPoints.get(i).longitude);
		}
	
		return strings;
	}

}
