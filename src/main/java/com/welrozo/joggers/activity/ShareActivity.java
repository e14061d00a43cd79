/*
 * Builds a shareable picture of a finished run and passes it to a share panel. On create it reads
 * the run id and an image path from the intent, sets up an AMap map view, and loads the run's
 * route and kilometre points from the database on a background task. A share tap asks the map for
 * a screenshot, which becomes a small thumbnail. toggleMapView then captures a header from the
 * content layout, draws the route over the plain or blurred thumbnail and starts ShareImageThread.
 * composeShareImage stacks the header, a snapshot and the image decoded from the intent path into
 * one bitmap saved under a separate path per variant. sourceBitmap is reloaded on resume and
 * recycled on stop under the activity lock.
 */
package com.welrozo.joggers.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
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

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.R;
import com.welrozo.joggers.widget.Map2LineDraw;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.utils.BitmapUtils;
import com.jalrabex.utils.BlurEffect;
import com.jalrabex.utils.DBUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.RunUtils;
import com.jalrabex.view.ShareView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class ShareActivity extends JalraBexActivity {
	public ImageView		mapImageView;
	ShareView				shareView;
	private ImageView		backButton;
	private ImageView		mapToggleView;
	private TextView		titleView;
	private DBUtils	dataManager;
	AMap					aMap;
	MapView					mapView;
	private String			runId;
	private UiSettings		uiSettings;
	ArrayList<LatLng>		routePoints;
	private ArrayList<LatLng>		kmPoints;
	private TextView		subtitleView;
	private Map2LineDraw	lineDrawView;
	/**
	 * Date-only and time-only flags; initViews joins the two formatted strings with a space for
	 * the fallback subtitle.
	 */
	private static int		dateFormatFlags			= DateUtils.FORMAT_SHOW_DATE;
	private static int		timeFormatFlags			= DateUtils.FORMAT_SHOW_TIME;

	private RelativeLayout	contentLayout;
	private Bitmap			headerBitmap			= null;
	private Bitmap			thumbnailBitmap			= null;
	private boolean			screenshotPending		= false;								// 防止用户重复点击
	/**
	 * Height of the first decoded source bitmap; later decodes never change it because they only
	 * set it while it is still zero.
	 */
	private int				bitmapHeight			= 0;
	private Bitmap			snapshotBitmap;
	private int				defaultFlag				= 1;
	private Bitmap			shareBitmap;
	private String			bitmapPath;
	/**
	 * Not read by the click handler in any way that changes its result.
	 */
	private Long			lastClickTime			= 190l;
	public FileInputStream	bitmapStream			= null;
	private Bitmap			blurredBitmap;
	public Bitmap			sourceBitmap			= null;
	private RelativeLayout	mapLayout;
	PlatformActionListener	shareListener			= new ShareCallbackListener(this);
	String					photoPath;
	String					photoPath2;
	/**
	 * Cleared in initViews; if something sets it before onResume, message 1 is sent to the handler
	 * one second after resuming.
	 */
	boolean					delayedRefresh			= false;
	private String			runtimeLabel;

	Handler					handler					= new ShareHandler2(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_layout);
		Intent intent = getIntent();
		runId = intent.getStringExtra("run_id");
		initViews(savedInstanceState);
		initMap(savedInstanceState);
		// The route lists are filled off the main thread; the map-loaded listener is only attached
		// once the task has finished.
		new LoadLocationsTask().execute();

	}

	private void initViews(Bundle savedInstanceState) {

		dataManager = DBUtils.getInstance(getApplicationContext());
		shareView = (ShareView) findViewById(R.id.shareView);

		mapView = (MapView) findViewById(R.id.map);
		mapImageView = (ImageView) findViewById(R.id.map_iv);

		contentLayout = (RelativeLayout) findViewById(R.id.relativelayout_one);
		// 返回按键
		backButton = (ImageView) findViewById(R.id.layout_title_gohome);
		// 页头标签
		titleView = (TextView) findViewById(R.id.layout_title_text);
		// 时间文本
		subtitleView = (TextView) findViewById(R.id.line_center);
		// 切换分享内容房展示方式操作
		mapToggleView = (ImageView) findViewById(R.id.layout_title_gother);
		mapToggleView.setImageResource(R.drawable.navbar_ic_map_nor);
		backButton.setImageResource(R.drawable.btn_goback);
		mapToggleView.setTag(0);
		mapToggleView.setVisibility(View.GONE);

		// 设置监听
		setOnClickListener(R.id.layout_title_gohome);
		setOnClickListener(R.id.layout_title_gother);

		titleView.setText(R.string.share);

		// The intent supplies the path of the image to stack under the screenshot and the text
		// shown as the subtitle.
		Intent intent = getIntent();
		if (intent != null) {
			bitmapPath = intent.getStringExtra("bitmap");
			runtimeLabel = intent.getStringExtra("isruntime");
		}
		setOnClickListener(R.id.share_weixin);
		setOnClickListener(R.id.share_friend);
		setOnClickListener(R.id.share_sina);
		setOnClickListener(R.id.share_qq);
		setOnClickListener(R.id.share_myfriend);
		setOnClickListener(R.id.share_group);

		String stime = DateUtils.formatDateTime(this, System.currentTimeMillis(), dateFormatFlags);
		String dtime = DateUtils.formatDateTime(this, System.currentTimeMillis(), timeFormatFlags);
		String sizeTIme = stime + " " + dtime;
		// With an intent present the subtitle is the "isruntime" extra, even when that extra is
		// absent and therefore null; the current date and time are only used without an intent.
		if (intent == null) {
			subtitleView.setText(sizeTIme);
		} else {
			subtitleView.setText(runtimeLabel);
		}
		delayedRefresh = false;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		// onStop recycles sourceBitmap, so returning to the activity decodes it again, here at
		// full size and without sampling.
		if (sourceBitmap == null) {
			try {
				bitmapStream = new FileInputStream(bitmapPath);
				sourceBitmap = BitmapFactory.decodeStream(bitmapStream);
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
		// Reset on every resume, so a share that left the flag set becomes possible again after
		// returning from the share target.
		screenshotPending = false;
		mapView.onResume();
		if (sourceBitmap == null) {
			try {
				bitmapStream = new FileInputStream(bitmapPath);
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// ARGB_4444 uses two bytes per pixel and inSampleSize 2 halves each side, so a
				// 1080×1600 file decodes to 540×800 at a quarter of the pixels.
				opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
				opts.inSampleSize = 2;
				sourceBitmap = BitmapFactory.decodeStream(bitmapStream, null, opts);
				if (bitmapHeight == 0) {
					bitmapHeight = sourceBitmap.getHeight();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		super.onResume();
		Log.e("shareactivity", "进入onstartonResume");
		if (delayedRefresh) {
			handler.sendEmptyMessageDelayed(1, 1000);
		}
	}

	@Override
	protected void onStop() {
		// composeShareImage is synchronized on the activity as well, so the bitmap cannot be
		// recycled while an image is being composed.
		synchronized (this) {
		try {
			if (bitmapStream != null) {
				bitmapStream.close();
			}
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

	}

	@Override
	protected void onDestroy() {
		// The map view is destroyed and its references cleared first; the bitmaps owned by the
		// activity are then recycled under the same lock that composeShareImage uses.
		mapView.onDestroy();
		aMap.clear();
		mapView = null;
		aMap = null;
		synchronized (this) {
		try {
			if (bitmapStream != null) {
				bitmapStream.close();
			}
			if (headerBitmap != null) {
				headerBitmap.recycle();
				headerBitmap = null;
			}
			if (snapshotBitmap != null) {
				snapshotBitmap.recycle();
				snapshotBitmap = null;
			}
			if (shareBitmap != null) {
				shareBitmap.recycle();
				shareBitmap = null;
			}
			if(sourceBitmap != null && !sourceBitmap.isRecycled()){
				sourceBitmap.recycle();
				sourceBitmap = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		}
		super.onDestroy();
	}

	/*
	 * 分享入口
	 */
	public void startShare(int Platform) {
		// Ignores further share taps until onResume or a failed screenshot clears the flag, so
		// only one map screenshot is in flight.
		if (!screenshotPending) {
			screenshotPending = true;
			takeScreenshot(Platform);
		}
	}

	@Override
	public void treatClickEvent(int id1) {
		long ct = System.currentTimeMillis();
		if (ct - lastClickTime > 3000 && ct - lastClickTime < 0) {
		}
		super.treatClickEvent(id1);
		// The six share buttons pass platform codes 1 to 6 and each sends its own analytics event
		// label.
		switch (id1) {
		case R.id.layout_title_gohome:
			finish();
			break;
		case R.id.share_weixin:
			startShare(1);
			sendUmeng(this, "RunDone", "share", "ShareToweixinF");
			break;
		case R.id.share_friend:
			startShare(2);
			sendUmeng(this, "RunDone", "share", "ShareToweixinC");
			break;
		case R.id.share_qq:
			startShare(3);
			sendUmeng(this, "RunDone", "share", "ShareToQQ");
			break;
		case R.id.share_sina:
			startShare(4);
			sendUmeng(this, "RunDone", "share", "ShareToSina");
			break;
		case R.id.share_myfriend:
			startShare(5);
			sendUmeng(this, "RunDone", "share", "ShareToMyFriend");
			break;
		case R.id.share_group:
			startShare(6);
			sendUmeng(this, "RunDone", "share", "ShareToGroup");
			break;
		case R.id.layout_title_gother:

			// The tag holds the display state: 0 while the plain share image is shown, 1 while the
			// map variant is shown; each tap flips it and the icon.
			int f = (Integer) mapToggleView.getTag();
			// 当前展示为分享布局
			if (f == 0) {
				mapToggleView.setImageResource(R.drawable.navbar_ic_map_press);
				mapToggleView.setTag(1);

				toggleMapView(true);

				// 当前展示为地图
			} else {
				mapToggleView.setImageResource(R.drawable.navbar_ic_map_nor);
				mapToggleView.setTag(0);
				toggleMapView(false);

			}
			break;
		default:
			break;
		}
	}

	public void initMap(Bundle savedInstanceState) {
		mapView.onCreate(savedInstanceState);
		if (aMap == null) {
			aMap = mapView.getMap();
			uiSettings = aMap.getUiSettings();
		}
		// uiSettings is only assigned when aMap was null, so this relies on initMap having fetched
		// the map first.
		applyMapSettings();
	}

	/**
	 * 应用地图属性
	 */
	public void applyMapSettings() {

		uiSettings.setZoomControlsEnabled(true);// 显示地图缩放按钮
		uiSettings.setScrollGesturesEnabled(true);// 是否允许地图滚动
		uiSettings.setZoomGesturesEnabled(true);// 是否允许地图缩放
		uiSettings.setTiltGesturesEnabled(true);// 是否允许地图倾斜
		uiSettings.setRotateGesturesEnabled(true);// 是否允许地图旋转
		// Zoom buttons are enabled just above and disabled here, so the final state is hidden
		// buttons with all touch gestures allowed.
		uiSettings.setZoomControlsEnabled(false);

	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * onPreExecute creates the lists on the UI thread before doInBackground appends to them, so
	 * they are never null when the listener code reads them.
	 */
	public class LoadLocationsTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			routePoints = new ArrayList<LatLng>();
			kmPoints = new ArrayList<LatLng>();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Both queries use the same run id from the intent; an empty route means no map-loaded
			// listener is registered at all.
			routePoints.addAll(dataManager.showAllLocation2(1,runId));//路线的点
			kmPoints.addAll(dataManager.showKMAllLocation(1, runId));//公里的点
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			addMapLoadedListener();

		}
	}

	/**
	 * 有路线点时设置地图加载完成监听
	 */
	private void addMapLoadedListener() {
		// With no route points the map never gets a loaded listener.
		if (routePoints.size() > 0) {
			aMap.setOnMapLoadedListener(new MapLoadedListener(this));
		}
	}

	public void showGuidePopup() {

		RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.pop2_promt, null);
		PopupWindow popWindow = new PopupWindow(relativeLayout);

		ImageView imageView = new ImageView(this);
		imageView.setImageResource(R.drawable.image_guide);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// Stays at {0, 0} if the toggle view is missing, so the guide image is then placed at the
		// top of the popup.
		int[] location = new int[2];
		if (mapToggleView != null) {
			mapToggleView.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
		}
		params.topMargin = location[1];

		// inJustDecodeBounds reads only the image size into the options; no pixel memory is
		// allocated.
		Options o = new Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), R.drawable.image_guide, o);

		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.rightMargin = 10;
		relativeLayout.addView(imageView, params);

		// 设置宽高
		popWindow.setWidth(LayoutParams.MATCH_PARENT);
		popWindow.setHeight(LayoutParams.MATCH_PARENT);
		// The popup is focusable and touchable outside with a background set, so it fills the
		// window over the toggle view until dismissed.
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);

		popWindow.showAtLocation(mapToggleView, Gravity.CENTER, 0, 0);

		relativeLayout.setOnClickListener(new GuidePopupClickListener(this, popWindow));

	}

	/**
	 * 切换地图或分享图区域
	 * 
	 * @param mapIsShow
	 *            真则切换到地图,假则切换到分享图
	 */

	private void toggleMapView(boolean mapIsShow) {

		// Does nothing until a screenshot has produced the thumbnail, so the toggle has no effect
		// before the first share tap.
		if (thumbnailBitmap != null) {
			mapLayout = (RelativeLayout) findViewById(R.id.map_layout);
			mapLayout.setVisibility(View.VISIBLE);
			// The header is captured from the content layout once and only captured again if it
			// has been recycled.
			if (headerBitmap == null || headerBitmap.isRecycled()) {
				headerBitmap = RunUtils.captureView(contentLayout);
			}
			// 切换到地图展示
			if (mapIsShow) {
				// The blurred thumbnail, radius 25, is computed on the first switch to the map and
				// reused afterwards.
				if (blurredBitmap == null) {
					blurredBitmap = BlurEffect.blur(this, thumbnailBitmap, 25);

				}
				mapImageView.setImageBitmap(blurredBitmap);

				// 绘制地图轨迹
				if (lineDrawView == null) {
					// The line view is set up only on first use; later toggles just post a redraw
					// 100 ms later instead of reconfiguring it.
					lineDrawView = (Map2LineDraw) findViewById(R.id.map_line);
					lineDrawView.setRoutePoints(routePoints);
					lineDrawView.setContext(this);
					lineDrawView.setKmPoints(kmPoints);//设置公里点
					lineDrawView.setMap(aMap);
					lineDrawView.setLineColor(getResources().getColor(R.color.map_line_color));
					lineDrawView.setDrawCallback(new MapLineDrawCallback(this));

				} else {
					handler.postDelayed(new MapLineRedrawTask(this), 100);
				}

			} else {
				mapImageView.setImageBitmap(thumbnailBitmap);

				if (lineDrawView == null) {
					lineDrawView = (Map2LineDraw) findViewById(R.id.map_line);
					lineDrawView.setRoutePoints(routePoints);
					lineDrawView.setContext(this);
					lineDrawView.setKmPoints(kmPoints);//设置公里点
					lineDrawView.setMap(aMap);
					lineDrawView.setLineColor(getResources().getColor(R.color.map_line_color));
					lineDrawView.invalidate();

				} else {
					handler.postDelayed(new MapLineInvalidateTask(this), 100);
				}

			}
			// Before the first layout pass the width is zero, so image generation waits for a
			// global layout callback that receives the same mapIsShow value.
			if (mapLayout.getWidth() == 0) {
				// 布局宽度尚未得到时，监听布局完成
				mapLayout.getViewTreeObserver().addOnGlobalLayoutListener(new MapLayoutReadyListener(this, mapIsShow));
			} else {
				if (mapIsShow) {
					// Each variant is composed once: photoPath2 caches the map variant and
					// photoPath the plain one, and a cached path goes straight to the share panel.
					if (photoPath2 == null) {
						loadDataStarted();
						startImageGeneration(mapIsShow);
					} else {
						showShareView(mapIsShow);
					}

				} else {
					if (photoPath == null) {
						startImageGeneration(mapIsShow);
					} else {
						showShareView(mapIsShow);
					}

				}

			}
		}

	}

	private void showShareView(boolean mapIsShow) {
		shareView.setVisibility(View.VISIBLE);
		HashMap<String, Object> map = new HashMap<String, Object>();

		// The share panel gets the file of whichever variant is being shown, under the local image
		// path key.
		if(mapIsShow){
			map.put(ShareKeys.Image.LOCAL_PATH, photoPath2);
		}else{
			map.put(ShareKeys.Image.LOCAL_PATH, photoPath);
		}
		shareView.setShareContent(this, "RunDone", map);
	}

	final void startImageGeneration(boolean mapIsShow) {
		ShareImageThread share = new ShareImageThread(this, mapIsShow);
		share.start();

	}

	/**
	 * Does nothing unless the source image is alive and both the snapshot and the header exist; a
	 * missing input leaves the path field unchanged.
	 */
	final synchronized void composeShareImage(boolean mapIsShow) {
		if (sourceBitmap != null && !sourceBitmap.isRecycled() && snapshotBitmap != null && headerBitmap != null) {
			Matrix matrix = new Matrix();
			// Both axes scale by snapshot width over source width, so a 540-wide source under a
			// 1080-wide snapshot doubles in size, and bitmapHeight 800 becomes 1600 rows.
			matrix.setScale((float) snapshotBitmap.getWidth() / (float) sourceBitmap.getWidth(), (float) snapshotBitmap.getWidth() / (float) sourceBitmap.getWidth());
			Bitmap hearRateBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), bitmapHeight, matrix, false);

			// The output is as wide as the snapshot and as tall as the three parts stacked, for
			// example 1600 + 900 + 150 = 2650 rows for a 900-high snapshot and a 150-high header.
			int newHeight = hearRateBitmap.getHeight() + snapshotBitmap.getHeight() + headerBitmap.getHeight();
			shareBitmap = Bitmap.createBitmap(snapshotBitmap.getWidth(), newHeight, Bitmap.Config.RGB_565);

			Canvas canvas = new Canvas(shareBitmap);
			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			// 首先判断图片是否已经被回收了
			if (!hearRateBitmap.isRecycled() && !headerBitmap.isRecycled() && !thumbnailBitmap.isRecycled()) {

				// The header is drawn at the top and the snapshot directly below it. The scaled
				// source is placed at the snapshot height plus the header height. If any input
				// has been recycled, nothing is drawn, but the file is still saved below.
				canvas.drawBitmap(hearRateBitmap, 0, snapshotBitmap.getHeight() + headerBitmap.getHeight(), paint);
				canvas.drawBitmap(headerBitmap, 0, 0, paint);
				canvas.drawBitmap(snapshotBitmap, 0, headerBitmap.getHeight(), paint);

			}
			// The saved file path becomes the cache checked by toggleMapView, so later toggles of
			// the same variant skip composing.
			if (mapIsShow) {
				photoPath2 = RunUtils.saveBitmap(this, shareBitmap, "photoimgs2");

			} else {
				photoPath = RunUtils.saveBitmap(this, shareBitmap, "photoimgs");

			}
			// Only the scaled temporary copy is recycled here; the source, snapshot and header
			// stay alive for the other variant.
			if (hearRateBitmap != null && !hearRateBitmap.isRecycled()) {
				hearRateBitmap.recycle();
			}

		}
	}

	private void onScreenshotTaken(Bitmap bitmap) {
		mapToggleView.setVisibility(View.VISIBLE);
		// The guide popup is shown 200 ms later while the "prom_key" preference is true, which is
		// its default.
		if (MySharedPreferencesMgr.getBoolean("prom_key", true)) {
			// 延时弹出
			handler.postDelayed(new PromptDelayTask(this), 200);
		}
		if (bitmap != null) {
			if (!bitmap.isRecycled()) {
				// The thumbnail is only made from a bitmap that is still alive, but the plain
				// variant is requested whenever the bitmap is non-null.
				thumbnailBitmap = BitmapUtils.resize(bitmap, 120);
			}
			toggleMapView(false);
		} else {
			Toast.makeText(HuPuApp.getAppContext(), "截屏失败,请重试", Toast.LENGTH_LONG).show();
			// Clearing the flag only on failure lets the user tap share again right away; after
			// success it stays set until onResume.
			screenshotPending = false;
		}

	}

	private void takeScreenshot(int Platform) {
		// The screenshot is delivered asynchronously to ScreenshotCallback; the platform code is
		// not used in this request.
		aMap.getMapScreenShot(new ScreenshotCallback(this));
	}
}
