/*
 * Shows the summary of one run, finished just now or opened from history: it reads the run's
 * figures from the launching Intent, draws the route on a Google map, awards and lists medals, and
 * lets the user set a mood, pick an expression icon and manage photos. onCreate calls findViews,
 * bindClickListeners, initMap and loadRunData in that order, because initMap needs the fragment
 * found by findViews and loadRunData draws on the map initMap obtains. Every onResume starts a
 * RecordLoadTask that reloads mood, expression and photos from the local database and the run's
 * picture folder, and edits are pushed to the server through uploadRunRecord. The isMapMode flag
 * switches between the summary panel and a full map mode with gestures on, from which the route
 * can be captured and shared. Route points and share data live in fields and singletons that
 * onDestroy clears along with the bitmaps.
 */
package com.welrozo.joggers.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.PolylineOptions;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.dialog.AbnormalPopActivity;
import com.welrozo.joggers.activity.dialog.ChangeSharepopActivity;
import com.welrozo.joggers.controller.HistoryController;
import com.welrozo.joggers.controller.SportController;
import com.welrozo.joggers.view.ClickEventListener;
import com.welrozo.joggers.view.RoundAngleImageView;
import com.welrozo.picture.activity.HupuWaterActivity;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.data.MedalEntity;
import com.jalrabex.data.NewMedalEntity;
import com.jalrabex.data.RunningDidEntity;
import com.jalrabex.domain.RunnedEntity;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.packet.RunnedResponse;
import com.jalrabex.utils.DateUtils2;
import com.jalrabex.utils.DBUtils;
import com.jalrabex.utils.ConverLatlng;
import com.jalrabex.utils.MedalCalculator;
import com.jalrabex.utils.MedalListBuilder;
import com.jalrabex.utils.MedalLoader;
import com.jalrabex.utils.RequestUtils;
import com.jalrabex.utils.PhotoUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.RunUtils;
import com.jalrabex.utils.TimeUtils;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import callback.RunRequestCallback;
import data.MedalStore;
import data.RunDataHelper;
import data.RunDataManager;
import data.RunDetailStore;
import com.jalrabex.common.AppLog;
import com.jalrabex.utils.NetworkUtils;
import share.ShareDataHolder;
import upload.UploadHelper;

/**
 * The activity is both the map callback and the click target: ids registered in bindClickListeners
 * arrive in treatClickEvent, and network results arrive in onReqResponse and onResponse.
 */
public class RunDetails2Activity extends JalraBexActivity implements OnMapReadyCallback, ClickEventListener {

	// 地图相关
	private MapView amapView;
	/**
	 * Fragment found in findViews; initMap takes the GoogleMap from it, so findViews must run
	 * first.
	 */
	private SupportMapFragment mapFragment;
	private GoogleMap googleMap;
	/**
	 * Used by setMapGesturesEnabled to switch all zoom, scroll, tilt and rotate gestures together.
	 */
	private UiSettings uiSettings;

	RelativeLayout titleLayout;
	private Button leftButton;
	Button rightButton;
	/**
	 * Its current height sets how far popLayout slides in showSummaryPanel and showMapPanel.
	 */
	private LinearLayout hiddenLayout;
	LinearLayout moodLayout;
	private LinearLayout picWallLayout;
	private LinearLayout mapLayout;
	private RelativeLayout medalLayout;

	private TextView titleText, distanceText, timeText, calorieText,
			speedText, moodText;
	private ImageView grainImage, noMedalImage,
			medalBackImage, medalOneImage;
	ImageView takePhotoView, noPhotoView;
	LinearLayout popLayout, scrollLayout;
	ImageView expressionImage;
	private TextView medalCountText;

	/**
	 * Medals awarded for this run or loaded from MedalStore; passed whole to MedalsPopActivity and
	 * walked by MedalSaveTask.
	 */
	private LinkedList<MedalEntity> medals;
	/**
	 * Medal JSON from MedalCalculator, written to the history row and to RunDetailStore as a
	 * string.
	 */
	private JSONArray medalJson;
	/* 变量 */
	private RunDataManager runDataManager;
	DBUtils dbHelper;
	Context appContext;
	private HistoryController historyController;
	/**
	 * isMapMode is true while the map panel is open; the back key, the left button and the share
	 * button all branch on it. moodChanged makes uploadRunRecord send even when the photo count
	 * has not changed.
	 */
	boolean isMapMode = false, isMapReady = false, isRestored = false,
			isLoaded = false, moodChanged;
	/**
	 * Set when the share popup returns code 521, so the next onResume does not collapse the map
	 * panel while the share capture is still pending.
	 */
	private boolean needsReload = false;

	/**
	 * Held softly so the medal grain texture can be dropped under memory pressure; loadRunData
	 * decodes it again whenever the reference is empty or the bitmap was recycled.
	 */
	private SoftReference<Bitmap> grainBitmapRef;
	private Bitmap mapBitmap;

	/**
	 * Square size and left margin shared by every photo thumbnail and by the take-photo button;
	 * built in loadRunData before any photo view is added.
	 */
	private LinearLayout.LayoutParams photoLayoutParams;

	private float bestDistance;
	/**
	 * Inputs to MedalCalculator and MedalListBuilder; each is 0 unless awardMedals sets it for
	 * this run.
	 */
	private int newUserFlag, dayRunCount, weekRunCount, birthdayFlag, nightFlag,
			chirisFlag;
	/**
	 * Running totals written to the history row by awardMedals through dbHelper.updateHis.
	 */
	private int historyTotalCount = 0, historyTotalDistance = 0,
			historyTotalTime = 0, historyTotalCalorie = 0;

	private String runTime, paceString;

	String runId, mood = "";

	public String shareTitle = "";
	private String runDateText = "";
	/**
	 * Distance, calorie and duration arrive as strings from the Intent and are parsed with
	 * Float.valueOf wherever pace or speed is needed; durationValue is in milliseconds, since
	 * every use divides it by 1000 first.
	 */
	private String distanceValue = "0.00";
	private String calorieValue = "0";
	private String durationValue = "";
	/**
	 * Parsed from the max_map_latlng extra, then replaced by the value fitRouteBounds returns when
	 * the route is drawn.
	 */
	Double[] maxLatLng = null;
	String maxMapLatLng;
	/**
	 * Both lists hold AMap LatLng points; drawRoute converts each one through ConverLatlng.getGll
	 * before adding it to the Google polyline.
	 */
	private ArrayList<LatLng> latLngs, kmLatLngs;
	/**
	 * feelingIcons, feelingPressIcons and feelingTags are parallel: index i gives the normal icon,
	 * the pressed icon and the analytics tag of expression i + 1.
	 */
	private Integer[] feelingIcons = { R.drawable.runfinish_icon_feeling_1,
			R.drawable.runfinish_icon_feeling_2,
			R.drawable.runfinish_icon_feeling_3,
			R.drawable.runfinish_icon_feeling_4,
			R.drawable.runfinish_icon_feeling_5, };
	Integer[] feelingPressIcons = { R.drawable.runfinish_icon_feeling_1_press,
			R.drawable.runfinish_icon_feeling_2_press,
			R.drawable.runfinish_icon_feeling_3_press,
			R.drawable.runfinish_icon_feeling_4_press,
			R.drawable.runfinish_icon_feeling_5_press, };
	String[] feelingTags = { "TapHappy", "TapSoso", "TapSad", "TapNofacial",
			"TapTired" };
	ArrayList<ImageView> feelingViews = new ArrayList<ImageView>();
	/**
	 * 1-based expression choice (1 to 5) once set by a feeling click or RecordLoadTask; 0 until
	 * then.
	 */
	int expressionId = 0;
	
	/**
	 * runFinish, true by default, means the run has just ended, which turns on medal calculation,
	 * the upload and the auto-opened medal popup; isNormal false shows the abnormal-run popup and
	 * skips medals.
	 */
	private boolean runFinish = true, isNormal = false;

	// 异步任务
	private LocationLoadTask loadLocationTask;
	private RecordLoadTask loadRecordTask;

	public String sharePhotoPath = "";
	List<String> photoPaths;
	int photoCount;
	/**
	 * Photo count of the run folder measured once in loadRunData; uploadRunRecord compares against
	 * it to decide whether the photos changed.
	 */
	private int localPhotoCount;
	/**
	 * Request codes that route results in onActivityResult; the share popup uses the literal 520
	 * and the photo viewer uses 3.
	 */
	private final int requestMoodCode = 10000;
	private final int requestPhotoCode = 20000;
	/**
	 * Scaled photo and thumbnail bitmaps; written by RecordLoadTask's worker thread and read on
	 * the UI thread, so every access is synchronized on photoBitmaps.
	 */
	private ArrayList<Bitmap> photoBitmaps = new ArrayList<Bitmap>();
	private ArrayList<Bitmap> thumbBitmaps = new ArrayList<Bitmap>();

	private Bitmap shareBitmap;
	private ArrayList<RoundAngleImageView> photoViews;
	UploadHelper uploadHelper;
	RunDataHelper photoStore;

	// ------------------------ Activity生命周期 ------------------------

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		// Each step below relies on the layout being set and the receiver registered before
		// loadRunData can start an upload.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_runfinish);

		// The same receiver is registered for two actions; only upLoadHisAction is acted on in
		// onReceive.
		registerReceiver(uploadReceiver, new IntentFilter("upload_sucess"));
		registerReceiver(uploadReceiver, new IntentFilter("upLoadHisAction"));
		runDataManager = RunDataManager.getInstance(getApplicationContext());

		appContext = getApplicationContext();
		dbHelper = DBUtils.getInstance(appContext);
		historyController = new HistoryController(this);
		photoStore = new RunDataHelper();

		/* 初始化上传相关对象 */
		uploadHelper = new UploadHelper(getApplicationContext(),
				"upLoadHisAction");

		// findViews must come before initMap, which reads mapFragment, and initMap before
		// loadRunData, which may call drawRoute on googleMap.
		findViews();
		bindClickListeners();
		initMap(savedInstanceState);

		// Clears HomeActivity's static running flag once the summary is shown.
		HomeActivity.runFlag = false;

		loadRunData();
		applyTypeface();
		
	}

	// 加载指定字体
	private void applyTypeface() {
		// Loads the condensed bold font from assets and applies it to the four large figures only.
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"fonts/Helvetica Condensed Bold.ttf");
		distanceText.setTypeface(tf);
		timeText.setTypeface(tf);
		calorieText.setTypeface(tf);
		speedText.setTypeface(tf);
	}

	// 获取并初始化UI组件
	public void findViews() {
		// Looks up every view used later; the AMap view is hidden and the Google map container
		// shown, so only the Google map displays the route.
		leftButton = (Button) findViewById(R.ViewIds.lay_left);
		titleLayout = (RelativeLayout) findViewById(R.ViewIds.btn_title);
		rightButton = (Button) findViewById(R.ViewIds.btn_title2);
		popLayout = (LinearLayout) findViewById(R.ViewIds.pop_layout);
		titleText = (TextView) findViewById(R.ViewIds.txt_title);
		hiddenLayout = (LinearLayout) findViewById(R.ViewIds.lay_can_hidden);

		expressionImage = (ImageView) findViewById(R.ViewIds.img_runfinish_show_expression);
		scrollLayout = (LinearLayout) findViewById(R.ViewIds.share_scroll_lin);

		picWallLayout = (LinearLayout) findViewById(R.ViewIds.lay_pic_wall);
		moodLayout = (LinearLayout) findViewById(R.ViewIds.layout_to_mood);
		moodText = (TextView) findViewById(R.ViewIds.txt_runfinish_mood);

		mapLayout = (LinearLayout) findViewById(R.ViewIds.run_data_lay_map);
		grainImage = (ImageView) findViewById(R.ViewIds.medal_grain_iv);
		distanceText = (TextView) findViewById(R.ViewIds.Total_Distance);
		timeText = (TextView) findViewById(R.ViewIds.Total_Time);
		calorieText = (TextView) findViewById(R.ViewIds.Total_Calorie);
		speedText = (TextView) findViewById(R.ViewIds.Total_AverageSpeed);
		medalLayout = (RelativeLayout) findViewById(R.ViewIds.lay_medal);
		noMedalImage = (ImageView) findViewById(R.ViewIds.img_no_medal);
		medalBackImage = (ImageView) findViewById(R.ViewIds.img_medal_back);
		medalOneImage = (ImageView) findViewById(R.ViewIds.img_medal_one);
		medalCountText = (TextView) findViewById(R.ViewIds.txt_medal_count);

		// 开启地图，设置回调
		amapView = (MapView) findViewById(R.ViewIds.map);
		amapView.setVisibility(View.GONE);

		RelativeLayout googleLayout = (RelativeLayout) findViewById(R.ViewIds.google_layout);
		googleLayout.setVisibility(View.VISIBLE);

		// getMapAsync is requested here; the map used for drawing is still taken synchronously in
		// initMap.
		mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.ViewIds.google_map);
		mapFragment.getMapAsync(this);
	}

	// 绑定按钮的点击事件监听器
	public void bindClickListeners() {
		// Each registered id is delivered to treatClickEvent.
		setOnClickListener(R.ViewIds.lay_left);
		setOnClickListener(R.ViewIds.btn_title2);
		setOnClickListener(R.ViewIds.layout_to_mood);
		setOnClickListener(R.ViewIds.btn_runfinish_peisu);
	}

	/**
	 * Fills the panel from the launching Intent, publishes figures to ShareDataHolder, draws or
	 * loads the route, sets up medals and, for a just-finished run with network, starts the
	 * history upload.
	 */
	public void loadRunData() {

		// Reuses the softly held grain bitmap when it is still alive and not recycled, otherwise
		// decodes the raw resource again and stores a new reference.
		Bitmap grainBitmap = null;
		if (grainBitmapRef != null) {
			grainBitmap = grainBitmapRef.get();
		}
		if (grainBitmap == null || grainBitmap.isRecycled()) {
			grainBitmap = BitmapFactory.decodeStream(getResources()
					.openRawResource(R.drawable.medal_grain));
			grainBitmapRef = new SoftReference<Bitmap>(grainBitmap);
		}

		grainImage.setImageBitmap(grainBitmap);

		// All figures come in as string extras; durationValue is milliseconds and runTime is
		// passed to TimeUtils.toDate as a long.
		runId = getIntent().getStringExtra("run_id");
		distanceValue = getIntent().getStringExtra("data_distance");
		calorieValue = getIntent().getStringExtra("data_cal");
		durationValue = getIntent().getStringExtra("data_use_time");
		runTime = getIntent().getStringExtra("run_time");
		paceString = getIntent().getStringExtra("pei_su_string");
		maxMapLatLng = getIntent().getStringExtra("max_map_latlng");
		maxLatLng = RunUtils.parseLatLngArray(maxMapLatLng);

		runFinish = getIntent().getBooleanExtra("isRunFinish", true);
		isNormal = getIntent().getBooleanExtra("data_isNormal", false);
		// An abnormal run opens AbnormalPopActivity on top of this screen, and later also blocks
		// medals.
		if (!isNormal) {
			startActivity(new Intent(RunDetails2Activity.this,
					AbnormalPopActivity.class));
		}
		// 加载公里点和点集合
		latLngs = runDataManager.getLocations();
		kmLatLngs = runDataManager.getKmLocations();
		ShareDataHolder.getInstance().setLatLngs(latLngs);

		ShareDataHolder.getInstance().setDistance(distanceValue);
		ShareDataHolder.getInstance().setCalorie(calorieValue);

		// Share duration is duration in seconds formatted by RunUtils.formatDuration; for example
		// "1800000" ms becomes 1800 seconds.
		ShareDataHolder
				.getInstance()
				.setDuration(RunUtils.formatDuration(
						Long.valueOf((long) (Float.valueOf(durationValue)
								.floatValue() / 1000.0f))));

		// Pace is minutes per kilometre: with durationValue "1800000" and distanceValue "5.00",
		// 1800000 / 1000 / 60 / 5 gives "6.00min/km".
		ShareDataHolder.getInstance().setPace(
				String.format(
						"%1$.2f",
						Float.valueOf(Float.valueOf(durationValue).floatValue()
								/ 1000.0f / 60.0f
								/ Float.valueOf(distanceValue).floatValue()))
						+ "min/km");

		// When the points have to be read from the database, an already running LocationLoadTask
		// makes this method return early, skipping the rest of the setup; otherwise the new task
		// draws the route in onPostExecute.
		if (latLngs == null || latLngs.size() == 0) {
			if (isRunning(loadLocationTask)) {
				return;
			}
			loadLocationTask = new LocationLoadTask();
			loadLocationTask.execute();
		} else {
			drawRoute();
		}

		// Title shows month, day and time of the run start, taken from runTime.
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
		runDateText = sdf.format(TimeUtils.toDate(Long.valueOf(runTime)));
		titleText.setText(runDateText);
		distanceText.setText(distanceValue);
		timeText.setText(RunUtils.formatDuration(Long.valueOf((long) (Float.valueOf(
				durationValue).floatValue() / 1000.0f))));
		calorieText.setText(calorieValue);
		// Average speed in km/h: distance divided by duration in hours; 5.00 km over 1800000 ms is
		// 5 / 0.5 = 10.00.
		speedText.setText(String.format(
				"%1$.2f",
				Float.valueOf(Float.valueOf(distanceValue).floatValue()
						/ (Float.valueOf(durationValue).floatValue() / 1000.0f / 3600.0f))));

		addFeelingIcons();

		// Tapping the shown expression hides it and reveals the row of five feeling icons built by
		// addFeelingIcons.
		expressionImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sendUmeng(RunDetails2Activity.this, "RunDone", "RunAchieve",
						"TapRunAchieveEmotion");
				if (scrollLayout != null) {
					scrollLayout.setVisibility(View.VISIBLE);
				}

				expressionImage.setVisibility(View.GONE);
			}
		});
		if (runFinish) {
			drawRoute();
		}

		// The same dimension is used for width and height, so every photo cell is square.
		int photoWallMargin = getResources().getDimensionPixelSize(
				R.dimen.runfinish_photo);
		photoLayoutParams = new LinearLayout.LayoutParams(photoWallMargin, photoWallMargin);
		photoLayoutParams
				.setMargins(
						getResources().getDimensionPixelSize(
								R.dimen.runfinish_photo_margin_left), 0, 0, 0);

		// Without a stored token, or for an abnormal run, no medals are computed and only the
		// no-medal image is shown.
		if (MySharedPreferencesMgr.getString("token", "").equals("") || !isNormal) {
			noMedalImage.setVisibility(View.VISIBLE);
		} else {
			awardMedals();
		}

		if (!isRunning(loadRecordTask)) {

			// Counts the photos already in this run's folder under the public Pictures directory;
			// this baseline is what uploadRunRecord compares later counts to.
			localPhotoCount = PhotoUtils.getPhotoCount(Environment
					.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES).getPath()
					+ "/Hupu/" + runId);

			// Only a just-finished run with network access starts uploadHelper.upload(4), marks
			// loading as started and broadcasts intent_upload_history; progress returns through
			// uploadReceiver.
			if (runFinish && NetworkUtils.isNetworkAvailable(getApplicationContext())) {
				uploadHelper.upload(4);
				loadDataStarted();
				setLoadStatus(false);
				sendBroadcast(new Intent("intent_upload_history"));
			}
		}

	}

	/**
	 * Takes the map synchronously the first time, turns all gestures off and sets a camera
	 * listener that does nothing; the share flow in onActivityResult later replaces that listener.
	 */
	public void initMap(Bundle paramBundle) {

		if (googleMap == null) {
			googleMap = mapFragment.getMap();

			uiSettings = googleMap.getUiSettings();
		}
		setMapGesturesEnabled(false);

		googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition c) {

			}
		});

	}

	/**
	 * With gestures off, a map tap opens the map panel; turning gestures on leaves that tap
	 * listener in place.
	 */
	public void setMapGesturesEnabled(boolean enabled) {
		if (enabled) {
			uiSettings.setZoomControlsEnabled(true);
			uiSettings.setScrollGesturesEnabled(true);
			uiSettings.setZoomGesturesEnabled(true);
			uiSettings.setTiltGesturesEnabled(true);
			uiSettings.setRotateGesturesEnabled(true);
		} else {
			uiSettings.setZoomControlsEnabled(false);
			uiSettings.setScrollGesturesEnabled(false);
			uiSettings.setZoomGesturesEnabled(false);
			uiSettings.setTiltGesturesEnabled(false);
			uiSettings.setRotateGesturesEnabled(false);
			googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
				@Override
				public void onMapClick(com.google.android.gms.maps.model.LatLng point) {
					showMapPanel();
				}
			});
		}
	}

	/**
	 * Works out which medals this finished run earns, persists counters in shared preferences and
	 * the history tables, then shows the medal area; for a run opened from history it only reloads
	 * the saved medal list.
	 */
	private void awardMedals() {
		
		// 计算勋章数据
		if (runFinish) {
			// 征服的第一场
			if (!MySharedPreferencesMgr.getString("token", "").equals("")
					&& MySharedPreferencesMgr.getInt("user_isgetfirstrun", 0) == 0) {

				// One-time flag: once user_isgetfirstrun is 1, later runs never set newUserFlag
				// again.
				MySharedPreferencesMgr.setInt("user_isgetfirstrun", 1);
				newUserFlag = 1;
			}
			// 目标达成
			if (runDataManager.getTargetRun() == 1) {

				// Marks the target medal as taken once; the value passed to the calculators still
				// comes from getTargetRun.
				if (MySharedPreferencesMgr.getInt("user_isgettargetrun", 0) == 0) {
					MySharedPreferencesMgr.setInt("user_isgettargetrun", 1);
				}

			}

			// 首次生日当天开跑
			if (!MySharedPreferencesMgr.getString("token", "").equals("")
					&& MySharedPreferencesMgr.getInt("user_isgetbirthrun", 0) == 0) {
				// Birthday defaults to 1 and 1 when unset, so the compared string is "01-01"; a
				// stored 3 and 7 becomes "03-07" and must equal DateUtils2.getMonthDay().
				int birth_month = MySharedPreferencesMgr.getInt("user_birth_month", 1);
				int birth_day = MySharedPreferencesMgr.getInt("user_birth_day", 1);
				if ((String.format("%02d", birth_month) + "-" + String.format("%02d", birth_day))
						.equals(DateUtils2.getMonthDay())) {
					birthdayFlag = 1;
					MySharedPreferencesMgr.setInt("user_isgetbirthrun", 1); // 取过了
				}
			}
			// 首次圣诞开跑
			if (!MySharedPreferencesMgr.getString("token", "").equals("")
					&& MySharedPreferencesMgr.getInt("user_isgetchirisrun", 0) == 0) { // 未取过圣诞开跑
				// Only matches when getMonthDay returns exactly "12-25", and then only once per
				// stored flag.
				if (DateUtils2.getMonthDay().equals("12-25")) {

					chirisFlag = 1;
					MySharedPreferencesMgr.setInt("user_isgetchirisrun", 1); // 取过了
				}

			}
			// 深夜开跑
			if ((Integer.valueOf(DateUtils2.getHour()) >= 22 || (Integer
					.valueOf(DateUtils2.getHour()) <= 4))
					&& MySharedPreferencesMgr.getInt("user_isnightrun", 0) == 0) {
				// Night flag fires when the hour string parses to 22 or above or 4 or below, and
				// user_isnightrun keeps it to a single award.
				nightFlag = 1;
				MySharedPreferencesMgr.setInt("user_isnightrun", 1);
			}
			// 每日跑步次数
			if (MySharedPreferencesMgr.getString("user_numbydaydate", DateUtils2.getToday()).equals(
					DateUtils2.getToday())) {
				// The stored date defaults to today, so the very first run reads a count of 0 and
				// becomes 1; two earlier runs today give 3. A different stored date resets the
				// count to 1.
				int numberday = MySharedPreferencesMgr.getInt("user_numbyday", 0);
				numberday++;
				dayRunCount = numberday;
				AppLog.log("runfinish", numberday + "====numday");

				MySharedPreferencesMgr.setInt("user_numbyday", numberday);
			} else {
				int numberday = 1;
				dayRunCount = numberday;
				MySharedPreferencesMgr.setInt("user_numbyday", numberday);
			}
			// Stored after either branch so the next run compares against today.
			MySharedPreferencesMgr.setString("user_numbydaydate", DateUtils2.getToday());

			// 每周跑步次数

			Calendar cal = Calendar.getInstance();
			// Week key is year plus week number; on Sunday (DAY_OF_WEEK 1) the previous week
			// number is used, so a Sunday in week 10 produces a key ending "-9" and counts with
			// the days before it.
			int weekOfyear = cal.get(Calendar.WEEK_OF_YEAR);
			String nowweekdate;
			if (cal.get(Calendar.DAY_OF_WEEK) == 1) {
				nowweekdate = DateUtils2.getYear() + "-"
						+ (String.valueOf((weekOfyear - 1)));
			} else {
				nowweekdate = DateUtils2.getYear() + "-"
						+ String.valueOf(weekOfyear);
			}
			AppLog.log("mrunfinish", nowweekdate + "nowweekdate");
			AppLog.log("mrunfinish",
					MySharedPreferencesMgr.getString("user_weekdate", "") + "getnowweekdate");
			AppLog.log("mrunfinish", nowweekdate + "nowweekdate");
			// Within the same week the counter rises at most once per day, guarded by
			// user_rundatetoday; a second run on the same day leaves weekRunCount at its previous
			// field value.
			if (nowweekdate.equals(MySharedPreferencesMgr.getString("user_weekdate", ""))) {

				if (!MySharedPreferencesMgr.getString("user_rundatetoday", "").equals(
						DateUtils2.getToday())) {
					int numberweek = MySharedPreferencesMgr.getInt("user_numberbyweek", 0);
					numberweek++;
					weekRunCount = numberweek;
					AppLog.log("runfinish", weekRunCount
							+ "\u6bcf\u5468\u8dd1\u6b65\u6b21\u6570\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
					MySharedPreferencesMgr.setInt("user_numberbyweek", numberweek);
					MySharedPreferencesMgr.setString("user_rundatetoday", DateUtils2.getToday());
				}

			} else {
				// A new week key restarts the weekly count at 1 and stores both the new key and
				// today.
				int numberweek = 1;
				MySharedPreferencesMgr.setInt("user_numberbyweek", numberweek);
				weekRunCount = numberweek;

				MySharedPreferencesMgr.setString("user_weekdate", nowweekdate);
				MySharedPreferencesMgr.setString("user_rundatetoday", DateUtils2.getToday());
			}

			// 获得累计历史上面6个勋章的次数

			int metricA1 = runDataManager.getMetricA();
			// Six cumulative metrics from RunDataManager feed both medal builders.
			int metricB1 = runDataManager.getMetricB();
			int metricC1 = runDataManager.getMetricC();
			int metricD1 = runDataManager.getMetricD();
			int metricE1 = runDataManager.getMetricE();
			int metricF1 = runDataManager.getMetricF();

			// ==================最远一段距离==============
			if (metricA1 == 1) {
				// Best distance is read from preferences only when metricA1 equals 1; otherwise it
				// stays at its field value.
				bestDistance = Float.valueOf(MySharedPreferencesMgr.getString("medal_best_distance",
						"0"));
			}
			// =====================获取定制勋章===========================
			LinkedList<MedalEntity> customMedals;
			// Custom medals matching the current time in seconds and this run's distance, then
			// filtered to those not yet received.
			customMedals = DBUtils.getInstance(this)
					.getCustomMedals(0,
							(System.currentTimeMillis() / 1000) + "",
							distanceValue);
			LinkedList<MedalEntity> unGetCustomMedals;
			unGetCustomMedals = DBUtils.getInstance(this)
					.getUnGetCustomMedals(0, customMedals);

			// ========================计算勋章=================================
			MedalCalculator mc = new MedalCalculator(getApplicationContext());
			// The same inputs go to MedalCalculator for the stored JSON and to MedalListBuilder
			// for the displayed list; the custom medals are appended to the list afterwards.
			medalJson = mc.buildMedalJson(newUserFlag, dayRunCount, weekRunCount,
					runDataManager.getTargetRun(), bestDistance, birthdayFlag,
					chirisFlag, nightFlag, metricA1, metricB1, metricC1,
					metricD1, metricE1, metricF1, unGetCustomMedals);

			// =============传进对话框中的勋章============================
			MedalListBuilder medalBuilder = new MedalListBuilder(
					getApplicationContext());
			medals = medalBuilder.build(newUserFlag, dayRunCount, weekRunCount,
					runDataManager.getTargetRun(), bestDistance, birthdayFlag,
					chirisFlag, nightFlag, metricA1, metricB1, metricC1,
					metricD1, metricE1, metricF1);
			medals.addAll(unGetCustomMedals);

			// Museum updates run in MedalSaveTask off the UI thread only when at least one medal
			// was earned.
			if (medals.size() > 0) {
				new MedalSaveTask().execute();
			}

			// The list is saved to MedalStore even when empty, so reopening this run from history
			// loads exactly this set.
			NewMedalEntity medalEntity = new NewMedalEntity();
			medalEntity.setMedalList(medals);
			MedalStore.getInstance(this.getApplicationContext()).save(medalEntity);

			// ===================跑步历史完成次数===============================
			int open = 0;
			historyTotalCount = runDataManager.getHistoryTotalCount();
			historyTotalDistance = runDataManager.getHistoryTotalDistance();
			historyTotalTime = runDataManager.getHistoryTotalTime();
			historyTotalCalorie = runDataManager.getHistoryTotalCalorie();
			// The history row gets the running totals; mood and medal JSON go to the token or
			// non-token table variant, and RunDetailStore receives the medals in both cases.
			dbHelper.updateHis(open, runId + "", historyTotalCount + "",
					historyTotalDistance + "", historyTotalTime + "",
					historyTotalCalorie + "");
			if (MySharedPreferencesMgr.getString("token", "").trim().length() > 0) {
				dbHelper.changeHistoryMood_sina(0, runId, mood);
				dbHelper.changeHistoryMedal_sina(0, runId,
						medalJson.toString());
				RunDetailStore.getInstance().saveMedals(runId, medalJson.toString());
			} else {
				dbHelper.changeHistoryMood(0, runId, mood);
				dbHelper.changeHistoryMedal(0, runId, medalJson.toString());
				RunDetailStore.getInstance().saveMedals(runId, medalJson.toString());
			}
		} else {
			// Run opened from history: medals are rebuilt by MedalLoader from what MedalStore
			// holds.
			MedalLoader loader = new MedalLoader(getApplicationContext());
			medals = loader.load(MedalStore.getInstance(getApplicationContext()).getMedals());
			NewMedalEntity medalEntity = new NewMedalEntity();
			medalEntity.setMedalList(medals);
			MedalStore.getInstance(this.getApplicationContext()).save(medalEntity);
		}


		// One medal shows the back and single-medal images, several show the back with a count
		// such as "x3", none shows the no-medal image; both non-empty cases open MedalsPopActivity
		// with the full list.
		int medalNum = medals.size();
		if (medalNum == 1) {
			medalBackImage.setVisibility(View.VISIBLE);
			medalOneImage.setVisibility(View.VISIBLE);
			medalLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					sendUmeng(RunDetails2Activity.this, "RunDone",
							"RunAchieve", "TapRunAchieveMedal");
					Intent i = new Intent(RunDetails2Activity.this,
							MedalsPopActivity.class);
					i.putExtra("MedalsPopActivity", medals);
					startActivity(i);
				}
			});
		} else if (medalNum > 1) {
			medalBackImage.setVisibility(View.VISIBLE);
			medalCountText.setVisibility(View.VISIBLE);
			medalCountText.setText("x" + medalNum);
			medalLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					sendUmeng(RunDetails2Activity.this, "RunDone",
							"RunAchieve", "TapRunAchieveMedal");
					Intent intent = new Intent(RunDetails2Activity.this,
							MedalsPopActivity.class);
					intent.putExtra("MedalsPopActivity", medals);
					startActivity(intent);
				}
			});
		} else {
			noMedalImage.setVisibility(View.VISIBLE);
		}
		// For a just-finished run this fires the click listener set above, opening the medal popup
		// automatically when there are medals.
		if (runFinish) {
			medalLayout.performClick();
		}
	}

	/**
	 * Index given to the next photo view; RecordLoadTask resets it to 0 before rebuilding the
	 * wall.
	 */
	int photoIndex = 0;

	// 添加照片
	private void addPhotoView(Bitmap bitmap) {
		// Each view is tagged with its index and gets a PhotoClickListener bound to that index
		// before the counter advances.
		if (bitmap == null) {
			return;
		}

		RoundAngleImageView image = new RoundAngleImageView(this);
		image.setImageBitmap(bitmap);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setLayoutParams(photoLayoutParams);
		image.setTag(photoIndex);
		image.setOnClickListener(new PhotoClickListener(photoIndex));
		picWallLayout.addView(image);
		photoIndex++;
	}

	/**
	 * The button is created once; removing and re-adding it moves it to the end of the photo wall.
	 */
	public void addTakePhotoButton() {
		if (takePhotoView == null) {
			takePhotoView = new ImageView(this);
			takePhotoView.setImageResource(R.drawable.btn_runfinish_take_photo);
			takePhotoView.setLayoutParams(photoLayoutParams);
		}
		// Opens the camera screen for this run; RESULT_OK comes back under requestPhotoCode.
		takePhotoView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendUmeng(RunDetails2Activity.this, "RunDone", "RunAchieve",
						"TapRunAchievePic");
				Intent intent = new Intent(RunDetails2Activity.this,
						TakePhotoActivity.class);
				intent.putExtra("run_id", runId);
				intent.putExtra("is_first_in", false);
				startActivityForResult(intent, requestPhotoCode);
			}
		});
		picWallLayout.removeView(takePhotoView);
		picWallLayout.addView(takePhotoView);
	}

	/**
	 * Placeholder wider than a photo cell; remove then add keeps a single copy at the end of the
	 * wall.
	 */
	public void addNoPhotoView() {
		if (noPhotoView == null) {
			noPhotoView = new ImageView(this);
			noPhotoView.setImageResource(R.drawable.bg_nophoto_image);
			int noPhotoViewwidth = getResources().getDimensionPixelSize(
					R.dimen.runfinish_photo_background_height);
			int noPhotoViewheight = getResources().getDimensionPixelSize(
					R.dimen.runfinish_photo);
			LinearLayout.LayoutParams nophotoLp = new LinearLayout.LayoutParams(noPhotoViewwidth,
					noPhotoViewheight);
			nophotoLp
					.setMargins(
							getResources()
									.getDimensionPixelSize(
											R.dimen.runfinish_photo_background_margin_left),
							0, 0, 0);
			noPhotoView.setLayoutParams(nophotoLp);
		}
		picWallLayout.removeView(noPhotoView);
		picWallLayout.addView(noPhotoView);
	}

	/**
	 * Remembers the index the photo had when its view was created and opens the full-size viewer
	 * at it.
	 */
	public class PhotoClickListener implements OnClickListener {
		int photoIndex = 0;

		public PhotoClickListener(int index) {
			super();
			this.photoIndex = index;
		}

		@Override
		public void onClick(View v) {
			sendUmeng(RunDetails2Activity.this, "RunDone", "RunAchieve",
					"TapRunAchievePic");
			Intent intent = new Intent(RunDetails2Activity.this,
					RunFinishPhotoActivity.class);
			intent.putExtra("run_id", runId);
			intent.putExtra("runfinish_photo_index", photoIndex);
			Log.v("tag", "mIndex:" + photoIndex);
			// The photo count sent to the viewer is re-read from the folder at click time, not
			// taken from photoCount.
			int mphotoIndex = PhotoUtils.getPhotoCount(RunUtils.getFile(Environment
					.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES).getPath()
					+ "/Hupu/" + runId, "").getPath());
			intent.putExtra("data_photo_count", mphotoIndex);
			// Result comes back under request code 3, which onActivityResult does not handle.
			startActivityForResult(intent, 3);
		}
	}

	@Override
	public void treatClickEvent(int viewId) {
		// Back button in map mode returns to the summary; otherwise a just-finished run goes to
		// history and a run opened from history just finishes.
		switch (viewId) {
		case R.ViewIds.lay_left:
			if (isMapMode) {
				sendUmeng(this, "RunDone", "AchieveMap", "TapAchieveMapBack");
				showSummaryPanel();
			} else {
				sendUmeng(this, "RunDone", "RunAchieve", "TapRunAchieveOK");
				if (runFinish) {
					goToHistory();

				} else {
					finish();
				}
			}
			break;

		// In map mode the title button shares right away; otherwise it opens the share popup with
		// the run's picture folder, and a 521 result under 520 starts the map share flow.
		case R.ViewIds.btn_title2:
			if (isMapMode) {
				shareRun();

			} else {
				Intent changeImageIntent = new Intent(RunDetails2Activity.this,
						ChangeSharepopActivity.class);
				changeImageIntent.putExtra(
						"PATH",
						Environment.getExternalStoragePublicDirectory(
								Environment.DIRECTORY_PICTURES).getPath()
								+ "/Hupu/" + runId);
				startActivityForResult(changeImageIntent, 520);
			}

			break;

		case R.ViewIds.layout_to_mood:
			sendUmeng(this, "RunDone", "RunAchieve", "TapRunAchieveNote");
			/* 文字mood发送 */
			Intent intent = new Intent(this, RunfinishMoodActivity.class);
			// Current mood is passed so the editor can start from it; the result arrives under
			// requestMoodCode.
			if (mood != null) {
				intent.putExtra("mood", mood);
			}
			startActivityForResult(intent, requestMoodCode);

			break;
		case R.ViewIds.btn_runfinish_peisu:
			sendUmeng(this, "RunDone", "RunAchieve", "TapRunAchievePace");
			Intent intent2 = new Intent(this, RunfinsihPeiSuActivity.class);
			intent2.putExtra("pei_su_string", paceString);
			// Seconds per kilometre as a long: 1800000 ms over 5.00 km gives 360, formatted by
			// RunUtils.formatPace.
			String ps = RunUtils.formatPace(Long.valueOf((long) (Float.valueOf(
					durationValue).floatValue() / 1000.0f / Float.valueOf(
					distanceValue).floatValue())));
			intent2.putExtra("ps",
					ps);
			startActivity(intent2);
			
			break;

		default:
			break;
		}
		super.treatClickEvent(viewId);
	}


	@Override
	public void onReqResponse(Object response, int requestCode) {
		super.onReqResponse(response, requestCode);

		// On success the upload mark and server did are stored by entity.order, in the non-token
		// tables when no token is stored and the token tables otherwise.
		if (response instanceof RunningDidEntity) {
			RunningDidEntity entity = (RunningDidEntity) response;
			if (entity.is_success == 1) {
				if (MySharedPreferencesMgr.getString("token", "").trim().equals("")) {
					DBUtils.getInstance(this).changeHistoryUpload(1,
							entity.order + "", 1);
					DBUtils.getInstance(this).changeHistoryDid(0,
							entity.order + "", entity.did);
				} else {
					DBUtils.getInstance(this).changeHistoryUpload_sina(
							1, entity.order + "", 1);
					DBUtils.getInstance(this).changeHistoryDid_sina(0,
							entity.order + "", entity.did);
				}
			}
		}
	}

	@Override
	public void onErrResponse(Throwable error, String msg, int requestCode) {
		super.onErrResponse(error, msg, requestCode);
	}

	/**
	 * Turns upload progress broadcasts into message 1 on uiHandler; arg1 carries isLoading and
	 * arg2 the total, plus page when isLoading is 2. Broadcasts with the other registered action
	 * fall through without a message.
	 */
	BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, android.content.Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if ("upLoadHisAction".equals(action)) {
					Message msg = uiHandler.obtainMessage();
					msg.what = 1;
					msg.arg1 = intent.getIntExtra("isLoading", 0);
					if (msg.arg1 == 2) {
						msg.arg2 = intent.getIntExtra("total", 0);
						msg.arg2 += intent.getIntExtra("page", 0);
					} else {
						msg.arg2 = intent.getIntExtra("total", 0);
					}
					uiHandler.sendMessage(msg);
				}
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();

		// Returning in map mode falls back to the summary unless a share capture is pending;
		// needsReload is consumed here either way.
		boolean exit = isMapMode;

		if (exit & !needsReload) {
			showSummaryPanel();
		}

		if (needsReload) {
			needsReload = false;
		}
		// A fresh RecordLoadTask on every resume picks up mood, expression and photos changed by
		// the screens just closed.
		loadRecordTask = new RecordLoadTask();
		loadRecordTask.execute();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Only tasks still running are cancelled and forgotten; finished ones keep their reference.
	 */
	private void cancelLoadingTasks() {
		if (loadLocationTask != null) {
			if (loadLocationTask.getStatus() == AsyncTask.Status.RUNNING) {
				loadLocationTask.cancel(true);
				loadLocationTask = null;
			}
		}
		if (loadRecordTask != null) {
			if (loadRecordTask.getStatus() == AsyncTask.Status.RUNNING) {
				loadRecordTask.cancel(true);
				loadRecordTask = null;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases map, controllers, singletons, the database handle and every bitmap this screen
		// owns; the photo lists are recycled under the same lock the loader thread uses.
		googleMap.clear();
		googleMap = null;
		historyController.detachView();
		if (grainBitmapRef != null) {
			Bitmap grainBitmap = grainBitmapRef.get();
			if (grainBitmap != null) {
				grainBitmapRef.get().recycle();
			}
			grainBitmapRef.clear();
			grainBitmapRef = null;
		}
		RunDataManager.getInstance(getApplicationContext()).clear();
		SportController.getInstance(getApplicationContext())
				.clearDataManager();
		// Cancels loaders so their onPostExecute does not touch views after teardown.
		cancelLoadingTasks();
		dbHelper.getDataBase(1).close();
		ShareDataHolder.getInstance().clear();
		photoStore.clear();
		if (shareBitmap != null) {
			shareBitmap.recycle();
			shareBitmap = null;
		}
		if (mapBitmap != null) {
			mapBitmap.recycle();
			mapBitmap = null;
		}
		// Locked so the photo loader thread cannot add bitmaps while they are being recycled and
		// cleared.
		synchronized (photoBitmaps) {
		if (photoBitmaps != null && photoBitmaps.size() > 0) {
			for (int i = 0; i < photoBitmaps.size(); i++) {
				photoBitmaps.get(i).recycle();
			}
		}
		if (thumbBitmaps != null && thumbBitmaps.size() > 0) {
			for (int i = 0; i < thumbBitmaps.size(); i++) {
				thumbBitmaps.get(i).recycle();
			}
		}
		thumbBitmaps.clear();
		photoBitmaps.clear();
		}

		kmLatLngs.clear();
		System.gc();
		unregisterReceiver(uploadReceiver);

	}

	// ------------------------ 工具方法 ------------------------

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Handles only the back key on ACTION_DOWN and returns true so the default back handling
		// does not run; other keys return false without reaching the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (isMapMode) {
				showSummaryPanel();
			} else {
				goToHistory();
			}
			handled = true;
		}
		return handled;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AppLog.log("RunDetails2Activity", "requestCode=" + requestCode);
		// Mood result: compared with the current mood to set moodChanged, shown or replaced by the
		// placeholder string, saved to the history table variant and RunDetailStore, then uploaded
		// with a fresh photo count.
		if (requestCode == requestMoodCode) {
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				String newMood = bundle.getString("moodString");
				// A missing moodString counts as empty text, so clearing a previous mood still
				// sets moodChanged.
				if (newMood == null) {
					newMood = "";
				}
				if (newMood.equals(mood)) {
					moodChanged = false;
				} else {
					moodChanged = true;
				}
				mood = newMood;
				if (mood == null || mood.trim().length() <= 0) {
					moodText.setText(getResources().getString(
							R.string.runfinish_mood));
				} else {
					moodText.setText(mood);
				}
				if (MySharedPreferencesMgr.getString("token", "").length() > 0) {
					dbHelper.changeHistoryMood_sina(1, runId, mood);
				} else {
					dbHelper.changeHistoryMood(1, runId, mood);
				}
				RunDetailStore.getInstance().saveMood(Long.parseLong(runId), mood);

				photoCount = PhotoUtils.getPhotoCount(Environment
						.getExternalStoragePublicDirectory(
								Environment.DIRECTORY_PICTURES).getPath()
						+ "/Hupu/" + runId);
				uploadRunRecord(runId, photoCount);
			}
		} else if (requestCode == requestPhotoCode) {
			// 跳转到跑后拍照页面
			if (resultCode == RESULT_OK) {

				// After the camera returns, the last path in the folder listing opens in
				// HupuWaterActivity for sharing; an empty folder opens nothing.
				String filePath = Environment
						.getExternalStoragePublicDirectory(
								Environment.DIRECTORY_PICTURES).getPath()
						+ "/Hupu/" + runId;
				List<String> filespaths = PhotoUtils
						.getPhotoPaths(filePath);
				if (filespaths != null && filespaths.size() > 0) {
					Intent intentwater = new Intent();
					intentwater.setClass(this, HupuWaterActivity.class);
					intentwater.putExtra("broad", "run");
					intentwater.putExtra("is_share",true);
					intentwater.putExtra("path",
							filespaths.get(filespaths.size() - 1));
					startActivity(intentwater);
				}

			}
		} else if (requestCode == 520 && resultCode == 521) {

			// needsReload stops onResume from closing the map panel that this branch opens.
			needsReload = true;
			if (!isMapMode) {
				showMapPanel();
				// showMapPanel moves the camera, so the capture waits for the next camera change;
				// the listener removes itself first so sharing happens once.
				googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
					@Override
					public void onCameraChange(CameraPosition c) {
						googleMap.setOnCameraChangeListener(null);
						shareRun();
					}
				});
			} else {
				shareRun();
			}
		}

	}

	/**
	 * Brings an existing HistoryActivity to the front instead of stacking a new one, then closes
	 * this screen with a slide animation.
	 */
	private void goToHistory() {
		Intent intent = new Intent(this, HistoryActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * Builds five equal-width icons in scrollLayout, all invisible until the shown expression is
	 * tapped.
	 */
	private void addFeelingIcons() {

		for (int i = 0; i < feelingIcons.length; i++) {
			ImageView imageviewIcon = new ImageView(this);
			imageviewIcon.setImageDrawable((getResources().getDrawable(
					feelingIcons[i])));
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,
					1.0f);
			imageviewIcon.setLayoutParams(p);
			imageviewIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageviewIcon.setVisibility(View.INVISIBLE);
			final int index = i;
			imageviewIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					sendUmeng(RunDetails2Activity.this, "RunDone",
							"RunAchieve", feelingTags[index]);
					// A tap resets every icon to its normal drawable and hides the row, then gives
					// the tapped view its pressed drawable.
					for (int j = 0; j < feelingViews.size(); j++) {
						ImageView imageviewicon = feelingViews.get(j);
						imageviewicon.setImageDrawable((getResources()
								.getDrawable(feelingIcons[j])));
						imageviewicon.setVisibility(View.INVISIBLE);
					}
					((ImageView) v).setImageDrawable((getResources().getDrawable(
							feelingPressIcons[index])));
					// Converts the 0-based position to the 1-based id kept by RunDataManager and
					// uploaded to the server.
					expressionId = index + 1;

					runDataManager.setExpressionId(expressionId);

					// Passing localPhotoCount means the photo test in uploadRunRecord never
					// differs, so the request goes out only when moodChanged is set.
					uploadRunRecord(runId, localPhotoCount);

				}
			});
			feelingViews.add(imageviewIcon);
			scrollLayout.addView(imageviewIcon);
		}

	}

	@Override
	public void onMapReady(GoogleMap googleMap) {

	}
	
	/**
	 * Fits the camera to the route, keeps the bounds it returns in maxLatLng, and draws one
	 * polyline one z-level above the default.
	 */
	private void drawRoute() {

		int length = latLngs.size();

		if (length > 0) {

			maxLatLng = RunUtils.fitRouteBounds(googleMap, latLngs, this, false, true);
			// 画线
			PolylineOptions polyline = new PolylineOptions();
			LatLng _latLng;
			for (int i = 0; i < length; i++) {
				_latLng = latLngs.get(i);
				// Each AMap point is converted to a Google LatLng before it joins the polyline.
				polyline.add(ConverLatlng.getGll(_latLng));
			}
			polyline.zIndex(polyline.getZIndex() + 1.0f);
			googleMap.addPolyline(polyline
					.color(getResources().getColor(R.color.map_line_color))
					.width(getResources().getDimension(R.dimen.line_2weight)));
		}

		if (kmLatLngs != null && kmLatLngs.size() > 0) {
			for (int i = 0; i < kmLatLngs.size(); i++) {

			}
		}

	}

	// 切换汇总面板上各控件的可点击状态及左侧按钮样式
	private void setPanelClickable(boolean isClickable) {
		// Summary controls respond only when the summary is shown, and the left button switches
		// between its OK and back images.
		moodLayout.setClickable(isClickable);
		medalLayout.setClickable(isClickable);
		expressionImage.setClickable(isClickable);
		if (photoViews != null && photoViews.size() > 0) {
			for (int i = 0; i < photoViews.size(); i++) {
				photoViews.get(i).setClickable(isClickable);
			}
		}
		if (takePhotoView != null) {
			takePhotoView.setClickable(isClickable);
		}

		if (isClickable) {
			leftButton.setBackgroundResource(R.drawable.btn_runfinish_ok);
		} else {
			leftButton.setBackgroundResource(R.drawable.btn_goback);
		}
	}

	/**
	 * Sends the run's photo count, mood and expression to the server when the count differs from
	 * localPhotoCount or the mood changed; moodChanged is reset after sending.
	 */
	public void uploadRunRecord(String runID, int vcount) {

		if (localPhotoCount != vcount || moodChanged) {
			Map<String, String> values = new HashMap<String, String>();
			String time = DateUtils2.getTimestamp();

			initParameter();

			// The server-side did comes from the history table chosen by whether a token is
			// stored.
			String did;
			if (MySharedPreferencesMgr.getString("token", "").length() > 0) {
				did = DBUtils.getInstance(getApplicationContext())
						.showHistoryDid_sina(1, runID);
			} else {
				did = DBUtils.getInstance(getApplicationContext())
						.showHistoryDid(1, runID);
			}
			mParams.put("did", did);
			mParams.put("recordImgCount", vcount + "");
			mParams.put("run_mood", mood);
			mParams.put("expression_id", expressionId + "");

			// Signature input repeats the request fields plus token, client id and timestamp, so
			// the same time value is passed to sendRequest.
			values.put("token", MySharedPreferencesMgr.getString("token", ""));
			values.put("client", mDeviceId);
			values.put("time", time);
			values.put("did", did);
			values.put("recordImgCount", vcount + "");
			values.put("run_mood", mood);
			values.put("expression_id", expressionId + "");
			String sign = RequestUtils.getRequestSign(values);
			sendRequest(time, 100023, null, mParams,
					new RunRequestCallback(this), false, sign);
			moodChanged = false;
		}
	}

	/**
	 * Slides popLayout back up by the hidden area's height, locks the map and refits the route;
	 * with no route points it does nothing, so map mode is never entered or left without a route.
	 */
	private void showSummaryPanel() {
		if (hiddenLayout == null || latLngs == null || latLngs.size() <= 0) {
			return;
		}
		int hiddenLayoutHeight = hiddenLayout.getHeight();
		TranslateAnimation animation = new TranslateAnimation(0, 0,
				hiddenLayoutHeight, 0);
		animation.setDuration(300);
		// setFillAfter keeps the panel at the animation's end position after the 300 ms slide.
		animation.setFillAfter(true);

		popLayout.startAnimation(animation);
		setMapGesturesEnabled(false);
		RunUtils.fitRouteBounds(googleMap, latLngs, this, true, false);
		setPanelClickable(true);
		isMapMode = false;
	}

	/**
	 * Slides popLayout down by the hidden area's height, centres the route, locks the summary
	 * controls and turns map gestures on.
	 */
	final void showMapPanel() {
		if (hiddenLayout == null || latLngs == null || latLngs.size() <= 0) {
			return;
		}
		int hiddenLayoutHeight = hiddenLayout.getHeight();
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0,
				hiddenLayoutHeight);
		animation.setDuration(300);
		animation.setFillAfter(true);

		popLayout.startAnimation(animation);
		RunUtils.centerRoute(googleMap, latLngs, true);
		setPanelClickable(false);
		setMapGesturesEnabled(true);
		isMapMode = true;
	}

	/**
	 * Refreshes share data, captures mapLayout as a bitmap, saves it under the name photoimg and
	 * passes the saved path and the run date text to Share2Activity.
	 */
	final void shareRun() {
		ShareDataHolder.getInstance().setLatLngs(latLngs);

		ShareDataHolder.getInstance().setDistance(distanceValue);
		ShareDataHolder.getInstance().setCalorie(calorieValue);
		shareBitmap = RunUtils.captureView(mapLayout);
		sharePhotoPath = RunUtils
				.saveBitmap(this, shareBitmap, "photoimg");

		Intent intent = new Intent(this, Share2Activity.class);
		intent.putExtra("run_id", runId);
		intent.putExtra("bitmap", sharePhotoPath);
		intent.putExtra("isruntime", runDateText);
		startActivity(intent);
	}

	@Override
	public void onResponse(BaseJoggersResponse response) {
		// A successful upload result updates the history row, RunDetailStore and, for a normal
		// run, the stored run data inside one transaction on the database from getDataBase(0).
		if (response instanceof RunnedResponse) {
			RunnedEntity runnedEntity = ((RunnedResponse) response).getRunnedEntity();
			if (runnedEntity != null && runnedEntity.getIs_success() == 1) {
				SQLiteDatabase dataBase = dbHelper.getDataBase(0);
				dataBase.beginTransaction();
				// Without a token the unbound row is marked with state 0, with a token the bound
				// row with state 1; RunDetailStore is marked uploaded in both cases.
				if (MySharedPreferencesMgr.getString("token", "").trim().equals("")) {
					DBUtils.getInstance(this).changeHistoryUnBind(dataBase,
							runnedEntity.getOrder_id() + "", 0,
							runnedEntity.getRun_data().getDid(),
							runnedEntity.getRun_data().getOverSpeed());
					RunDetailStore.getInstance().updateUploadState(
							runnedEntity.getOrder_id(), 1,
							Long.parseLong(runnedEntity.getRun_data().getDid()),
							runnedEntity.getRun_data().getOverSpeed());
				} else {
					DBUtils.getInstance(this).changeHistory_bind(dataBase,
							runnedEntity.getOrder_id() + "", 1,
							runnedEntity.getRun_data().getDid(),
							runnedEntity.getRun_data().getOverSpeed());
					RunDetailStore.getInstance().updateUploadState(
							runnedEntity.getOrder_id(), 1,
							Long.parseLong(runnedEntity.getRun_data().getDid()),
							runnedEntity.getRun_data().getOverSpeed());
				}
				if (isNormal) {
					RunDetailStore.getInstance().saveRunData(dataBase, runnedEntity, this);
				}
				// Marked successful only after every write, then ended and closed.
				dataBase.setTransactionSuccessful();
				dataBase.endTransaction();
				dataBase.close();
			}
		}
	}

	@Override
	public void onError(Throwable error, String msg, int requestCode) {
		// Only errors for request code 10008 are shown to the user.
		if (requestCode == 10008) {
			showToast(msg);
		}
	}

	// ------------------------ 内部类 ------------------------

	public class LocationLoadTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Fresh lists are assigned on the UI thread before the background read fills them.
			latLngs = new ArrayList<LatLng>();
			kmLatLngs = new ArrayList<LatLng>();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Route points and kilometre points for this run are read from the database off the UI
			// thread.
			latLngs.addAll(dbHelper.showAllLocation2(1, runId));
			kmLatLngs.addAll(dbHelper.showKMAllLocation(1, runId));
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Once loaded, the points are published for sharing and drawn.
			ShareDataHolder.getInstance().setLatLngs(latLngs);
			ShareDataHolder.getInstance().setDistance(distanceValue);
			ShareDataHolder.getInstance().setCalorie(calorieValue);
			drawRoute();
		}
	}

	/**
	 * Reloads mood, expression and the run's photos, saves the photo count, triggers an upload
	 * when needed and rebuilds the photo wall.
	 */
	public class RecordLoadTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			// Defaults before the read: empty mood and expression 1.
			super.onPreExecute();
			mood = "";
			expressionId = 1;
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Token holders read from the token table variant, others from the plain one.
			if (MySharedPreferencesMgr.getString("token", "").length() > 0) {
				expressionId = dbHelper.showExpression_sina(1, runId);
				mood = dbHelper.showMood_sina(1, runId);
			} else {
				expressionId = dbHelper.showExpression(1, runId);
				mood = dbHelper.showMood(1, runId);
			}

			photoPaths = PhotoUtils
					.getPhotoPaths(Environment
							.getExternalStoragePublicDirectory(
									Environment.DIRECTORY_PICTURES).getPath()
							+ "/Hupu/" + runId);
			photoCount = photoPaths.size();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// The photo count found on disk is written back to the matching history table before
			// the upload check.
			if (MySharedPreferencesMgr.getString("token", "").length() > 0) {
				dbHelper.changePhotoCount_sina(1, runId, photoCount + "");
			} else {
				dbHelper.changePhotoCount(1, runId, photoCount + "");
			}

			uploadRunRecord(runId, photoCount);
			RunDetailStore.getInstance().savePhotoCount(Long.parseLong(runId), photoCount);

			if (mood != null && mood.trim().length() > 0) {
				moodText.setText(mood);
			}

			// Ids above 5 fall back to 1, and the array index expressionId - 1 is clamped at 0, so
			// id 3 shows pressed icon 2 and id 0 shows icon 0.
			if (expressionId > 5) {
				expressionId = 1;
			}

			expressionImage
					.setImageDrawable((getResources().getDrawable(
							feelingPressIcons[expressionId - 1 > 0 ? expressionId - 1
									: 0])));

			// The wall is emptied and the index reset before the worker thread starts adding
			// photos again.
			photoIndex = 0;
			picWallLayout.removeAllViews();
			synchronized (photoBitmaps) {
				thumbBitmaps.clear();
				photoBitmaps.clear();
			}

			// Decodes photos off the UI thread, keeping a small and a larger scaled copy of each
			// and recycling the full decode.
			new Thread(new Runnable() {

				@Override
				public void run() {

					// Files that fail to decode are skipped, so the lists can end up shorter than
					// photoCount.
					for (int i = 0; i < photoCount; i++) {
						Bitmap bitmap = BitmapFactory
								.decodeFile(photoPaths.get(i));
						if (bitmap == null) {
							continue;
						}
						// Scaled with arguments 30, 40 for the thumbnail and 300, 400 for the wall
						// photo.
						Bitmap thumb = RunUtils.scaleBitmap(bitmap, 30, 40);

						Bitmap photoBitmap = RunUtils.scaleBitmap(bitmap, 300, 400);
						synchronized (photoBitmaps) {
							thumbBitmaps.add(thumb);
							photoBitmaps.add(photoBitmap);
						}
						bitmap.recycle();

						// One UI post per decoded photo; each post adds at most one view, using
						// photoIndex as the next list position.
						uiHandler.post(new Runnable() {

							@Override
							public void run() {
								// A view is added for the next decoded photo while fewer than 5
								// are shown. When localPhotoCount is 0, each photo is
								// rotated 90 degrees.
								synchronized (photoBitmaps) {
								if (photoIndex < photoBitmaps.size() && photoIndex < 5) {
								Matrix matrix = new Matrix();  
								if(localPhotoCount==0){
								matrix.postRotate(90); 
								}
								    Bitmap rotaBitmap = Bitmap.createBitmap(photoBitmaps.get(photoIndex), 0, 0,
								            photoBitmaps.get(photoIndex).getWidth(), photoBitmaps.get(photoIndex).getHeight(), matrix, false);  
								addPhotoView(rotaBitmap);
								}
								}
							}
						});

					}
				}
			}).start();
		}
	}

	/**
	 * Message 1 from uploadReceiver ends the loading state started in loadRunData.
	 */
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				loadDataFinished();
			}
		}
	};

	/**
	 * Writes each awarded medal's count into the medal museum table off the UI thread; ids 124 to
	 * 129 are skipped.
	 */
	public class MedalSaveTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... arg0) {
			for (int i = 0; i < medals.size(); i++) {

				/* 勋章状态更新 */
				MedalEntity medal = medals.get(i);
				// Current museum count for this id is read first so repeatable medals can be
				// incremented.
				int medalID = medal.medalid;
				// 124~129号勋章不写入勋章馆
				if (medalID >= 124 && medalID <= 129) {
					continue;
				}
				int idcount = medal.medalnm;
				int dbMedalnm = dbHelper.showMedalNumber(1,
						medals.get(i).medalid);
				// For medaliscm 0 the medal's own count is stored, except ids 103 to 107 already
				// in the museum, which store the museum count plus one; for example a museum count
				// of 2 for id 105 becomes 3.
				if (medal.medaliscm == 0) {

					if (dbMedalnm > 0) {
						if (medalID <= 107 && medalID >= 103) {
							dbHelper.saveMedalMuseum(0, medalID, (dbMedalnm + 1),
									medal.medaliscm, medal.medalname, medal.medalword,
									medal.medalurl + "");
						} else {
							dbHelper.saveMedalMuseum(0, medalID, idcount, medal.medaliscm,
									medal.medalname, medal.medalword,
									medal.medalurl + "");
						}
					} else {
						dbHelper.saveMedalMuseum(0, medalID, idcount, medal.medaliscm,
								medal.medalname, medal.medalword,
								medal.medalurl + "");
					}

				} else {
					// Any other medaliscm value always stores the museum count plus one.
					dbHelper.saveMedalMuseum(0, medalID, (dbMedalnm + 1), medal.medaliscm,
							medal.medalname, medal.medalword, medal.medalurl
									+ "");
				}

			}
			return null;
		}

		@Override
		protected void onPostExecute(Boolean results) {
			super.onPostExecute(results);
		}

	}
}
