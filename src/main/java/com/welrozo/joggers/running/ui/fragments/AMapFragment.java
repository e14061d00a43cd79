/*
 * Hosts the AMap map for a run screen and draws what the base fragment and its RunningController
 * ask for. That includes the runner's position marker, the route polyline, start and end markers
 * and per-kilometre markers. onCreateView must run first: it inflates the stub, creates the
 * MapView and fetches aMap, which every drawing method uses. The fragment's lifecycle is forwarded
 * to the MapView. Camera callbacks report movements to the controller and bring up the
 * self-location button. The fields marker, poly and polyline are shared drawing state, and
 * clearPoly, clearMap and onBackinit reset them.
 */
package com.welrozo.joggers.running.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.welrozo.joggers.R;
import com.welrozo.joggers.running.bll.controller.RunningController;
import com.welrozo.joggers.running.ui.uimanager.RunMainUIManager;
import com.welrozo.joggers.running.ui.viewcache.RunMainAMapViewCache;
import com.welrozo.joggers.untils.MapMarkerHelper;

import java.util.List;

public class AMapFragment extends BaseFragment<RunMainAMapViewCache, LatLng> implements AMap.OnCameraChangeListener {

    private MapView mapView;
    private AMap aMap;
    private Marker marker;
    private MarkerOptions myMarkerOptions;
    private PolylineOptions poly;
    private Polyline polyline;
    private ViewStub vsAMap;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
        }
        super.onCreateView(inflater, container, savedInstanceState);

        // The MapView sits inside a ViewStub in the base layout, so the stub must be inflated
        // before R.id.map can be found.
        vsAMap = (ViewStub) rootView.findViewById(R.id.vs_amap);
        vsAMap.inflate();

        mapView = (MapView) rootView.findViewById(R.id.map);
        // MapView.onCreate gets the saved state before getMap and before the later onResume,
        // onPause and onDestroy calls are forwarded.
        mapView.onCreate(savedInstanceState);

        initData();

        return rootView;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Reports each camera movement to the controller; onCameraChangeFinish then reads the
        // count from the view cache's onCameraChangeTime.
        controller.setCamraTimes();
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Once there have been more than three camera changes, the flag is first raised through
        // the controller; on later changes the base fragment shows the button. Example: at count 4
        // with isShowSelfBtn false, setShowSelfBtn(true) is called, and at count 5
        // showSelfLocationBtn runs.
        if (getViewCache().onCameraChangeTime > 3 && !getViewCache().isShowSelfBtn) {
            controller.setShowSelfBtn(true);
        } else if (getViewCache().isShowSelfBtn && getViewCache().onCameraChangeTime > 3) {
            super.showSelfLocationBtn();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Applied on every resume: logo position 2, compass and zoom buttons off, scroll and zoom
        // gestures on.
        setUpMap();
        super.onResume();
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.runOnDrawFrame();
        // Registers this fragment again as camera listener so camera changes keep being reported
        // after a pause.
        aMap.setOnCameraChangeListener(this);
        mapView.onResume();

        controller.setShowSelfBtn(true);


    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops cached map data and all overlays before MapView.onDestroy releases the view.
        aMap.removecache();//清除所有缓存
        aMap.clear();
        mapView.removeAllViews();
        mapView.onDestroy();
    }

    private void initData() {
        myMarkerOptions = new MarkerOptions();
        aMap = mapView.getMap();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_runningmain_layout;
    }

    @Override
    protected RunningController<RunMainUIManager, RunMainAMapViewCache> createController() {
        return new RunningController<RunMainUIManager, RunMainAMapViewCache>() {
        };
    }


    @Override
    public void moveToLocation(LatLng position) {
        if (aMap != null){
            // WEIGHT is passed as the zoom level; calls made before the map exists are ignored.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, WEIGHT));
        }
    }

    @Override
    public void showMapLocation(LatLng position) {
        if (aMap == null) return;
        // Keeps a single position marker: the old one is removed, and the same MarkerOptions
        // instance is repositioned and added again.
        if (marker != null) marker.remove();
        myMarkerOptions.position(position).title("").draggable(true)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_anchor))
                .anchor(1, 1);
        marker = aMap.addMarker(myMarkerOptions);
    }

    @Override
    public void drawMapLine(List<LatLng> list) {
        // getResources below needs the fragment to be attached to an activity.
        if (!this.isAdded()) return;
        // The options are styled once and reused. Each call adds a new Polyline holding the whole
        // list, and only the field is reassigned. Overlays go away through aMap.clear in
        // clearPoly, clearMap or onBackinit.
        if (poly == null) {
            poly = new PolylineOptions();
            poly.zIndex(poly.getZIndex() + 1);
            poly.color(getResources().getColor(R.color.map_line_color));
            poly.width(getResources().getDimension(R.dimen.line_weight));
            poly.visible(true);
        }
        // An empty list draws nothing, but the styled options are kept for the next call.
        if (list.size() == 0) return;

        polyline = aMap.addPolyline(poly);
        polyline.setPoints(list);
    }

    @Override
    public void drawMapStartPointTag(LatLng latLng) {
        // Flag 0 here and 1 in drawMapEndPointTag tell MapMarkerHelper which of the two markers to
        // add.
        MapMarkerHelper.addStartEndMarker(aMap, latLng, 0);
    }

    @Override
    public void drawMapEndPointTag(LatLng latLng) {
        MapMarkerHelper.addStartEndMarker(aMap, latLng, 1);
    }

    @Override
    public void drawMapKMCountPointTag(LatLng latLng, int KMCount) {
        MapMarkerHelper.addCountMarker(getActivity(), aMap, latLng, KMCount);
    }

    @Override
    public void clearPoly() {
        // Keeps poly, so the next drawMapLine reuses the same style; clearMap also drops the cache
        // and the options, so the style is rebuilt.
        polyline = null;
        aMap.clear();
    }

    @Override
    public void clearMap() {
        aMap.removecache();//清除所有缓存
        aMap.clear();
        polyline = null;
        poly = null;
    }

    @Override
    public void startLocationButtonAnimation() {
        super.startLocationButtonAnimation();
        // Animates to the current location stored in the view cache, at zoom WEIGHT.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(getViewCache().currentLocation, WEIGHT));
    }

    /**
     * 设置UI，比如缩放控件的开启，关闭等
     */
    private void setUpMap() {
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setLogoPosition(2);
        uiSettings.setCompassEnabled(false);
        uiSettings.setScrollGesturesEnabled(true);
        uiSettings.setZoomGesturesEnabled(true);
        uiSettings.setZoomControlsEnabled(false);
    }

    @Override
    public void onBackinit() {
        super.onBackinit();
        // Clears all overlays and destroys the position marker, so the next showMapLocation adds a
        // fresh one and drawMapLine rebuilds its options.
        aMap.clear();
        if (marker != null) {
            marker.destroy();
            marker = null;
        }
        poly = null;
        polyline = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void hideOrShowMap(boolean isHide) {
        if (isHide) {
            // GONE takes the map out of layout entirely instead of only hiding it.
            mapView.setVisibility(View.GONE);
        } else {
            mapView.setVisibility(View.VISIBLE);
        }
    }
}
