/*
 * Runs a sticky background service that drives AMap location updates during a run and passes
 * filtered fixes to SportController and RunTracker. onCreate adds a draggable overlay, starts a
 * ScreenLockLocation helper, builds the reverse-geocode manager and the location client, then
 * registers one receiver for screen, timeout and location actions. Each successful fix goes
 * through a 20-second throttle for fixes whose type is not 1, then a minimum-distance test scaled
 * by accuracy. A fix that passes is then recorded as a run point or used as the start point.
 * Reverse-geocode results fill the distance text once, and onDestroy tears everything down and
 * quits the app.
 */
package com.welrozo.joggers.service;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import app.store.TimeoutTimer;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.R;
import com.welrozo.joggers.controller.SportController;
import com.welrozo.joggers.manager.RegeocodeQureyManager;
import com.welrozo.joggers.manager.RunTracker;
import com.jalrabex.JalraBexApp;
import com.jalrabex.statis.StatisticsContants;
import com.jalrabex.statis.gpslog.GpsReportManager;
import com.jalrabex.statis.gpslog.GpsSubModel;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.PreferencesUtil;
import com.jalrabex.utils.ScreenLockLocation;

import java.util.Random;

public class GLS extends Service implements AMapLocationListener,
        LocationSource, RegeocodeQureyManager.RegeoCodeListener, ScreenLockLocation.BD2LocationListener {
    public final static String OPEN_GPS = "open_gps";
    private final static int MAX_RADIUS = 200;
    public final static String OPER_KEY = "open_key";
    /**
     * Read once at class load. When true, onLocationChanged passes no fix to the controllers in
     * either branch.
     */
    public static final boolean isSimulation = JalraBexApp.isSimulation;
    /**
     * Fix interval in milliseconds, 2000, handed to the location option.
     */
    private static final int UPDATETIME = 1000 * 2;
    private static final int UPDATEDISTANCE = 10;
    /**
     * Value handed to TimeoutTimer.startTimer each time the timeout is re-armed.
     */
    private static final int TIMEOUT = 6;
    WindowManager.LayoutParams wmParams;
    LinearLayout mFloatLayout;
    /**
     * True until the first fix that passes the filters. That fix sets the recording flag and sends
     * the first_location broadcast.
     */
    private boolean isFirst = true;
    /**
     * Time in ms of the last fix of type 1. Fixes of other types are dropped within 20000 ms of
     * it; the starting value of 0 lets them through until a type-1 fix arrives.
     */
    private long locationTime = 0;
    /**
     * Set from the accuracy band for each fix before it is read, so the starting value is never
     * used.
     */
    private double accuracyFactor = 0.6;
    /**
     * Stays 2 in this class, so screen events restart or stop the ScreenLockLocation helper, and
     * onDestroy stops the helper instead of releasing a wake lock.
     */
    private int cpuType = 2;
    /**
     * Report-list length taken when a statistics model is built. It is later passed to
     * getStatisModel in the same callback.
     */
    private long index;
    /**
     * Satellite count taken from the last fix that passed the throttle.
     */
    private int mGns;
    private boolean gpsIsIpen = false;
    /**
     * Turns true once a fix is recorded in the running branch; from then on every fix is measured
     * against mCurValidLatLng.
     */
    private Boolean mbFirst = false;
    private PowerManager.WakeLock m_wakeLock;
    private AMapLocation mCurrentMapLocation;
    private Context mContext;
    private SportController mSportController;
    private RunTracker mSportDataManager;
    private ScreenLockLocation mScreenLockLocation;
    private TimeoutTimer mTimeOutManager;
    private RegeocodeQureyManager regeocodeQureyManager;
    private CoordinateConverter coordinateConverter;
    private GeocodeSearch geocoderSearch;
    /**
     * Last fix passed to locationChanged. The distance filter measures from this point.
     */
    private LatLng mCurValidLatLng = new LatLng(0.0, 0.0);
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    WindowManager mWindowManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound; clients can only start it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created first. On API 23 and later, without overlay permission, the view is not
        // attached.
        createFloatView();

        // The action string is the same one regisRevice subscribes to.
        mTimeOutManager = new TimeoutTimer(getApplicationContext(), "timeout_action");
        mScreenLockLocation = new ScreenLockLocation(this);
        mScreenLockLocation.setListener(this);
        mScreenLockLocation.start();
        mContext = this;
        mSportController = SportController.getInstance(this);
        mSportDataManager = RunTracker.getInstance(this);

        regeocodeQureyManager = new RegeocodeQureyManager(this);
        regeocodeQureyManager.setListener(this);
        coordinateConverter = new CoordinateConverter(this);
        initLocation();
        regisRevice();
    }

    private void initLocation() {
        // The null guard means repeated calls, from activate or onCreate, create one client.
        // Rebuilding requires stopLocation to null the field first.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(getApplicationContext());
            locationOption = new AMapLocationClientOption();
            //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位监听
            locationClient.setLocationListener(this);
            //设置定位参数
            locationClient.setLocationOption(locationOption);
            locationOption.setGpsFirst(true);
            // Asks for a fix every 2000 ms.
            locationOption.setInterval(Long.valueOf(UPDATETIME));

            // 启动定位
            locationClient.startLocation();

            gpsIsIpen = true;
        }
    }

    /**
     * Destroys the client and nulls both fields so the next initLocation builds a fresh client and
     * option.
     */
    public void stopLocation() {
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
        gpsIsIpen = false;
    }

    BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                if (cpuType == 2) {
                    // Each screen-off builds and starts a new locator in place of the previous
                    // reference, stopping the previous one first.
                    if (mScreenLockLocation != null) {
                        mScreenLockLocation.stop();
                    }
                    // Built with the application context, whereas onCreate built the first helper
                    // with the service itself.
                    mScreenLockLocation = new ScreenLockLocation(getApplicationContext());
                    mScreenLockLocation.setListener(GLS.this);
                    mScreenLockLocation.start();
                }
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                // On screen-on the helper is only stopped. The reference is kept until the next
                // screen-off replaces it.
                if (cpuType == 2) {
                    if (mScreenLockLocation != null) {
                        mScreenLockLocation.stop();
                    }
                }
            } else if (intent.getAction().equals("LOCATION")) {
                // Restarts the existing client and does nothing once stopLocation has cleared it.
                if (locationClient != null) {
                    locationClient.startLocation();
                }
            } else if (intent.getAction().equals("timeout_action")) {
                //重新定位;

                if (mSportDataManager.isFinished()) {
                    // Re-arms the timeout only while isFinished returns true. Otherwise this
                    // rebuild is the last one until something restarts the timer.
                    mTimeOutManager.startTimer(TIMEOUT);
                }

                // stopLocation must come first, because initLocation does nothing while a client
                // still exists.
                stopLocation();
                initLocation();
            }
        }
    };

    private void regisRevice() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(OPEN_GPS);
        filter.addAction("timeout_action");
        filter.addAction("LOCATION");
        // Registered in onCreate and unregistered in onDestroy, which nulls the field so a second
        // pass skips it.
        registerReceiver(mScreenReceiver, filter);
    }

    @Override
    public void onDestroy() {
        stopLocation();
        // Because cpuType stays 2, the wake-lock branch is not taken here.
        if (cpuType == 1) {
            releaseWakeLock();
        } else if (cpuType == 2) {
            if (mScreenLockLocation != null) {
                mScreenLockLocation.stop();
            }
        }
        if (mScreenReceiver != null) {
            unregisterReceiver(mScreenReceiver);
            mScreenReceiver = null;
        }

        // Writes is_normal_run = 1 under save_name and save_type each time the service is
        // destroyed.
        PreferencesUtil.getInstance(getApplicationContext()).openXML("save_name", "save_type").putInt("is_normal_run", 1);

        ((HuPuApp) getApplication()).quit();
        super.onDestroy();
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // Ignores the listener and only makes sure a location client exists.
        initLocation();

    }

    @Override
    public void deactivate() {

    }

    @Override
    public void requestLocation() {
        // Stops the screen-lock helper only when isFinished is false.
        if (!mSportDataManager.isFinished()) {
            mScreenLockLocation.stop();
        }
    }

    private void initAlarm() {
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Stored before any filtering, so the statistics step sees every fix, including fixes with
        // errors.
        mCurrentMapLocation = location;
        if (StatisticsContants.isStatistics &&
                null != mCurrentMapLocation && mSportDataManager.isFinished()) {
            // Taken as the list length before addStatisModel runs. Later getStatisModel calls in
            // this callback look entries up with it.
            index = GpsReportManager.getInstance(mContext).getStatisModelLen();
            GpsSubModel model = new GpsSubModel(index, 0, mCurrentMapLocation.getLatitude(), mCurrentMapLocation.getLongitude()
                    , (mCurrentMapLocation.getAccuracy()), mCurrentMapLocation.getErrorCode(),
                    0, "当前正常", "0", mSportDataManager.isFinished());
            model.setGns(mGns);
            model.setLt(mCurrentMapLocation.getLocationType());
            model.setAvailMemory(String.valueOf(HuRunUtils.getAvailMemory(this)));
            model.setTimeInterval((int) (System.currentTimeMillis() / 1000 - model.getTimeInterval()));

            //接收到定位信号
            GpsReportManager.getInstance(mContext).getGpsModel().setErrorCode(1);

            GpsReportManager.getInstance(mContext).addStatisModel(model);

        }

        // Only fixes with error code 0 go further. Others stop after the statistics step.
        if (location != null) {
            if (location.getErrorCode() == 0) {
                // City, district and province are filled once from the first good fix and are not
                // updated as the runner moves.
                if (HuRunUtils.isEmpty(HuRunUtils.mCity)) {
                    HuRunUtils.mCity = location.getCity();
                }
                if (HuRunUtils.isEmpty(HuRunUtils.mDistrict)) {
                    HuRunUtils.mDistrict = location.getDistrict();
                }

                if (HuRunUtils.isEmpty(HuRunUtils.mProvince)) {
                            HuRunUtils.mProvince = location.getProvince();
                }

                // A type-1 fix always passes and stamps locationTime. Any other type is dropped
                // within 20000 ms of that stamp, for example after a type-1 fix at t=100000 ms,
                // another type at 115000 is dropped and one at 121000 passes.
                if (location.getLocationType() != 1){
                    if ((System.currentTimeMillis() - locationTime) < 20000) {
                        return;
                    }
                }else{
                    locationTime = System.currentTimeMillis();
                }

                // Satellite count from the fix extras, 0 when the key is missing. It reaches the
                // controller before the distance filter runs.
                mGns = location.getExtras().getInt("satellites",0);
                mSportController.gpsSignal(mGns);
                mSportController = SportController.getInstance(mContext);
                mSportDataManager = RunTracker.getInstance(mContext);
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                // These setters receive the longitude and latitude as strings, whatever their
                // names suggest.
                mSportDataManager.setCaloriesText(location.getLongitude() + "");
                mSportDataManager.setDurationText(location.getLatitude() + "");
                HuRunUtils.mLat = location.getLatitude() + "";
                HuRunUtils.mLng = location.getLongitude() + "";
                // The distance filter applies only after the running branch has recorded at least
                // one point.
                if (mbFirst) {
                    float diff = AMapUtils.calculateLineDistance(mCurValidLatLng, latLng);

                    if (StatisticsContants.isStatistics && null != GpsReportManager.getInstance(mContext).getStatisModel(index)) {
                            GpsReportManager.getInstance(mContext).getStatisModel(index).setCurValidDis(diff);

                    }

                    // The minimum move scales with reported accuracy: at 200 m or more the factor
                    // is 0.7, above 50 it is 0.6, above 20 it is 0.4, otherwise 0.2. For example,
                    // 30 m accuracy gives a 12 m threshold, so a point 10 m away is dropped; 250 m
                    // accuracy needs 175 m.
                    double accuray = location.getAccuracy();
                    if (accuray >= 200) {
                        accuracyFactor = 0.7;
                    } else if (accuray > 50) {
                        accuracyFactor = 0.6;
                    } else if (accuray > 20) {
                        accuracyFactor = 0.4;
                    } else {
                        accuracyFactor = 0.2;
                    }

                    if (diff < (accuray * accuracyFactor)) {
                        return;
                    }
                }

                if (isFirst) {

                    // Evaluated once, for the first fix that passes; setRecording receives the
                    // negation of isAMapDataAvailable.
                    boolean outofChina = coordinateConverter.isAMapDataAvailable(latLng.longitude, latLng.latitude);
                    mSportDataManager.setRecording(!outofChina);
                    isFirst = false;
                    //发个广播给地图重新定位下
                    Intent data = new Intent();
                    // Sent only for that first fix, since isFirst is cleared just before.
                    data.setAction("first_location");
                    sendBroadcast(data);

                }
                //跑步状态
                if (mSportDataManager.isFinished() || mSportDataManager.isLocked()) {

                    // Running branch: the fix becomes the new reference point and is passed to the
                    // controller with index. A reverse geocode is requested only while no distance
                    // text is set.
                    if (!isSimulation) {
                        mbFirst = true;
                        mCurValidLatLng = latLng;
                        if (StatisticsContants.isStatistics && null != GpsReportManager.getInstance(mContext).getStatisModel(index)) {
                                GpsReportManager.getInstance(mContext).getStatisModel(index).setType(1);
                        }
                        mSportController.locationChanged(latLng, isSimulation, index);

                        if (mSportDataManager.getDistanceText() == null) {
                            regeocodeQureyManager.requestRegeocode(new LatLonPoint(
                                    location.getLatitude(), location.getLongitude()));
                        }
                    }
                } else {
                    // Idle branch: every fix that passes updates the start, current and end
                    // locations and requests a reverse geocode. It leaves mbFirst as it is.
                    if (!isSimulation) {

                        mSportController.firstLocation(latLng);
                        mSportDataManager.setCurrentLocation(latLng);
                        mSportDataManager.setEndLocation(latLng);
                        //查询
                        regeocodeQureyManager.requestRegeocode(new LatLonPoint(
                                location.getLatitude(), location.getLongitude()));
                    }
                }
            }


        }
    }

    /**
     * Adds a small overlay window at a random position that follows the finger when the button is
     * dragged.
     */
    private void createFloatView (){
        wmParams = new WindowManager.LayoutParams();
        Application app = getApplication();
        getApplication();
        mWindowManager = (WindowManager) app
                .getSystemService(Context.WINDOW_SERVICE);
        //设置window type
        wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        //设置图片格式，效果为背景透明
        wmParams.format = 1;
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        //设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        //调整悬浮窗口至左上角
        //以屏幕左上角为原点，设置x、y初始值，相对于gravity
        int[] wh = HuRunUtils.getScreenWH(getApplicationContext());
        // nextInt(w) + 1 yields 1 to w, so the view starts anywhere up to the screen width and
        // height. nextInt throws if either size is 0.
        wmParams.x = (new Random().nextInt(wh[0]) + 1);
        wmParams.y = (new Random().nextInt(wh[1]) + 1);
        //设置悬浮窗口长宽数据
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        mFloatLayout = (LinearLayout) LayoutInflater.from(getApplication()).inflate(R.layout.float_layout, null);
        //添加mFloatLayout
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            // Returns after inflating but before addView, so the view stays detached and the touch
            // listener is never set.
            return;
        }
        mWindowManager.addView(mFloatLayout, wmParams);
        final Button floatButton = (Button) mFloatLayout.findViewById(R.id.float_id);
        // Measuring with UNSPECIFIED specs fills the measured width and height that the touch
        // listener uses to centre the button.
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        floatButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Centres the button on the raw touch point and lifts it 25 px higher. Returning
                // false leaves the event for the button to handle too.
                wmParams.x = (int) event.getRawX() - floatButton.getMeasuredWidth() / 2;
                wmParams.y = (int) event.getRawY() - floatButton.getMeasuredHeight() / 2 - 25;
                //刷新
                mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                return false;
            }
        });
    }

    /**
     * Creates and acquires a partial wake lock once, tagged with the class name; a second call
     * while the lock is held does nothing. It uses mContext, so it needs onCreate to have run.
     */
    private void acquireWakeLock() {
        if (null == m_wakeLock) {
            PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            m_wakeLock = pm.newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getCanonicalName());
            if (null != m_wakeLock) {
                m_wakeLock.acquire();
            }
        }
    }

    //释放设备电源锁
    private void releaseWakeLock() {
        // Releasing and nulling lets a later acquireWakeLock create a new lock.
        if (null != m_wakeLock) {
            m_wakeLock.release();
            m_wakeLock = null;
        }
    }

    /**
     * ************************************* 逆地理编码************************************
     */
    @Override
    public void callbackSearched(RegeocodeResult result, int rCode) {
        // Code 0 counts as success. setWeater then runs even when the result has no formatted
        // address.
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
                // Writes the city, or the province when the city is null or empty, only while the
                // distance text is still null, so the first usable result is kept.
                if (mSportDataManager.getDistanceText() == null) {
                    if (regeocodeAddress.getCity() != null && regeocodeAddress.getCity().length() > 0) {
                        mSportDataManager.setDistanceText(regeocodeAddress.getCity());
                    } else {
                        mSportDataManager.setDistanceText(regeocodeAddress.getProvince());
                    }
                }
            }

            mSportController.setWeater();
        }
    }

}
