/*
 * Runs the running screen. Before a run it shows a map, the weather, lifetime totals and a start
 * button. During a run it takes timer, location, pace, GPS-signal and progress callbacks from the
 * shared SportController and draws them on the map and the data panel, and after the run it saves
 * or drops the session. A start tap goes through GPS checks to startPerformAnmi, then a countdown
 * popup whose callback runs startBackAnmi, which flips the panel and calls startRun. Run state is
 * shared through the RunTracker and SportController singletons and the "is_normal_run" preference,
 * which onResume reads to rebuild an interrupted run.
 */
package com.welrozo.joggers.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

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
import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.HomeActivity;
import com.welrozo.joggers.activity.NewLoginActivity;
import com.welrozo.joggers.activity.RanninkActivity;
import com.welrozo.joggers.activity.TargetActivity;
import com.welrozo.joggers.activity.WeatherActivity;
import com.welrozo.joggers.activity.dialog.GPSpopActivity;
import com.welrozo.joggers.activity.dialog.NoGPSPopActivity;
import com.welrozo.joggers.controller.HomeController;
import com.welrozo.joggers.controller.SportController;
import com.welrozo.joggers.listener.ISportListener;
import com.welrozo.joggers.manager.CityStorage;
import com.welrozo.joggers.manager.HistoryManager;
import com.welrozo.joggers.manager.RunTracker;
import com.welrozo.joggers.manager.RunValidator;
import com.welrozo.joggers.manager.ViewAnimator;
import com.welrozo.joggers.packet.CityResponse;
import com.welrozo.joggers.packet.WeatherResponse;
import com.welrozo.joggers.running.ui.activity.HistoryActivity;
import com.welrozo.joggers.service.SportService;
import com.welrozo.joggers.untils.MapMarkerHelper;
import com.welrozo.joggers.view.CountDownPopupWindow;
import com.welrozo.joggers.view.ICommonView;
import com.welrozo.joggers.view.MyProgressBar;
import com.welrozo.joggers.view.PeiSuList;
import com.jalrabex.JalraBexApp;
import com.jalrabex.dialog.MyDialog;
import com.jalrabex.domain.SportInfo;
import com.jalrabex.domain.TotalRun;
import com.jalrabex.domain.WeatherInfo;
import com.jalrabex.fragment.BaseFragment;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.statis.StatisticsContants;
import com.jalrabex.statis.gpslog.GpsReportManager;
import com.jalrabex.statis.gpslog.GpsSubModel;
import com.jalrabex.utils.DateHelper;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.PreferencesUtil;
import com.umeng.analytics.MobclickAgent;
import com.youdao.pic.MyCameraActivity;

import app.animation.Rotate3dAnimation;
import app.store.PrefsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 跑步模块
 */
public class SportFragment extends BaseFragment implements View.OnClickListener, AMap.OnCameraChangeListener, ISportListener, ICommonView {

    /**
     * Zoom level used whenever the camera centres on a run location; the fallback view of
     * HuRunUtils.CHINA in onResume uses zoom 1 instead.
     */
    private static int WEIGHT = 16;

    private AMap aMap;
    private MapView mapView;
    /**
     * Marker options reused across calls: created in initView, replaced in canvasLocation when the
     * anchor marker is first added, and reconfigured in firstLocation.
     */
    private MarkerOptions myMarkerOptions;
    /**
     * Anchor marker for the current position; null until canvasLocation or firstLocation adds it,
     * and endRun destroys it and sets it back to null so the next run adds a fresh one.
     */
    private Marker marker;
    /**
     * 控件
     */
    private Button sport_goclose;// 登录QQ关闭
    private Button sport_goqq;// 登录QQ
    private RelativeLayout sport_gologinqq;// 登录QQ


    private Button btn_start_run;//开始跑步
    private Button btn_run_finish_save;//跑完保存
    private Button btn_run_again;
    private TextView btn_title;
    private RelativeLayout mBefore_runLayout;
    private RelativeLayout mAfter_runLayout;
    private LinearLayout mBContainerLayout;
    private TextView btn_take_photo;
    private LinearLayout lay_run_finish ;

    private TextView mTvDistance;



    private Button btn_selfLocation;//地图定位
    private TextView tempreture_text;//气温
    private ImageView weather_icon;//天气Icon
    private TextView pm_text;//pm2.5
    private View mRootView; //布局
    public View view_1;
    private Animation mAnimation_in;
    private Animation mAnimation_out;
    private Animation mAnimation_in_ps;
    private Animation mAnimation_out_ps;

    /**
     * Route polyline, added lazily by drawLine on the first non-empty point list; onCreateView and
     * endRun null it because the map it lived on is recreated or cleared.
     */
    private Polyline polyLine;// 直连线
    private SportController mSportController;

    /**
     * Swap toggles for the three secondary fields, index 0 pace, 1 distance, 2 calorie; a set flag
     * means that field shows the elapsed time while the main timer text shows its metric.
     * changeText clears the other two when one is set, so a tap leaves at most one true.
     */
    private boolean[] isFlag = new boolean[3];

    private TextView mTv_Uint0;
    private TextView mTv_Uint1;
    private TextView mTv_Uint2;
    private TextView mTv_Uint3;

    private TextView mTvPeisu;
    private TextView mTvKll;
    private TextView tv_timer;
    private LinearLayout lay_data1;
    private LinearLayout lay_data2;
    private LinearLayout lay_data3;

    private Button btn_peisu_list;
    /**
     * Last seek bar progress; releasing the slider counts as a pause only when this is exactly
     * 100.
     */
    private int myprogress = 0;
    private TextView img_gps;
    private PeiSuList m_peisu_list;
    private RelativeLayout lay_seek;
    private SeekBar seek;
    private MyProgressBar mybar;
    private RelativeLayout mWeather_layout;

    private ImageView mNaviArrow_icon;// 导航图标

    /**
     * Which data field was tapped last (1 pace, 2 distance, 3 calorie); endRun replays it through
     * changeText. At its initial 0 changeText falls into the calorie branch.
     */
    private int clickType = 0;

    private TextView mTotalCount;
    private TextView mTotalDistance;

    private Bitmap mProgressBitmap;

    /**
     * Polyline style built once in drawLine and nulled by endRun so the next run rebuilds it.
     */
    private PolylineOptions poly;

    /**
     * Set by firstLocation only when both coordinates are non-zero; while false and no run is
     * active, onResume centres the map on the saved position again.
     */
    private boolean isFirstLocation = false;

    /**
     * Re-arm switch for the locate button: tapping the button sets it false, and
     * onCameraChangeFinish uses it to swallow the camera move the tap itself caused.
     */
    private boolean dingwei = true;
    /**
     * Counts every camera change since this view was created; onCameraChangeFinish ignores
     * finishes until it passes 3.
     */
    private int onCameraChange_times = 0;
    /**
     * Set by mScreenReceiver on screen-off or system-dialog-close; the next onResume skips the
     * history refresh and then clears it.
     */
    boolean isLock = false;
    /**
     * When true, canvasLocation zooms to each new point instead of only panning.
     */
    private boolean isRecover = false;//恢复状态
    private boolean isHome = true;//onCreateView 后为 false，开始或恢复跑步后为 true
    /**
     * Formatted elapsed time from the latest timer tick, recomputed by endRun; changeText falls
     * back to "00:00:00" while it is empty.
     */
    private String time;

    private WeatherInfo mWeatherInfo;//天气信息
    private HomeController mHomeController;
    private ViewGroup mDataContainer;
    /**
     * While true, canvasLocation only centres the map and drops the start marker; it turns false
     * once an end location exists, or after a recovery.
     */
    private boolean mIsFirst = true;

    private TextView mType_txt;

    private boolean m_peisu_list_open = false;// 表示列表的状态，是否打开
    private ViewAnimator startRunAnimManager;
    private RunTracker mDataManger;
    /**
     * Photos taken in the current run, raised per camera result in onActivityResult, checked
     * against 10 before opening the camera, and reset in endRun.
     */
    private int run_photo_count;

    /**
     * Handler bound to the looper of the thread that builds the fragment; it carries every delayed
     * UI runnable here and is handed to SportController for the run timer.
     */
    Handler handler = new Handler() {};
    /**
     * When true, onResume skips its whole restore/refresh block once and resets the flag.
     */
    boolean isResult = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passes null rather than savedInstanceState, so the superclass never sees a saved bundle
        // for this fragment.
        super.onCreate(null);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Must stay paired with the unregisterReceiver in onDestroyView, because each view
        // creation registers mScreenReceiver again.
        regisRevice();
        // Cleared here so the next onResume that finds a recoverable run rebuilds it; onResume and
        // startRun set it back to true.
        isHome = false;
        mDataManger = RunTracker.getInstance(HuPuApp.getAppInstance());
        startRunAnimManager = ViewAnimator.getInstance();
        mSportController = SportController.getInstance(HuPuApp.getAppInstance());
        // HomeController reports back through showView/errorMsg on this fragment, and setListener
        // routes the SportController run callbacks (timer, canvas*, gpsSignal) here.
        mHomeController = new HomeController(this);
        mSportController.setListener(this);
        mRootView = inflater.inflate(R.layout.layout_2sport, container, false);
        mBefore_runLayout = ((RelativeLayout)mRootView.findViewById(R.id.running_before_layout));
        mAfter_runLayout = ((RelativeLayout)mRootView.findViewById(R.id.running_after_layout));
        mDataContainer = ((ViewGroup)mRootView.findViewById(R.id.container));
        mType_txt = ((TextView)mRootView.findViewById(R.id.text_type));
        mBContainerLayout = ((LinearLayout)mRootView.findViewById(R.id.b_container_layout));
        mDataContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
        mBefore_runLayout.setOnClickListener(this);
        mAfter_runLayout.setOnClickListener(this);
        mapView = (MapView) mRootView.findViewById(R.id.map);
        // The map objects belonged to any previous view; nulling them makes onResume fetch the new
        // MapView's map and makes drawLine and canvasLocation add fresh overlays.
        aMap = null;
        polyLine = null;
        marker = null;
        // The MapView needs its lifecycle forwarded from here; the same bundle is filled by
        // onSaveInstanceState.
        mapView.onCreate(savedInstanceState);
        initView();
        // Must run after initView, which looks up the text views whose typeface it sets.
        initFont();

        return mRootView;
    }

    /**
     * Registers mScreenReceiver for screen on/off, user-present, system-dialog-close and the app's
     * own "intent_notify" broadcast; only screen-off, dialog-close and "intent_notify" change
     * anything.
     */
    private void regisRevice() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction("intent_notify");
        getActivity().registerReceiver(mScreenReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
        //如果没有跑完
        if(getActivity() != null && !RunTracker.getInstance(JalraBexApp.getAppInstance()).isFinished()){
            Intent intent = new Intent();
        	intent.setAction("open_gps");
        	intent.putExtra("open_key", false);
        	getActivity().sendBroadcast(intent);
        }
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Teardown relies on onResume having assigned aMap before the view is destroyed.
        getActivity().unregisterReceiver(mScreenReceiver);
        /**
         * 释放地图缓存
         */
        aMap.removecache();
        aMap.clear();
        mapView.removeAllViews();
        mapView.onDestroy();
        if(mHomeController != null) {
            mHomeController.detachView();
        }
    }

    /**
     * Loads the condensed bold font from assets and applies it to the six numeric readouts: timer,
     * distance, pace, calorie and the two lifetime totals.
     */
    private void initFont(){
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Helvetica Condensed Bold.ttf");

        tv_timer.setTypeface(typeface);
        mTvDistance.setTypeface(typeface);
        mTvPeisu.setTypeface(typeface);
        mTvKll.setTypeface(typeface);
        mTotalCount.setTypeface(typeface);
        mTotalDistance.setTypeface(typeface);
    }

    private RelativeLayout mHis_layout;
    /**
     * Finds and wires every view, installs slide-to-pause on the seek bar, draws the target thumb,
     * shows the login prompt if needed, and may auto-start the countdown. It also builds the slide
     * animations and sets the initial GPS icon.
     */
    private void initView() {
    	//历史跑步记录
        mHis_layout = ((RelativeLayout)mRootView.findViewById(R.id.history_layout));
        mWeather_layout = ((RelativeLayout)mRootView.findViewById(R.id.weather_layout));
        mNaviArrow_icon = (ImageView) mRootView.findViewById(R.id.ic_arrow2);
        mHis_layout.setOnClickListener(this);
        mWeather_layout.setOnClickListener(this);
        mTotalCount = (TextView)mRootView.findViewById(R.id.total_count);
        mTotalDistance = (TextView)mRootView.findViewById(R.id.total_datance);

        tempreture_text = (TextView) mRootView.findViewById(R.id.weather_text);
        weather_icon = (ImageView) mRootView.findViewById(R.id.weather_icon);
        pm_text = (TextView) mRootView.findViewById(R.id.pm_text);
        btn_start_run = (Button) mRootView.findViewById(R.id.btn_start_run);
        btn_start_run.setOnClickListener(this);
        img_gps = (TextView) mRootView.findViewById(R.id.gps_text);
        lay_run_finish = (LinearLayout) mRootView.findViewById(R.id.lay_run_finish);
        btn_run_finish_save = (Button) mRootView.findViewById(R.id.btn_run_finish_save);
        btn_run_again = (Button) mRootView.findViewById(R.id.btn_run_again);
        mTvDistance = (TextView) mRootView.findViewById(R.id.txt_data2);
        mTvPeisu = (TextView) mRootView.findViewById(R.id.txt_data1);
        mTvKll = (TextView) mRootView.findViewById(R.id.txt_data3);
        m_peisu_list = (PeiSuList) mRootView.findViewById(R.id.m_peisu_list);

        btn_selfLocation = (Button) mRootView.findViewById(R.id.btn_zishen_dingwei);
        btn_selfLocation.setOnClickListener(this);

        //登录QQ跳转
        sport_gologinqq = (RelativeLayout) mRootView.findViewById(R.id.sport_gologinqq);
        sport_goqq = (Button) mRootView.findViewById(R.id.sport_goqq);
        sport_goqq.setOnClickListener(this);
        sport_goclose = (Button) mRootView.findViewById(R.id.sport_goclose);
        sport_goclose.setOnClickListener(this);
        mTv_Uint0 = (TextView) mRootView.findViewById(R.id.txt_unit0);
        mTv_Uint1 = (TextView) mRootView.findViewById(R.id.txt_unit1);
        mTv_Uint2 = (TextView) mRootView.findViewById(R.id.txt_unit2);
        mTv_Uint3 = (TextView) mRootView.findViewById(R.id.txt_unit3);
        tv_timer = (TextView) mRootView.findViewById(R.id.txt_data0);
        lay_data1 = (LinearLayout) mRootView.findViewById(R.id.lay_data1);
        lay_data2 = (LinearLayout) mRootView.findViewById(R.id.lay_data2);
        lay_data3 = (LinearLayout) mRootView.findViewById(R.id.lay_data3);
        btn_peisu_list = (Button) mRootView.findViewById(R.id.btn_peisu_list);
        btn_take_photo = (TextView) mRootView.findViewById(R.id.btn_take_photo);
        lay_data1.setOnClickListener(this);
        lay_data2.setOnClickListener(this);
        lay_data3.setOnClickListener(this);
        tv_timer.setOnClickListener(this);
        btn_take_photo.setOnClickListener(this);
        btn_peisu_list.setOnClickListener(this);
        btn_run_finish_save.setOnClickListener(this);
        btn_run_again.setOnClickListener(this);


        seek = (SeekBar) mRootView.findViewById(R.id.seek);
        // Slide-to-pause: a release short of the end snaps back, for example letting go at 97
        // resets the bar to 0. Only a release at 100 hides the slider, shows the finish/continue
        // panel, locks the tracker and stops the timer.
        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(myprogress != 100){
                    seek.setProgress(0);
                }else{
                    sendUmeng(getActivity(), "RunNew", "Running", "tapSlidetoPause");
                    lay_seek.setVisibility(View.GONE);
                    lay_run_finish.setVisibility(View.VISIBLE);
                    mDataManger.setLocked(true);
                    mSportController.stopTimer(handler);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {


            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Records progress for the release check in onStopTrackingTouch.
                myprogress = progress;
            }

        });

        lay_seek = (RelativeLayout) mRootView.findViewById(R.id.lay_seek);
        mybar = (MyProgressBar) mRootView.findViewById(R.id.mybar);
        btn_title = (TextView) mRootView.findViewById(R.id.btn_title);
        btn_title.setOnClickListener(this);

        // The progress bar geometry comes from dimension resources converted to pixels.
        mybar.setData(getResources().
                getDimensionPixelSize(R.dimen.progress_fromx), 0,
                getResources()
                        .getDimensionPixelSize(R.dimen.progress_width),
                getResources()
                        .getDimensionPixelSize(R.dimen.progress_hight));

        // Needs seek to be found first, because drawNoTextThumb installs the thumb on it.
        setTargetBitmap();



        myMarkerOptions = new MarkerOptions();
        // Shows the login prompt only when HomeActivity asks for it and no run is in progress.
        if(((HomeActivity)mBaseAct).needgoqq == 1 && !mDataManger.isFinished()){
            sport_gologinqq.setVisibility(View.VISIBLE);
        }
        // 0 表示需要恢复跑步界面，默认 2
        int is_normal_run = PreferencesUtil.getInstance(HuPuApp.getAppInstance()).openXML(
                "save_name", "save_type").getInt("is_normal_run",
                2);

        // Tracker already flagged as running while the preference does not mark a recoverable run:
        // start the countdown automatically after 300 ms, clear all swap flags, and block the
        // start button so the run cannot begin twice.
        if (mDataManger.isFinished() && is_normal_run!=0) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    startPerformAnmi();
                    btn_start_run.setClickable(false);
                    mSportController.targetMedia();
                    for (int i = 0; i < isFlag.length; i++) {
                        isFlag[i] = false;
                    }
                }
            }, 300);
        }
        // Measures the locate button with unspecified specs so its width is known before layout;
        // the four slide animations move exactly that width, from the left for the locate button
        // and from the right (_ps) for the pace button.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        btn_selfLocation.measure(w, h);
        int width = btn_selfLocation.getMeasuredWidth();
        mAnimation_in = new TranslateAnimation(-width, 0, 0, 0);
        mAnimation_in.setDuration(300);
        mAnimation_in.setFillAfter(true);
        mAnimation_out = new TranslateAnimation(0, -width, 0, 0);
        mAnimation_out.setDuration(300);
        mAnimation_out.setFillAfter(true);
        mAnimation_in_ps = new TranslateAnimation(width, 0, 0, 0);
        mAnimation_in_ps.setDuration(300);
        mAnimation_in_ps.setFillAfter(true);
        mAnimation_out_ps = new TranslateAnimation(0, width, 0, 0);
        mAnimation_out_ps.setDuration(300);
        mAnimation_out_ps.setFillAfter(true);

        /**如果没有开启gps 直接显示GPS弱*/
        if(!HuRunUtils.gPSIsOPen(HuPuApp.getAppInstance())){
            // Without GPS the pre-run indicator img_gps starts on the empty-signal icon.
            setDrawble(R.drawable.ic_gps_0, 1, img_gps, "GPS");
        }

    }

    /** 设置目标后开始跑步 */
    public void targetStart(){
        setTargetBitmap();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                startPerformAnmi();
                btn_start_run.setClickable(false);
                mSportController.targetMedia();
                for (int i = 0; i < isFlag.length; i++) {
                    isFlag[i] = false;
                }
            }
        }, 1000);
    }

    /**
     * 获取跑步目标类型展示样式
     *
     **/
    public void setTargetBitmap(){
        String mStrType = RunTracker.getInstance(HuPuApp.getAppInstance()).getUnit();
        if(mStrType.equals("use_time")){
            mProgressBitmap = HuRunUtils.getImageFromAssetsFile("running_btn_progress_time.png",mBaseAct);
            drawNoTextThumb(true,mStrType);
        }else if(mStrType.equals("distance")){
            mProgressBitmap = HuRunUtils.getImageFromAssetsFile("running_btn_progress_range.png",mBaseAct);
            drawNoTextThumb(true,mStrType);
        }else if(mStrType.equals("cal")){
            mProgressBitmap = HuRunUtils.getImageFromAssetsFile("running_btn_progress_calorie.png",mBaseAct);
            drawNoTextThumb(true,mStrType);
        }else if(mStrType.trim().length()==0){
            mProgressBitmap = HuRunUtils.getImageFromAssetsFile("running_btn_progress_arrow.png",mBaseAct);
            drawNoTextThumb(false,mStrType);
        }
    }
    /**
     * 显示进度Bitmap
     *
     * **/
    public void drawNoTextThumb(boolean isTarget,String mUnit) {
        float scale = (float)dip2px(mBaseAct, 58)
                / mProgressBitmap.getHeight();
        Paint paint=new Paint();
        paint.setColor(Color.WHITE);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(30 * scale);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap bitmap = Bitmap.createBitmap(mProgressBitmap,0,0,
                mProgressBitmap.getWidth(), mProgressBitmap.getHeight(),
                matrix, true);
        Canvas canvas = new Canvas(bitmap);
        if(isTarget && paint != null && mUnit.length()>0){
            int width = canvas.getWidth()/2;
            String mProgress = String.format("%1$.0f", mDataManger.getAccuracy()*100f)+"%";
            // Centres the label horizontally at half the canvas width and puts its baseline at
            // that same half-width plus 10 px.
            canvas.drawText(mProgress, width-paint.measureText(mProgress)/2, width+10, paint);
        }

        BitmapDrawable bmpDraw = new BitmapDrawable(mBaseAct.getResources(), bitmap);
        seek.setThumb(bmpDraw);
        // Zero offset lets the thumb sit flush with the track ends instead of being inset.
        seek.setThumbOffset(0);
    }


    /**
     * Starts SportService and a 1000 ms controller timer, begins periodic saving, and writes
     * is_normal_run = 0. The preference write is what lets a later onResume treat the session as
     * recoverable.
     */
    private void startRun() {

        if(getActivity() != null){
            isHome = true;
            Intent intent = new Intent();
            intent.setClass(getActivity(), SportService.class);
            getActivity().startService(intent);
            mSportController.starTimer(handler, 1000, false);

            mSportController.savaDataTask();
            mType_txt.setVisibility(View.VISIBLE);

            PreferencesUtil.getInstance(HuPuApp.getAppInstance()).openXML(
                    "save_name", "save_type").putInt("is_normal_run", 0);


            btn_peisu_list.setBackgroundResource(R.drawable.btn_running_date);

        }
    }
    /**
     * 动画实现---顶部文字
     *
     * **/
    public void startBackAnmi(){
        if (HuRunUtils.getAndroidSDKVersion() >= 11) {
            mBefore_runLayout.setRotationX(180);
            applyRotation(-1, -180, -90);
        } else {
            mBefore_runLayout.setVisibility(View.GONE);
            mAfter_runLayout.setVisibility(View.VISIBLE);
        }
        setDrawble(R.drawable.ic_gps_1, 1, btn_title, "GPS");
        btn_take_photo.setBackgroundResource(R.drawable.btn_camera);
        startRunAnimManager.slideInLeft(btn_title);
        startRunAnimManager.slideInRight(btn_take_photo);
        startRunAnimManager.fadeInLayout(lay_seek);
        btn_peisu_list.setVisibility(View.VISIBLE);
        btn_peisu_list.startAnimation(mAnimation_in_ps);

        startRun();

    }
    /**
     * Marks the tracker as running and unlocked, then slides the title and photo button out and
     * fades the start button. After 1000 ms it shows the bottom bar and the countdown popup; that
     * popup's callOnClick is what finally calls startBackAnmi.
     */
    public void startPerformAnmi(){

        RunTracker.getInstance(JalraBexApp.getAppInstance()).setFinished(true);
        RunTracker.getInstance(JalraBexApp.getAppInstance()).setLocked(false);
        startRunAnimManager.slideOutLeft(btn_title);
        startRunAnimManager.slideOutRight(btn_take_photo);

        startRunAnimManager.fadeOutButton(btn_start_run);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((HomeActivity)getActivity()).setBottomVis(View.VISIBLE); //显示底部工具条
            }
        },1000);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CountDownPopupWindow countDownPopupWindow = new CountDownPopupWindow(
                        mBaseAct, callOnClick);
                countDownPopupWindow.showAtLocation(btn_start_run, Gravity.CENTER, 0, 0);

            }
        },1000);

    }

    /**
     * Start debounce: set when a run actually starts; every start tap also schedules a 1500 ms
     * Timer that clears it, so taps within that window are ignored.
     */
    private boolean isStart = false;
    /**
     * First half of the panel flip, rotating the container from start to end about its centre;
     * RotateEndListener then queues the second half with the same direction.
     */
    private void applyRotation(int position, float start, float end) {
        // Find the center of the container
        final float centerX = mDataContainer.getWidth() / 2.0f;
        final float centerY = mDataContainer.getHeight() / 2.0f;

        // Create a new 3D rotation with the supplied parameter
        // The animation listener is used to trigger the next animation
        final Rotate3dAnimation rotation =
                new Rotate3dAnimation(start, end, centerX, centerY,
                        310.0f, true);
        rotation.setDuration(500);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new RotateEndListener(position));
        mDataContainer.startAnimation(rotation);
    }
    /**
     * Carries the flip direction from the first half to RotateStartRunnable.
     */
    private final class RotateEndListener implements Animation.AnimationListener {
        private final int mDirection;

        private RotateEndListener(int direction) {
            mDirection = direction;
        }

        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            // Posts the second half rather than starting it inside the callback, so it begins
            // after the current animation has fully ended.
            mDataContainer.post(new RotateStartRunnable(mDirection));
        }

        public void onAnimationRepeat(Animation animation) {
        }
    }
    /**
     * Second half of the flip. At the 90° midpoint the panel is edge-on, so the layouts can swap
     * without the user seeing it. A direction above -1 shows the before-run layout turning -90 to
     * -180; otherwise, the -1 passed by startBackAnmi, it shows the in-run layout turning -90 to
     * 0.
     */
    private final class RotateStartRunnable implements Runnable {
        private final int mDirection;

        public RotateStartRunnable(int direction) {
            mDirection = direction;
        }

        public void run() {
            // Find the center of the container
            final float centerX = mDataContainer.getWidth() / 2.0f;
            // The pivot sits 10 px above the vertical centre, unlike the first half, which uses
            // the exact centre.
            final float centerY = mDataContainer.getHeight()/ 2.0f -10.0f;
            Rotate3dAnimation rotation;
            if(mDirection >-1){
                mAfter_runLayout.setVisibility(View.GONE);
                mBefore_runLayout.setVisibility(View.VISIBLE);
                rotation =
                        new Rotate3dAnimation(-90,-180, centerX, centerY, 310.0f, false);
            }else{

                mBefore_runLayout.setVisibility(View.GONE);
                mAfter_runLayout.setVisibility(View.VISIBLE);
                rotation =
                        new Rotate3dAnimation(-90, 0, centerX, centerY, 310.0f, false);
            }

            rotation.setDuration(500);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new DecelerateInterpolator());
            mDataContainer.startAnimation(rotation);
        }
    }

    /**
     * Fills the weather strip with an icon from the state code, "PM2.5 " plus the value (empty
     * when state is null), and the temperature with a degree sign.
     */
    public void setWeatherInfo(int statecode, String state, int tem) {
        if(mDataManger!=null){
            weather_icon.setImageResource(MapMarkerHelper.getWeatherIcon3(statecode));
            pm_text.setText(state == null ? "" : "PM2.5 " + state);
            tempreture_text.setText(tem + "℃");
        }

    };

    /**
     * Forwards to the MapView, which keeps its own state in the bundle that mapView.onCreate
     * receives later.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        setUserVisibleHint(true);
        mapView.onSaveInstanceState(outState);
    }

    // 设置跑步累计
    BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 如果此时屏幕锁屏
            if (!intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
                    && !intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                if(intent.getAction().equals("intent_notify")) {
                    int type = MySharedPreferencesMgr.getString("token", "").trim().equals("") ? 0
                            : 1;
                    TotalRun totalRun = HistoryManager.getInstance()
                            .getTotalRun(HuPuApp.getAppInstance(), type);
                    mTotalCount.setText(String.valueOf(totalRun.getTotalCount()));
                    mTotalDistance.setText(String.format("%1$.2f", totalRun.getTotalDis()));
                }
            } else {
                isLock = true;
            }
        }
    };

    /**
     * 倒数回调
     */
    private View.OnClickListener callOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.cd_text:
                    startBackAnmi();
                    break;
                default:
                    break;
            }

        }


    };
    @Override
    public void setActivatedState(boolean activated) {
    }

    /**
     * 初始化地图
     */
    private void setUpMap() {

        UiSettings mUiSettings = aMap.getUiSettings();
        // 地图 logo 位置
        mUiSettings.setLogoPosition(2);
        mUiSettings.setCompassEnabled(false);
        // 触摸手势
        mUiSettings.setScrollGesturesEnabled(true);
        // 缩放手势
        mUiSettings.setZoomGesturesEnabled(true);
        // 缩放控制
        mUiSettings.setZoomControlsEnabled(false);
    }

    @Override
    public boolean getActivatedState() {

        return false;
    }

    @Override
    public void showView(BaseJoggersResponse resposne) {

        if (resposne instanceof CityResponse) {
            CityStorage.saveCitys(mBaseAct, ((CityResponse) resposne).getCitys());
            mHomeController.getWeatherInfo(mDataManger.getDistanceText(),
                    mDataManger.getCaloriesText(),
                    mDataManger.getDurationText(), mBaseAct);

        } else if (resposne instanceof WeatherResponse) {
            mWeatherInfo = ((WeatherResponse) resposne).getWeather();
            if(mWeatherInfo != null){
                mNaviArrow_icon.setVisibility(View.VISIBLE);
                setWeatherInfo(mWeatherInfo.getCode(), mWeatherInfo.getPm25info(),
                        mWeatherInfo.getTemperature());
            }else{
                mNaviArrow_icon.setVisibility(View.INVISIBLE);
            }

        }
    }

    @Override
    public void errorMsg(Throwable error, String content, int type) {

        if (type == 22) {
            mNaviArrow_icon.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * 地图状态改变的回调
     */
    @Override
    public void onCameraChange(CameraPosition arg0) {
        onCameraChange_times++;
    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        // After a locate tap (dingwei false) the next qualifying finish only re-arms the flag and
        // leaves the button hidden, so the camera move the tap caused does not bring it back. A
        // later finish, for example after the user drags the map, slides the button in again
        // unless the pace list is open.
        if(!dingwei && onCameraChange_times >3){
            dingwei = true;
        }else if(dingwei && onCameraChange_times >3 && !m_peisu_list_open){
            btn_selfLocation.setClickable(true);
            btn_selfLocation.setVisibility(View.VISIBLE);
            btn_selfLocation.startAnimation(mAnimation_in);
        }
    }

    /**
     * 恢复界面ui
     */
    private void runRecovertData() {
        // 显示相关控件
        btn_selfLocation.setVisibility(View.VISIBLE);
        btn_peisu_list.setVisibility(View.VISIBLE);

        btn_peisu_list.setBackgroundResource(R.drawable.btn_running_date);

        btn_take_photo.setVisibility(View.VISIBLE);
        btn_start_run.setVisibility(View.INVISIBLE);
        lay_seek.setVisibility(View.VISIBLE);
        mDataManger.setFinished(true);

        mBefore_runLayout.setVisibility(View.GONE);
        mAfter_runLayout.setVisibility(View.VISIBLE);

        setDrawble(R.drawable.ic_gps_1, 1, btn_title, "GPS");
        btn_take_photo.setBackgroundResource(R.drawable.btn_camera);
        runRecovery();
    }

    /**
     * Drops the raw and filtered location lists and the start timestamp, then redraws the
     * persisted route. Distance and cadence figures are refreshed unless their slot is swapped.
     * Then come the start marker, numbered lap markers, the camera and the polyline.
     */
    private void runRecovery() {

        mDataManger.getLocations().clear();
        mDataManger.getFilteredLocations().clear();
        mDataManger.setStartTimestamp(0);

        // 里程
        if(!isFlag[1]){
            mTvDistance.setText(mDataManger.getDistanceDisplay());
        }
        // 大卡
        if(!isFlag[2]){
            mTvKll.setText(mDataManger.getCadenceDisplay());
        }

        // 起点
        if (HuRunUtils.isNotEmpty(mDataManger.getPathPoints())) {
            MapMarkerHelper.addStartEndMarker(aMap,mDataManger.getPathPoints().get(0), 0);
        }

        // Lap markers are numbered from 1, so three lap points give markers 1, 2 and 3.
        for (int i = 0; i < mDataManger.getLapPoints().size(); i++) {
            MapMarkerHelper.addCountMarker(mBaseAct, aMap,
                    mDataManger.getLapPoints().get(i),i + 1);
        }

        // 重播地图起点，路径
        if (HuRunUtils.isNotEmpty(mDataManger.getPausePoints())) {
            // Both branches end with the path copied into the pause points; a non-empty list is
            // cleared first so the points are not doubled.
            mDataManger.getPausePoints().clear();
            mDataManger.addPausePoints(mDataManger.getPathPoints());
        } else {
            mDataManger.addPausePoints(mDataManger.getPathPoints());
        }
        // 重新定位当前位置
            if (HuRunUtils.isNotEmpty(mDataManger.getEndLocation())) {
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                        mDataManger.getEndLocation(), WEIGHT));
            }
        // 重新绘制
        drawLine(null, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same isFinished test as onPause: with no run in progress, GPS is asked to turn on for
        // the pre-run map.
        if(!RunTracker.getInstance(HuPuApp.getAppInstance()).isFinished()){
            Intent intent = new Intent();
            intent.setAction("open_gps");
            intent.putExtra("open_key", true);
            getActivity().sendBroadcast(intent);
        }

        if (mapView != null) {
            mapView.onResume();
        }

        // The map is fetched here rather than in onCreateView, so every later use of aMap depends
        // on this resume having run.
        if (aMap == null) {
                aMap = mapView.getMap();
        }
        setUpMap();
        setWertherCity();
        mSportController = SportController.getInstance(HuPuApp.getAppInstance());
        mDataManger = RunTracker.getInstance(HuPuApp.getAppInstance());
        // Controllers are re-fetched and the listener re-attached each resume, since another
        // screen may have replaced the singletons (the target button calls clearInstance).
        mSportController.setListener(this);
        dingwei = true;
        // isResult makes one resume skip all restore and refresh work.
        if (isResult) {
            isResult = false;
        } else {
            // 恢复跑步界面
            if (PreferencesUtil
                    .getInstance(HuPuApp.getAppInstance())
                    .openXML("save_name",
                            "save_type")
                    .getInt("is_normal_run", 2) == 0) {

                //统计首次Gps定位
                if(StatisticsContants.isStatistics){
                    GpsReportManager.getInstance(JalraBexApp.getAppInstance()).initLog(1);
                }
                // isHome is false only between onCreateView and the first start or recovery, so an
                // interrupted run is rebuilt at most once per view. The controller restarts its
                // 1000 ms timer before the UI is restored.
                if(!isHome){
                    mSportController.recoveryStart(handler, 1000);
                    sport_gologinqq.setVisibility(View.GONE);
                    runRecovertData();
                    mIsFirst = false;
                    isHome = true;
                    try {
                        aMap.setOnCameraChangeListener(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {

                // Returning from the camera (isTakePhone) skips re-centring once; the flag is
                // cleared in either case.
                if(!isTakePhone){
                    if(((HomeActivity)mBaseAct).needgoqq != 1){// 登录Qq
                        sport_gologinqq.setVisibility(View.GONE);
                    }
                    try {
                        aMap.setOnCameraChangeListener(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    mapView.onResume();
                    // With no run in progress and no good fix yet, the last saved coordinates are
                    // read as strings defaulting to "0.0". Both still 0 means no fix was ever
                    // stored, so the map shows HuRunUtils.CHINA at zoom 1; otherwise firstLocation
                    // centres there.
                    if(!mDataManger.isFinished()&&
                            !isFirstLocation){
                        double lat = Double.parseDouble(
                                PrefsStore.getInstance(HuPuApp.getAppInstance()).
                                        getString("lat", "0.0"));
                        double lon = Double.parseDouble(
                                PrefsStore.getInstance(HuPuApp.getAppInstance()).
                                        getString("lon", "0.0"));
                        if(lat==0 && lon==0){//定位失败
                            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                                    HuRunUtils.CHINA,1));
                        }else{
                            firstLocation(new LatLng(lat ,lon));
                        }
                    }
                }
                isTakePhone = false;
            }
            if(!isLock){
                // A logged-in user (non-blank token) gets totals through a history-download
                // broadcast. In the else branch the token is blank, so type always evaluates to 0
                // and the local totals are shown.
                if (!MySharedPreferencesMgr.getString("token", "").trim().equals("")) {
                    Intent intent = new Intent();
                    intent.setAction("intent_download_history");
                    getActivity().sendBroadcast(intent);
                } else {
                    int type = MySharedPreferencesMgr.getString("token", "").trim()
                            .equals("") ? 0 : 1;
                    TotalRun totalRun = HistoryManager.getInstance()
                            .getTotalRun(HuPuApp.getAppInstance(), type);
                    mTotalCount.setText(String.valueOf(totalRun.getTotalCount()));
                    mTotalDistance.setText(String.format("%1$.2f", totalRun.getTotalDis()));
                }

            }
            // Cleared so that only the first resume after a lock or dialog-close skips the
            // refresh.
            isLock = false;
        }
    }

    /**
     * Dispatches on view identity; each button or layout has its own branch below.
     */
    @Override
    public void onClick(View v) {
        if(v == mWeather_layout){
            sendUmeng(getActivity(), "RunNew", "Run", "tapWeather");
            Intent intent = new Intent(mBaseAct, WeatherActivity.class);
            // Without loaded weather the tap only logs the event and opens nothing.
            if (mWeatherInfo != null) {
                intent.putExtra("city_name", mWeatherInfo.getCity_name());
                intent.putExtra("temperature", mWeatherInfo.getTemperature() + "℃");
                intent.putExtra("weather_text", mWeatherInfo.getText());
                intent.putExtra("sunrise", "日出 " + mWeatherInfo.getSunrise());
                intent.putExtra("sunset", "日落 " + mWeatherInfo.getSunset());
                intent.putExtra("pm25", mWeatherInfo.getPm25info());
                intent.putExtra("uvbrief", mWeatherInfo.getUvbrief());
                intent.putExtra("humidity", mWeatherInfo.getHumidity());
                intent.putExtra("wind", mWeatherInfo.getWindinfo());
                intent.putExtra("advise", mWeatherInfo.getAdvise());
                intent.putExtra("futurelist", mWeatherInfo.getFuture());
                intent.putExtra("codeweather", mWeatherInfo.getCode());
                intent.putExtra("weatherLevel", mWeatherInfo.getWeatherLevel());
                intent.putExtra("last_update", mWeatherInfo.getLast_update());
                mBaseAct.sendUmeng(mBaseAct, "Run", "Startrun",
                        "TapWeatherButton");
                startActivity(intent);
            }
        }else if(v == mHis_layout){
        	sendUmeng(getActivity(), "RunNew", "Run", "tapRecoding");
           Intent intent = new Intent(getActivity(),HistoryActivity.class);
            startActivity(intent);

        }else if(v == mAfter_runLayout){
        }else if (btn_start_run == v) {// 开始跑步
            // Ignored while a run is flagged as in progress. Closed GPS opens NoGPSPopActivity
            // (request 4). An mSns below 2 opens GPSpopActivity (request 2), whose result 2 starts
            // the run in onActivityResult. Otherwise the countdown starts now.
            if(!mDataManger.isFinished()){
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        isStart = false;
                    }
                }, 1500);
                if (!isStart) {
                    ((HomeActivity)mBaseAct).needgoqq = 0;
                    sport_gologinqq.setVisibility(View.GONE);
                    if(!HuRunUtils.gPSIsOPen(HuPuApp.getAppInstance())){
                        startActivityForResult(new Intent(getActivity(), NoGPSPopActivity.class), 4);
                    }else if(mSns < 2){
                        sendUmeng(getActivity(), "RunNew", "GPS", "popGPS");
                        startActivityForResult(new Intent(getActivity(), GPSpopActivity.class), 2);
                    }else{
                        ((HomeActivity) getActivity()).setRidioButtonClickale(false);
                        sendUmeng(getActivity(), "RunNew", "Run", "tapStartRun");
                        startPerformAnmi();
                        isStart = true;
                        if(StatisticsContants.isStatistics){
                            GpsReportManager.getInstance(JalraBexApp.getAppInstance()).initLog(0);
                        }
                    }
                }
            }
        } else if (btn_run_finish_save == v) {
        	// isReClick blocks repeat taps until the save finishes. It is released by the dialog
        	// buttons, the no-data branch, or SaveRunTask 500 ms after it completes.
        	if(!isReClick){
	        	isReClick = true;
	        	sendUmeng(getActivity(), "RunNew", "Running", "tapFinishRunning");

	            // 存储数据
	            if(StatisticsContants.isStatistics){
	                GpsReportManager.getInstance(JalraBexApp.getAppInstance()).pingLog(mSportController.isHasSportData());
	            }
                if (mSportController.isHasSportData() ) {
                    // 上传gps
                    GpsReportManager.getInstance(JalraBexApp.getAppInstance()).gpsUploadTask();

                    mDataManger.setGpsEnabled(false);
                    if (mDataManger.isGpsEnabled()) {
                        final MyDialog dialog = new MyDialog(mBaseAct,
                                R.style.running_dialog, R.drawable.dialog_pop_01,
                                getResources().getString(R.string.run_too_fast),
                                null, null);
                        dialog.setListener(new MyDialog.MyDialogListener() {

                            @Override
                            public void rightButtonClick() {
                                mSportController.endRun();
                                mSportController.clearInstance();
                                mDataManger.release();
                                dialog.dismiss();
                                dialog.dismiss();

                                isReClick = false;// 点击事件结束

                            }

                            @Override
                            public void leftButtonClick() {
                                dialog.dismiss();
                                isReClick = false;// 点击事件结束

                            }
                        });
                        dialog.show();

                    } else {
                        //startTime
                        String startTime = DateHelper.dateToLong(DateHelper.getDate())+"";
                        // The pace string is built from the tracker's speed samples and its
                        // average speed multiplied by 60.
                        String altString = HuRunUtils.getPeiSuString(mDataManger.getSpeedSamples(), Double.valueOf(mDataManger.getAverageSpeed())*60);
                        //按距离和时长计算速度
                        float caloria = Float.valueOf(mDataManger.getDistanceDisplay())/ (Float.valueOf(mDataManger.getHeartRateCount()*1000)/1000/3600);
                        RunValidator runValidator = new RunValidator();
                        boolean mNeedSave = runValidator.isPaceValid(caloria, altString) &&
                                runValidator.isWithinWeeklyMileage(Float.valueOf(mDataManger.getDistanceDisplay()));
                        // Always runs; mNeedSave only tells saveData whether the record should be
                        // kept.
                        SaveRunTask mSaveRunTask =  new SaveRunTask(startTime, altString, mNeedSave);
                        mSaveRunTask.execute();
                    }
                }else{
                	// No recorded data: the guard is released at once and the dialog decides.
                	// rightButtonClick ends the run without saving and restores the pre-run map.
                	// leftButtonClick resumes the paused run, resetting the slider and restarting
                	// the timer.
                	isReClick = false;// 点击事件结束
                    // 弹框提示
                    final MyDialog dialog = new MyDialog(mBaseAct,
                            R.style.running_dialog, R.drawable.dialog_pop_02,
                            getResources().getString(R.string.run_no_point),
                            "继续", "结束");
                    dialog.setListener(new MyDialog.MyDialogListener() {

                        @Override
                        public void rightButtonClick() {
                            GpsReportManager.getInstance(JalraBexApp.getAppInstance()).gpsUploadTask();
                            ((HomeActivity)getActivity()).setBottomVis(View.GONE); //恢复底部工具条
       	    	            m_peisu_list.setVisibility(View.GONE);
       	    	            mSportController.endRun();
                            btn_start_run.setClickable(true);
                            mDataManger.setLocked(false);
                            dialog.dismiss();
                            btn_peisu_list.setVisibility(View.GONE);
                            btn_peisu_list.setBackgroundResource(R.drawable.btn_running_date);
                            m_peisu_list_open = false;
                            // 跑步地图tap at running map button
                            mBaseAct.sendUmeng(mBaseAct, "Run",
                                    "RuningData", "TapruningMapButton");
                            mBContainerLayout.setBackgroundColor(Color.parseColor("#00faf7fa"));

                        }

                        @Override
                        public void leftButtonClick() {

                            sendUmeng(getActivity(), "RunNew", "Running", "tapContinueRunning");
                            lay_run_finish.setVisibility(View.GONE);
                            lay_seek.setVisibility(View.VISIBLE);
                            seek.setProgress(0);
                            mBaseAct.sendUmeng(mBaseAct, "Run","Stoprun", "TapStoprunContinue");
                            mSportController.resumeTimer(handler);
                            dialog.dismiss();

                        }
                    });
                    dialog.show();
                }
	        }

        } else if (btn_peisu_list == v) {// 配速图标

            // Toggles between the map and the pace list. Closing brings back the locate button and
            // a fully transparent panel background ("#00faf7fa"). Opening hides the locate button,
            // makes the background opaque ("#faf7fa") and loads the list.
            if (m_peisu_list_open) {
                sendUmeng(getActivity(), "RunNew", "Running", "tapPace2Map");
                btn_selfLocation.setClickable(true);
                btn_selfLocation.setVisibility(View.VISIBLE);
                m_peisu_list.setVisibility(View.GONE);
                btn_peisu_list.setBackgroundResource(R.drawable.btn_running_date);
                m_peisu_list_open = false;
                // 跑步地图tap at running map button
                mBaseAct.sendUmeng(mBaseAct, "Run",
                        "RuningData", "TapruningMapButton");
                mBContainerLayout.setBackgroundColor(Color.parseColor("#00faf7fa"));

            } else {
                btn_selfLocation.setVisibility(View.GONE);
                mBContainerLayout.setBackgroundColor(Color.parseColor("#faf7fa"));
                btn_peisu_list.setBackgroundResource(R.drawable.btn_running_map);
                m_peisu_list.setVisibility(View.VISIBLE);
                sendUmeng(getActivity(), "RunNew", "Running", "tapMap2Pace");
                // A "00'00''" pace counts as 0. The list is filled only for averages from 0 to
                // 100, passed ×60, so "5.5" is sent as 330.
                double peisuDouble = mDataManger.getPaceDisplay().equals("00'00''")? 0 :Double.valueOf(mDataManger.getAverageSpeed());
                if(peisuDouble >= 0 && peisuDouble <= 100){
                	m_peisu_list.setData(mBaseAct,mDataManger.getSpeedSamples(), peisuDouble*60);
                }
                m_peisu_list_open = true;
                // 跑步地图tap at running data button

                HashMap<String, String> runingMap = new HashMap<String, String>();
                runingMap.put("RuningMap", "TapruningDataButton");
                MobclickAgent.onEvent(mBaseAct, "Run", runingMap);

            }
        } else if (btn_take_photo == v) {// 拍照


                // During a run the button is the camera. An empty route id means the run is not
                // ready yet. Up to 10 photos go under Pictures/RunApp/<routeId> with a timestamped
                // name, and the camera returns with request code 1.
                if(mDataManger.isFinished() || mDataManger.isLocked()){
                    if(HuRunUtils.isEmpty(mDataManger.getRouteId())){
                        Toast.makeText(HuPuApp.getAppInstance(),"初始化中，请稍后...",Toast.LENGTH_SHORT).show();
                    }else{
                        if(run_photo_count < 10){
                            sendUmeng(getActivity(), "RunNew", "Running", "tapPhoto");
                            Uri uri = HuRunUtils.getPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()+"/RunApp/" + mDataManger.getRouteId(),
                                    "IMG_"+"Bitmap_show"+mDataManger.getRouteId()+"_"+System.currentTimeMillis()+".jpg");
                            Intent intent = new Intent(getActivity(),MyCameraActivity.class);
                            intent.putExtra("picCount", 10);
                            intent.putExtra("filepath", uri.getPath());
                            intent.putExtra("intentType", 1);
                            startActivityForResult(intent, 1);
                        }else{
                            Toast.makeText(HuPuApp.getAppInstance(),"对不起，每条跑步记录最多保存10张照片",Toast.LENGTH_LONG).show();
                        }
                    }
                }else if(!HuRunUtils.gPSIsOPen(HuPuApp.getAppInstance())){
                    startActivityForResult(new Intent(getActivity(), NoGPSPopActivity.class), 4);
                }else{
                    sendUmeng(getActivity(), "RunNew", "Run", "tapTarget");
                    mSportController.clearInstance();
                    mDataManger.release();
                	startActivity(new Intent(getActivity(),TargetActivity.class));

                    //开始跑步-->目标 tap at start run target button
                    HashMap<String, String> startrun = new HashMap<String, String>();
                    startrun.put("Startrun", "TapStartrunTarget");
                    MobclickAgent.onEvent(mBaseAct, "Run", startrun);
                }

        } else if (btn_selfLocation == v) {// 定位
            // 定位 at run tab button
            sendUmeng(getActivity(), "RunNew", "Run", "tapMaplocation");
            // Flies to the last known location if one exists, then hides the button. dingwei is
            // set false so the camera finish caused by this move re-arms instead of showing the
            // button again.
            LatLng oo = mDataManger.getEndLocation();
            if (oo != null) {
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(oo, WEIGHT));
            }
            btn_selfLocation.startAnimation(mAnimation_out);
            btn_selfLocation.setClickable(false);
            btn_selfLocation.setVisibility(View.GONE);
            dingwei = false;
            if(mDataManger.isFinished())
            {
            	HashMap<String, String> maplocate = new HashMap<String, String>();
            	maplocate.put("RuningMap", "TapruningMaplocation");
            	MobclickAgent.onEvent(mBaseAct, "Run", maplocate);
            }else
            {
            	//开始跑步-->地图定位 tap at start run map location button
            	HashMap<String, String> startMaplocate = new HashMap<String, String>();
            	startMaplocate.put("StartrunMap", "TapStartrunMaplocation");
            	MobclickAgent.onEvent(mBaseAct, "Run", startMaplocate);
            }
        } else if(tv_timer == v){
        	//tap at seeker
        	mSportController.mediaTitle();
        } else if (lay_data1 == v) {// 配速
            // Each data field toggles its own swap flag, and changeText redraws all readouts;
            // clickType remembers the field for endRun.
            isFlag[0] = !isFlag[0];
            changeText(1);
            clickType = 1;
        } else if (lay_data2 == v) {// 距离
            isFlag[1] = !isFlag[1];
            changeText(2);
            clickType = 2;
        } else if (lay_data3 == v) {// 卡路里
            isFlag[2] = !isFlag[2];
            changeText(3);
            clickType = 3;

        }
        // 登录qq
        else if (v == sport_goclose) {
            ((HomeActivity)mBaseAct).needgoqq = 0;
            sport_gologinqq.setVisibility(View.GONE);
        } else if (v == sport_goqq) {
            ((HomeActivity)mBaseAct).needgoqq = 0;
            sport_gologinqq.setVisibility(View.GONE);

            Intent intent = new Intent(mBaseAct, NewLoginActivity.class);
            startActivity(intent);
        } else if (v == btn_title) {
            // The title opens the leaderboard only when no run is active or paused; during a run
            // it is the GPS indicator.
            if (!mDataManger.isFinished() && !mDataManger.isLocked()) {
                sendUmeng(getActivity(), "RunNew", "Run", "tapStanding");
                Intent intent = new Intent();
                intent.setClass(getActivity(), RanninkActivity.class);
                startActivity(intent);
            }
        } else if (v == btn_run_again) {
        	// Resumes from the pause panel: hides it, puts the slider back at 0 and restarts the
        	// timer.
        	lay_run_finish.setVisibility(View.GONE);
            lay_seek.setVisibility(View.VISIBLE);
            seek.setProgress(0);
            mBaseAct.sendUmeng(mBaseAct, "Run",
                    "Stoprun", "TapStoprunContinue");
            mSportController.resumeTimer(handler);
        }
    }

    /**
     * 画卡路里
     */
    @Override
    public void canvasCalorie() {
        if(!isFlag[2]){
            mTvKll.setText(mDataManger.getCadenceDisplay());
        }
    }

    /**
     * 计时器回调
     */
    @Override
    public void timer(long times) {
        time = DateHelper.secondsToStr(times*1000, true, true);
        if (isFlag[0]) {// 配速
            mTvPeisu.setText(time);
            tv_timer.setText(mDataManger.getPaceDisplay());
        }
        if (isFlag[1]) {// 距离
            mTvDistance.setText(time);
            tv_timer.setText(mDataManger.getDistanceDisplay());
        }
        if (isFlag[2]) {// 卡路里
            mTvKll.setText(time);
            tv_timer.setText(mDataManger.getCadenceDisplay());
        }
            // 初始化-->时间
        if (!isFlag[0] && !isFlag[1] && !isFlag[2]) {

            tv_timer.setText(time);
        }
    }

    /**
     * 画线
     */
    private void drawLine(LatLng latLng,long timestamp) {
        if (isAdded()) {
            if (poly == null) {
                // 初始化线
                poly = new PolylineOptions();
                // 设置线条显示层级
                poly.zIndex(poly.getZIndex() + 1);
                // 画笔颜色
                poly.color(getResources().getColor(R.color.map_line_color));
                // 笔画宽度
                poly.width(getResources().getDimension(R.dimen.line_weight));
                poly.visible(true);

            }
            ArrayList<LatLng> pausePoints = mDataManger.getPausePoints();
            polyUseLatLngs.addAll(pausePoints);
            // An empty pause list draws nothing and leaves any existing line unchanged.
            if(polyUseLatLngs.size()!=0){
                if (polyLine == null)
                    polyLine = aMap.addPolyline(poly);
                polyLine.setPoints(polyUseLatLngs);
                polyUseLatLngs.clear();
                if(StatisticsContants.isStatistics){
                    // With statistics on, the GPS log entry for this timestamp is re-tagged as
                    // type 5 when it exists.
                    GpsSubModel gpsSub = GpsReportManager.getInstance(HuPuApp.getInstance()).getStatisModel(timestamp);
                    if(HuRunUtils.isNotEmpty(gpsSub)){
                        //更新 GPS 统计点类型
                        gpsSub.setType(5);
                    }
                }
            }
        }
    }

    /**
     * Scratch list reused by drawLine; it is emptied after each draw, so each call starts from the
     * current pause points only.
     */
    private ArrayList<LatLng> polyUseLatLngs = new ArrayList<LatLng>();//主路线路复用
    /**
     * 投影地图到当前位置
     */
    @Override
    public void canvasLocation(boolean b, LatLng latLng,long timestamp) {

        if(mIsFirst){
            if (HuRunUtils.isNotEmpty(mDataManger.getEndLocation())) {
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                        mDataManger.getEndLocation(), WEIGHT));
                MapMarkerHelper.addStartEndMarker(aMap, latLng, 0);
                mIsFirst = false;
            }
        }else{
            if (isRecover) {
                aMap.moveCamera(CameraUpdateFactory
                        .newLatLngZoom(latLng, WEIGHT));
            } else {
                aMap.moveCamera(CameraUpdateFactory
                        .changeLatLng(latLng));
            }
            if (marker == null) {
                // A newly created anchor is placed at the tracker's end location; later updates
                // use the callback's latLng.
                myMarkerOptions = new MarkerOptions()
                        .position(mDataManger.getEndLocation())
                        .title("")
                        .draggable(true)
                        .icon(BitmapDescriptorFactory.
                                fromResource(R.drawable.ic_anchor))
                        .anchor(1.0F, 1.0F);
                marker = aMap.addMarker(myMarkerOptions);

            } else {
                marker.setPosition(latLng);
            }
            drawLine(latLng, timestamp);
        }
    }

    /**
     * 公里路标画
     */
    @Override
    public void canvasKmLocation() {
        // The marker number is the current lap-point count, so the second kilometre mark is
        // labelled 2.
        MapMarkerHelper.addCountMarker(mBaseAct, aMap,
                mDataManger.getEndLocation(),
                mDataManger.getLapPoints().size());

    }

    @Override
    public void canvasInfo(SportInfo info) {
        if(!isFlag[1]){
            mTvDistance.setText(mDataManger.getDistanceDisplay());
        }

    }

    /**
     * 恢复sport
     */
    @Override
    public void recoverySport() {
    }
    /**
     * Last signal value from gpsSignal; the start button demands at least 2 before starting
     * without the GPS popup.
     */
    private int mSns = 0;

    /**
     * gps信号
     */
    @Override
    public void gpsSignal(int sns) {
        TextView btn_title ;
        if(mDataManger.isFinished()){
            btn_title = this.btn_title;
        }else{
            btn_title = img_gps;
        }
        mSns = sns;
        if(!HuRunUtils.gPSIsOPen(HuPuApp.getAppInstance())){
            setDrawble(R.drawable.ic_gps_0, 1, btn_title, "GPS");

        }
        else if (sns > 6) {
            setDrawble(R.drawable.ic_gps_4, 1, btn_title, "GPS");
            if(mDataManger.isFinished())
                mSportController.stopSensor();
        } else if (sns > 5 && sns <= 6) {
            setDrawble(R.drawable.ic_gps_3, 1, btn_title, "GPS");
            if(mDataManger.isFinished())
                mSportController.stopSensor();
        } else if (sns > 4 && sns <= 5) {
            setDrawble(R.drawable.ic_gps_2, 1, btn_title, "GPS");
            if(mDataManger.isFinished())
                mSportController.stopSensor();
        } else {
            if(mDataManger.isFinished())
                mSportController.startSensor();
            setDrawble(R.drawable.ic_gps_1, 1, btn_title, "GPS");
        }
    }

    /**
     * 第一次绘制
     */
    @Override
    public void firstLocation(LatLng LatLng) {
        if(aMap != null) {
            if(marker != null){
                marker.remove();
                myMarkerOptions
                        .position(LatLng)
                        .title("")
                        .draggable(true)
                        .icon(BitmapDescriptorFactory.
                                fromResource(R.drawable.ic_anchor))
                        .anchor(1.0F, 1.0F);
                marker = aMap.addMarker(myMarkerOptions);
            }else{
                aMap.moveCamera(CameraUpdateFactory
                        .newLatLngZoom(LatLng, WEIGHT));
                myMarkerOptions
                        .position(LatLng)
                        .title("")
                        .draggable(true)
                        .icon(BitmapDescriptorFactory.
                                fromResource(R.drawable.ic_anchor))
                        .anchor(1.0F, 1.0F);
                marker = aMap.addMarker(myMarkerOptions);
            }
            if(LatLng.latitude != 0 && LatLng.longitude != 0){
                isFirstLocation = true;
            }else{
                isFirstLocation = false;
            }
        }

    }

    /**
     * 配速信号
     */
    @Override
    public void canvasPeisu(RunTracker tracker) {
    	// Pace is written unless its slot is swapped. A "00'00''" value is shown only while the
    	// distance is still "0.00", so a zero reading mid-run (for example at "1.20" km) keeps the
    	// previous pace on screen.
    	if(!isFlag[0] && (!tracker.getPaceDisplay().equals("00'00''") || "0.00".equals(tracker.getDistanceDisplay()))){
            mTvPeisu.setText(tracker.getPaceDisplay());
    	}
        // 配速列表打开时刷新
        if (m_peisu_list_open ) {
            double peisuDouble = mDataManger.getPaceDisplay().equals("00'00''")? 0 :Double.valueOf(mDataManger.getAverageSpeed());
            if(peisuDouble >= 0 && peisuDouble <= 100){
            	m_peisu_list.setData(mBaseAct,mDataManger.getSpeedSamples(), peisuDouble*60);
            }
        }
    }

    /**
     * 进度更新
     */
    @Override
    public void showProgress(float progerss) {
        // Updates the target bar and redraws the thumb, whose label is the tracker's accuracy
        // percentage.
        mybar.setPercentage(progerss);
        mybar.postInvalidate();
        drawNoTextThumb(true,mDataManger.getUnit());
    }

    /**
     * 跑步完成动画--结束跑步
     */
    @Override
    public void endRun() {

        if (HuRunUtils.getAndroidSDKVersion() >= 11) {
            mBefore_runLayout.setRotationX(0);
        } else {
            mBefore_runLayout.setVisibility(View.VISIBLE);
            mAfter_runLayout.setVisibility(View.GONE);
        }
        btn_start_run.setClickable(true);
        mSportController.stopSensor();
        mBefore_runLayout.setVisibility(View.VISIBLE);
        mAfter_runLayout.setVisibility(View.GONE);
        mIsFirst = true;
        Intent intent = new Intent();
        intent.setClass(getActivity(), SportService.class);
        getActivity().stopService(intent);
        mSportController.stopDataRecoveryData();
        // aMap.clear removes every overlay, which is why poly, polyLine and marker are dropped, so
        // the next run draws new ones.
        aMap.clear();
        myprogress = 0;
        run_photo_count = 0;
        seek.setProgress(0);
        poly = null;
        polyLine = null;

        lay_run_finish.setVisibility(View.GONE);
        btn_take_photo.setBackgroundResource(R.drawable.ic_target_btn);
        handler.postDelayed(new Runnable() {

        	@Override
        	public void run() {
        		btn_start_run.setVisibility(View.VISIBLE);
        	}
        }, 1000);
        lay_seek.setVisibility(View.INVISIBLE);
        mType_txt.setVisibility(View.GONE);
        setDrawble(R.drawable.ic_ruking_btn, 1, btn_title, "排行榜");
            if (marker != null) {
                marker.destroy();
                marker = null;
            }
            // 归零标尺
            setTargetBitmap();
            mybar.setPercentage(0f);
            mybar.postInvalidate();
            btn_peisu_list.startAnimation(mAnimation_out_ps);
            // The final time is rebuilt from getHeartRateCount as seconds; for example, 125
            // becomes secondsToStr(125000, …). changeText then redraws the fields with clickType,
            // the last tapped field.
            time = DateHelper.secondsToStr(mDataManger.getHeartRateCount()*1000, true, true);

            changeText(clickType);
    }

    /**
     * Guarded by isAdded because getResources needs the host activity. Bounds are set from the
     * drawable's minimum size because setCompoundDrawables uses the bounds exactly as given. The
     * drawable goes on the left with str as the text.
     */
    private void setDrawble(int drawableId,int index,TextView tv,String str){
        if(isAdded()){
            Drawable drawable = getResources().getDrawable(drawableId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv.setCompoundDrawables(drawable, null, null, null);
            tv.setText(str);
        }

    }
    /**
     * Blank tracker texts fall back to placeholders. When the chosen flag is set, the other two
     * are cleared, time and metric swap, and all four unit labels are rewritten. When it is clear,
     * only the main label and that field's label are restored, because the set branch already
     * wrote the rest.
     */
    private void changeText(int position) {
    	String mPace = HuRunUtils.isEmpty(mDataManger.getPaceDisplay())? "00:00" : mDataManger.getPaceDisplay();
    	String mDistanceDisplay = HuRunUtils.isEmpty(mDataManger.getDistanceDisplay())? "0:00" : mDataManger.getDistanceDisplay();
    	String mCadenceDisplay = HuRunUtils.isEmpty(mDataManger.getCadenceDisplay())? "0" : mDataManger.getCadenceDisplay();
    	String mTime = HuRunUtils.isEmpty(time)? "00:00:00" : time;

    	// Position 1 is pace and 2 distance; anything else, including clickType 0 after endRun, is
    	// handled as calorie.
    	if(position == 1){
			if(isFlag[0]){
				isFlag[1] = false;
				isFlag[2] = false;

				mTvPeisu.setText(mTime);
				tv_timer.setText(mPace);
				mTvDistance.setText(mDistanceDisplay);
				mTvKll.setText(mCadenceDisplay);

				mTv_Uint0.setText("配速(/km)");
				mTv_Uint1.setText("时长");
				mTv_Uint2.setText("距离(km)");
				mTv_Uint3.setText("卡路里(kcal)");
			}else{
				mTvPeisu.setText(mPace);
				tv_timer.setText(mTime);
				mTvDistance.setText(mDistanceDisplay);
				mTvKll.setText(mDataManger.getCadenceDisplay());

				mTv_Uint0.setText("时长");
				mTv_Uint1.setText("配速(/km)");
			}

		}else if(position == 2){
			if(isFlag[1]){
				isFlag[0] = false;
				isFlag[2] = false;
				mTvDistance.setText(mTime);
				tv_timer.setText(mDistanceDisplay);
				mTvKll.setText(mCadenceDisplay);
				mTvPeisu.setText(mPace);

				mTv_Uint0.setText("距离(km)");
				mTv_Uint1.setText("配速(/km)");
				mTv_Uint2.setText("时长");
				mTv_Uint3.setText("卡路里(kcal)");
			}else{
				mTvDistance.setText(mDistanceDisplay);
				tv_timer.setText(mTime);
				mTvKll.setText(mCadenceDisplay);
				mTvPeisu.setText(mPace);

				mTv_Uint0.setText("时长");
				mTv_Uint2.setText("距离(km)");
			}
		}else{

			if(isFlag[2]){
				isFlag[0] = false;
				isFlag[1] = false;
				mTvKll.setText(mTime);
				tv_timer.setText(mCadenceDisplay);
				mTvPeisu.setText(mPace);
				mTvDistance.setText(mDistanceDisplay);

				mTv_Uint0.setText("卡路里(kcal)");
				mTv_Uint1.setText("配速(/km)");
				mTv_Uint2.setText("距离(km)");
				mTv_Uint3.setText("时长");
			}else{
				mTvKll.setText(mCadenceDisplay);
				tv_timer.setText(mTime);
				mTvPeisu.setText(mPace);
				mTvDistance.setText(mDistanceDisplay);

				mTv_Uint0.setText("时长");
				mTv_Uint3.setText("卡路里(kcal)");
			}
		}

    }

    /**
     * 设置天气城市-->有缓存
     */
    @Override
    public void setWertherCity() {
        if (mWeatherInfo == null) {
            if (CityStorage.loadCitys(mBaseAct) == null) {
                mHomeController.getCityList();
            } else {
                mHomeController.getWeatherInfo(mDataManger.getDistanceText(),
                        mDataManger.getCaloriesText(),
                        mDataManger.getDurationText(), mBaseAct);
            }
        }
    }

    /**
     * Guard for the finish/save button, released asynchronously by the dialog, the no-data branch
     * or SaveRunTask.
     */
    private boolean isReClick = false;
    /**
     * Set after a camera result so the next onResume skips re-centring the map.
     */
    private boolean isTakePhone = false;

    /**
     * Calls SportController.saveData off the main thread with the validation result.
     * onPostExecute, back on the main thread, closes the pace list and releases isReClick 500 ms
     * later.
     */
    class SaveRunTask  extends AsyncTask<Void, Void, Void>{
        private String mTimeString;
        private String mPaceString;
        private boolean mNeedSave;
        public SaveRunTask(String timeString,String paceString,boolean needSave){
            this.mPaceString = paceString;
            this.mNeedSave = needSave;
            this.mTimeString = timeString;
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            mSportController.saveData(mNeedSave,0);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        	m_peisu_list.setVisibility(View.GONE);
            btn_peisu_list.setBackgroundResource(R.drawable.btn_running_date);
            m_peisu_list_open = false;
            // 跑步地图tap at running map button
            mBaseAct.sendUmeng(mBaseAct, "Run",
                    "RuningData", "TapruningMapButton");
            mBContainerLayout.setBackgroundColor(Color.parseColor("#00faf7fa"));
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    isReClick = false;
                }
            }, 500);
        }
    }

    /**
     * Request 1 (camera) counts the photo, stores the count on the tracker through setRunType, and
     * marks isTakePhone. Request 2 starts the run only when the popup returns result 2. Request 4
     * refreshes the GPS icon after the no-GPS popup, using the title during a run or img_gps
     * otherwise.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	if (requestCode == 1) {
    		run_photo_count++;
    		RunTracker.getInstance(HuPuApp.getAppInstance())
    				.setRunType(run_photo_count);
    		isTakePhone = true;
    	}else if (requestCode == 2) {
            if(resultCode ==2){
                ((HomeActivity) getActivity()).setRidioButtonClickale(false);
                startPerformAnmi();

            }
        }else if(requestCode == 4){
        	TextView btn_title ;
        	if(mDataManger.isFinished()){
        		btn_title = SportFragment.this.btn_title;
        	}else{
        		btn_title = img_gps;
        	}
        	if(!HuRunUtils.gPSIsOPen(getActivity())){
        		setDrawble(R.drawable.ic_gps_0, 1, btn_title, "GPS");
        	}else{
        		setDrawble(R.drawable.ic_gps_1, 1, btn_title, "GPS");
        	}
        }
    }

}
