/*
 * Holds the running screen's state as plain public fields: countdown and target settings, display
 * strings for time, distance, speed and calories, map points, weather, shoes, banners and photo
 * data. The LatLng type parameter lets the same fields hold either map SDK's coordinates, and
 * subclasses add the Parcel code. init restores most fields to their declared defaults. It leaves
 * isNewline, weatherViewModel, weatherModel, shoeViewModels, isHasAddShoes and selectPosi as they
 * are.
 */
package com.welrozo.joggers.running.ui.viewcache;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.welrozo.joggers.running.dal.model.WeatherModel;
import com.welrozo.joggers.running.ui.viewmodel.ShoeViewModel;
import com.welrozo.joggers.running.ui.viewmodel.SpeedTabItemViewModel;
import com.welrozo.joggers.running.ui.viewmodel.WeatherViewModel;
import com.jalrabex.banner.BannersModel;

import java.util.List;

public abstract class RunMainViewCache<LatLng> extends ViewCache{
    //当前跑步状态信息主目标
    public int currentTargetRuningKey=0;
    //当前跑步目标时间
    public String currentTargetRunningVal="";
    //是否启动跑步倒计时动画
    public boolean isBeforeAnim=false;
    //是否开始跑步倒计时
    public boolean isBeforeCountDown=true;
//    跑步三大主要信息记录时间距离卡路里
    public int currentInfoMainType =0;
    /**
     * These are the values for currentInfoMainType; init sets TIME_INFO as the default.
     */
    public static final byte TIME_INFO =0x00;
    public static final byte SPEED_INFO =0x01;
    public static final byte DISTANCE_INFO =0x02;
    public static final byte CALORIE_INFO =0x03;
    /**
     * Holds three flags. init puts in a new array instead of clearing this one, so a reference
     * kept elsewhere keeps its old values.
     */
    public boolean[] currentInfoMainTypeFlag =new boolean[3];
//    底部时间计时器是否可见
    public boolean isBottomTabBarVis =false;
//当前主UI 跑步过程详情类型还是结束后
    public int currentMainUIType=0;
    public boolean isLocationButtonVisiable =true;
    public int totalCount;
    public String totalDistance;
    public int gpsResId;
    public String speedStr;
    public String distanceStr;
    public String calorieStr;
    public String timeStr;
    public boolean isNewline;
    /**
     * These work out to 0 and 1, because TYPE_PEISU_LIST is derived as TYPE_MAP + 1.
     */
    public static final byte TYPE_MAP =0;
    public static final byte TYPE_PEISU_LIST =TYPE_MAP+1;
    public List<SpeedTabItemViewModel> peiSuTabListViewModels;
    public LatLng currentLocation;
//    地图上标识点
    public List<List<LatLng>> mapLineLatlngs;
    public LatLng runningStartLocation;
    public List<LatLng> runningKMLocations;
    public LatLng runningEndLocation;
    /**
     * runningPercent and runningPercentValue are kept separately; init resets them to an empty
     * string and to 0.
     */
    public String runningPercent="";
    public float runningPercentValue;
    public WeatherViewModel weatherViewModel;
//    初始化界面 标题
    public String titleText;
    public boolean isShowSelfBtn=true;
    public WeatherModel weatherModel;
    public List<ShoeViewModel> shoeViewModels;
    public int onCameraChangeTime=0;
    public boolean isShowSpeedUi=false;
    public int runPhotoCount=0;
    public Uri imageUri;
//    新的控制变量
    public boolean isCanvasStartTag=false;
    public boolean isHasAddShoes=false;
    /**
     * The subclasses do not parcel this field, so it is lost when the cache is rebuilt from a
     * Parcel; gpsResId is what survives.
     */
    public Drawable gpsDrawble;
    public BannersModel bannersModel;


    public int selectPosi=0;



    public RunMainViewCache(){
    }
    /**
     * Resets this instance in place instead of creating a new cache, so anyone holding it sees the
     * cleared state. Lists and strings set to null here must be checked before use.
     */
    public void init(){
        this.currentTargetRuningKey=0;
        this.currentTargetRunningVal="";
        this.isBeforeAnim=false;
        this.isBeforeCountDown=true;
        this.currentInfoMainType=TIME_INFO;
        this.currentInfoMainTypeFlag=new boolean[3];
        this.isBottomTabBarVis =false;
        this.currentMainUIType=0;
        this.isLocationButtonVisiable=true;
        this.totalCount=0;
        this.totalDistance=null;
        this.gpsResId=0;
        this.speedStr=null;
        this.distanceStr=null;
        this.calorieStr=null;
        this.timeStr=null;
        this.peiSuTabListViewModels=null;
        this.currentLocation=null;
        this.mapLineLatlngs=null;
        this.runningStartLocation=null;
        this.runningKMLocations=null;
        this.runningEndLocation=null;
        this.runningPercent="";
        this.runningPercentValue=0;
        this.titleText=null;
        this.isShowSelfBtn=true;
        this.onCameraChangeTime=0;
        this.isShowSpeedUi=false;
        this.runPhotoCount=0;
        imageUri=null;
        this.isCanvasStartTag=false;
        this.gpsDrawble=null;
        this.bannersModel=null;
    }

}
