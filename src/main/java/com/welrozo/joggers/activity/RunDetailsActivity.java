/*
 * Shows the summary of one run: distance, time, calories and average speed from the launching
 * Intent, the route drawn on an AMap map, a mood note, a feeling icon, a photo strip and the
 * medals earned. onCreate wires the views, the map and an upload receiver. loadRunData then fills
 * the panels, starts LoadLocationTask when the route is not already in memory, computes and stores
 * medals for logged-in normal runs, and starts an upload after a finished run. Each onResume runs
 * LoadExpressionTask, which reads mood, expression and photo paths off the main thread and then
 * syncs the photo count and mood through uploadRun. The map panel switches between a
 * gesture-locked preview and an interactive full view, and isMapShown decides what Back, the left
 * button and the share button do.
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
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;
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

import com.jalrabex.common.AppLog;
import org.json.JSONArray;
import request.RunRequestCallback;
import sharedata.ShareDataHolder;

/**
 * Receives clicks for the ids registered in bindClickListeners through treatClickEvent, and server
 * replies through onReqResponse and onRunnedResponse.
 */
public class RunDetailsActivity extends JalraBexActivity implements ClickEventListener {
    private LinearLayout mapLayout;
    private MapView mapView;
    private AMap aMap;
    private UiSettings uiSettings;
    ImageView expressionImage;
    /**
     * Route of the run. It comes from RunDataManager, or LoadLocationTask reloads it from the
     * database; while it is empty the map panel cannot be opened or closed.
     */
    private ArrayList<LatLng> routePoints;
    /**
     * Kilometre points; drawRunRoute labels them 1, 2, 3 and so on in list order.
     */
    private ArrayList<LatLng> kmPoints;
    private TextView totalDistanceView, totalTimeView, totalCalorieView, totalSpeedView;
    private TextView moodText;
    private TextView titleView;
    LinearLayout moodLayout;
    LinearLayout shareScrollLayout;
    private LinearLayout picWallLayout;
    String runId;
    RelativeLayout titleBar;
    Button titleButton2;
    private LinearLayout hiddenLayout;
    LinearLayout popLayout;
    private Button leftButton;
    private HistoryController historyController;
    private Bitmap cachedBitmap;
    private ArrayList<RoundAngleImageView> photoViews;
    private LoadLocationTask loadLocationTask;
    private LoadExpressionTask loadExpressionTask;
    private rundata.RunDataManager runDataManager;
    /**
     * Set in onActivityResult when the returned mood differs from the current one; uploadRun
     * clears it once it has sent a request.
     */
    boolean moodChanged;
    rundata.RunDataHelper runDataHelper;
    upload.UploadHelper uploadHelper;
    List<String> photoPaths;
    /**
     * Number of files in the run's photo folder, refreshed by LoadExpressionTask and after the
     * mood editor returns.
     */
    int photoCount;
    /**
     * Photo count taken once in loadRunData; uploadRun sends nothing while the current count still
     * equals it and the mood is unchanged.
     */
    private int savedPhotoCount;
    Context appContext;
    private LinearLayout.LayoutParams photoLayoutParams;
    //勋章和奖牌
    private RelativeLayout medalLayout;
    private ImageView medalBackImage, medalOneImage, noMedalImage;
    private TextView medalCountText;
    private LinkedList<MedalEntity> medals;
    private JSONArray medalArray;
    private SoftReference<Bitmap> medalGrainRef;
    private ImageView medalGrainImage;
    private float bestDistance;
    private Bitmap mapBitmap;
    /**
     * True while the full interactive map panel is open; Back, the left button, the share button
     * and onResume all branch on it.
     */
    boolean isMapShown = false;
    String runTime;
    String paceString;
    /**
     * Parsed from the "max_map_latlng" extra, then replaced by the bounds returned from
     * zoomToRoute when a route is drawn.
     */
    Double[] maxMapLatLng;
    String maxMapLatLngStr;
    /**
     * 数据库辅助类
     */
    com.jalrabex.utils.DBUtils dbHelper;
    /**
     * 拍照图标
     */
    ImageView takePhotoImage, noPhotoImage;
    boolean isSyncPending = false, isLoadingPhotos = false;
    private String distanceText = "0.00", calorieText = "0";
    String useTimeString = "";
    /**
     * feelingIcons, feelingIconsPressed and feelingTags are parallel arrays over the same five
     * feelings, indexed 0 to 4, while expressionId counts from 1, so expressionId 3 maps to index
     * 2.
     */
    Integer[] feelingIcons = {R.drawable.runfinish_icon_feeling_1,
            R.drawable.runfinish_icon_feeling_2, R.drawable.runfinish_icon_feeling_3,
            R.drawable.runfinish_icon_feeling_4, R.drawable.runfinish_icon_feeling_5};
    Integer[] feelingIconsPressed = {R.drawable.runfinish_icon_feeling_1_press,
            R.drawable.runfinish_icon_feeling_2_press, R.drawable.runfinish_icon_feeling_3_press,
            R.drawable.runfinish_icon_feeling_4_press, R.drawable.runfinish_icon_feeling_5_press};
    String[] feelingTags = {"TapHappy", "TapSoso", "TapSad", "TapNofacial", "TapTired"};
    ArrayList<ImageView> feelingViews = new ArrayList<ImageView>();
    /**
     * selectedFeeling of -1 means no feeling has been picked in this session.
     */
    int selectedFeeling = -1, expressionId = 0;
    String mood = "";
    private boolean isRunFinish = true;
    private boolean isNormalRun = false;
    public String shareTitle = "", shareImagePath = "";
    /**
     * Request codes that onActivityResult uses to tell the mood editor result apart from the photo
     * capture result; 3 and 520 are used literally for the photo viewer and the share chooser.
     */
    private final int moodRequestCode = 10000, photoRequestCode = 20000;
    /**
     * 勋章判断使用属性
     */
    private int firstRunFlag = 0, dayRunCount = 0, christmasRunFlag = 0,
            nightRunFlag = 0, birthdayRunFlag = 0, weekRunCount = 0;
    private int historyStatA = 0, historyStatB = 0, historyStatC = 0, historyStatD = 0;
    /**
     * Every bitmap in these lists is recycled in onDestroy.
     */
    private ArrayList<Bitmap> thumbnailBitmaps = new ArrayList<Bitmap>(), photoBitmaps = new ArrayList<Bitmap>();
    boolean isPaused = false;
    private String runDateText = "";
    /**
     * Set when the share chooser returns 521, so the next onResume keeps the map panel open
     * instead of collapsing it.
     */
    private boolean returnedFromShare = false;
    /**
     * Listens for both upload actions registered in onCreate; the single unregisterReceiver call
     * in onDestroy removes both registrations.
     */
    BroadcastReceiver uploadReceiver = new UploadReceiver(this);
    Handler handler = new RunHandler(this);


    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_runfinish);
        // The same receiver is registered twice, once per action, since each IntentFilter here
        // names a single action.
        registerReceiver(uploadReceiver, new IntentFilter("upload_sucess"));
        registerReceiver(uploadReceiver, new IntentFilter("upLoadHisAction"));
        runDataManager = rundata.RunDataManager.getInstance(getApplicationContext());
        appContext = getApplicationContext();
        dbHelper = DBUtils.getInstance(appContext);
        historyController = new HistoryController(this);
        runDataHelper = new rundata.RunDataHelper();
        uploadHelper = new upload.UploadHelper(getApplicationContext(), "upLoadHisAction");
        // Views and listeners must exist before initMap and loadRunData, because both write to
        // fields that findViews sets.
        findViews();
        bindClickListeners();
        // initMap must run before loadRunData, since drawRunRoute and zoomToRoute use aMap.
        initMap(savedInstanceState);
        HomeActivity.needRefresh = false;
        loadRunData();
        applyTypeface();
    }

    private void applyTypeface() {
        // Loads the condensed font from the app's assets each time the method runs; only the four
        // big statistic fields use it.
        Typeface customFont = Typeface.createFromAsset(getAssets(), "fonts/Helvetica Condensed Bold.ttf");
        totalDistanceView.setTypeface(customFont);
        totalTimeView.setTypeface(customFont);
        totalCalorieView.setTypeface(customFont);
        totalSpeedView.setTypeface(customFont);
    }

    public void findViews() {
        leftButton = (Button) findViewById(R.id.lay_left);
        titleBar = (RelativeLayout) findViewById(R.id.btn_title);
        titleButton2 = (Button) findViewById(R.id.btn_title2);
        popLayout = (LinearLayout) findViewById(R.id.pop_layout);
        titleView = (TextView) findViewById(R.id.txt_title);
        hiddenLayout = (LinearLayout) findViewById(R.id.lay_can_hidden);
        expressionImage = (ImageView) findViewById(R.id.img_runfinish_show_expression);
        shareScrollLayout = (LinearLayout) findViewById(R.id.share_scroll_lin);
        picWallLayout = (LinearLayout) findViewById(R.id.lay_pic_wall);
        moodLayout = (LinearLayout) findViewById(R.id.layout_to_mood);
        moodText = (TextView) findViewById(R.id.txt_runfinish_mood);
        mapLayout = (LinearLayout) findViewById(R.id.run_data_lay_map);
        medalGrainImage = (ImageView) findViewById(R.id.medal_grain_iv);
        totalDistanceView = (TextView) findViewById(R.id.Total_Distance);
        totalTimeView = (TextView) findViewById(R.id.Total_Time);
        totalCalorieView = (TextView) findViewById(R.id.Total_Calorie);
        totalSpeedView = (TextView) findViewById(R.id.Total_AverageSpeed);
        medalLayout = (RelativeLayout) findViewById(R.id.lay_medal);
        noMedalImage = (ImageView) findViewById(R.id.img_no_medal);
        medalBackImage = (ImageView) findViewById(R.id.img_medal_back);
        medalOneImage = (ImageView) findViewById(R.id.img_medal_one);
        medalCountText = (TextView) findViewById(R.id.txt_medal_count);
        mapView = (MapView) findViewById(R.id.map);
    }

    /**
     * Registers these four ids with the base activity so that their clicks arrive in
     * treatClickEvent.
     */
    public void bindClickListeners() {
        setOnClickListener(R.id.lay_left);
        setOnClickListener(R.id.btn_title2);
        setOnClickListener(R.id.layout_to_mood);
        setOnClickListener(R.id.btn_runfinish_peisu);
    }

    /**
     * Reads the run summary from the Intent, publishes it to ShareDataHolder, fills the
     * statistics, starts route drawing and medal work, and on a finished run starts an upload.
     * useTimeString and distanceText must be numeric strings: Float.valueOf throws on null or on
     * text.
     */
    public void loadRunData() {
        Bitmap bitmap;
        // The grain background sits behind a SoftReference, so a decoded bitmap is reused only
        // while the garbage collector has kept it and it has not been recycled in onDestroy.
        if (medalGrainRef == null) {
            bitmap = null;
        } else {
            bitmap = medalGrainRef.get();
        }

        if (bitmap != null && !bitmap.isRecycled()) {
            medalGrainImage.setImageBitmap(bitmap);
        } else {
            bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.medal_grain));
            medalGrainRef = new SoftReference<Bitmap>(bitmap);
            medalGrainImage.setImageBitmap(bitmap);
        }
        runId = getIntent().getStringExtra("run_id");
        distanceText = getIntent().getStringExtra("data_distance");
        calorieText = getIntent().getStringExtra("data_cal");
        useTimeString = getIntent().getStringExtra("data_use_time");
        runTime = getIntent().getStringExtra("run_time");
        paceString = getIntent().getStringExtra("pei_su_string");
        maxMapLatLngStr = getIntent().getStringExtra("max_map_latlng");
        maxMapLatLng = com.jalrabex.utils.RunUtils.parseLatLngs(maxMapLatLngStr);
        isRunFinish = getIntent().getBooleanExtra("isRunFinish", true);
        isNormalRun = getIntent().getBooleanExtra("data_isNormal", false);
        // An abnormal run opens AbnormalPopActivity on top of this screen right away; it also
        // blocks the medal calculation further down.
        if (!isNormalRun) { // 如果是异常跑步 直接弹出popwindow
            startActivity(new Intent(this, AbnormalPopActivity.class));
        }
        routePoints = runDataManager.getRoutePoints();
        kmPoints = runDataManager.getKmPoints();

        ShareDataHolder.getInstance().setRoutePoints(routePoints);
        ShareDataHolder.getInstance().setDistance(distanceText);
        ShareDataHolder.getInstance().setCalorie(calorieText);
        // useTimeString is in milliseconds; 1800000 becomes 1800 seconds before formatDuration.
        ShareDataHolder.getInstance().setUseTime(com.jalrabex.utils.RunUtils.formatDuration((long) (Float.valueOf(useTimeString) / 1000)));
        // Pace in minutes per km: 1800000 ms over "5.00" km gives 1800000/1000/60/5 = 6.00, shown
        // as "6.00min/km". A distance of "0.00" yields an infinite float rather than an exception.
        ShareDataHolder.getInstance().setPace(String.format("%1$.2f", Float.valueOf(Float.valueOf(useTimeString) / 1000 / 60 / Float.valueOf(distanceText))) + "min/km");

        // With no route in memory it is reloaded from the database, and
        // LoadLocationTask.onPostExecute draws it. If a load is already running, returning here
        // skips the rest of this setup.
        if (routePoints == null || routePoints.size() == 0) {
            if (isRunning(loadLocationTask)) {
                return;
            }
            loadLocationTask = new LoadLocationTask();
            loadLocationTask.execute();
        } else if (!isRunFinish) {
            drawRunRoute();
        }
        // runTime is a millisecond timestamp as a string; the formatted month, day and time
        // becomes the title and is later passed to ShareActivity.
        runDateText = new SimpleDateFormat("MM月dd日 HH:mm").format(com.jalrabex.utils.TimeUtils.toDate(Long.valueOf(runTime)));
        titleView.setText(runDateText);
        totalDistanceView.setText(distanceText);
        totalTimeView.setText(com.jalrabex.utils.RunUtils.formatDuration((long) (Float.valueOf(useTimeString) / 1000)));
        totalCalorieView.setText(calorieText);
        // Average speed in km/h: "5.00" km over 1800000 ms gives 5 / (1800000/1000/3600) = 5 / 0.5
        // = 10.00.
        totalSpeedView.setText(String.format("%1$.2f", Float.valueOf(distanceText) / (Float.valueOf(useTimeString) / 1000 / 3600)));
        initFeelingIcons();
        expressionImage.setOnClickListener(new ExpressionClickListener(this));

        // When the loader was started above this skips drawing, because the task's onPostExecute
        // can only run on the main thread after this method returns, and it draws then.
        if (isRunFinish && !isRunning(loadLocationTask)) {
            drawRunRoute();
        }
        // One square LayoutParams with a left margin is shared by the camera button and every
        // photo thumbnail on the wall.
        int photoImageSize = getResources().getDimensionPixelSize(R.dimen.runfinish_photo);
        photoLayoutParams = new LinearLayout.LayoutParams(photoImageSize, photoImageSize);
        photoLayoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.runfinish_photo_margin_left), 0, 0, 0);

        // Medals are only worked out for a logged-in user (non-empty token) on a normal run;
        // otherwise the no-medal image is shown.
        if (com.jalrabex.utils.MySharedPreferencesMgr.getString("token", "").equals("") || !isNormalRun) {// 未登录或非正常跑步,不会计算勋章
            noMedalImage.setVisibility(View.VISIBLE);
        } else {
            updateRunStats();
        }

        //记录已保存的照片数量
        savedPhotoCount = com.jalrabex.utils.PhotoUtils.getPhotoCount(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + "/Hupu/" + runId);

        // Only a finished run with a network connection starts the upload and sends the
        // "intent_upload_history" broadcast; a run opened from history uploads nothing here.
        if (isRunFinish && com.jalrabex.utils.NetworkUtils.isNetworkAvailable(getApplicationContext())) {// 跑后上传数据
            this.uploadHelper.upload(4);
            this.loadDataStarted();
            this.setLoadStatus(false);
            Intent intent = new Intent("intent_upload_history");
            sendBroadcast(intent);
        }
    }

    //加载地图
    public void initMap(Bundle savedInstanceState) {
        // The AMap MapView must be sent each lifecycle event of the activity, which is why
        // onResume, onPause, onSaveInstanceState and onDestroy all call through to it.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        if (aMap == null) {
            aMap = mapView.getMap();
            uiSettings = aMap.getUiSettings();
        }
        // The preview map starts with every gesture and the zoom controls off, and with a map
        // click listener; showMapPanel turns them on for the full view.
        setMapGesturesEnabled(false);
        aMap.setOnCameraChangeListener(new CameraChangeListener(this));
    }

    /**
     * Despite its parameter name, true enables zoom controls and all gestures, and false disables
     * them and installs the map click listener again.
     */
    public void setMapGesturesEnabled(boolean restore) {
        if (restore) {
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
            aMap.setOnMapClickListener(new MapClickListener(this));
        }
    }


    //********************************** 勋章部分****************************************
    private void updateRunStats() {
        // Updates the medal counters kept in shared preferences, builds the medal list, stores it
        // and per-run statistics, and then picks the one-medal, many-medals or no-medal view. For
        // a run opened again (isRunFinish false) it only reloads the medals saved earlier.
        int dayRun = 1, weekRun = 0, farestRun;
        String nowWeekDate;
        if (isRunFinish) {
            // The first-run medal is granted once per install: the stored flag is set to 1 so
            // later runs skip this.
            if (!com.jalrabex.utils.MySharedPreferencesMgr.getString("token", "").equals("") & com.jalrabex.utils.MySharedPreferencesMgr.getInt("user_isgetfirstrun", 0) == 0) {
                com.jalrabex.utils.MySharedPreferencesMgr.setInt("user_isgetfirstrun", 1);
                firstRunFlag = 1;
            }
            if (runDataManager.getTargetRun() == 1 && com.jalrabex.utils.MySharedPreferencesMgr.getInt("user_isgettargetrun", 0) == 0)
                com.jalrabex.utils.MySharedPreferencesMgr.setInt("user_isgettargetrun", 1);
            if (!com.jalrabex.utils.MySharedPreferencesMgr.getString("token", "").equals("") & com.jalrabex.utils.MySharedPreferencesMgr.getInt("user_isgetbirthrun", 0) == 0) {
                int month = com.jalrabex.utils.MySharedPreferencesMgr.getInt("user_birth_month", 1);
                int day = com.jalrabex.utils.MySharedPreferencesMgr.getInt("user_birth_day", 1);
                // Builds a zero-padded "MM-dd" key, so month 3 and day 7 become "03-07"; it
                // matches only when getMonthDay returns the same form, as the "12-25" test below
                // does.
                String birth = String.format("%02d", (Integer) month) + "-" + String.format("%02d", (Integer) day);
                String nowDay = com.jalrabex.utils.DateUtils2.getMonthDay();
                if (birth.equals(nowDay)) {
                    birthdayRunFlag = 1;
                    com.jalrabex.utils.MySharedPreferencesMgr.setInt("user_isgetbirthrun", 1);
                }
            }
            //圣诞节
            if (!com.jalrabex.utils.MySharedPreferencesMgr.getString("token", "").equals("") & com.jalrabex.utils.MySharedPreferencesMgr.getInt("user_isgetchirisrun", 0) == 0) {
                if (com.jalrabex.utils.DateUtils2.getMonthDay().equals("12-25")) {
                    christmasRunFlag = 1;
                    com.jalrabex.utils.MySharedPreferencesMgr.setInt("user_isgetchirisrun", 1);
                }
            }
            //夜开车
            if ((Integer.valueOf(com.jalrabex.utils.DateUtils2.getHour()) >= 22 || Integer.valueOf(com.jalrabex.utils.DateUtils2.getHour()) <= 4) && com.jalrabex.utils.MySharedPreferencesMgr.getInt("user_isnightrun", 0) == 0) {
                nightRunFlag = 1;
                com.jalrabex.utils.MySharedPreferencesMgr.setInt("user_isnightrun", 1);
            }
            //每天第几次跑步
            if (com.jalrabex.utils.MySharedPreferencesMgr.getString("user_numbydaydate", com.jalrabex.utils.DateUtils2.getToday()).equals(com.jalrabex.utils.DateUtils2.getToday())) {
                dayRun = com.jalrabex.utils.MySharedPreferencesMgr.getInt("user_numbyday", 0) + 1;
                AppLog.d("runfinish", dayRun + "====numday");
                com.jalrabex.utils.MySharedPreferencesMgr.setInt("user_numbyday", dayRun);
            } else {
                dayRun = 1;
                com.jalrabex.utils.MySharedPreferencesMgr.setInt("user_numbyday", dayRun);
            }
            dayRunCount = dayRun;
            com.jalrabex.utils.MySharedPreferencesMgr.setString("user_numbydaydate", com.jalrabex.utils.DateUtils2.getToday());

            // 每周跑步次数
            Calendar calendar = Calendar.getInstance();
            int nowDate = calendar.get(Calendar.WEEK_OF_YEAR);
            // The week key is year plus week number; on a Sunday the previous week number is used,
            // so Sunday of week 10 gives "year-9".
            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) { // 如果是周日的话要减一,不是当前周
                nowWeekDate = com.jalrabex.utils.DateUtils2.getYear() + "-" + (nowDate - 1);
            } else { // 否则为当前周
                nowWeekDate = com.jalrabex.utils.DateUtils2.getYear() + "-" + nowDate;
            }
            AppLog.d("mrunfinish", nowWeekDate + "nowweekdate");
            AppLog.d("mrunfinish", com.jalrabex.utils.MySharedPreferencesMgr.getString("user_weekdate", "") + "getnowweekdate");
            AppLog.d("mrunfinish", nowWeekDate + "nowweekdate");
            // Within the same week the count rises at most once per day, guarded by
            // user_rundatetoday; a second run on the same day leaves weekRun at 0. A new week key
            // resets the count to 1.
            if (nowWeekDate.equals(com.jalrabex.utils.MySharedPreferencesMgr.getString("user_weekdate", ""))) {
                if (!com.jalrabex.utils.MySharedPreferencesMgr.getString("user_rundatetoday", "").equals(com.jalrabex.utils.DateUtils2.getToday())) {
                    weekRun = com.jalrabex.utils.MySharedPreferencesMgr.getInt("user_numberbyweek", 0) + 1;
                    AppLog.d("runfinish", weekRun + "\u6bcf\u5468\u8dd1\u6b65\u6b21\u6570\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
                    com.jalrabex.utils.MySharedPreferencesMgr.setInt("user_numberbyweek", weekRun);
                    com.jalrabex.utils.MySharedPreferencesMgr.setString("user_rundatetoday", com.jalrabex.utils.DateUtils2.getToday());
                }
            } else {
                com.jalrabex.utils.MySharedPreferencesMgr.setInt("user_numberbyweek", 1);
                weekRun = 1;
                com.jalrabex.utils.MySharedPreferencesMgr.setString("user_weekdate", nowWeekDate);
                com.jalrabex.utils.MySharedPreferencesMgr.setString("user_rundatetoday", com.jalrabex.utils.DateUtils2.getToday());
            }
            weekRunCount = weekRun;
            //最远公里
            farestRun = runDataManager.getFarthestRun();
            int dSR = runDataManager.getDsr();
            int maxRunLastTime = runDataManager.getMaxRunLastTime();
            int mile5Even = runDataManager.getMile5Even();
            int mile10Even = runDataManager.getMile10Even();
            int maxSpeedRun = runDataManager.getMaxSpeedRun();
            // The best-distance value is read from preferences only when RunDataManager reports
            // this run as the farthest; otherwise bestDistance stays at its previous value.
            if (farestRun == 1) {
                bestDistance = Float.valueOf(com.jalrabex.utils.MySharedPreferencesMgr.getString("medal_best_distance", "0"));
            }

            // Custom medals are looked up with the current Unix time in seconds and this run's
            // distance; the ones not yet owned are passed to the calculator and also appended to
            // the list shown.
            LinkedList<MedalEntity> customMedals = DBUtils.getInstance(this).getCustomMedals(0, "" + System.currentTimeMillis() / 1000, distanceText);

            LinkedList<MedalEntity> unGet = DBUtils.getInstance(this).getUnGetCustomMedals(0, customMedals);
            // 计算勋章的数目
            MedalCalculator calculator = new MedalCalculator(getApplicationContext());
            // medalArray is the JSON form saved with the run's history row; medals is the list of
            // entities for display and for the medal museum.
            medalArray = calculator.calculate(firstRunFlag, dayRunCount, weekRunCount, runDataManager.getTargetRun(), bestDistance, birthdayRunFlag, christmasRunFlag, nightRunFlag, farestRun, dSR, maxRunLastTime, mile5Even, mile10Even, maxSpeedRun, unGet);

            MedalListBuilder builder = new MedalListBuilder(getApplicationContext());
            medals = builder.build(firstRunFlag, dayRunCount, weekRunCount, runDataManager.getTargetRun(), bestDistance, birthdayRunFlag, christmasRunFlag, nightRunFlag, farestRun, dSR, maxRunLastTime, mile5Even, mile10Even, maxSpeedRun);
            medals.addAll(unGet);
            // Only a non-empty list starts SaveMedalsTask, which reads the medals field in the
            // background.
            if (medals.size() > 0) {
                new SaveMedalsTask().execute();
            }
            NewMedalEntity medalList = new NewMedalEntity();
            medalList.setMedalList(medals);
            rundata.MedalStore.getInstance(getApplicationContext()).saveNewMedals(medalList);

            historyStatA = runDataManager.getHistoryStatA();
            historyStatB = runDataManager.getHistoryStatB();
            historyStatC = runDataManager.getHistoryStatC();
            historyStatD = runDataManager.getHistoryStatD();

            // The four history statistics from RunDataManager are stored as strings on this run's
            // history row.
            dbHelper.updateHis(0, "" + runId, "" + historyStatA, "" + historyStatB, "" + historyStatC, "" + historyStatD);

            // A logged-in user's mood and medals go to the token-keyed history variants; otherwise
            // to the plain ones. Both paths update RunDetailStore the same way.
            if (com.jalrabex.utils.MySharedPreferencesMgr.getString("token", "").trim().length() > 0) {
                dbHelper.changeHistoryMood_sina(0, runId, mood);
                dbHelper.changeHistoryMedal_sina(0, runId, medalArray.toString());
                rundata.RunDetailStore.getInstance().updateMedals(runId, medalArray.toString());
                AppLog.d("runfinish", medalArray.toString() + "跑步勋章数组");
            } else {
                dbHelper.changeHistoryMood(0, runId, mood);
                dbHelper.changeHistoryMedal(0, runId, medalArray.toString());
                rundata.RunDetailStore.getInstance().updateMedals(runId, medalArray.toString());
            }
        } else {

            MedalLoader medalLoader = new MedalLoader(getApplicationContext());
            rundata.MedalStore medal = rundata.MedalStore.getInstance(getApplicationContext());
            medals = medalLoader.load(medal.getNewMedals());
            NewMedalEntity medalList = new NewMedalEntity();
            medalList.setMedalList(medals);
            rundata.MedalStore.getInstance(getApplicationContext()).saveNewMedals(medalList);
        }

        // One medal shows the single medal image, several show a count such as "x3", and none
        // shows the no-medal image; each choice installs its own click listener.
        int count = medals.size();
        if (count == 1) {
            medalBackImage.setVisibility(View.VISIBLE);
            medalOneImage.setVisibility(View.VISIBLE);
            medalLayout.setOnClickListener(new MedalClickListener(this));
        } else if (count > 1) {
            medalBackImage.setVisibility(View.VISIBLE);
            medalCountText.setVisibility(View.VISIBLE);
            medalCountText.setText("x" + count);
            medalLayout.setOnClickListener(new MedalsClickListener(this));
        } else {
            noMedalImage.setVisibility(View.VISIBLE);
        }
        // After a finished run the medal panel is clicked in code, so the medal listener opens at
        // once.
        if (isRunFinish) {
            medalLayout.performClick();
        }
    }

    //*************************************************************************************************
    public void addTakePhotoButton() { // 添加拍照图标
        if (takePhotoImage == null) {
            takePhotoImage = new ImageView(this);
            takePhotoImage.setImageResource(R.drawable.btn_runfinish_take_photo);
            takePhotoImage.setLayoutParams(photoLayoutParams);
        }
        takePhotoImage.setOnClickListener(new TakePhotoClickListener(this));
        picWallLayout.removeView(takePhotoImage);
        picWallLayout.addView(takePhotoImage);
    }

    /**
     * Same remove-then-add pattern as the camera button, so repeated calls never add the
     * placeholder twice and it moves to the end.
     */
    public void addNoPhotoPlaceholder() { // 添加加载完照片后显示的图片背景
        if (noPhotoImage == null) {
            noPhotoImage = new ImageView(this);
            noPhotoImage.setImageResource(R.drawable.bg_nophoto_image);
            int width = getResources().getDimensionPixelSize(R.dimen.runfinish_photo_background_height);
            int height = getResources().getDimensionPixelSize(R.dimen.runfinish_photo);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            params.setMargins(getResources().getDimensionPixelSize(R.dimen.runfinish_photo_background_margin_left), 0, 0, 0);
            noPhotoImage.setLayoutParams(params);
        }
        picWallLayout.removeView(noPhotoImage);
        picWallLayout.addView(noPhotoImage);
    }

    //********************************** 内部异步加载类**********************************************************
    public class SaveMedalsTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            for (int i = 0; i < medals.size(); i++) {
                MedalEntity medal = medals.get(i);
                int mode = medal.medalid;
                // Ordinary medals with ids 103 to 107 already owned have their stored count
                // raised, so a count of 2 becomes 3; other ordinary medals store their own
                // medalnm. Custom medals always store the stored count plus one.
                if (mode < 124 || mode > 129) {
                    int num = dbHelper.showMedalNumber(1, medals.get(i).medalid);
                    if (medal.medaliscm == 0) { // 普通勋章
                        if (num > 0 && mode <= 107 && mode >= 103) {
                            dbHelper.saveMedalMuseum(0, mode, ++num, medal.medaliscm, medal.medalname, medal.medalword, "" + medal.medalurl);
                        } else {
                            dbHelper.saveMedalMuseum(0, mode, medal.medalnm, medal.medaliscm, medal.medalname, medal.medalword, "" + medal.medalurl);
                        }
                    } else { // 定制勋章
                        dbHelper.saveMedalMuseum(0, mode, ++num, medal.medaliscm, medal.medalname, medal.medalword, "" + medal.medalurl);
                    }
                }
            }
            // The Boolean result is null, and onPostExecute does nothing with it.
            return null;
        }
    }

    /**
     * Runs on every onResume. It reads the saved mood, expression and photo list off the main
     * thread, then on the main thread saves the photo count, uploads changes and rebuilds the
     * photo wall.
     */
    public class LoadExpressionTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            // The photo count is written to the token-keyed history when logged in, else to the
            // plain history, before uploadRun compares it with savedPhotoCount.
            if (com.jalrabex.utils.MySharedPreferencesMgr.getString("token", "").length() > 0) {
                dbHelper.changePhotoCount_sina(1, runId, photoCount + "");
            } else {
                dbHelper.changePhotoCount(1, runId, photoCount + "");
            }
            uploadRun(runId, photoCount);
            rundata.RunDetailStore.getInstance().updatePhotoCount(Long.parseLong(runId), photoCount);
            if (mood != null && mood.trim().length() > 0) {
                moodText.setText(mood);
            }
            // Clamps the stored expression into the five-icon range: anything above 5 becomes 1,
            // and 0 or 1 both select index 0 because the index never goes below 0.
            if (expressionId > 5) {
                expressionId = 1;
            }
            expressionImage.setImageDrawable(getResources().getDrawable(feelingIconsPressed[expressionId - 1 > 0 ? expressionId - 1 : 0]));
            // The wall is cleared and photoIndex reset so that thumbnails added by addPhotoThumb
            // get tags and click indices starting at 0 again.
            photoIndex = 0;
            picWallLayout.removeAllViews();
            //线程,循环添加图片
            Thread thread = new Thread(new ExpressionLoadRunnable(this));
            thread.start();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Resets mood and expression before the read, so a failed read leaves the defaults
            // instead of stale values.
            mood = "";
            expressionId = 1;
        }

        @Override
        protected Void doInBackground(Void... params) {
            return loadExpressionAndPhotos(params);
        }

        // 加载表情和照片
        private Void loadExpressionAndPhotos(Void[] params) {
            if (com.jalrabex.utils.MySharedPreferencesMgr.getString("token", "").length() > 0) {
                expressionId = dbHelper.showExpression_sina(1, runId);
                mood = dbHelper.showMood_sina(1, runId);
            } else {
                expressionId = dbHelper.showExpression(1, runId);
                mood = dbHelper.showMood(1, runId);
            }
            // photoPaths and photoCount are written on the background thread and read in
            // onPostExecute, which AsyncTask runs after doInBackground has finished.
            photoPaths = com.jalrabex.utils.PhotoUtils.getPhotoPaths(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + "/Hupu/" + runId);
            photoCount = photoPaths.size();
            return null;
        }
    }

    /**
     * Reloads the route and kilometre points of this run from the database when RunDataManager had
     * none, then publishes them for sharing and draws them.
     */
    public class LoadLocationTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            ShareDataHolder.getInstance().setRoutePoints(routePoints);
            ShareDataHolder.getInstance().setDistance(distanceText);
            ShareDataHolder.getInstance().setCalorie(calorieText);

            drawRunRoute();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Fresh lists are created on the main thread before the background step fills them, so
            // the route fields are never null while the task runs.
            routePoints = new ArrayList<LatLng>();
            kmPoints = new ArrayList<LatLng>();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Log.v("jdoe", "doInBack");
            routePoints.addAll(dbHelper.showAllLocation2(1, runId));
            kmPoints.addAll(dbHelper.showKMAllLocation(1, runId));
            System.out.println("---------");
            return null;
        }
    }

    /**
     * Opens the full photo viewer at the position captured when the thumbnail was made; its
     * photoIndex field hides the activity's counter of the same name.
     */
    public class PhotoClickListener implements View.OnClickListener {
        int photoIndex = 0;

        public PhotoClickListener(int index) {
            photoIndex = index;
        }

        @Override
        public void onClick(View v) {
            sendUmeng(RunDetailsActivity.this, "RunDone", "RunAchieve", "TapRunAchievePic");
            Intent toLarge = new Intent(RunDetailsActivity.this, RunFinishPhotoActivity.class);
            toLarge.putExtra("run_id", runId);
            toLarge.putExtra("runfinish_photo_index", photoIndex);
            Log.v("tag", "mIndex:" + photoIndex);
            // The count is re-read from the folder at click time, so photos added or deleted since
            // the wall was built are included.
            int photoCount = com.jalrabex.utils.PhotoUtils.getPhotoCount(com.jalrabex.utils.RunUtils.getPhotoDir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + "/Hupu/" + runId, "").getPath());
            toLarge.putExtra("data_photo_count", photoCount);
            // Request code 3 is handled in onActivityResult as a result that needs no action.
            startActivityForResult(toLarge, 3);
        }
    }

    // 照片墙中下一张照片的序号
    int photoIndex = 0;
    //***********************************************************************************************************

    @Override
    public void onReqResponse(Object response, int requestCode) {
        super.onReqResponse(response, requestCode);
        if (response instanceof RunningDidEntity) {
            RunningDidEntity dd = (RunningDidEntity) response;
            // On success the upload flag and the server's did are recorded on the history row
            // whose order matches dd.order, using the plain tables without a token and the
            // token-keyed ones with it.
            if (dd.is_success == 1) {
                if (com.jalrabex.utils.MySharedPreferencesMgr.getString("token", "").trim().equals("")) {
                    DBUtils.getInstance(this).changeHistoryUpload(1, dd.order + "", 1);
                    DBUtils.getInstance(this).changeHistoryDid(0, dd.order + "", dd.did);
                } else {
                    DBUtils.getInstance(this).changeHistoryUpload_sina(1, dd.order + "", 1);
                    DBUtils.getInstance(this).changeHistoryDid_sina(0, dd.order + "", dd.did);
                }
            }

        }
    }

    @Override
    public void onErrResponse(Throwable error, String content, int requestCode) {
        super.onErrResponse(error, content, requestCode);
    }

    //***************************生命周期函数**********************************
    @Override
    protected void onResume() {
        super.onResume();
        // The map needs its own resume on each activity resume.
        mapView.onResume();
        boolean isPreviousTime = isMapShown;
        // Coming back from any other screen collapses an open map panel, except right after the
        // share chooser, where the panel is kept open for sharing and the flag is cleared.
        if (!returnedFromShare & isPreviousTime)
            hideMapPanel();
        if (returnedFromShare)
            returnedFromShare = false;
        // A new task is created each time, since an AsyncTask instance can run only once.
        loadExpressionTask = new LoadExpressionTask();
        loadExpressionTask.execute();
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
     * Cancels only tasks still in the RUNNING state and drops their references; finished ones are
     * left as they are.
     */
    private void cancelRunningTasks() { // 停止地图加载和照片加载
        if (loadLocationTask != null && loadLocationTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadLocationTask.cancel(true);
            loadLocationTask = null;
        }
        if (loadExpressionTask != null && loadExpressionTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadExpressionTask.cancel(true);
            loadExpressionTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The controller is detached before the activity is torn down.
        historyController.detachView();
        super.onDestroy();
        // The map view is destroyed before aMap is cleared, and both references are nulled
        // afterwards.
        mapView.onDestroy();
        aMap.clear();
        mapView = null;
        aMap = null;
        // The grain bitmap is recycled here, which is why loadRunData checks isRecycled before
        // reusing a cached copy.
        if (medalGrainRef != null) {
            if (medalGrainRef.get() != null) {
                medalGrainRef.get().recycle();
            }
            medalGrainRef.clear();
            medalGrainRef = null;
        }

        rundata.RunDataManager.getInstance(getApplicationContext()).release();
        SportController.getInstance(getApplicationContext()).clearDataManager();
        cancelRunningTasks();
        // The database handle returned for mode 1 is closed once this screen is destroyed.
        dbHelper.getDataBase(1).close();
        ShareDataHolder.getInstance().clear();
        runDataHelper.clear();

        if (mapBitmap != null) {
            mapBitmap.recycle();
            mapBitmap = null;
        }
        if (cachedBitmap != null) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
        if (thumbnailBitmaps != null && thumbnailBitmaps.size() > 0) {
            for (int i = 0; i < thumbnailBitmaps.size(); i++) {
                thumbnailBitmaps.get(i).recycle();
            }
        }
        if (photoBitmaps != null && photoBitmaps.size() > 0) {
            for (int i = 0; i < photoBitmaps.size(); i++) {
                photoBitmaps.get(i).recycle();
            }
        }
        kmPoints.clear();
        System.gc();
        // Removes the receiver from both actions registered in onCreate.
        unregisterReceiver(uploadReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open map panel; otherwise it goes to the history screen. It returns
        // true for Back so the default finish does not also run; other keys return false.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isMapShown) {
                hideMapPanel();
            } else {
                openHistory();
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == moodRequestCode) {
            if (resultCode == RESULT_OK) {
                // extras is read without a null check, so a RESULT_OK reply from the mood editor
                // is expected to carry extras.
                Bundle extras = data.getExtras();
                String moodString = extras.getString("moodString");
                if (moodString == null) {
                    moodString = "";
                }

                // A null mood from the editor is treated as empty, so clearing an already empty
                // mood leaves moodChanged false and does not force an upload.
                if (moodString.equals(mood)) {
                    moodChanged = false;
                } else {
                    moodChanged = true;
                }
                mood = moodString;
                // An empty or blank mood shows the placeholder string instead.
                if (mood != null && mood.trim().length() > 0) {
                    moodText.setText(mood);

                } else {
                    moodText.setText(getResources().getString(R.string.runfinish_mood));
                }

                if (MySharedPreferencesMgr.getString("token", "").length() > 0) {
                    dbHelper.changeHistoryMood_sina(1, runId, mood);
                } else {
                    dbHelper.changeHistoryMood(1, runId, mood);
                }

                rundata.RunDetailStore.getInstance().updateMood(Long.parseLong(runId), mood);

                // The photo count is read again before uploading, so uploadRun also sends any
                // photo change made since the screen loaded.
                photoCount = com.jalrabex.utils.PhotoUtils.getPhotoCount(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + "/Hupu/" + runId);
                uploadRun(runId, photoCount);
            }
        } else if (requestCode == photoRequestCode) {
            if (resultCode == RESULT_OK) {
                // After a photo is taken, the newest file, the last entry in the folder listing,
                // is opened in the watermark screen with sharing turned on.
                List<String> photoPaths = com.jalrabex.utils.PhotoUtils.getPhotoPaths(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + "/Hupu/" + runId);
                if (photoPaths != null && photoPaths.size() > 0) {
                    Intent intent = new Intent();
                    intent.setClass(RunDetailsActivity.this, HupuWaterActivity.class);
                    intent.putExtra("broad", "run");
                    intent.putExtra("is_share", true);
                    intent.putExtra("path", photoPaths.get(photoPaths.size() - 1));
                    startActivity(intent);
                }
            }
        } else if (requestCode == 3) {
            // requestCode == 3为浏览图片时对应点击分享或删除的结果返回 ，无需处理;
        } else if (requestCode == 520) {
            // Result 521 means share was chosen. If the map is closed it is opened first and the
            // camera listener from initMap is replaced; otherwise the run is shared at once.
            if (resultCode == 521) {//在changesharepopactivity点击分享
                returnedFromShare = true;
                if (!isMapShown) {//地图未显示时先展开地图,否则直接分享
                    showMapPanel();
                    aMap.setOnCameraChangeListener(new CameraIdleListener(this));
                } else {
                    shareRun();
                }
            }
        }
    }

    private void openHistory() {
        Intent toHistory = new Intent(this, HistoryActivity.class);
        // REORDER_TO_FRONT brings an existing history screen forward instead of stacking a new
        // one, and finish then removes this screen.
        toHistory.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(toHistory);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public void treatClickEvent(int id) {
        switch (id) {
            case R.id.lay_left:
                // The left button closes an open map panel first; otherwise a finished run goes to
                // history and a run opened from history simply finishes.
                if (isMapShown) {
                    sendUmeng(this, "RunDone", "AchieveMap", "TapAchieveMapBack");
                    hideMapPanel();
                } else {
                    sendUmeng(this, "RunDone", "RunAchieve", "TapRunAchieveOK");
                    if (isRunFinish) {
                        openHistory();
                    } else {
                        finish();
                    }
                }
                break;
            case R.id.btn_title2:
                // With the map panel open, share captures the map at once; otherwise the share
                // chooser opens with this run's photo folder and reports back under request code
                // 520.
                if (isMapShown) {
                    shareRun();
                } else {
                    Intent toChange = new Intent(this, ChangeSharepopActivity.class);
                    toChange.putExtra("PATH", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + "/Hupu/" + runId);
                    startActivityForResult(toChange, 520);
                }
                break;
            case R.id.btn_runfinish_peisu:
                sendUmeng(this, "RunDone", "RunAchieve", "TapRunAchievePace");
                Intent toPaceSpeedActivity = new Intent(RunDetailsActivity.this, com.welrozo.joggers.activity.RunfinsihPeiSuActivity.class);
                toPaceSpeedActivity.putExtra("pei_su_string", paceString);
                // Seconds per km: 1800000 ms over "5.00" km gives 1800000/1000/5 = 360, which
                // formatPace turns into the pace text shown.
                toPaceSpeedActivity.putExtra("ps", com.jalrabex.utils.RunUtils.formatPace((long) (Float.valueOf(useTimeString) / 1000 / Float.valueOf(distanceText))));
                startActivity(toPaceSpeedActivity);
                break;
            case R.id.layout_to_mood:
                sendUmeng(this, "RunDone", "RunAchieve", "TapRunAchieveNote");
                Intent toMood = new Intent(this, RunfinishMoodActivity.class);
                // The current mood is handed to the editor so it opens with the existing note;
                // onActivityResult reads the edited text back.
                if (mood != null) {
                    toMood.putExtra("mood", mood);
                }
                startActivityForResult(toMood, moodRequestCode);
                break;
        }
        // The base handler is called after the switch for every id, including ones this switch
        // ignores.
        super.treatClickEvent(id);
    }

    /**
     * Adds five feeling icons of zero width and weight 1 so they split the row equally; they start
     * INVISIBLE, and each listener gets its 0-based index.
     */
    private void initFeelingIcons() {
        for (int i = 0; i < feelingIcons.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageDrawable(getResources().getDrawable(feelingIcons[i]));
            imageView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setVisibility(View.INVISIBLE);
            imageView.setOnClickListener(new FeelingClickListener(this, i));
            feelingViews.add(imageView);
            shareScrollLayout.addView(imageView);
        }
    }

    /**
     * A null bitmap is skipped without using up an index, so tags and click indices stay
     * contiguous over the thumbnails actually added.
     */
    private void addPhotoThumb(Bitmap bitmap) {
        if (bitmap != null) {
            RoundAngleImageView imageView = new RoundAngleImageView(this);
            imageView.setImageBitmap(bitmap);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(photoLayoutParams);
            imageView.setTag(photoIndex);
            imageView.setOnClickListener(new PhotoClickListener(photoIndex));
            picWallLayout.addView(imageView);
            photoIndex++;
        }
    }

    // 在地图上绘制路线,并绘制起始点和终止点标注
    private void drawRunRoute() {
        // An empty route draws no line or start and end markers, but kilometre markers are still
        // drawn when present.
        int routePointsSize = routePoints.size();

        if (routePointsSize > 0) {
            // zoomToRoute fits the camera to the route, and the bounds it returns replace those
            // parsed from the Intent.
            maxMapLatLng = com.jalrabex.utils.RunUtils.zoomToRoute(aMap, routePoints, this, false, true);
            PolylineOptions polylineOptions = new PolylineOptions();
            for (int i = 0; i < routePointsSize; i++) {
                // The first point gets marker type 0 and the last gets type 1; a one-point route
                // gets both at the same spot.
                if (i == 0) {
                    mapmarker.MapMarkerUtils.addStartEndMarker(aMap, routePoints.get(0), 0);
                }
                if (i == routePointsSize - 1) {
                    mapmarker.MapMarkerUtils.addStartEndMarker(aMap, routePoints.get(routePointsSize - 1), 1);
                }
                polylineOptions.add(routePoints.get(i));
            }
            // The line is raised one level above the default z-index of the options.
            polylineOptions.zIndex(polylineOptions.getZIndex() + 1.0f);
            aMap.addPolyline(polylineOptions.color(getResources().getColor(R.color.map_line_color)).width(
                    getResources().getDimension(R.dimen.line_weight)));
        }
        if (kmPoints != null && kmPoints.size() > 0) {
            for (int i = 0; i < kmPoints.size(); i++) {
                mapmarker.MapMarkerUtils.addKmMarker(this, aMap, kmPoints.get(i), i + 1);
            }
        }
    }

    /**
     * Turns off every control below the map while the full map panel is open and turns them back
     * on afterwards; the left button image switches between back and OK. takePhotoImage must
     * already exist, as addTakePhotoButton creates it.
     */
    private void setControlsClickable(boolean clickable) {
        moodLayout.setClickable(clickable);
        medalLayout.setClickable(clickable);
        expressionImage.setClickable(clickable);

        if (photoViews != null && photoViews.size() > 0) {
            for (int i = 0; i < photoViews.size(); i++) {
                photoViews.get(i).setClickable(clickable);
            }
        }
        takePhotoImage.setClickable(clickable);
        if (clickable) {
            leftButton.setBackgroundResource(R.drawable.btn_runfinish_ok);
        } else {
            leftButton.setBackgroundResource(R.drawable.btn_goback);
        }
    }

    /**
     * Sends the photo count, mood and expression for the run with this order id to the server.
     * Nothing is sent when the photo count still equals the count taken at load and the mood has
     * not changed.
     */
    public void uploadRun(String order, int photoCount) {
        if (savedPhotoCount == photoCount && !moodChanged) {
            return;
        }
        // signMap repeats every request parameter and adds token, client id and timestamp; the
        // request sign is computed from it, so a parameter added to mParams must be added here
        // too.
        Map<String, String> signMap = new HashMap<String, String>();
        String time = com.jalrabex.utils.DateUtils2.getTimestamp();
        initParameter();

        String did = "";

        // The server's did for the run is read from the token-keyed history when logged in and
        // from the plain history otherwise.
        if (MySharedPreferencesMgr.getString("token", "").length() > 0) {
            did = DBUtils.getInstance(getApplicationContext()).showHistoryDid_sina(1, order);
        } else {
            did = DBUtils.getInstance(getApplicationContext()).showHistoryDid(1, order);
        }
        mParams.put("did", did);
        mParams.put("recordImgCount", photoCount + "");
        mParams.put("run_mood", mood);
        mParams.put("expression_id", expressionId + "");
        signMap.put("token", MySharedPreferencesMgr.getString("token", ""));
        signMap.put("client", mDeviceId);

        signMap.put("time", time);
        signMap.put("did", did);
        signMap.put("recordImgCount", photoCount + "");
        signMap.put("run_mood", mood);
        signMap.put("expression_id", expressionId + "");

        // Request type 100023; the reply goes to RunRequestCallback. moodChanged is cleared
        // straight after sending, so the same mood is not sent again unless it changes.
        sendRequest(time, 100023, null, mParams, new RunRequestCallback(this), false, RequestUtils.getRequestSign(signMap));
        moodChanged = false;
    }

    /**
     * Slides the panel back up from the hidden layout's height to 0 over 300 ms. fillAfter keeps
     * the final position, and the preview state is restored: gestures off, camera refitted,
     * controls clickable. Nothing happens without route points.
     */
    private void hideMapPanel() {
        if (hiddenLayout != null && routePoints != null && routePoints.size() > 0) {
            int cy = hiddenLayout.getHeight();
            TranslateAnimation ta = new TranslateAnimation(0, 0, cy, 0);
            ta.setDuration(300);
            ta.setFillAfter(true);
            popLayout.startAnimation(ta);
            setMapGesturesEnabled(false);
            com.jalrabex.utils.RunUtils.zoomToRoute(aMap, routePoints, this, true, false);
            setControlsClickable(true);
            isMapShown = false;
        }
    }

    /**
     * Mirror of hideMapPanel: slides the panel down by the hidden layout's height, draws the full
     * map, locks the controls below and turns map gestures on. Nothing happens without route
     * points.
     */
    final void showMapPanel() {
        if (hiddenLayout != null && routePoints != null && routePoints.size() > 0) {
            int cy = hiddenLayout.getHeight();
            TranslateAnimation ta = new TranslateAnimation(0, 0, 0, cy);
            ta.setDuration(300);
            ta.setFillAfter(true);
            popLayout.startAnimation(ta);
            com.jalrabex.utils.RunUtils.drawFullsMap(aMap, routePoints, true);
            setControlsClickable(false);
            setMapGesturesEnabled(true);
            isMapShown = true;
        }
    }

    /**
     * Saves a snapshot of the map layout to a file and opens ShareActivity with its path, the run
     * id and the date text. Since only the path is passed, the bitmap can be recycled straight
     * after startActivity.
     */
    final void shareRun() {
        ShareDataHolder.getInstance().setRoutePoints(routePoints);
        ShareDataHolder.getInstance().setDistance(distanceText);
        ShareDataHolder.getInstance().setCalorie(calorieText);
        mapBitmap = com.jalrabex.utils.RunUtils.captureView(mapLayout);
        shareImagePath = com.jalrabex.utils.RunUtils.saveBitmap(this, mapBitmap, "photoimg");
        Intent toShare = new Intent(this, ShareActivity.class);
        toShare.putExtra("run_id", runId);
        toShare.putExtra("bitmap", shareImagePath);
        toShare.putExtra("isruntime", runDateText);
        startActivity(toShare);
        mapBitmap.recycle();
        mapBitmap = null;
    }

    @Override
    public void onRunnedResponse(BaseJoggersResponse response) {
        if (response instanceof RunnedResponse) {
            RunnedEntity entity = ((RunnedResponse) response).getRunnedEntity();
            if (entity != null && entity.getIs_success() == 1) {
                // The history update and the insert of a normal run share one transaction,
                // committed by setTransactionSuccessful before endTransaction, after which the
                // handle is closed.
                SQLiteDatabase db = dbHelper.getDataBase(0);
                db.beginTransaction();
                // Without a token the unbound history variant is written with 0, with a token the
                // bound variant with 1; RunDetailStore is marked uploaded with the returned did
                // and overspeed in both cases.
                if (MySharedPreferencesMgr.getString("token", "").trim().equals("")) {
                    DBUtils.getInstance(this).changeHistoryUnBind(db, entity.getOrder_id() + "", 0, entity.getRun_data().getDid(), entity.getRun_data().getOverSpeed());
                    rundata.RunDetailStore.getInstance().updateUploadState(entity.getOrder_id(), 1, Long.parseLong(entity.getRun_data().getDid()), entity.getRun_data().getOverSpeed());
                } else {
                    DBUtils.getInstance(this).changeHistory_bind(db, entity.getOrder_id() + "", 1, entity.getRun_data().getDid(), entity.getRun_data().getOverSpeed());
                    rundata.RunDetailStore.getInstance().updateUploadState(entity.getOrder_id(), 1, Long.parseLong(entity.getRun_data().getDid()), entity.getRun_data().getOverSpeed());
                }
                if (isNormalRun)
                    rundata.RunDetailStore.getInstance().insertRun(db, entity, this);
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
        }
    }

    @Override
    public void onRunnedError(Throwable error, String content, int requestCode) {
        // Only errors for request code 10008 are shown as a toast; others are silently ignored.
        if (requestCode == 10008) {
            showToast(content);
        }
    }
}
