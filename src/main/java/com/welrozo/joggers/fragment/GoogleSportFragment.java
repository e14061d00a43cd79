/*
 * Runs the jogging screen. Before a run it shows a Google map centred on the last known position,
 * the weather and the history totals. During a run it shows time, pace, distance and calories,
 * draws the route and shows progress toward a target. A start tap checks GPS and calls prepareRun,
 * and startRun then launches SportService and the SportController timer. The controller reports
 * back through the SportListener callbacks, which update the views. Run state lives in the
 * RunDataManager singleton. The "is_normal_run" preference set to 0 marks an unfinished run, which
 * onCreateView and onResume rebuild. The unitSelected flags decide which metric fills the large
 * dataText0 slot.
 */
package com.welrozo.joggers.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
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

import anim.FlipAnimation;
import callback.ResponseCallback;
import com.amap.api.maps.MapView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.HistoryActivity;
import com.welrozo.joggers.activity.HomeActivity;
import com.welrozo.joggers.activity.NewLoginActivity;
import com.welrozo.joggers.activity.RanninkActivity;
import com.welrozo.joggers.activity.RunDetails2Activity;
import com.welrozo.joggers.activity.TargetActivity;
import com.welrozo.joggers.activity.WeatherActivity;
import com.welrozo.joggers.activity.dialog.GPSpopActivity;
import com.welrozo.joggers.activity.dialog.NoGPSPopActivity;
import com.welrozo.joggers.controller.HomeController;
import com.welrozo.joggers.controller.SportController;
import com.welrozo.joggers.packet.CityResponse;
import com.welrozo.joggers.packet.WeatherResponse;
import com.welrozo.joggers.service.SportService;
import com.welrozo.joggers.view.MyProgressBar;
import com.welrozo.joggers.view.PeiSuList;
import com.welrozo.joggers.view.SportListener;
import com.jalrabex.JalraBexApp;
import com.jalrabex.domain.SportInfo;
import com.jalrabex.domain.TotalRun;
import com.jalrabex.domain.WeatherInfo;
import com.jalrabex.fragment.BaseFragment;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.statis.StatisticsContants;
import com.jalrabex.statis.gpslog.GpsReportManager;
import com.jalrabex.utils.ConverLatlng;
import com.jalrabex.utils.PreferencesUtil;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.RunUtils;
import com.jalrabex.utils.TimeUtils;
import com.umeng.analytics.MobclickAgent;
import com.youdao.pic.MyCameraActivity;
import com.jalrabex.common.AppLog;
import mapmarker.MapMarkerUtils;
import popup.PopupDialog;
import prefs.LocationPrefs;
import rundata.CityStore;
import rundata.RunDataHelper;
import rundata.RunDataManager;
import rundata.RunDetailStore;
import rundata.ViewAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * Acts as its own click, camera-change, map-ready, sport and network-response listener. Each
 * callback tells its source apart by view identity or by response type.
 */
public class GoogleSportFragment extends BaseFragment implements View.OnClickListener,
		GoogleMap.OnCameraChangeListener, OnMapReadyCallback, SportListener,ResponseCallback {

	/**
	 * Created in onCreateView and swapped into content_frame. Every map operation goes through its
	 * getMap(), so map work runs only once that map exists; onResume checks this before doing
	 * anything.
	 */
	private SupportMapFragment mapFragment;
    private View rootView;

    /**
     * True while the pace list covers the map. The pace button, SaveRunTask and onRunDataUpdated
     * read or reset it to keep the list and the button icon in step.
     */
    boolean paceListShown=false;

    private ImageView weatherIcon,weatherArrow;
	private TextView weatherText,pmText,gpsText;

	Button startRunButton,paceListButton;
	
	private LinearLayout dataLayout2,dataLayout3,dataLayout1;
	private TextView unitText0,unitText1,unitText2,unitText3,takePhotoText;
	private TextView dataText0,dataText1,dataText2,dataText3;
	TextView totalCountText,totalDistanceText;
	private RelativeLayout historyLayout,weatherLayout;

	private Button locateButton;
	private  Animation slideInLeft,slideOutLeft,slideInRight,slideOutRight;

    private WeatherInfo weatherInfo;

	SeekBar seekBar;
	RelativeLayout seekLayout;

	private Bitmap progressThumbBitmap;

	/**
	 * Static zoom level used for every close-up camera move. The no-location fallback in onResume
	 * zooms out to 1 instead.
	 */
	private static int zoomLevel=16;

	
	PeiSuList paceList;

	LinearLayout runFinishLayout;
	private Button saveRunButton,runAgainButton;
	
	private RelativeLayout runningBeforeLayout,runningAfterLayout;

    LinearLayout bottomContainer;
	
	private ViewGroup flipContainer;
	
	PolylineOptions polylineOptions;
	private Polyline polyline;
	private MarkerOptions markerOptions;
	private Marker marker;
	
	
	private TextView typeText;
	private RelativeLayout loginPromptLayout;
	private Button goLoginButton,goCloseButton;
	
	/**
	 * Index 0 is pace, 1 is distance and 2 is calories. When a flag is true, the elapsed time
	 * moves into that metric's own slot and the metric moves to the large dataText0. Only the
	 * data-layout clicks change these flags, and updateDataLabels clears the other two whenever
	 * one is switched on, so at most one is true.
	 */
	boolean [] unitSelected=new boolean[3];    
	int runCounter=0;      
	/**
	 * The unit id of the last tapped data layout (one of the *_UNIT constants). onRunStopped
	 * replays it so the final figures keep the layout the user picked.
	 */
	private int selectedUnit=0;
	/**
	 * Count of photos taken during this run. It rises on each camera result and is capped at 10 by
	 * the photo button. onRunStopped resets it.
	 */
	private int photoCount;
	
	
	private TextView titleText;


	private MyProgressBar progressBar;
	
	RunDataManager runData;
	
	/**
	 * Set by onLocationChanged once a position with non-zero latitude and longitude has been
	 * shown. onResume skips restoring the stored location when it is set; SaveRunTask clears it.
	 */
	private boolean hasValidLocation = false;
	/**
	 * Together with cameraChangeCount, decides when onCameraChange slides the locate button back
	 * in. It is cleared on resume and after each locate tap, so the button returns at most once
	 * per tap.
	 */
	private boolean cameraChangeHandled = false;
	private int cameraChangeCount = 0;
	
	private ViewAnimator layoutAnimator;
	
	boolean historyLoaded=false;

	SportController sportController;
    private HomeController homeController;

	/**
	 * When false, following the runner keeps whatever zoom the user has chosen instead of snapping
	 * back to zoomLevel.
	 */
	private boolean useZoom=false;
	/**
	 * Set to false on each view creation and to true by startRun or by recovery in onResume.
	 * Recovery of an unfinished run therefore happens at most once per created view.
	 */
	private boolean serviceStarted=true;
	/**
	 * While true, the next location update only centres the camera and drops the start marker.
	 * Later updates follow the runner and extend the track. onRunStopped sets it back to true for
	 * the next run.
	 */
	private boolean firstLocation=true;

	private static final String ARG_PARAM1 = "param1";

	private static final String ARG_PARAM2 = "param2";

	private String argument1;
	private String argument2;
	
	private String elapsedTime;

	/**
	 * Set on the first tap of the save button so repeated taps cannot launch a second save. The
	 * no-data branch clears it again so the user can retry.
	 */
	boolean finishing=false;

	/**
	 * Set once prepareRun has been called from the start button. Later start taps then skip the
	 * GPS checks and do not call prepareRun again.
	 */
	boolean startPending=false;
	
	BroadcastReceiver screenReceiver;

	/**
	 * Runs the timer ticks and the delayed start, reset and recovery runnables on the main thread.
	 * Each of those runnables receives this fragment.
	 */
	Handler handler = new SportHandler(this);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }
	/**
	 * The receiver is built here, so the same instance is registered in onCreateView and
	 * unregistered in onDestroyView.
	 */
	public GoogleSportFragment() {
		screenReceiver = new ScreenReceiver(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			argument1 = getArguments().getString(ARG_PARAM1);
			argument2 = getArguments().getString(ARG_PARAM2);
		}
	}

	View.OnClickListener clickListener=new ClickEventListener(this);
	
	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState){
		
		// Pairs with the unregister call in onDestroyView, so each created view registers exactly
		// once.
		registerScreenReceiver();
		
		serviceStarted=false;
		// RunDataManager and SportController are app-wide singletons. onResume fetches them again
		// because SaveRunTask and the target flow call clearInstance on the controller.
		runData=RunDataManager.getInstance(HuPuApp.getContext());
		layoutAnimator=ViewAnimator.getInstance();
		sportController= SportController.getInstance(HuPuApp.getContext());
		homeController= new HomeController(this);
		 // Makes this fragment receive the controller's time, location, GPS and progress
		 // callbacks. onResume repeats it after fetching the controller again.
		 sportController.setListener(this);
		rootView = inflater.inflate(R.layout.layout_2sport, container,false);


		  runningBeforeLayout=(RelativeLayout) rootView.findViewById(R.id.running_before_layout);
		  runningAfterLayout=(RelativeLayout) rootView.findViewById(R.id.running_after_layout);
		  flipContainer=(ViewGroup) rootView.findViewById(R.id.container);
		  typeText=(TextView) rootView.findViewById(R.id.text_type);
          bottomContainer=(LinearLayout) rootView.findViewById(R.id.b_container_layout);
		  flipContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
		
		  runningBeforeLayout.setOnClickListener(this);
		  runningAfterLayout.setOnClickListener(this);
		

		// The layout contains an AMap view that is hidden here. A Google SupportMapFragment fills
		// content_frame instead, so AMap coordinates from RunDataManager pass through
		// ConverLatlng.getGll before they reach the map.
		com.amap.api.maps.MapView map=(MapView) rootView.findViewById(R.id.map);
		map.setVisibility(View.GONE);
		mapFragment=new SupportMapFragment();
		getFragmentManager()
				.beginTransaction()
				.replace(R.id.content_frame, mapFragment)
				.commit();
		// onMapReady runs once the map is available and applies the UI settings.
		mapFragment.getMapAsync(this);

		initViews();
    	  applyTypeface();



		return rootView;
	}

    /**
     * Listens for screen on and off, user unlock, system dialogs closing and the app's own
     * "intent_notify" broadcast. ScreenReceiver handles all of them.
     */
    private void registerScreenReceiver(){
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(Intent.ACTION_SCREEN_ON);
		mFilter.addAction(Intent.ACTION_SCREEN_OFF);
		mFilter.addAction(Intent.ACTION_USER_PRESENT);
		mFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		mFilter.addAction("intent_notify");
		getActivity().registerReceiver(screenReceiver, mFilter);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only when no run is active, broadcasts "open_gps" with false. onResume sends the
		// matching true, so location updates are paused while the idle screen is hidden.
		if(getActivity()!=null&&!RunDataManager.getInstance(getActivity()).isRunning()){
			Intent intent=new Intent();
			intent.setAction("open_gps");
			intent.putExtra("open_key", false);
			getActivity().sendBroadcast(intent);
		}

	}
	
	
    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(screenReceiver);//解绑定广播
        if(homeController!=null){
            homeController.detachView();
        }
        super.onDestroyView();
    }
	/**
	 * Needs the views found by initViews, so it must run after that call. Only the six large
	 * number fields get the condensed bold asset font.
	 */
	private void applyTypeface() {
		Typeface typeface = Typeface.createFromAsset(
				this.getActivity().getAssets(), "fonts/Helvetica Condensed Bold.ttf");
		dataText0.setTypeface(typeface);
		dataText2.setTypeface(typeface);
		dataText1.setTypeface(typeface);
		dataText3.setTypeface(typeface);
		totalCountText.setTypeface(typeface);
		totalDistanceText.setTypeface(typeface);

	}


	/**
	 * Binds every view and its click listener, sizes the progress bar from dimension resources,
	 * and builds the slide animations. It also starts recovery of a run that is flagged as
	 * running.
	 */
	private void initViews() {
		historyLayout=(RelativeLayout) rootView.findViewById(R.id.history_layout);
		weatherLayout=(RelativeLayout) rootView.findViewById(R.id.weather_layout);
		weatherArrow=(ImageView) rootView.findViewById(R.id.ic_arrow2);
		historyLayout.setOnClickListener(this);
		weatherLayout.setOnClickListener(this);
		totalCountText=(TextView) rootView.findViewById(R.id.total_count);
		totalDistanceText=(TextView) rootView.findViewById(R.id.total_datance);
		weatherText=(TextView) rootView.findViewById(R.id.weather_text);
		weatherIcon=(ImageView) rootView.findViewById(R.id.weather_icon);
		pmText=(TextView) rootView.findViewById(R.id.pm_text);
		startRunButton=(Button) rootView.findViewById(R.id.btn_start_run);
		startRunButton.setOnClickListener(this);
		gpsText=(TextView) rootView.findViewById(R.id.gps_text);
        
		
		runFinishLayout=(LinearLayout) rootView.findViewById(R.id.lay_run_finish);
		saveRunButton=(Button) rootView.findViewById(R.id.btn_run_finish_save);
		runAgainButton=(Button) rootView.findViewById(R.id.btn_run_again);
        
		dataText2=(TextView) rootView.findViewById(R.id.txt_data2);
		dataText1=(TextView) rootView.findViewById(R.id.txt_data1);
		dataText3=(TextView) rootView.findViewById(R.id.txt_data3);
	
		paceList=(PeiSuList) rootView.findViewById(R.id.m_peisu_list);

		locateButton=(Button) rootView.findViewById(R.id.btn_zishen_dingwei);
		locateButton.setOnClickListener(this);

        loginPromptLayout=(RelativeLayout) rootView.findViewById(R.id.sport_gologinqq);
        goLoginButton=(Button) rootView.findViewById(R.id.sport_goqq);
        goLoginButton.setOnClickListener(this);
        goCloseButton=(Button) rootView.findViewById(R.id.sport_goclose);
        goCloseButton.setOnClickListener(this);
        
        
		unitText0=(TextView) rootView.findViewById(R.id.txt_unit0);
		unitText1=(TextView) rootView.findViewById(R.id.txt_unit1);
		unitText2=(TextView) rootView.findViewById(R.id.txt_unit2);
		unitText3=(TextView) rootView.findViewById(R.id.txt_unit3);
		dataText0 = (TextView) rootView.findViewById(R.id.txt_data0);
		dataLayout1=(LinearLayout) rootView.findViewById(R.id.lay_data1);
		dataLayout2=(LinearLayout) rootView.findViewById(R.id.lay_data2);
		dataLayout3=(LinearLayout) rootView.findViewById(R.id.lay_data3);
		paceListButton=(Button) rootView.findViewById(R.id.btn_peisu_list);
		takePhotoText=(TextView) rootView.findViewById(R.id.btn_take_photo);
		dataLayout1.setOnClickListener(this);
		dataLayout2.setOnClickListener(this);
		dataLayout3.setOnClickListener(this);
		dataText0.setOnClickListener(this);
        takePhotoText.setOnClickListener(this);
		paceListButton.setOnClickListener(this);
		saveRunButton.setOnClickListener(this);
		runAgainButton.setOnClickListener(this);
		
		seekBar=(SeekBar) rootView.findViewById(R.id.seek);
		seekBar.setOnSeekBarChangeListener(new SeekListener(this));
		seekLayout=(RelativeLayout) rootView.findViewById(R.id.lay_seek);
		
		progressBar=(MyProgressBar) rootView.findViewById(R.id.mybar);
		titleText=(TextView) rootView.findViewById(R.id.btn_title);
		titleText.setOnClickListener(this);

		progressBar.setBarBounds(getResources().getDimensionPixelSize(com.welrozo.joggers.R.dimen.progress_fromx),
				0,getResources().getDimensionPixelSize(com.welrozo.joggers.R.dimen.progress_width),
				getResources().getDimensionPixelSize(com.welrozo.joggers.R.dimen.progress_hight));
		updateProgressThumb();
		markerOptions=new MarkerOptions();

    	// The login prompt appears only when the home activity's tip state is 1 and no run is in
    	// progress.
    	if(((HomeActivity)mBaseAct).loginTipState==1&&!runData.isRunning()){
	    	loginPromptLayout.setVisibility(View.VISIBLE);
	    }
    

		// A missing key reads as 2. startRun writes 0. When RunDataManager says a run is active
		// but the flag is anything other than 0, InitRunnable is posted 300 ms later.
		int isNormalSave = PreferencesUtil.getInstance(HuPuApp.getContext()).openXML("save_name", "save_type")
		.getInt("is_normal_run", 2);
    	if(runData.isRunning()&&isNormalSave!=0){
    		handler.postDelayed(new InitRunnable(this), 300);
    	}
    
    	
    	
    	// Measuring with UNSPECIFIED specs gives the button's natural width before layout. Each
    	// slide animation then moves exactly that width, taking the button fully off or onto the
    	// screen.
    	int wSpec2 = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);  
    	int hSpec2 = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
    	locateButton.measure(wSpec2, hSpec2);  
    	int mWidth = locateButton.getMeasuredWidth();

    	
    	// FillAfter keeps each view at the end position of its slide after the 300 ms animation
    	// finishes.
    	slideInLeft=new TranslateAnimation(-mWidth,0,0,0);
    	slideInLeft.setDuration(300);
    	slideInLeft.setFillAfter(true);
    	
    	slideOutLeft=new TranslateAnimation(0,-mWidth,0,0);
    	slideOutLeft.setDuration(300);
    	slideOutLeft.setFillAfter(true);

    	slideInRight=new TranslateAnimation(mWidth,0,0,0);
    	slideInRight.setDuration(300);
    	slideInRight.setFillAfter(true);
    
    	slideOutRight=new TranslateAnimation(0,mWidth,0,0);
    	slideOutRight.setDuration(300);
    	slideOutRight.setFillAfter(true);
    	
    	
    	// With GPS switched off, the idle GPS label shows the no-signal icon right away rather
    	// than waiting for the first signal callback.
    	if(!RunUtils.isGpsEnabled(HuPuApp.getContext())){
			setGpsIcon(com.welrozo.joggers.R.drawable.ic_gps_0, 1, gpsText,"GPS");
		}
    	
	}

	/**
	 * Chooses the seek bar thumb by target type: "use_time", "distance" or "cal" give an icon with
	 * a percentage, and a blank type gives a plain arrow. Any other type leaves the previous
	 * bitmap and thumb unchanged.
	 */
	public void updateProgressThumb(){
    	RunDataManager runData=RunDataManager.getInstance(HuPuApp.getContext());
    	String type=runData.getTargetType();
    	if(type.equals("use_time")){
    		progressThumbBitmap=RunUtils.loadAssetBitmap("running_btn_progress_time.png", mBaseAct);
    		drawProgressThumb(true, type);
    	} else if(type.equals("distance")){
    		progressThumbBitmap=RunUtils.loadAssetBitmap("running_btn_progress_range.png", mBaseAct);
    		drawProgressThumb(true, type);
    	} else if(type.equals("cal")){
    		progressThumbBitmap=RunUtils.loadAssetBitmap("running_btn_progress_calorie.png", mBaseAct);
    		drawProgressThumb(true, type);
    	} else if(type.trim().length()==0){
    		progressThumbBitmap=RunUtils.loadAssetBitmap("running_btn_progress_arrow.png", mBaseAct);
    		drawProgressThumb(false, type);
    	} 

    }

	/**
	 * Scales the thumb so its height equals 58 dp, with the label text at 30 px times the same
	 * factor. For example, a 116 px bitmap on a 2x screen (58 dp is 116 px) keeps scale 1 and 30
	 * px text. On a 1.5x screen (87 px) the scale is 0.75 and the text is 22.5 px.
	 */
	public void drawProgressThumb(boolean hasClouded,String typeString){
		float sizenres=dip2px(mBaseAct, 58);
		float scaleSize=sizenres/progressThumbBitmap.getHeight();	

		Paint textPaint=new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);

		float size=30*scaleSize;
		textPaint.setTextSize(size);
		Matrix matrix = new Matrix();
		matrix.postScale(scaleSize, scaleSize);
		Bitmap reSizeBitmap = Bitmap.createBitmap(progressThumbBitmap,
				0, 0, progressThumbBitmap.getWidth(),progressThumbBitmap.getHeight(), 
				matrix, true);
		Canvas canvas = new Canvas(reSizeBitmap);

		// The percentage is drawn only when a target type is set. The text is centred
		// horizontally, and its baseline sits 10 px below half the width, which places it near the
		// middle of a square icon.
		if(hasClouded&&textPaint!=null&&typeString.length()>0){
			int x=canvas.getWidth()/2;
			// Target progress is a fraction. For example, 0.456 becomes 45.6 and is formatted with
			// no decimals as "46%".
			float percentage=runData.getTargetProgress()*100;
			String per=String.format("%1$.0f", percentage)+"%";
			float fontTotalWidth=textPaint.measureText(per);
			float offW=fontTotalWidth/2;
			float y = x+10;
			canvas.drawText(per,x-offW,y, textPaint);
		}
		BitmapDrawable bitmapDrawable = new BitmapDrawable(mBaseAct.getResources(), reSizeBitmap);		
		seekBar.setThumb(bitmapDrawable);
		seekBar.setThumbOffset(0);
	}

	/**
	 * Starts the background SportService, a one-second timer on the handler and the periodic save.
	 * It then writes is_normal_run = 0 so an interrupted run is recognised and recovered on the
	 * next onCreateView or onResume.
	 */
	private void startRun() {
		if(getActivity()!=null){
			 serviceStarted=true;	
			Intent intent=new Intent();
			intent.setClass(getActivity(), SportService.class);
			getActivity().startService(intent);
			sportController.starTimer( handler,1000,false);
			sportController.savaDataTask();
			
			typeText.setVisibility(View.VISIBLE);
			PreferencesUtil.getInstance(HuPuApp.getContext())
			.openXML("save_name", "save_type")
			.putInt("is_normal_run", 0);	
			paceListButton.setBackgroundResource(com.welrozo.joggers.R.drawable.btn_running_date);
		}
	}

	/**
	 * From API 11 on, the panel is pre-rotated and turned in two halves: -180 to -90 here, then
	 * FlipRunnable swaps to the running layout and turns -90 to 0. Older versions swap the layouts
	 * at once. Either way it ends by calling startRun.
	 */
	public void showRunningView() {
		if(RunUtils.getSdkVersion()>=11){
			runningBeforeLayout.setRotationX(180);
			startFlip(-1, -180, -90);
		}else{
			runningBeforeLayout.setVisibility(View.GONE);
			runningAfterLayout.setVisibility(View.VISIBLE);
		}
		
		setGpsIcon(com.welrozo.joggers.R.drawable.ic_gps_1, 1, titleText,"GPS");
		takePhotoText.setBackgroundResource(com.welrozo.joggers.R.drawable.btn_camera);
		layoutAnimator.showTop(titleText);
		layoutAnimator.showBottom(takePhotoText);
		layoutAnimator.toggle(seekLayout);
		
		paceListButton.setVisibility(View.VISIBLE);

		paceListButton.startAnimation(slideInRight);
		startRun();
		
	}

	
	/**
	 * Marks the run as active and not paused before any UI changes, so isRunning checks elsewhere
	 * already treat the run as started. It hides the idle controls and posts two runnables that
	 * fire one second later.
	 */
	public void prepareRun() {
		RunDataManager.getInstance(JalraBexApp.getAppContext()).setRunning(true);
		RunDataManager.getInstance(JalraBexApp.getAppContext()).setPaused(false);
		layoutAnimator.toggle(titleText);
		layoutAnimator.hideBottom(takePhotoText);
		layoutAnimator.toggle(startRunButton);
    	handler.postDelayed(new PrepareRunnable(this), 1000);
		handler.postDelayed(new ShowTrackRunnable(this), 1000);	
    	
	}

	  @Override  
	  public void  onAttach(Activity activity) {  
	      super .onAttach(activity);  
	  }  

	/**
	 * Runs only once onCreateView has set runData. A null PM2.5 value clears the PM text instead
	 * of showing "PM2.5 null".
	 */
	public void showWeather(int code, String pm25, int temp) {
		if(runData!=null){
			weatherIcon.setImageResource(MapMarkerUtils.getWeatherIcon(code));
			String s=(pm25==null)?"":("PM2.5 "+pm25);
    		pmText.setText(s);
			weatherText.setText(temp+"℃");
		}
		
	}

	  @Override  
	  public void  onSaveInstanceState(Bundle outState) {  
	      super .onSaveInstanceState(outState);  
		  setUserVisibleHint( true );
	  }  

    /**
     * Persists the finished run off the main thread, then on the main thread resets the pace view
     * and opens the run details screen. The extras are read from RunDataManager before endRun and
     * clearInstance are called.
     */
    class SaveRunTask extends AsyncTask<Void, Void, Void>

    {

        private String paceString;

        private boolean isNormal;

        private String runTime;

        public SaveRunTask(String runTime,String paceString, boolean isNormal)

        {

            this .paceString = paceString;

            this .isNormal = isNormal;

            this .runTime = runTime;

        }

        @Override

        protected Void doInBackground(Void... params)

        {

            // The second argument is passed as 1 on every save from this screen.
            sportController.saveData(isNormal,1);

            return null ;

        }

        @Override

        protected void onPostExecute(Void result)

        {

            super .onPostExecute(result);

            paceList.setVisibility(View.GONE);

            paceListButton.setBackgroundResource(com.welrozo.joggers.R.drawable.btn_running_date);

            paceListShown = false ;

            mBaseAct.sendUmeng(mBaseAct, "Run", "RuningData", "TapruningMapButton" );

            bottomContainer.setBackgroundColor(Color.parseColor("#00faf7fa"));

            Intent intent = new Intent(mBaseAct, RunDetails2Activity. class );

            intent.putExtra("data_isNormal", isNormal);

            intent.putExtra("run_id",runData.getRunId());

            intent.putExtra("data_distance", runData.getDistanceText());

            // Duration is kept in seconds and sent as milliseconds in a string. For example, 1800
            // s becomes "1800000".
            intent.putExtra("data_use_time", "" +runData.getDuration() * 1000 );

            intent.putExtra("data_cal", runData.getCalorieText());

            intent.putExtra("data_photo_count", "" +runData.getPhotoCount());

            intent.putExtra("target_for_run", "" +runData.getTargetType());

            intent.putExtra("target_for_run_value", "" +runData.getTargetProgress());

            intent.putExtra("isRunFinish", true );

            // Sends the route's bounding box as "maxLat;minLat;maxLon;minLon", which lets the
            // details screen frame the whole track.
            intent.putExtra("max_map_latlng", runData.getMaxLatitude() + ";"
                    + runData.getMinLatitude() + ";" + runData.getMaxLongitude()
                    + ";" + runData.getMinLongitude());

            intent.putExtra("pei_su_string", paceString);

            intent.putExtra("run_time", runTime);

            runData.setPaused(false);

            sportController.endRun();

            sportController.clearInstance();

            hasValidLocation = false ;

            startActivity(intent);


            // Posts OpenRunDetailsRunnable 500 ms after the details activity has been started.
            handler.postDelayed(new OpenRunDetailsRunnable(this ), 500);


        }
    }
  /**
   * Chains two requests: a city list response is cached and then triggers the weather request. A
   * weather response shows the weather and the detail arrow, or hides the arrow when the response
   * has no weather.
   */
  @Override  
  public void onResponse(BaseJoggersResponse baseJoggersResponse) {
	if (baseJoggersResponse instanceof CityResponse) {
        CityStore.save(mBaseAct, ((CityResponse) baseJoggersResponse).getCitys());
        homeController.getWeatherInfo(runData.getCity(),runData.getLat(),runData.getLon(),mBaseAct);
    }
    else if (baseJoggersResponse instanceof WeatherResponse) {
        weatherInfo=((WeatherResponse) baseJoggersResponse).getWeather();
        if (weatherInfo!=null){
        	weatherArrow.setVisibility(View.VISIBLE);
            showWeather(weatherInfo.getCode(),weatherInfo.getPm25info(),weatherInfo.getTemperature());
        }else {
        	weatherArrow.setVisibility(View.INVISIBLE);
		}
    }
  }
  
  @Override
  public void onError(Throwable err, String message, int requestCode) {
	  // Only a failure with request code 22 hides the weather arrow. Other request codes are
	  // ignored here.
	  if(requestCode==22){
		  weatherArrow.setVisibility(View.INVISIBLE);
	  }
  }
	

	
	/**
	 * Rebuilds the running layout for a recovered run without the start animations. It marks the
	 * run as running again, then redraws the saved route and markers.
	 */
	private void resetRunView(){
		locateButton.setVisibility(View.VISIBLE);

		paceListButton.setVisibility(View.VISIBLE);
		
		paceListButton.setBackgroundResource(com.welrozo.joggers.R.drawable.btn_running_date);
		

		takePhotoText.setVisibility(View.VISIBLE);
		startRunButton.setVisibility(View.INVISIBLE);
		
		seekLayout.setVisibility(View.VISIBLE);
		runData.setRunning(true);
		runningBeforeLayout.setVisibility(View.GONE);
		runningAfterLayout.setVisibility(View.VISIBLE);
		setGpsIcon(com.welrozo.joggers.R.drawable.ic_gps_1, 1, titleText,"GPS");
		takePhotoText.setBackgroundResource(com.welrozo.joggers.R.drawable.btn_camera);
		redrawTrack();
		
	}

	/**
	 * Clears the cached locations and times and zeroes the last timestamp, then replays the stored
	 * route. This redraws the start marker, the numbered milestone markers (1 to n), the polyline
	 * and the camera position from saved data.
	 */
	private void redrawTrack() {
		
		runData.getCachedLocations().clear();
		runData.getCachedTimes().clear();
		runData.setLastTimestamp(0);	
		

		if(!unitSelected[1]){
    		dataText2.setText(runData.getDistanceText());
    	}
    	if(!unitSelected[2]){
    		dataText3.setText(runData.getCalorieText());
    	}
		if(RunUtils.isNotEmpty(runData.getRoutePoints())){
			MapMarkerUtils.addMarker(
                    mapFragment.getMap(),
                    (com.amap.api.maps.model.LatLng) runData.getRoutePoints().get(0), 0);
		}
		for(int i = 0; i< runData.getMilestonePoints().size(); i++) {
			MapMarkerUtils.addIndexMarker(mBaseAct,
					mapFragment.getMap(),
					(com.amap.api.maps.model.LatLng) runData.getMilestonePoints().get(i), i + 1);
		}
    	// Both branches re-queue the whole route. Pending new points are cleared first when
    	// present, so they are not drawn twice when drawTrack consumes the queue.
    	if(RunUtils.isNotEmpty(runData.getNewPoints())){
    		runData.getNewPoints().clear();
    		runData.addTrackPoints(runData.getRoutePoints());
    	}else{
    		runData.addTrackPoints(runData.getRoutePoints());
    	}
    	if(RunUtils.isNotEmpty(runData.getCurrentLocation())){   		
    		mapFragment.getMap().moveCamera( CameraUpdateFactory .newLatLngZoom( ConverLatlng.getGll(runData.getCurrentLocation()), zoomLevel));
    	}
    
    	
    	drawTrack(null, 0);
	}
	
	/**
	 * Everything here runs only once the Google map exists. When idle, it re-enables GPS and
	 * fetches weather if none is loaded. It then either recovers an unfinished run (is_normal_run
	 * is 0) or restores the last saved position. Finally it refreshes the history totals.
	 */
	@Override
	public void onResume() {
		super .onResume();
		if (mapFragment.getMap() != null) {
			
			if(!RunDataManager.getInstance(getActivity()).isRunning()){
				Intent intent=new Intent();
				intent.setAction("open_gps");
				intent.putExtra("open_key", true);
				getActivity().sendBroadcast(intent);
			}


			configureMap();
			onCreateMapDataLoad();
			sportController= SportController.getInstance(HuPuApp.getContext());
			runData=RunDataManager.getInstance(HuPuApp.getContext());
			sportController.setListener(this);
			cameraChangeHandled = false;
			// When skipNextResume is set, one resume skips both recovery and location restore, and
			// the flag is then cleared.
			if(skipNextResume)
				skipNextResume=false;	
			
			else{
			
				int isNormalSave = PreferencesUtil.getInstance(HuPuApp.getContext()).openXML("save_name", "save_type")
						.getInt("is_normal_run", 2);
				
			    if(isNormalSave==0){
				   
			    	if(StatisticsContants.isStatistics)
			    		GpsReportManager.getInstance(JalraBexApp.getAppContext()).initLog(1);
			    	
			    	// serviceStarted is false only on the first resume after onCreateView, so the
			    	// timer restarts and the layout is rebuilt once per view.
			    	if(!serviceStarted){
			    		sportController.recoveryStart(handler,1000);
			    		loginPromptLayout.setVisibility(View.GONE);
						resetRunView();
						firstLocation=false;
						serviceStarted=true;
			    	}
			    
			    }else{
	   	    	
			    	// photoTaken is set by a camera result. Coming back from the camera therefore
			    	// keeps the current map view instead of jumping to the stored location, and
			    	// the flag is cleared after this check.
			    	if(!photoTaken){	
	    	    	if (((HomeActivity)mBaseAct).loginTipState!=1) {
	    	    	loginPromptLayout.setVisibility(View.GONE);
		    	    }
	    	    	try{
					mapFragment.getMap().setOnCameraChangeListener(this);
					}catch(Exception e){
						e.printStackTrace();
					}
				
	    	    	
				   if(!runData.isRunning()&&!hasValidLocation){
				    			double lat= Double.parseDouble(LocationPrefs.getInstance(HuPuApp.getContext()).getString("lat", "0.0"));
				    			double lon= Double.parseDouble(LocationPrefs.getInstance(HuPuApp.getContext()).getString("lon", "0.0"));
								// The stored location defaults to "0.0"/"0.0". When both are zero,
								// the camera shows RunUtils.DEFAULT_LATLNG at zoom 1; otherwise
								// onLocationChanged places the marker there.
								if(lat==0&&lon==0)
									mapFragment.getMap()
									.moveCamera( CameraUpdateFactory . newLatLngZoom(
											ConverLatlng.getGll(RunUtils.DEFAULT_LATLNG), 1));
								else
									onLocationChanged( new com.amap.api.maps.model.LatLng(lat,lon));
					 }
			    	}
			    	photoTaken=false;
			 }
			 if(!historyLoaded){
				 // With a token, a broadcast asks for the history download. Without one, the
				 // totals come from local storage. In that branch the token is always blank, so
				 // useLocalData is false and 0 is passed.
				 if(!MySharedPreferencesMgr.getString("token","").trim().equals("")){
					 
					 Intent intent=new Intent();
	    	    	intent.setAction("intent_download_history");
	    	    	getActivity().sendBroadcast(intent);
				 }else{
					 boolean useLocalData=MySharedPreferencesMgr.getString("token","").trim().equals("")?false:true;
					 TotalRun totalRun= RunDetailStore.getInstance().getTotalRun(HuPuApp.getContext(),useLocalData?1:0);
					 totalCountText.setText(String.valueOf(totalRun.getTotalCount()));
	    			totalDistanceText.setText(String.format("%1$.2f", totalRun.getTotalDis()));
				 }
				 
			 }
			 // Cleared after every resume, so each later resume loads the history again unless the
			 // flag is set in between.
			 historyLoaded=false;

			}
		}

	}

	/**
	 * Turns off the compass and zoom buttons but keeps pan and pinch zoom. It is called both from
	 * onMapReady and on every resume.
	 */
	private void configureMap() {
		UiSettings uiSettings = mapFragment.getMap().getUiSettings();
		uiSettings.setCompassEnabled(false);
		uiSettings.setScrollGesturesEnabled(true);
		uiSettings.setZoomGesturesEnabled(true);
		uiSettings.setZoomControlsEnabled(false);
	}
	
	 /**
	  * Unit ids passed to updateDataLabels. Id 1 maps to unitSelected[0] (pace), 2 to index 1
	  * (distance) and 3 to index 2 (calories).
	  */
	 public final static int  DISTINCTION_UNIT=1;
	 public final static int  MILI_UNIT=2;
	 public final static int  CAL_UNIT=3;
	/**
	 * Dispatches on the identity of the tapped view. Several buttons act differently depending on
	 * whether a run is active.
	 */
	@Override
	public void onClick(View v) {
		if(v==weatherLayout) {
			sendUmeng(getActivity(), "RunNew", "Run", "tapWeather");
			Intent intent = new Intent(mBaseAct, WeatherActivity.class);
			// The weather screen opens only after weather data has arrived; before that, the tap
			// does nothing.
			if (weatherInfo!=null) {
				intent.putExtra("city_name", weatherInfo.getCity_name());
				intent.putExtra("temperature", weatherInfo.getTemperature()+"℃");
				intent.putExtra("weather_text", weatherInfo.getText());
				intent.putExtra("sunrise", "日出 "+weatherInfo.getSunrise());
				intent.putExtra("sunset", "日落 "+weatherInfo.getSunset());
				intent.putExtra("pm25", weatherInfo.getPm25info());
				intent.putExtra("uvbrief", weatherInfo.getUvbrief());
				intent.putExtra("humidity", weatherInfo.getHumidity());
				intent.putExtra("wind", weatherInfo.getWindinfo());
				intent.putExtra("advise", weatherInfo.getAdvise());
				intent.putExtra("futurelist", weatherInfo.getFuture());
				intent.putExtra("codeweather", weatherInfo.getCode());
				intent.putExtra("weatherLevel", weatherInfo.getWeatherLevel());
				intent.putExtra("last_update", weatherInfo.getLast_update());
				mBaseAct.sendUmeng(mBaseAct, "Run", "Startrun", "TapWeatherButton");
				startActivity(intent);
			}
		}
		else if (v==historyLayout) {
			sendUmeng(getActivity(), "RunNew", "Run", "tapRecoding");
			Intent intent = new Intent(getActivity(), HistoryActivity.class);
			startActivity(intent);
			
		}else if(v==runningAfterLayout){

			
		}else if(startRunButton==v){

			// Only acts when no run is active. StartTimerTask is always posted for 1.5 s later.
			// Without GPS, NoGPSPopActivity opens (request 4). With a signal below 2,
			// GPSpopActivity opens (request 2), and its result 2 starts the run in
			// onActivityResult. Otherwise the run starts directly and startPending blocks a second
			// start.
			if(!runData.isRunning()){	
				handler.postDelayed(new StartTimerTask(this), 1500);
				if(!startPending){
				((HomeActivity)mBaseAct).loginTipState=0;
			     loginPromptLayout.setVisibility(View.GONE);
				if(!RunUtils.isGpsEnabled(HuPuApp.getContext())){
					startActivityForResult(new Intent(getActivity(), NoGPSPopActivity.class), 4);
					
				}else{
					if(gpsSignal<2){
						sendUmeng(getActivity(), "RunNew", "GPS", "popGPS");
		    			startActivityForResult(new Intent(getActivity(), GPSpopActivity.class), 2);
			    	}else{
						((HomeActivity)getActivity()).setTabBarVisible(false);
						sendUmeng(getActivity(), "RunNew", "Run", "tapStartRun");
						prepareRun();
						startPending=true;
						  if(StatisticsContants.isStatistics)
				    		GpsReportManager.getInstance(JalraBexApp.getAppContext()).initLog(0);
		
		    		}
				}}}

		}else if(saveRunButton==v){
			if(!finishing){
				finishing=true;
				sendUmeng(getActivity(), "RunNew", "Running", "tapFinishRunning");
				// With no recorded points, the finish is not saved. The guard is released and a
				// dialog offers to continue or end the run.
				if(!sportController.isHasSportData()){
					finishing=false;

					PopupDialog popupDialog = new PopupDialog(mBaseAct, R.style.running_dialog,
                            com.welrozo.joggers.R.drawable.dialog_pop_02, getResources().getString(R.string.run_no_point), "继续", "结束");
                    popupDialog.setListener(new NoPointListener(this, popupDialog));
                    popupDialog.show();

				}else{
					
					GpsReportManager.getInstance(JalraBexApp.getAppContext()).gpsUploadTask();

					// Recording stops before the speed check, so no further points are added while
					// either dialog is open or the save runs.
					runData.setRecording(false);
					if(runData.isTooFast()){
						PopupDialog popupDialog = new PopupDialog(mBaseAct, R.style.running_dialog,
                                com.welrozo.joggers.R.drawable.dialog_pop_01, getResources().getString(R.string.run_too_fast), null, null);
                        popupDialog.setListener(new RunTooFastListener(this, popupDialog));
                        popupDialog.show();
						
					}
					else{
					String runTime=""+TimeUtils.formatTime(TimeUtils.now());
					// The pace string is built from the per-kilometre pace list plus the average
					// pace converted from minutes to seconds.
					String paceString=RunUtils.buildPaceString(runData.getPaceList(),Double.valueOf(runData.getPaceMinutes())*60);
					// Average speed in km/h: distance divided by duration in hours. For example,
					// "5.00" km over 1800 s gives 1800*1000/1000/3600 = 0.5 h, so 10 km/h.
					float peisuExact=Float.valueOf(runData.getDistanceText())/(Float.valueOf(runData.getDuration()*1000)/1000f/3600);
					RunDataHelper runDataHelper=new RunDataHelper();
					// The run counts as normal only when both the speed/pace check and the
					// distance check pass. That flag travels to saveData and to the details
					// screen.
					boolean isNormal=runDataHelper.isNormalPace(
							peisuExact, paceString)&&runDataHelper.isNormalDistance(
							Float.valueOf(runData.getDistanceText()));
					
					new SaveRunTask(runTime, paceString, isNormal).execute();
				}}
			}

		}else if(paceListButton==v){
		   // Toggles between the map and the pace list, changing the button icon and the bottom
		   // background. An alpha of 00 makes the background transparent while the map is shown.
		   if (paceListShown) {
			   sendUmeng(getActivity(), "RunNew", "Running", "tapPace2Map");
			   paceList.setVisibility(View.GONE);
			   paceListButton.setBackgroundResource(com.welrozo.joggers.R.drawable.btn_running_date);
			   paceListShown = false;
			   mBaseAct.sendUmeng(mBaseAct, "Run", "RuningData", "TapruningMapButton");
			   bottomContainer.setBackgroundColor(Color.parseColor("#00faf7fa"));
		   }
		   else {
			   bottomContainer.setBackgroundColor(Color.parseColor("#faf7fa"));
			   paceListButton.setBackgroundResource(com.welrozo.joggers.R.drawable.btn_running_map);
			   paceList.setVisibility(View.VISIBLE);
			   sendUmeng(getActivity(), "RunNew", "Running", "tapMap2Pace");
			   // A pace shown as "00'00''" counts as 0. The list is refreshed only for 0 to 100
			   // minutes per km and uses seconds. For example, 5.5 min becomes 330 s.
			   double pei=0;   
			   if(runData.getPaceText().equals("00'00''")){
				   pei=0.0;
			   }else{
				   pei = Double.valueOf(runData.getPaceMinutes());
			   }
			   
			   if(pei>=0&&pei<=100){
				   paceList.showPaces(mBaseAct,
						   runData.getPaceList(),pei*60);
		   }
			   paceListShown = true;
	   
	   
			   HashMap<String, String> map = new HashMap<String, String>();
			   map.put("RuningMap", "TapruningDataButton");
			   MobclickAgent.onEvent(mBaseAct,"Run", map);
			   
			   
		   }
		}else if(takePhotoText==v){
			// While idle, this button opens target selection; it needs GPS and resets the
			// controller and run data first. During a run it opens the camera, after the run id
			// exists and while fewer than 10 photos have been taken.
			if (!runData.isRunning()&&!runData.isStarting()) {

				if(!RunUtils.isGpsEnabled(HuPuApp.getContext())){
			    	startActivityForResult(new Intent(getActivity(), NoGPSPopActivity.class), 4);
			    }  
			   else {
				   sendUmeng(getActivity(), "RunNew", "Run", "tapTarget");
				   sportController.clearInstance();
				   runData.reset();
				   startActivity(new Intent(getActivity(),
							TargetActivity.class));
				   
				   
				   HashMap<String, String> map = new HashMap<String, String>();
				   map.put("Startrun", "TapStartrunTarget");
				   MobclickAgent.onEvent(mBaseAct,"Run", map);
				   
			   }
			}
			else {
				if(RunUtils.isEmpty((Object) runData.getRunId()))
					Toast.makeText(HuPuApp.getContext(), "初始化中，请稍后...", Toast.LENGTH_SHORT).show();
				else  {
					if(photoCount<10){
						sendUmeng(getActivity(), "RunNew", "Running", "tapPhoto");
		
						// Photos go to Pictures/Runbox/<runId>/, and the file name includes the
						// run id and the current milliseconds so each shot is unique. The camera
						// result comes back as request 1.
						Uri imageUri = RunUtils
								.createImageUri(Environment
										.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
												.getPath()
										+ "/Runbox/"+runData.getRunId(),
										"IMG_Bitmap_show" + runData.getRunId()+"_"+System.currentTimeMillis()+".jpg");
						Intent intent = new Intent(getActivity(), MyCameraActivity.class);
						intent.putExtra("picCount", 10);
						intent.putExtra("filepath", imageUri.getPath());
						intent.putExtra("intentType", 1);
						startActivityForResult(intent, 1);
				}else 
					Toast.makeText(HuPuApp.getContext(), "对不起，每条跑步记录最多保存10张照片", Toast.LENGTH_LONG).show();
			}
			
			}
		}
		
		else if(locateButton==v){
			sendUmeng(getActivity(), "RunNew", "Run", "tapMaplocation");
			// Recentres on the current position when one is known. It then hides the locate button
			// and clears cameraChangeHandled, so a later camera move can bring the button back.
			com.amap.api.maps.model.LatLng zhongshanPark = runData.getCurrentLocation();
			if( zhongshanPark!=null)
			mapFragment.getMap()
					.animateCamera(
							CameraUpdateFactory.newLatLngZoom(
									ConverLatlng
											.getGll(zhongshanPark),
									zoomLevel));
			locateButton.startAnimation(slideOutLeft);
			locateButton.setClickable(false);
			locateButton.setVisibility(View.GONE);
			
			cameraChangeHandled=false;
			if(!runData.isRunning()){

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("StartrunMap", "TapStartrunMaplocation");
				MobclickAgent.onEvent(mBaseAct,"Run", map);
			}else{

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("RuningMap", "TapruningMaplocation");
				MobclickAgent.onEvent(mBaseAct,"Run", map);
			}
		}else if(v==dataText0){
			sportController.mediaTitle();
		
		
		}else if(dataLayout1==v){
			// Each data layout toggles its metric between its own slot and the large slot, then
			// relabels all fields through updateDataLabels.
			unitSelected[0] = !unitSelected[0];
			updateDataLabels(DISTINCTION_UNIT);
			selectedUnit=DISTINCTION_UNIT;
			
	    }else if(dataLayout2==v){
	    	unitSelected[1] = !unitSelected[1];
			updateDataLabels(MILI_UNIT);
	    	selectedUnit=MILI_UNIT;
	    }else if(dataLayout3==v){
	    	unitSelected[2] = !unitSelected[2];
			updateDataLabels(CAL_UNIT);
	    	selectedUnit=CAL_UNIT;
	    }else if(v==goCloseButton){
	    	((HomeActivity)mBaseAct).loginTipState=0;
	    	 loginPromptLayout.setVisibility(View.GONE);
	    }else if(v==goLoginButton){
	    	((HomeActivity)mBaseAct).loginTipState=0;
	    	loginPromptLayout.setVisibility(View.GONE);
	    	Intent intent = new Intent(mBaseAct, NewLoginActivity.class);
			startActivity(intent);
			
			

		}else if(v==titleText){
			if(!runData.isRunning()&&!runData.isStarting()){
				sendUmeng(getActivity(), "RunNew", "Run", "tapStanding");
				Intent intent = new Intent();
				intent.setClass(getActivity(),RanninkActivity.class);
				startActivity(intent);
				
			}
		}else if(v==runAgainButton){
			// Continues after the finish layout was shown. The seek bar returns to 0 and the
			// controller timer resumes on the same handler.
			runFinishLayout.setVisibility(View.GONE);
			seekLayout.setVisibility(View.VISIBLE);
			seekBar.setProgress(0);
			mBaseAct.sendUmeng(mBaseAct, "Run", "Stoprun", "TapStoprunContinue");
			sportController.resumeTimer(handler);
		}
	}
	
	@Override
	public void onMapReady(GoogleMap googleMap) {
		configureMap();
	}
		
	@Override
	public void onCalorieUpdated() {
		if (!unitSelected[2]) {
			dataText3.setText(runData.getCalorieText());
		}
	}


    /**
     * Called each timer tick. The formatted time goes into the slot of the selected metric while
     * that metric fills dataText0. With nothing selected, dataText0 shows the time.
     */
    @Override
    public void onTimeUpdated(long totalSecond) {
		elapsedTime = TimeUtils.formatDuration(totalSecond * 1000,
                true, true);
		if (unitSelected[0]) {
			dataText1.setText(elapsedTime);
			dataText0.setText(runData.getPaceText());
		}
		if (unitSelected[1]) {
			dataText2.setText(elapsedTime);
			dataText0.setText(runData.getDistanceText());
		}
		if (unitSelected[2]) {
			dataText3.setText(elapsedTime);
			dataText0.setText(runData.getCalorieText());
		}
		if (!unitSelected[0] && !unitSelected[1] && !unitSelected[2]) {
			dataText0.setText(elapsedTime);
		}
    }
    
    ArrayList<LatLng> trackPoints=new ArrayList<LatLng>();

	private boolean photoTaken=false;

	private List<LatLng> latLngList=new ArrayList<LatLng>();
	/**
	 * Moves the controller's pending new points into the cumulative trackPoints list, converting
	 * each one once. It creates the polyline on first use and then resets its full point list. The
	 * isAdded guard prevents reading resources after detach.
	 */
	private void drawTrack(com.amap.api.maps.model.LatLng latLng,long timeMills) {
		if(!isAdded()){
			return;
		}
		if (polylineOptions == null) {
			polylineOptions = new PolylineOptions();
		}

		ArrayList<com.amap.api.maps.model.LatLng> latLngs = runData.getNewPoints();
    	for (int i=0;i< latLngs.size();i++){
    		LatLng latLngNew= ConverLatlng.getGll(latLngs.get(i));
    		trackPoints.add(latLngNew);
    	}
		if (polyline == null) {
	        polyline=mapFragment.getMap().addPolyline(polylineOptions
		        .color(getResources().getColor(com.welrozo.joggers.R.color.map_line_color))
		        .width(getResources().getDimension(com.welrozo.joggers.R.dimen.line_2weight)));
        }

        polyline.setPoints(trackPoints);
        // Raises the z-index on every redraw so the route stays above markers added since the last
        // draw.
        polyline.setZIndex(polyline.getZIndex() + 1);
        // Clearing the shared pending list stops the next call from appending the same points
        // again.
        latLngs.clear();
	}


	/**
	 * The first update with a known position only centres the camera at zoomLevel and adds the
	 * start marker. Later updates move the camera, create or move the anchor marker, and extend
	 * the track.
	 */
	@Override
	public void onLocationUpdated(boolean isTrackTotal,com.amap.api.maps.model.LatLng newLatLang,long timeLasts) {
		AppLog.log("t7", "canvasLocation");
		if (firstLocation) {
			if(RunUtils.isNotEmpty(runData.getCurrentLocation())){
				mapFragment.getMap()
			    .moveCamera( CameraUpdateFactory . newLatLngZoom(                                          
					ConverLatlng.getGll(runData.getCurrentLocation()), zoomLevel));
				MapMarkerUtils.addMarker(
	             mapFragment.getMap(), newLatLang, 0);
				firstLocation=false;
			}
		}else{
			if(useZoom)
			mapFragment.getMap().moveCamera( CameraUpdateFactory . newLatLngZoom(
				ConverLatlng.getGll(newLatLang), zoomLevel));
			else
			mapFragment.getMap().moveCamera( CameraUpdateFactory . newLatLng(
				ConverLatlng.getGll(newLatLang)));
			if (marker==null) {
				markerOptions = new MarkerOptions().position(ConverLatlng.getGll(runData.getCurrentLocation())).title("")
						.draggable(true).icon( BitmapDescriptorFactory .fromResource(com.welrozo.joggers.R.drawable.ic_anchor)).anchor(1, 1);// 加图标
				marker= mapFragment.getMap().addMarker(markerOptions);
			}else{
				marker.setPosition(ConverLatlng.getGll(newLatLang));
			}

			drawTrack(newLatLang,timeLasts);
			
		}
	}

	/**
	 * Adds a numbered marker at the current position. The number is the current count of milestone
	 * points.
	 */
	@Override
	public void onRunDataChanged() {

		MapMarkerUtils.addIndexMarker(mBaseAct, mapFragment.getMap(),
				runData.getCurrentLocation(), runData.getMilestonePoints().size());
	}
	
    @Override
	public void onSportInfoUpdated(SportInfo si) {
    	if(!unitSelected[1]){
    		dataText2.setText(runData.getDistanceText());
    	}
	
    }

	private int gpsSignal=0;
    /**
     * Updates the GPS label: titleText during a run, gpsText otherwise. Above 6 shows icon 4, 6
     * shows 3, 5 shows 2, and anything lower shows 1. While running, readings of 5 and up stop the
     * extra sensor and lower readings start it. The value is also stored for the start-button
     * check.
     */
    @Override
	public void onGpsSignalChanged(int signal) {
    	TextView textView;
    	if(runData.isRunning()){
    		textView=titleText;
    	}else{
    		 textView=gpsText;
    	}
    	this.gpsSignal=signal;
    	if(!RunUtils.isGpsEnabled(HuPuApp.getContext())){
			setGpsIcon(com.welrozo.joggers.R.drawable.ic_gps_0, 1, textView,"GPS");
		}else
    	if(signal>6){
			setGpsIcon(com.welrozo.joggers.R.drawable.ic_gps_4, 1, textView,"GPS");
			if(runData.isRunning()){
				sportController.stopSensor();
			}
		}else
		if(signal>5&&signal<=6){
			setGpsIcon(com.welrozo.joggers.R.drawable.ic_gps_3, 1, textView,"GPS");
			if(runData.isRunning()){
				sportController.stopSensor();
			}
		}else 
		if(signal>4&&signal<=5){
			setGpsIcon(com.welrozo.joggers.R.drawable.ic_gps_2, 1, textView,"GPS");
			if(runData.isRunning()){
				sportController.stopSensor();
			}
		}else{

			if(runData.isRunning())
				sportController.startSensor();
			setGpsIcon(com.welrozo.joggers.R.drawable.ic_gps_1, 1, textView,"GPS");
		}
	}

	/**
	 * An existing marker is replaced at the new position without moving the camera. Only the first
	 * marker also centres the camera at zoomLevel. A position with zero latitude or longitude
	 * leaves hasValidLocation false.
	 */
	@Override
	public void onLocationChanged(com.amap.api.maps.model.LatLng latLng) {
		if(mapFragment.getMap()!=null){
			LatLng cur=ConverLatlng.getGll(latLng);
			if(marker!=null){
			  marker.remove();
				markerOptions.position(cur).title("")
						.draggable(true).icon( BitmapDescriptorFactory .fromResource(com.welrozo.joggers.R.drawable.ic_anchor)).anchor(1, 1);// 加图标
				marker= mapFragment.getMap().addMarker(markerOptions);
			}else{
			mapFragment.getMap().moveCamera( CameraUpdateFactory . newLatLngZoom(cur, zoomLevel));
			markerOptions.position(cur).title("")
					.draggable(true).icon( BitmapDescriptorFactory .fromResource(com.welrozo.joggers.R.drawable.ic_anchor)).anchor(1, 1);// 加图标
			marker= mapFragment.getMap().addMarker(markerOptions);
			}
			if(cur.latitude!=0&&cur.longitude!=0)
				hasValidLocation=true;
			else{
				hasValidLocation=false;
			}
		}
	}
	/**
	 * Updates the pace field unless pace occupies the large slot. A zero pace is written only
	 * while distance is still "0.00", so a real pace is not overwritten by zero. An open pace list
	 * is refreshed with the same 0 to 100 minute range rule used by the pace button.
	 */
	@Override
	public void onRunDataUpdated(RunDataManager runData) {

       	if(!unitSelected[0]){
    	   if(!runData.getPaceText().equals("00'00''")||"0.00".equals(runData.getDistanceText())){
    		   dataText1.setText(runData.getPaceText());
    	   }
		}

       	if(paceListShown){
       		double peisu=0;
       		if(this.runData.getPaceText().equals("00'00''")){
				peisu=0;
			}else{
				peisu = Double.valueOf(this.runData.getPaceMinutes());
			}
    		if(peisu>=0&&peisu<=100){
       		paceList.showPaces(mBaseAct, 
       				this.runData.getPaceList(),peisu*60);
    		}
       	}
	}
	
	/**
	 * Redraws the bar and rebuilds the thumb bitmap on every progress update, so the percentage on
	 * the thumb stays current.
	 */
	@Override
	public void onProgressChanged(float gradient) {
		progressBar.updateProgress(gradient);
		progressBar.postInvalidate();
		String name=runData.getTargetType();
    	drawProgressThumb(true, name);
	}
	
	/**
	 * Tears down the finished run: it stops the service, the sensor and recovery, restores the
	 * idle panel, and clears the map and track. It also resets counters and progress, and shows
	 * the final figures in the layout the user chose.
	 */
	@Override
	public void onRunStopped() {
		if(RunUtils.getSdkVersion()>=11){
			runningBeforeLayout.setRotationX(0);
		}else{
			runningBeforeLayout.setVisibility(View.VISIBLE);
			runningAfterLayout.setVisibility(View.GONE);
		}
		startRunButton.setClickable(true);
		sportController.stopSensor();
		runningBeforeLayout.setVisibility(View.VISIBLE);
		runningAfterLayout.setVisibility(View.GONE);
		firstLocation=true;

		 Intent intent = new Intent();
		 intent.setClass(getActivity(), SportService.class);
		 getActivity().stopService(intent);
		 
		 sportController.stopDataRecoveryData();
		// Clearing the map removes every marker and polyline. The references are then dropped so
		// the next run creates new ones.
		mapFragment.getMap().clear();
		trackPoints.clear();
		polylineOptions = null;
		polyline = null;
		if (marker!=null)
			marker=null;
		runCounter=0;
		photoCount=0;
		seekBar.setProgress(0);
		seekLayout.setVisibility(View.VISIBLE);
		runFinishLayout.setVisibility(View.GONE);
		takePhotoText.setBackgroundResource(com.welrozo.joggers.R.drawable.ic_target_btn);
		// Posts ResetRunnable one second later.
		handler.postDelayed(new ResetRunnable(this), 1000);
		
		seekLayout.setVisibility(View.INVISIBLE);
		
		typeText.setVisibility(View.GONE);
		setGpsIcon(com.welrozo.joggers.R.drawable.ic_ruking_btn, 1, titleText,"排行榜");
		updateProgressThumb();
		progressBar.updateProgress(0);
		progressBar.postInvalidate();

		paceListButton.startAnimation(slideOutRight);
		// Recomputes the time text from the stored duration so updateDataLabels shows the final
		// elapsed time.
		elapsedTime = TimeUtils.formatDuration(runData.getDuration() * 1000,true, true);
		updateDataLabels(selectedUnit);
	}

	
	


	/**
	 * Puts the icon at its minimum size to the left of the text. It returns early when the
	 * fragment is not attached, because getResources needs a host.
	 */
	private void setGpsIcon(int resId,int type,TextView textView,String txt) {
		if(!isAdded()){
			return;
		}
		Drawable img_off = getResources().getDrawable(resId);
		
        img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());

		textView.setCompoundDrawables(img_off, null, null, null);
		textView.setText(txt);
		
	}
	
	/**
	 * Fills in placeholders for any empty value. When a metric is switched on, it clears the other
	 * two flags and rewrites all four values and labels. When it is switched off, the time goes
	 * back to the large slot and the metric returns to its own slot. For example, turning on
	 * distance puts the time in dataText2 and the distance in dataText0.
	 */
	private void updateDataLabels(int selectedUnit) {
		String paceString="";
		if(RunUtils.isEmpty((Object) runData.getPaceText())){
			paceString="00:00";
		}else{
			paceString=runData.getPaceText();
		}
		
		String kil="";
		if(RunUtils.isEmpty((Object) runData.getDistanceText())){
			kil="0:00";
		}else{
			kil=runData.getDistanceText();
		}
		
		String cal="";
		if(RunUtils.isEmpty((Object) runData.getCalorieText())){
			cal="0";
		}else{
			cal=runData.getCalorieText();
		}
		
		String time="";
		if(RunUtils.isEmpty((Object) elapsedTime)){
			time="00:00:00";
		}else{
			time=elapsedTime;
		}

			if (selectedUnit == DISTINCTION_UNIT) {
				if (unitSelected[0]) {
					unitSelected[1] = false;
					unitSelected[2] = false;

					dataText1.setText(time);
					dataText0.setText(paceString);
					dataText2.setText(kil);
					dataText3.setText(cal);

					unitText0.setText("配速(min/km)");
					unitText1.setText("时长");
					unitText2.setText("距离(km)");
					unitText3.setText("卡路里(kcal)");

				} else {
					dataText1.setText(paceString);
					dataText0.setText(time);
					dataText2.setText(kil);
					dataText3.setText(runData.getCalorieText());
				
					unitText0.setText("时长");
					unitText1.setText("配速(min/km)");

				}

			} else if (selectedUnit == MILI_UNIT) {
				if (unitSelected[1]) {
					unitSelected[0] = false;
					unitSelected[2] = false;
					dataText2.setText(time);
					dataText0.setText(kil);
					dataText3.setText(cal);
					dataText1.setText(paceString);

					unitText0.setText("距离(km)");
					unitText1.setText("配速(min/km)");
					unitText2.setText("时长");
					unitText3.setText("卡路里(kcal)");
				} else {
					dataText2.setText(kil);
					dataText0.setText(time);
					dataText3.setText(cal);
					dataText1.setText(paceString);
					unitText0.setText("时长");
					unitText2.setText("距离(km)");

				}
			} else {
				if (unitSelected[2]) {
					unitSelected[0] = false;
					unitSelected[1] = false;
					dataText3.setText(time);
					dataText0.setText(cal);
					dataText1.setText(paceString);
					dataText2.setText(kil);

					unitText0.setText("卡路里(kcal)");
					unitText1.setText("配速(min/km)");
					unitText2.setText("距离(km)");
					unitText3.setText("时长");
				} else {
					dataText3.setText(cal);
					dataText0.setText(time);
					dataText1.setText(paceString);
					dataText2.setText(kil);
					unitText0.setText("时长");
					unitText3.setText("卡路里(kcal)");
				}

			}

	

	}

	/**
	 * Does nothing once weather is loaded. Without cached cities it requests the city list, and
	 * onResponse then requests the weather. With cities cached it requests the weather directly.
	 */
	@Override
	public void onCreateMapDataLoad() {
		if(weatherInfo==null){
			 boolean hasCitys=(CityStore.load(mBaseAct)!=null);
			 if (!hasCitys)
				 homeController.getCityList();
			 else{
		        	homeController.getWeatherInfo(runData.getCity(),runData.getLat(),runData.getLon(),mBaseAct);
			 }
		}

	}


	
    /**
     * Starts the second half of the flip only after the first half ends. Posting to the container
     * lets the layout swap happen outside the animation callback.
     */
    private final class FlipAnimationListener implements Animation.AnimationListener {
        private final int direction;
      
        private FlipAnimationListener(int direction){
        	this.direction=direction;
        }
        
		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
		    flipContainer.post(new FlipRunnable(direction));
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
    
    }  
    
    
    /**
     * Second half of the flip. A direction above -1 shows the idle panel and turns from -90 to
     * -180. Otherwise it shows the running panel and turns from -90 to 0. Both use a decelerating
     * 500 ms turn around the centre, 10 px higher.
     */
    private final class FlipRunnable implements Runnable {
        private final int direction;
      
        public FlipRunnable(int direction){
        	this.direction=direction;
        }
        @Override
        public void run() {
            float centerX = flipContainer.getWidth() / 2.0f;
            float centerY = flipContainer.getHeight() / 2.0f-10;
            
            FlipAnimation rotation2;
            if(direction>-1){
            	runningAfterLayout.setVisibility(View.GONE);
                runningBeforeLayout.setVisibility(View.VISIBLE);
                rotation2 = new FlipAnimation(-90, -180, centerX, centerY, 310.0f, false);
            }else{
            	runningBeforeLayout.setVisibility(View.GONE);
            	runningAfterLayout.setVisibility(View.VISIBLE);      
            	
            
            rotation2 = new FlipAnimation(-90, 0, centerX, centerY, 310.0f, false);
        	}
            rotation2.setDuration(500);
            rotation2.setFillAfter(true);
            rotation2.setInterpolator(new DecelerateInterpolator());
            flipContainer.startAnimation(rotation2);
        }
    } 

    /**
     * First half of the flip: an accelerating 500 ms turn between the given angles about the
     * container's centre, at depth 310. The listener then starts the second half.
     */
    private void startFlip(int direction,float ang1,float ang2) {
        float centerX = flipContainer.getWidth() / 2.0f;
        float centerY = flipContainer.getHeight() / 2.0f;
        
        FlipAnimation rotation = new FlipAnimation(
        		ang1, ang2, centerX, centerY, 310.0f, true);
        rotation.setDuration(500);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new FlipAnimationListener(direction));
        flipContainer.startAnimation(rotation);
    
    }
    boolean skipNextResume=false;
    /**
     * Request 1 (camera) counts the photo and sets photoTaken so the next resume keeps the map
     * view. Request 2 starts the run when the GPS prompt returns 2. Request 4 refreshes the GPS
     * icon after the no-GPS prompt.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	if (requestCode==1) {
    		 photoCount++;
    	     RunDataManager.getInstance(getActivity()).setPhotoCount(photoCount);
    	     photoTaken=true;
		}else
			 if(requestCode==2){
				if(resultCode==2) {
				    AppLog.log("zz", "目标跑步");
					((HomeActivity) getActivity()).setTabBarVisible(false);

					prepareRun();
				}                                      
			}
			else if(requestCode==4){
					TextView textView;
					if(runData.isRunning()){
						textView=titleText;
					}else{
						textView=gpsText;
					}
					if(!RunUtils.isGpsEnabled(getActivity())){
						setGpsIcon(com.welrozo.joggers.R.drawable.ic_gps_0, 1, textView,"GPS");
					}else{
						setGpsIcon(com.welrozo.joggers.R.drawable.ic_gps_1, 1, textView,"GPS");
					}
			}
    }

	@Override
	public void onDetach() {
		super.onDetach();
	}


	/**
	 * The first four camera changes are ignored, because the counter is checked before it is
	 * incremented. From the fifth call on, the locate button slides back in once for each locate
	 * tap or resume that cleared cameraChangeHandled.
	 */
	@Override
	public void onCameraChange(CameraPosition arg0) {
		if(!cameraChangeHandled&&cameraChangeCount>3){
			locateButton.setClickable(true);
			locateButton.setVisibility(View.VISIBLE);
			locateButton.startAnimation(slideInLeft);
			cameraChangeHandled=true;
		}
		cameraChangeCount++;
	}
	
}
