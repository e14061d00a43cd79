/*
 * Shows one activity location on an AMap map from the "lat", "lng" and "address" string extras.
 * The camera moves to the point at zoom 16, and a marker built from an inflated layout shows the
 * address text there. Tapping the marker opens either a map app through a geo: URI or a web route.
 * The MapView is created with the saved state and receives each lifecycle callback this activity
 * gets.
 */
package com.welrozo.joggers.activity.group;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.welrozo.joggers.R;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.utils.HuRunUtils;

/**
 * 活动地址地图展示
 */
public class PoiMapActivity extends JalraBexActivity implements View.OnClickListener,AMap.OnMarkerClickListener{

	private ImageView mGo_home;
	private TextView mTitle_txt;
	private String address = "";
	
	private MapView mMapView;
	private AMap mAMap;
	
	/**
	 * Stay 0.0 when an extra is missing or not a number.
	 */
	private double lan;
	private double lng;
	private LatLng lanlng;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poi_map);
		
		mTitle_txt = (TextView)findViewById(R.id.layout_title_text);
		mGo_home = (ImageView)findViewById(R.id.layout_title_gohome);
		mGo_home.setBackgroundResource(R.drawable.btn_goback);
		mGo_home.setOnClickListener(this);
		
		// Both values are parsed in one try block: if "lat" parses and "lng" fails, the latitude
		// is kept and the longitude remains 0.0.
		try{
			lan = Double.parseDouble(getIntent().getStringExtra("lat"));
			lng = Double.parseDouble(getIntent().getStringExtra("lng"));
		}catch(Exception e){
			e.printStackTrace();
		}
		
		address = getIntent().getStringExtra("address");
		mMapView = (MapView)findViewById(R.id.mapview);
		// The MapView must receive the saved state in onCreate before getMap is used.
		mMapView.onCreate(savedInstanceState);
		mAMap = mMapView.getMap();
		
		mTitle_txt.setText("活动地址");
			lanlng = new LatLng(lan, lng);
			mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(lanlng, 16));  
		    setMarkIcon();
		    mAMap.setOnMarkerClickListener(this);
	}
	
	private void setMarkIcon()
	{
		// The marker icon is the address label layout converted to a bitmap by fromView.
		View view = LayoutInflater.from(this).inflate(R.layout.mark_layout, null);
		TextView address = (TextView)view.findViewById(R.id.address_tv);
		address.setText(this.address);
		MarkerOptions mMarkerOptions = new MarkerOptions();
		mMarkerOptions.position(lanlng);
		mMarkerOptions.perspective(true);
		mMarkerOptions.draggable(false);
		mMarkerOptions.icon(BitmapDescriptorFactory.fromView(view));	
		
		mAMap.addMarker(mMarkerOptions);
	}
	@Override
	public boolean onMarkerClick(Marker marker) {
		navipara();
		// Returning false does not mark the click as consumed, so the map's own marker handling
		// still runs after navigation is started.
		return false;
	}
	private void navipara() {
		// When hasMapApp is true, a geo: URI is handed to a map app. For example, 31.23,121.47
		// gives "geo:31.23,121.47". Otherwise a web route is opened from the stored current
		// location to the point, labelled with the address.
		if(HuRunUtils.hasMapApp(this))
		{
			Uri mUri = Uri.parse("geo:"+lanlng.latitude+","+lanlng.longitude);
			startActivity(new Intent(Intent.ACTION_VIEW, mUri)); 
		}
		else
		{
			// The route starts from the stored HuRunUtils.mLat/mLng, and a null address is sent as
			// an empty label.
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://m.amap.com/?"
							+ "from=" + HuRunUtils.mLat + ","+ HuRunUtils.mLng
							+ "&to=" + lanlng.latitude + "," + lanlng.longitude +"("+Uri.encode(address == null ? "" : address)+")"
							+ "&type=" + "1" 
							+ "&opt=" + "1")));
		}
	}
	 @Override
	    protected void onResume() {
	        super.onResume();
	        // The map view is paused and resumed together with the activity.
	        mMapView.onResume();
	}
	 @Override
	    protected void onPause() {
	        super.onPause();
	        mMapView.onPause();
	    }
	    
	    /**
	     * 方法必须重写
	     */
	    @Override
	    protected void onSaveInstanceState(Bundle outState) {
	        super.onSaveInstanceState(outState);
	        // Lets the map view add its own state to the bundle that onCreate later passes back to
	        // it.
	        mMapView.onSaveInstanceState(outState);
	    }
	    @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        // Frees the map view's resources when the activity is destroyed.
	        mMapView.onDestroy();
	    }
	@Override
	public void onClick(View view) 
	{
		 if(view == mGo_home)
		 {
			 finish();
		 }
	}
}
