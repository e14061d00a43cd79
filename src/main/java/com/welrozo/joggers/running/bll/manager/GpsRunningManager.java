/*
 * Turns AMap location fixes into run track points and status events. init starts a high-accuracy,
 * GPS-first client at a 1 s interval; the first qualifying fix while idle slows it to 30 s,
 * onPrepareStart puts it back to 1 s and onCompleted back to 30 s. Each fix goes through
 * onLocationChanged, which stores the position and GPS signal and, during a run, filters network
 * fixes, low accuracy and source switches before handing the point to the shared DataManager and
 * posting EventBus updates. A 5 s handler timer started by onStarting counts ticks without an
 * accepted fix; at the third it marks the next point for sensor recording. A reverse-geocode
 * lookup fills the weather city once.
 */
package com.welrozo.joggers.running.bll.manager;

import android.content.Context;
import android.database.ContentObserver;
import android.location.LocationManager;
import android.os.Handler;
import android.provider.Settings;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.welrozo.joggers.manager.RegeocodeQureyManager;
import com.welrozo.joggers.running.dal.DataManager;
import com.welrozo.joggers.running.dal.model.LocationModel;
import com.welrozo.joggers.running.eventbus.ChangeLocationEvent;
import com.welrozo.joggers.running.eventbus.FirstLocationEvent;
import com.welrozo.joggers.running.eventbus.GpsSignalEvent;
import com.welrozo.joggers.running.eventbus.KmLatlngEvent;
import com.welrozo.joggers.running.eventbus.KmSpeedEvent;
import com.welrozo.joggers.running.eventbus.MediaEvent;
import com.welrozo.joggers.running.eventbus.WeatherEvent;
import com.jalrabex.JalraBexApp;
import com.jalrabex.utils.HuRunUtils;

import de.greenrobot.event.EventBus;

public class GpsRunningManager implements AMapLocationListener, LocationSource,
        RegeocodeQureyManager.RegeoCodeListener, RunningManager {
    private static final String TAG = "GpsRunningManager";
    /**
     * 30 000 ms is the idle location interval; divided by 6 (5 000 ms) it is the period of
     * timerRunnble.
     */
    private static final int UPDATETIME = 30 * 1000; // 后台触发手机GPS获取数据时间

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private CoordinateConverter coordinateConverter;

    private Handler handler;
    /**
     * First non-GPS fix stored after the network filter is armed; later non-GPS fixes with exactly
     * the same coordinates are dropped as duplicates.
     */
    private LatLng lastWifiLatlng;
    /**
     * Wall-clock time of the last GPS fix during a run; it is 0 until one arrives and again after
     * onCompleted.
     */
    private long gpslocationTime = 0;

    // =======================成员变量==========================
    private boolean isLocationFirst = true; // 获取第一个位置信息
    private boolean isRunning = false;
    private boolean isSceenOn = true;
    private boolean isKeyHome = false;

    /**
     * Reset to 0 whenever a fix passes every filter in onLocationChanged, so it counts 5 s ticks
     * since the last accepted point.
     */
    private int count; // 定时器时间累加次数（用于控制gps信号量显示）
    /**
     * Source of the previous running fix that reached the speed step; DataManager.checkSpeed runs
     * only when the source switches.
     */
    private boolean islastGps = false; // 最后一次点是gps还是wiif
    private LocationManager mLocationManager;
    // =======================管理器部分==========================
    private RegeocodeQureyManager regeocodeQureyManager; // 逆地理编码的网络请求s

    private long tempInitTime;
    private long tempTime;

    @Override
    public void init() {
        coordinateConverter = new CoordinateConverter(
                JalraBexApp.getAppInstance());

        regeocodeQureyManager = new RegeocodeQureyManager(
                JalraBexApp.getAppInstance());
        regeocodeQureyManager.setListener(this);
        handler = new Handler();

        initLocation();

        tempInitTime = System.currentTimeMillis();

        mLocationManager = (LocationManager) JalraBexApp.getInstance()
                .getSystemService(Context.LOCATION_SERVICE);

        // The observer is registered here and unregistered in destroy, so init and destroy must be
        // called in pairs.
        JalraBexApp
                .getInstance()
                .getContentResolver()
                .registerContentObserver(
                        Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED),
                        false, mGpsMonitor);
    }

    private void initLocation() {
        // Guarded so that a second init keeps the existing client instead of creating another one.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(
                    JalraBexApp.getAppInstance());
            locationOption = new AMapLocationClientOption();
            // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            locationOption
                    .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位监听
            locationClient.setLocationListener(this);
            // 设置定位参数
            locationClient.setLocationOption(locationOption);
            // Later state callbacks change the interval on this same option object between
            // stopLocation and startLocation.
            locationOption.setGpsFirst(true);
            // 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
            locationOption.setInterval(1000);
            // 注意设置合适的定位时间的间隔（最小间隔支持为1000ms），并且在合适时间调用stopLocation()方法来取消定位请求
            // 在定位结束后，在合适的生命周期调用onDestroy()方法
            locationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        if (locationClient != null) {
            // After this, onPrepareStart and onCompleted need a fresh init, since they dereference
            // both fields.
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    // ======================状态回调=========================

    @Override
    public void onIdel() {

    }

    @Override
    public void onPrepareStart() {
        isRunning = true;
        // Stopping and restarting the client around setInterval switches it to 1 s fixes for the
        // run.
        locationClient.stopLocation();
        locationOption.setInterval(1000);
        locationClient.startLocation();
    }

    @Override
    public void onStarting() {
        // onPause and onCompleted null the handler, so it is rebuilt here; otherwise a pending
        // tick is removed first, so repeated onStarting calls do not stack timer loops.
        if (handler == null) {
            handler = new Handler();
        } else {
            handler.removeCallbacks(timerRunnble);
        }
        // First tick after 5 s; from then on timerRunnble reposts itself while handler is
        // non-null.
        handler.postDelayed(timerRunnble, UPDATETIME / 6);

    }

    @Override
    public void onPause() {
        if (handler != null) {
            handler.removeCallbacks(timerRunnble);
            // Nulling the handler is what ends the loop, since timerRunnble reposts only through a
            // non-null handler.
            handler = null;
        }
        count = 0;
        DataManager.getInstance().clearFilterData();
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onScreenOn() {
        isSceenOn = true;
        EventBus.getDefault().post(new ChangeLocationEvent());//触发地图位置
    }

    @Override
    public void onScreenOff() {
        isSceenOn = false;
    }

    @Override
    public void onKeyHome(boolean isHome) {
        isKeyHome = isHome;
    }

    @Override
    public void onCompleted() {
        isRunning = false;
        if (handler != null) {
            handler.removeCallbacks(timerRunnble);
            handler = null;
        }
        count = 0;
        // Back to the 30 s idle interval. The network filter flag and last GPS time are reset so
        // the next run starts with the filter disarmed.
        locationClient.stopLocation();
        locationOption.setInterval(UPDATETIME);
        locationClient.startLocation();
        isFirstWifiLocationFitler = false;
        gpslocationTime = 0;
    }

    @Override
    public void destroy() {
        stopLocation();
        if (handler != null) {
            handler.removeCallbacks(timerRunnble);
            handler = null;
        }
        count = 0;
        JalraBexApp.getInstance().getContentResolver()
                .unregisterContentObserver(mGpsMonitor);
    }

    // ======================定位回调=========================
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes with a non-zero error code are ignored entirely; every successful fix, of any
        // type, is first stored in HuRunUtils by saveGeo.
        if (amapLocation != null && amapLocation.getErrorCode() == 0) {
            saveGeo(amapLocation.getProvince(), amapLocation.getCity(),
                    amapLocation.getDistrict(),
                    String.valueOf(amapLocation.getLatitude()),
                    String.valueOf(amapLocation.getLongitude()));

            // Location types 6, 4 and 2 are only logged; no signal, position or track update
            // happens for them.
            if (amapLocation.getLocationType() == 6
                    || amapLocation.getLocationType() == 4
                    || amapLocation.getLocationType() == 2) {
                LoggerMananger.v(TAG,
                        "wifi:" + amapLocation.getLocationType());
            } else {

                if (isSceenOn) {
                    // The satellite count comes from the fix extras, 0 if absent, and it updates
                    // the signal only while the screen is on.
                    setgpsSignal(amapLocation.getExtras().getInt(
                            "satellites", 0));
                    EventBus.getDefault().post(new GpsSignalEvent());
                }
                // Runs once per manager instance: if the first fix arrives while idle and not
                // paused, the interval drops to UPDATETIME.
                if (isLocationFirst) {
                    isLocationFirst = false;
                    if (!isRunning && !isPause()) {
                        locationClient.stopLocation();
                        locationOption.setInterval(UPDATETIME);
                        locationClient.startLocation();
                    }
                }
                LatLng latLng = new LatLng(amapLocation.getLatitude(),
                        amapLocation.getLongitude(), false);

                // The current position is updated for every fix that reaches here, even one the
                // running filters below discard.
                setCurrLatlng(latLng); //更新到当前位置
                if (isSceenOn) {
                    EventBus.getDefault().post(new FirstLocationEvent<LatLng>
                            (latLng));//显示起跑位置
                }

                if (isRun()) {
                    // Network filter while running: a non-GPS fix is dropped if it comes within 5
                    // s of the last GPS fix, or if it is the first since the filter was reset;
                    // that first one becomes lastWifiLatlng. Later ones pass unless they equal
                    // that stored point. Example: GPS at t=0, then a network fix at t=2 s is
                    // stored and dropped, and a network fix at t=7 s with other coordinates goes
                    // on.
                    if (amapLocation.getLocationType() != AMapLocation.LOCATION_TYPE_GPS) {

                        if (System.currentTimeMillis() - gpslocationTime >= 5000
                                && isFirstWifiLocationFitler) {
                            if (lastWifiLatlng != null
                                    && (amapLocation.getLatitude() == lastWifiLatlng.latitude
                                    && amapLocation.getLongitude() == lastWifiLatlng.longitude)) {
                                LoggerMananger.v(TAG, "重复点过滤");
                                return;
                            }
                        } else {
                            LoggerMananger.v(TAG, "latlng"
                                    + amapLocation.getLatitude() + "/"
                                    + amapLocation.getLongitude());
                            lastWifiLatlng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude(), false);
                            isFirstWifiLocationFitler = true;
                            return;
                        }
                    } else {
                        // A GPS fix disarms the network filter and restarts its 5 s window.
                        lastWifiLatlng = null;
                        isFirstWifiLocationFitler = false;
                        gpslocationTime = System.currentTimeMillis();
                    }

                    // A fix with accuracy above 200 is discarded before any speed or track step.
                    if (amapLocation.getAccuracy() > 200) {
                        LoggerMananger.v(TAG,
                                "acc is big:" + amapLocation.getAccuracy());
                        return;
                    }
                    // The last GPS and last network points, with their times, are saved in
                    // recoveryModel before the speed check, so they are kept even when the point
                    // is rejected.
                    if (amapLocation.getLocationType() == AMapLocation.LOCATION_TYPE_GPS) {
                        DataManager.getInstance().getRunningData().recoveryModel.lastGpslocationEntity.latLng = latLng;
                        DataManager.getInstance().getRunningData().recoveryModel.lastGpslocationEntity.time = System.currentTimeMillis();
                        // Switching from network to GPS: islastGps flips before checkSpeed(…, 1),
                        // so a rejected switch point still counts as GPS and the next GPS fix is
                        // not checked.
                        if (!islastGps) {
                            islastGps = true;
                            if (!DataManager.getInstance().checkSpeed(
                                    new LocationModel(latLng, System
                                            .currentTimeMillis()), 1)) {
                                return;
                            }
                        }
                    } else {
                        DataManager.getInstance().getRunningData().recoveryModel.lastWifilocationEntity.latLng = latLng;
                        DataManager.getInstance().getRunningData().recoveryModel.lastWifilocationEntity.time = System.currentTimeMillis();
                        // Switching from GPS to network: the early return skips the flag update
                        // below, so each network fix is checked with checkSpeed(…, 0) until one
                        // passes.
                        if (islastGps) {
                            if (!DataManager.getInstance().checkSpeed(
                                    new LocationModel(latLng, System
                                            .currentTimeMillis()), 0)) {
                                return;
                            }
                        }
                        islastGps = false;
                    }
                    DataManager.getInstance().algorithm(amapLocation);
                    // A null filtered point means DataManager held the fix back; nothing is
                    // recorded and count keeps growing.
                    LatLng outPointLatlng = DataManager.getInstance().getFilterLocation(amapLocation);
                    if (outPointLatlng != null) {
                    } else {
                        return;
                    }
                    // Resetting count tells timerRunnble that a point was accepted in the current
                    // window.
                    count = 0;
                    // Set by timerRunnble after about 15 s without an accepted point. The first
                    // point afterwards either starts a new line or is patched onto the current
                    // one, and the flag is cleared right after.
                    if (DataManager.getInstance().isSersonRecord()) {
                        // 是否添加新线
                        if (DataManager.getInstance().isAddNewLine(
                                outPointLatlng)) {

                            DataManager.getInstance().addNewLatLngs(false);
                        } else {
                            DataManager.getInstance().patch(outPointLatlng);
                            DataManager.getInstance().getRunningData().recoveryModel.lastLatLng = outPointLatlng;
                        }
                        LoggerMananger.v(TAG, "GPS recording");
                    }
                    DataManager.getInstance().setIsSersonRecord(false);
                    locationChanged(outPointLatlng, amapLocation.getAltitude());
                    LoggerMananger.v(TAG, "dis:"+ DataManager.getInstance()
                            .getRunningData().recoveryModel.distance);
                    // ==========================事件处理===============================
                    // 地图相关
                    if (isSceenOn) EventBus.getDefault().post(new ChangeLocationEvent());
                    // 语音相关
                    if (DataManager.getInstance().hasEachMedia()) EventBus.getDefault().post(new MediaEvent());
                    // 实时配速：是否有效
                    if (getCurKmSpeed() != 0) EventBus.getDefault().post(new KmSpeedEvent());
                    // kmLatlng
                    if (getKmLatlng() != null) EventBus.getDefault().post(new KmLatlngEvent());

                } else if (!isPause() && !isRun()) {
                    // Idle and not paused: checkLocation may stop location updates. When paused,
                    // neither branch runs.
                    checkLocation();
                }
                // Each fix requests a reverse geocode while no weather city is known, so several
                // requests may be in flight; callbackSearched keeps the first usable answer.
                if (HuRunUtils.isEmpty(HuRunUtils.mWeatherCity)) {
                    regeocodeQureyManager.requestRegeocode(new LatLonPoint(
                            latLng.latitude, latLng.longitude));
                }
            }
        }
    }

    public LatLng getKmLatlng() {
        return null;
    }

    public double getCurKmSpeed() {
        return 0;
    }


    /**
     * TODO 保存增长模式
     */
    public void saveStatisMode() {
    }

    private void saveGeo(String mProvince, String mCity, String mDistrict,
                         String mLat, String mLng) {
        HuRunUtils.mProvince = mProvince;
        HuRunUtils.mCity = mCity;
        HuRunUtils.mDistrict = mDistrict;
        HuRunUtils.mLat = mLat;
        HuRunUtils.mLng = mLng;
    }

    /**
     * 判断网络和GPS信号量
     */
    private void checkLocation() {
        // saveGeo stored these coordinates at the start of onLocationChanged, so on that path the
        // signal is set to 4 and location updates stop until onPrepareStart or onCompleted
        // restarts the client.
        if (HuRunUtils.isNotEmpty(HuRunUtils.mLat) && HuRunUtils.isNotEmpty(HuRunUtils.mLng)) {
            setgpsSignal(4); //GPS没信号，定位成功
            EventBus.getDefault().post(new GpsSignalEvent());
            locationClient.stopLocation();
        }
    }

    // 设置GPS信号量
    private void setgpsSignal(int satellites) {
        DataManager.getInstance().setGpsSignal(satellites);
    }

    private void locationChanged(LatLng latlng, double altitude) {
        // A zero latitude or longitude is treated as no position and is not forwarded.
        if (latlng.latitude != 0 && latlng.longitude != 0) {
            DataManager.getInstance().onLocationChanged(latlng, altitude);
        }
    }

    private void setCurrLatlng(LatLng latlng) {
        DataManager.getInstance().setCurrentLatLng(latlng);
    }

    private boolean isRun() {
        // True in either the running or the per-running state of DataManager.
        return DataManager.getInstance().isRunning() || DataManager.getInstance().isPerRunning();
    }

    public boolean isPause() {
        return DataManager.getInstance().isPause();
    }

    public boolean isAutoPause() {
        return DataManager.getInstance().isAutoPause();
    }

    private String getWeaterCity() {
        return HuRunUtils.mWeatherCity;
    }

    private void setWeaterCity(String weatherCity) {
        HuRunUtils.mWeatherCity = weatherCity;
        DataManager.getInstance().getRunningData().recoveryModel.city = weatherCity;
    }

    /**
     * 定本次记录点的distance，以及时间；用于设置分段里程;
     */
    public void setDistanceBySensorTime() {
        // Records the distance at the moment sensor recording begins, and the time in whole
        // seconds.
        DataManager.getInstance().getRunningData().recoveryModel.distanceBySensor = DataManager.getInstance().getRunningData().
                recoveryModel.distance;
        DataManager.getInstance().getRunningData().recoveryModel.timeBySensor = System.currentTimeMillis() / 1000;
    }

    public Runnable timerRunnble = new Runnable() {
        public void run() {
            if (isRun()) {
                // Ticks count only while running. At 5 s per tick, count reaches 3 about 15 s
                // after the last accepted fix. It keeps rising past 3, so this branch runs once
                // per gap until onLocationChanged resets count.
                count++;
                if (count == 3) {
                    setgpsSignal(0);
                    // count == 0时，
                    // 表示onLocationChanged已经处理过，
                    // 经过5秒还没有进入onLocationChanged表示gps数据位更新
                    if (isSceenOn)
                        EventBus.getDefault().post(new GpsSignalEvent());
                    setDistanceBySensorTime();
                    DataManager.getInstance().setIsSersonRecord(true);
                    DataManager.getInstance().clearFilterData();
                    LoggerMananger.v(TAG, "Sensor recording");
                }
            }
            // Because the repost needs a non-null handler, onPause, onCompleted and destroy end
            // the loop by nulling it.
            if (handler != null) {
                handler.postDelayed(timerRunnble, UPDATETIME / 6);
            }
        }
    };

    /**
     * Set once the first non-GPS fix of a running stretch has been stored as lastWifiLatlng; a GPS
     * fix or onCompleted clears it.
     */
    private boolean isFirstWifiLocationFitler = false;

    // ======================地图相关============================
    @Override
    public void activate(OnLocationChangedListener listener) {
    }

    @Override
    public void deactivate() {
    }

    // ======================网络请求回调============================
    @Override
    public void callbackSearched(RegeocodeResult result, int rCode) {
        // Only a result code of 0 with a non-null formatted address is used.
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                RegeocodeAddress regeocodeAddress = result
                        .getRegeocodeAddress();
                // Checked again because several requests may answer; the first stored city wins.
                if (HuRunUtils.isEmpty(getWeaterCity())) {
                    String weatherCity = "";
                    // Falls back to the province when the city is null or empty; setWeaterCity
                    // also copies the value into recoveryModel.
                    if (regeocodeAddress.getCity() != null && regeocodeAddress.getCity()
                            .length() > 0) {
                        weatherCity = regeocodeAddress.getCity();
                    } else {
                        weatherCity = regeocodeAddress.getProvince();
                    }
                    setWeaterCity(weatherCity);
                    EventBus.getDefault().post(new WeatherEvent());

                }
            }
        }
    }

    private final ContentObserver mGpsMonitor = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
        }
    };

}
