/*
 * Builds a shareable picture of one run and hands it to a share panel. A background task loads the
 * run's route and kilometer points from the database, and the route is then drawn on a Google map.
 * A share click takes a map snapshot; the map toggle shows that snapshot either plain or blurred,
 * with the route line over it. The picture is composed from a captured header view, a map bitmap
 * and a screenshot file named in the intent, then saved to a file that is reused on later toggles.
 * composeImage, onStop and onDestroy lock on the activity while they touch the shared bitmaps.
 */
package com.welrozo.joggers.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.PlatformActionListener;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.welrozo.joggers.R;
import com.welrozo.joggers.widget.Map2LineDraw;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.utils.BlurUtils;
import com.jalrabex.utils.DBUtils;
import com.jalrabex.utils.RunUtils;
import com.jalrabex.view.ShareView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 跑步记录分享页
 * 支持分享到微信，朋友圈，qq，新浪，好友，分享圈
 * 截屏合并为一张，带跑步轨迹
 */
public class Share2Activity extends JalraBexActivity implements
		OnMapReadyCallback {
	/**
	 * 页面数据
	 */
	ImageView mapToggleButton;
	private TextView titleText, dateText;
	RelativeLayout googleLayout, mapLayout;
	private RelativeLayout contentLayout;
	ShareView shareView;
	/**
	 * Capture of contentLayout taken by toggleMapLayout. composeImage recycles it and sets it to
	 * null, so the next toggle captures it again.
	 */
	private Bitmap headerBitmap = null;
	/**
	 * Middle band of the composed picture. Its width sets the width of the result and the scale
	 * applied to sourceBitmap, and composeImage does nothing while it is null.
	 */
	Bitmap mapBitmap;
	/**
	 * Decoded from the file at imagePath on restart and resume, and recycled in onStop, so it
	 * exists only while the activity is visible.
	 */
	public Bitmap sourceBitmap = null;
	public ImageView mapImageView;
	/**
	 * toggleMapLayout does nothing while this is null. The plain view shows it directly, and the
	 * blurred view blurs it once into blurredMap.
	 */
	Bitmap snapshotBitmap = null;
	/**
	 * While this is true, startShare ignores further clicks. Only onResume clears it.
	 */
	boolean snapshotInProgress = false;
	private Bitmap shareBitmap, blurredMap;
	/**
	 * Set only while still 0, so it keeps the height of the first decoded screenshot even though
	 * the file is decoded again on each resume. composeImage crops the source to this many rows.
	 */
	private int bitmapHeight = 0;
	private int defaultFormatFlag = 1;
	private static int dateFlags = DateUtils.FORMAT_SHOW_DATE;
	private static int timeFlags = DateUtils.FORMAT_SHOW_TIME;
	private Long lastClickTime = 190L;
	/**
	 * Last stream opened for decoding; onStop and onDestroy close it.
	 */
	public FileInputStream imageStream = null;
	PlatformActionListener shareListener = new ShareListener(this);
	boolean sharingPending = false;
	/**
	 * Files holding the composed plain and blurred pictures. Once a path is set, toggleMapLayout
	 * shares that file instead of composing again.
	 */
	String photoPath, mapPhotoPath;
	private String imagePath, isRuntime;
	Handler handler = new ShareHandler(this);

	/**
	 * 手机端地图相关
	 */
	private GoogleMap googleMap;
	private MapView aMapView;
	private SupportMapFragment googleMapFragment;
	private UiSettings uiSettings;
	private Map2LineDraw mapLineView;
	private ImageView backButton;
	private DBUtils runDataManager;
	/**
	 * Created in onPreExecute on the UI thread, so they exist before the background step fills
	 * them.
	 */
	private ArrayList<LatLng> routePoints, kmPoints;
	private String runId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_layout);
		// Selects which run's points RouteLoadTask reads.
		runId = getIntent().getStringExtra("run_id");
		// The views must be bound before initMap, which uses aMapView and googleMapFragment. The
		// route task starts last, so drawRoute finds googleMap already set.
		initViews(savedInstanceState);
		initMap(savedInstanceState);
		RouteLoadTask routeLoadTask = new RouteLoadTask();
		routeLoadTask.execute(new Void[0]);
	}

	private void initViews(Bundle savedInstanceState) {
		this.runDataManager = DBUtils.getInstance(getApplicationContext());
		this.shareView = (ShareView) findViewById(R.ViewIds.shareView);
		this.aMapView = (MapView) findViewById(R.ViewIds.map);
		this.aMapView.setVisibility(View.GONE);

		this.googleLayout = (RelativeLayout) findViewById(R.ViewIds.google_layout);
		this.googleLayout.setVisibility(View.VISIBLE);
		this.googleMapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.ViewIds.google_map);
		this.googleMapFragment.getMapAsync(this);

		this.mapImageView = (ImageView) findViewById(R.ViewIds.map_iv);
		this.contentLayout = (RelativeLayout) findViewById(R.ViewIds.relativelayout_one);
		this.backButton = (ImageView) findViewById(R.ViewIds.layout_title_gohome);
		this.titleText = (TextView) findViewById(R.ViewIds.layout_title_text);
		this.dateText = (TextView) findViewById(R.ViewIds.line_center);
		this.mapToggleButton = (ImageView) findViewById(R.ViewIds.layout_title_gother);
		this.mapToggleButton.setImageResource(R.drawable.navbar_ic_map_nor);
		this.backButton.setImageResource(R.drawable.btn_goback);

		// Tag 0 means the plain map state; the toggle click flips it to 1 and shows the blurred
		// map.
		this.mapToggleButton.setTag(0);
		this.mapToggleButton.setVisibility(View.GONE);

		setOnClickListener(R.ViewIds.layout_title_gohome);
		setOnClickListener(R.ViewIds.layout_title_gother);
		titleText.setText(R.string.share);

		Intent intent = getIntent();
		if (intent != null) {
			imagePath = intent.getStringExtra("bitmap");
			isRuntime = intent.getStringExtra("isruntime");
		}

		setOnClickListener(R.ViewIds.share_weixin);
		setOnClickListener(R.ViewIds.share_friend);
		setOnClickListener(R.ViewIds.share_sina);
		setOnClickListener(R.ViewIds.share_qq);
		setOnClickListener(R.ViewIds.share_myfriend);
		setOnClickListener(R.ViewIds.share_group);

		// Current date and time, shown only when there is no intent; otherwise the "isruntime"
		// extra is shown, even when it is null.
		String date = DateUtils.formatDateTime(this,
				System.currentTimeMillis(), dateFlags)
				+ " "
				+ DateUtils.formatDateTime(this, System.currentTimeMillis(),
				timeFlags);
		if (intent == null){
			dateText.setText(date);
		} else {
			dateText.setText(isRuntime);
		}

		sharingPending = false;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	protected void onRestart() {
		// The bitmap is null here after onStop recycled it, so the screenshot is decoded again.
		if (sourceBitmap == null) {
			try {
				imageStream = new FileInputStream(imagePath);
				sourceBitmap = BitmapFactory.decodeStream(imageStream);
				if (bitmapHeight == 0) {
					bitmapHeight = sourceBitmap.getHeight();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		super.onRestart();
	}

	@Override
	protected void onResume() {
		// Clearing the flag here lets startShare run again each time the activity returns to the
		// foreground.
		snapshotInProgress = false;
		aMapView.onResume();
		// Either branch decodes the file again, so every resume replaces sourceBitmap, while
		// bitmapHeight keeps its first value.
		if (sourceBitmap == null) {
			try {
				imageStream = new FileInputStream(imagePath);
				sourceBitmap = BitmapFactory.decodeStream(imageStream);
				if (bitmapHeight == 0) {
					bitmapHeight = sourceBitmap.getHeight();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			try {
				imageStream = new FileInputStream(imagePath);
				sourceBitmap = BitmapFactory.decodeStream(imageStream);
				if (bitmapHeight == 0) {
					bitmapHeight = sourceBitmap.getHeight();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		super.onResume();
		Log.e("shareactivity", "进入onstartonResume");
	}

	@Override
	protected void onStop() {
		// composeImage holds the same lock, so the source bitmap is not recycled while a compose
		// is drawing it.
		synchronized (this) {
		try {
			if (imageStream != null)
				imageStream.close();
			if (sourceBitmap != null) {
				sourceBitmap.recycle();
				sourceBitmap = null;
				System.gc();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		}
		super.onStop();
		Log.e("shareactivity", "进入onstart");
	}

	@Override
	protected void onDestroy() {
		// The map view's lifecycle calls are forwarded here, after onCreate in initMap.
		aMapView.onDestroy();
		synchronized (this) {
		try {
			if (imageStream != null)
				imageStream.close();
			if (headerBitmap != null) {
				headerBitmap.recycle();
				headerBitmap = null;
			}
			if (mapBitmap != null) {
				mapBitmap.recycle();
				mapBitmap = null;
			}
			if (shareBitmap != null) {
				shareBitmap.recycle();
				shareBitmap = null;
			}
			if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
				sourceBitmap.recycle();
				sourceBitmap = null;
				System.gc();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		}
		super.onDestroy();
	}

	public void startShare(final int action) {
		if (!snapshotInProgress) {
			snapshotInProgress = true;
			takeScreenshot(action);
		}
	}

	@Override
	public void treatClickEvent(int v_id) {
		long time = System.currentTimeMillis();
		if (time - this.lastClickTime > 3000L
				&& time - this.lastClickTime < 0L) {
		}
		super.treatClickEvent(v_id);

		switch (v_id) {
			case R.ViewIds.layout_title_gohome:
				finish();
				break;
			// Each share button passes its own action code to startShare and logs an event named
			// after the button.
			case R.ViewIds.share_weixin:
				startShare(1);
				sendUmeng(this, "RunDone", "share", "ShareToweixinF");
				break;
			case R.ViewIds.share_friend:
				startShare(2);
				sendUmeng(this, "RunDone", "share", "ShareToweixinC");
				break;
			case R.ViewIds.share_qq:
				startShare(3);
				sendUmeng(this, "RunDone", "share", "ShareToQQ");
				break;
			case R.ViewIds.share_sina:
				startShare(4);
				sendUmeng(this, "RunDone", "share", "ShareToSina");
				break;
			case R.ViewIds.share_myfriend:
				startShare(5);
				sendUmeng(this, "RunDone", "share",
						"ShareToMyFriend");
				break;
			case R.ViewIds.share_group:
				startShare(6);
				sendUmeng(this, "RunDone", "share", "ShareToGroup");
				break;
			case R.ViewIds.layout_title_gother:
				// The tag records the current state: 0 switches to the blurred map and stores 1,
				// and 1 switches back and stores 0.
				if ((Integer) mapToggleButton.getTag() == 0) {
					mapToggleButton
							.setImageResource(R.drawable.navbar_ic_map_press);
					mapToggleButton.setTag(1);
					toggleMapLayout(true);
				} else {
					mapToggleButton
							.setImageResource(R.drawable.navbar_ic_map_nor);
					mapToggleButton.setTag(0);
					toggleMapLayout(false);
				}
				break;
		}
	}

	/**
	 * 初始化地图
	 */
	public void initMap(Bundle bundle) {
		// The MapView must get onCreate with the saved state before the onResume, onPause and
		// onDestroy calls forwarded later.
		this.aMapView.onCreate(bundle);
		if (this.googleMap == null) {
			// The map is fetched synchronously here. uiSettings depends on it, so
			// configureMapGestures can only run afterwards.
			this.googleMap = this.googleMapFragment.getMap();
			this.uiSettings = this.googleMap.getUiSettings();
		}
		configureMapGestures();
	}

	public void configureMapGestures() {
		// All gestures are enabled, and the final call leaves the on-screen zoom buttons off.
		this.uiSettings.setZoomControlsEnabled(true);
		this.uiSettings.setScrollGesturesEnabled(true);
		this.uiSettings.setZoomGesturesEnabled(true);
		this.uiSettings.setTiltGesturesEnabled(true);
		this.uiSettings.setRotateGesturesEnabled(true);
		this.uiSettings.setZoomControlsEnabled(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		aMapView.onPause();
		// A pause keeps the activity, so the user can return after leaving for another app.
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		this.aMapView.onSaveInstanceState(outState);
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
	}

	@SuppressWarnings("rawtypes")
	public class RouteLoadTask extends AsyncTask {
		public RouteLoadTask() {
		}

		@SuppressWarnings("unchecked")
		protected void onPreExecute() {
			super.onPreExecute();
			routePoints = new ArrayList();
			kmPoints = new ArrayList();
		}

		@SuppressWarnings("unchecked")
		protected Object doInBackground(Object[] params) {
			return loadRoutes((Void[]) params);
		}

		protected Void loadRoutes(Void[] paramArrayOfVoid) {
			routePoints.addAll(runDataManager.showAllLocation2(1, runId));
			kmPoints.addAll(runDataManager.showKMAllLocation(1, runId));
			return null;
		}

		protected void onPostExecute(Object result) {
			onRoutesLoaded((Void) result);
		}

		protected void onRoutesLoaded(Void paramVoid) {
			super.onPostExecute(paramVoid);
			drawRoute();
		}
	}

	private void drawRoute() {
		// With an empty route, no line is drawn and no map-loaded callback is registered.
		if (routePoints.size() > 0) {
			RunUtils.showRoute(googleMap, routePoints, false);
			googleMap
					.setOnMapLoadedCallback(new MapLoadedCallback(this));
		}
	}

	/**
	 * Shows a full-screen popup with a guide image aligned to the right. Its top margin is the
	 * toggle button's y position in the window, so the image lines up with the title bar.
	 */
	public void showGuide() {
		RelativeLayout popLayout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.pop2_promt, null);
		PopupWindow mpopupWindows = new PopupWindow(popLayout);

		ImageView guideImage = new ImageView(this);
		guideImage.setImageResource(R.drawable.image_guide);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int[] location = new int[2];
		// If the button is null, location stays {0, 0} and the top margin is 0.
		if (this.mapToggleButton != null)
			this.mapToggleButton.getLocationInWindow(location);
		layoutParams.topMargin = location[1];

		BitmapFactory.Options options = new BitmapFactory.Options();
		// With this option, only the drawable's size is decoded into options; no pixels are
		// allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), R.drawable.image_guide,
				options);

		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.rightMargin = 10;
		popLayout.addView(guideImage, layoutParams);

		mpopupWindows.setWidth(LayoutParams.FILL_PARENT);
		mpopupWindows.setHeight(LayoutParams.FILL_PARENT);
		// A non-null background lets outside touches and the back key dismiss the popup on older
		// platform versions.
		mpopupWindows.setBackgroundDrawable(new BitmapDrawable());
		mpopupWindows.setFocusable(true);
		mpopupWindows.setOutsideTouchable(true);
		mpopupWindows.showAtLocation(this.mapToggleButton, Gravity.CENTER, 0, 0);// 设置layout在PopupWindow中显示的位置

		popLayout.setOnClickListener(new GuideClickListener(this, mpopupWindows));
	}

	private void toggleMapLayout(final boolean isBlurred) {
		// Nothing happens until a snapshot exists.
		if (snapshotBitmap != null) {
			mapLayout = (RelativeLayout) findViewById(R.ViewIds.map_layout);
			mapLayout.setVisibility(View.VISIBLE);

			// The header is captured once and reused until composeImage recycles it.
			if (headerBitmap == null || headerBitmap.isRecycled()) {
				headerBitmap = RunUtils.captureView(contentLayout);
			}
			if (isBlurred) {
				// The blur with radius 25 is computed once and cached for later toggles.
				if (blurredMap == null)
					blurredMap = BlurUtils.blur(this, snapshotBitmap, 25);
				mapImageView.setImageBitmap(blurredMap);
				// The first toggle configures the line view with the points, map and colour. Later
				// toggles only post a redraw 100 ms later through the handler.
				if (mapLineView == null) {
					mapLineView = (Map2LineDraw) findViewById(R.ViewIds.map_line);
					mapLineView.setPoints(routePoints);
					mapLineView.setContext(this);
					mapLineView.setKmPoints(kmPoints);
					mapLineView.setMap(googleMap);
					mapLineView.setLineColor(getResources().getColor(R.color.map_line_color));
					mapLineView
							.setOnDrawListener(new LineDrawCallback(this));
				} else {
					handler.postDelayed(new DelayedRedrawTask(this),
							100l);
				}

			} else {
				mapImageView.setImageBitmap(snapshotBitmap);
				if (mapLineView == null) {
					mapLineView = (Map2LineDraw) findViewById(R.ViewIds.map_line);
					mapLineView.setPoints(routePoints);
					mapLineView.setContext(this);
					mapLineView.setKmPoints(kmPoints);
					mapLineView.setMap(googleMap);
					mapLineView.setLineColor(getResources().getColor(R.color.map_line_color));
					mapLineView.invalidate();
					mapLineView
							.setOnDrawListener(new PhotoLineDrawCallback(this));
				} else {
					handler.postDelayed(new DelayedPhotoRedrawTask(this),
							100l);
				}
			}
			// A width of 0 means the layout has not been measured since it became visible, so
			// composing waits for a global layout listener.
			if (mapLayout.getWidth() == 0) {
				mapLayout.getViewTreeObserver().addOnGlobalLayoutListener(
						new MapLayoutListener(this, isBlurred));
			} else {
				if (isBlurred) {
					// Plain and blurred pictures are cached separately. For example, the first
					// blurred toggle composes and saves under "photoimgs2"; a second blurred
					// toggle finds mapPhotoPath set and opens the share view at once.
					if (mapPhotoPath == null) {
						loadDataStarted();
						composeImageAsync(isBlurred);
					} else {
						shareRunDone(isBlurred);
					}
				} else {
					if (photoPath == null) {
						composeImageAsync(isBlurred);
					} else {
						shareRunDone(isBlurred);
					}
				}
			}
		}
	}

	/**
	 * Chooses the blurred or the plain saved picture and passes its path to the share view under
	 * the image-path key.
	 */
	private void shareRunDone(boolean blur) {
		shareView.setVisibility(View.VISIBLE);
		Map<String, Object> shareData = new HashMap<String, Object>();
		if(blur){
			shareData.put(ShareConfig.Keys.IMAGE_PATH, mapPhotoPath);
		} else {
			shareData.put(ShareConfig.Keys.IMAGE_PATH, photoPath);
		}
		shareView.showShare(this, "RunDone", shareData);
	}

	final void composeImageAsync(boolean blurred){
		ComposeThread composeThread = new ComposeThread(this, blurred);
		composeThread.start();
	}

	/**
	 * Stacks three pieces: the header at the top, the map below it, and the scaled screenshot
	 * below both. Nothing happens if the source, map or header bitmap is missing.
	 */
	final void composeImage(boolean blurred) {
		synchronized (this) {
		if (sourceBitmap != null && !sourceBitmap.isRecycled()
				&& mapBitmap != null && headerBitmap != null) {
			int height = 0;
			Matrix matrix6 = new Matrix();
			// Both axes are scaled by map width over source width. For example, a 1080×1920 source
			// with a 720-wide map gives 0.667 and a 720×1280 result; with a 150-high header and a
			// 600-high map, the canvas is 720×2030.
			matrix6.setScale(
					(float) mapBitmap.getWidth()
							/ (float) sourceBitmap.getWidth(),
					(float) mapBitmap.getWidth()
							/ (float) sourceBitmap.getWidth());
			Bitmap viewBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), bitmapHeight,
					matrix6, false);
			height = viewBitmap.getHeight() + mapBitmap.getHeight()
					+ headerBitmap.getHeight();
			shareBitmap = Bitmap.createBitmap(mapBitmap.getWidth(), height,
					Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(shareBitmap);
			Paint localPaint = new Paint();
			// -1 is opaque white (0xFFFFFFFF); drawBitmap uses only the paint's alpha.
			localPaint.setColor(-1);
			// If any piece was already recycled, nothing is drawn, but the blank bitmap is still
			// saved.
			if (!viewBitmap.isRecycled() && !headerBitmap.isRecycled()
					&& !snapshotBitmap.isRecycled()) {
				canvas.drawBitmap(viewBitmap, 0,
						headerBitmap.getHeight() + snapshotBitmap.getHeight(),
						localPaint);
				canvas.drawBitmap(headerBitmap, 0, 0, localPaint);
				canvas.drawBitmap(mapBitmap, 0, headerBitmap.getHeight(),
						localPaint);
			}
			if(blurred){
				// The saved path is what lets toggleMapLayout skip composing next time.
				mapPhotoPath = RunUtils.saveBitmap(Share2Activity.this, shareBitmap, "photoimgs2");
			} else {
				photoPath = RunUtils.saveBitmap(Share2Activity.this, shareBitmap, "photoimgs");
			}
			// Every intermediate bitmap is recycled once the file is saved, so only the path
			// survives. A later compose needs a new header and a new map bitmap.
			if (viewBitmap != null && !viewBitmap.isRecycled()) {
				viewBitmap.recycle();
			}
			if (headerBitmap != null && !headerBitmap.isRecycled()) {
				headerBitmap.recycle();
				headerBitmap = null;
			}
			if (mapBitmap != null && !mapBitmap.isRecycled()) {
				mapBitmap.recycle();
				mapBitmap = null;
			}
			if (shareBitmap != null && !shareBitmap.isRecycled()) {
				shareBitmap.recycle();
				shareBitmap = null;
			}
		}
		}
		Log.v("wll", "imagepathString:" + photoPath);
	}

	private void takeScreenshot(int i) {
		// GoogleMap.snapshot delivers the map image asynchronously to the callback, so the toast
		// covers the wait.
		Toast.makeText(this, "正在截图，请稍候", Toast.LENGTH_SHORT).show();
		googleMap.snapshot(new SnapshotCallback(this));
	}
}
