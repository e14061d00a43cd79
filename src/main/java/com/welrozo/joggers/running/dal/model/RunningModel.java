/*
 * Holds the state of one run: RunningModel wraps a RunningRecoveryModel, which ORMLite stores as
 * one row of tb_runningData keyed by runId. The list fields carry no @DatabaseField, so
 * changeToJson must write them into their *Json string columns before a save, and changeFromJson
 * must rebuild them from those strings after a load. changeToServerData turns the numeric
 * targetType into the server's string and renames LatLng keys in the track JSON;
 * changeFromServerData maps the target type back. cloneRecovery takes a shallow copy of the live
 * model. convertMedal turns a medal JSON string into MedalModel objects looked up in the local
 * database.
 */
package com.welrozo.joggers.running.dal.model;

import android.util.Log;

import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrozo.joggers.running.utils.GsonUtil;
import com.jalrabex.JalraBexApp;
import com.jalrabex.domain.MedalModel;
import com.jalrabex.utils.ConverseMedalMuseum;
import com.jalrabex.utils.DBUtils;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.JSONUtil;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RunningModel {

    /**
     * Created in the constructor, so it is non-null unless a caller replaces it.
     */
    public RunningRecoveryModel recoveryModel;      //跑步恢复模型

    public boolean isAmapType = true;               //如果这个改成false 变所为百度地图类型

    public LoggerModel loggerModel;                 //日志模型

    /**
     * Stays null until cloneRecovery is called.
     */
    public RunningRecoveryModel cloneRecoveryModel; //跑步恢复模型的副本

    public RunningModel() {
        recoveryModel = new RunningRecoveryModel();
    }


    /**
     * Object.clone copies field by field, so the copy shares its lists, LatLng and LocationModel
     * objects with recoveryModel; changing a list in one shows in the other, while primitive
     * fields are independent.
     */
    public void cloneRecovery() throws CloneNotSupportedException {
        cloneRecoveryModel = (RunningRecoveryModel)recoveryModel.clone();
    }


    /**
     * Implements Cloneable so that super.clone in clone() does not throw
     * CloneNotSupportedException; Serializable lets the whole model be serialized.
     */
    @DatabaseTable(tableName = "tb_runningData")
    public static class RunningRecoveryModel implements Serializable, Cloneable {

        /**
         * Primary key of the table; it cannot be null, so runId must be set before the row is
         * saved.
         */
        @DatabaseField(canBeNull = false, id = true)
        public String runId;                //跑步ID

        /**
         * Private and read or written only through getState and setState; it starts at 0.
         */
        @DatabaseField
        private int mState = 0;          //状态

        //---------------跑步中计算的------------------------------
        public long lastKMSecond;           //最后一次记录每公里的秒数
        public double lastDistance;         //最后一次记录的距离
        public long lastKmStep;             //每公里的步数
        @DatabaseField
        public double lastCalorieDistance;  //最后一次记录消耗卡路里的距离
        @DatabaseField
        public long lastCalorieSecond;      //最后一次记录消耗卡路里的秒
        @DatabaseField
        public long stepCount;
        public long allStep;                //总步数
        public long lastStep;

        public LatLng lastLatLng;                 //最后一个坐标
        public long lastLatlngSecond;             //最后一个坐标记录的秒数
        public int current50M;                    //当前跑了多少个50m
        public int currentKM;                     //当前跑了多少公里
        public double currentKMSpeed;              //当前公里的速度

        public int runCount;

        public long timeBySensor;   //由传感器而来的时间
        public double distanceBySensor;//由传感器计算的距离
        public double startGpsRecordDistance;   //由GPS而来的距离
        public long startGpsRecordTime;   //由GPS而来的时间

        @DatabaseField
        public double speed;               //配速
        /**
         * Not stored itself; changeToJson writes it to speedListJson and changeFromJson reads it
         * back.
         */
        public List<Double> speedList;       //配速数据集合
        @DatabaseField
        public String speedListJson;
        public double startGpsRecordSpeed;//由GPS配的时间
        public List<Double> curveSpeedList;  //用于显示在曲线图上的配速数据
        @DatabaseField
        public String curveSpeedListJson;
        public List<Double> curveAltitydeList; //用于显示在曲线图上的海拔数据
        public List<Double> altitydeList;      //海拔数据集合
        @DatabaseField
        public String curveAltitydeListJson;
        public List<Long> curvecadenceList;  //用于显示在曲线图的步频数据
        public List<Long> cadenceList;         //步频集合
        public long twoPointStepCount;   //用于计算 两个坐标的步频

        /**
         * These per-kilometre and per-50m strings are not stored and are not touched by either
         * JSON conversion method.
         */
        public String wholeKmAltityde;   //每公里海拔数据
        public String whole50KmAltityde; //每50m海拔数据

        public String wholeKmcadence;        //每公里步频数据
        public String whole50mcadence;       //每50米步频数据

        @DatabaseField
        public String altitydeListJson;
        @DatabaseField
        public String cadenceListJson;
        @DatabaseField
        public String avgAaltityde; //平均海拔
        @DatabaseField
        public String avgCadence; //平均步频
        @DatabaseField
        public String avgStride;  //平均步长
        @DatabaseField
        public String curvecadenceListJson;


        /////////////////跑步路线的位置信息/////////////////////
        public double eastLng = 0;   //最东的经度
        /**
         * West and south start at 1000, above any valid longitude or latitude, while east and
         * north start at 0; none of these four bounds is stored.
         */
        public double westLng = 1000;//最西的经度
        public double northLat = 0;   //最北的纬度
        public double southLat = 1000;//最南的纬度

        /**
         * Stored as strings; nothing in this class fills them from the four bounds above.
         */
        @DatabaseField
        public String southWestPoint;
        @DatabaseField
        public String northEastPoint;

        ////////////////目标模式/////////////////
        @DatabaseField
        public float targetValue = 0;   //目标值
        /**
         * changeToServerData maps 1, 2 and 3 to the strings elapsedtime, mileage and calorie;
         * changeFromServerData maps them back and sets 0 when no server string is present.
         */
        @DatabaseField
        public int targetType = 0;      //目标类型 时间 公里 卡路里
        @DatabaseField
        public String uploadTargetType;   //目标类型 时间 公里 卡路里
        @DatabaseField
        public float targetPercent = 0;  //目标跑步比例


        //////////////时间模式/////////////////
        @DatabaseField
        public long startTime;          //开始时间
        @DatabaseField
        public long pauseTimeSecond;     // 停止的暂停时间
        @DatabaseField
        public long runningTimeSecond;   //跑步的有效时间

        public long last200MSecond; //这次200M花的秒数

        public int current2KM;//当前跑了多少个2公里
        public int current500M;//当前跑了多少个500M

        ///////////////轨迹//////////////////
        public List<List<LatLng>> latlngList;    //轨迹
        public List<List<LatLng>> bdlatlngList;
        /**
         * Not stored; changeToServerData builds it from latlngListJson with lat and lng keys.
         */
        public String uploadlatlngListJson;
        /**
         * Stored form of latlngList, a JSON array of arrays, one inner array per track segment.
         */
        @DatabaseField
        public String latlngListJson;           //轨迹路线的json

        ///////////////每公里的信息/////////////////////
        public List<LatLng> kmLatLngList;           //每公里的轨迹
        public String uploadkmLatLngListJson;
        @DatabaseField
        public String kmLatLngListJson;             //每公里轨迹路线的json
        public List<Long> kmSecondList;             //每公里的秒数
        @DatabaseField
        public String kmSecondListJson;             //每公里的秒数json

        @DatabaseField
        public String userId;           //用户ID
        @DatabaseField
        public long pauseTime;          //停止的暂停时间
        @DatabaseField
        public long completedTime;      //跑步结束的时间
        @DatabaseField
        public double distance;         //距离
        @DatabaseField
        public String city;             //城市
        @DatabaseField
        public int isUploaded;          //是否上传的标志
        /**
         * Starts at "-1" until another value is assigned.
         */
        @DatabaseField
        public String did = "-1";              //本地的总ID
        @DatabaseField
        public double calorie;          //跑步消耗的卡路里

        /**
         * Both location objects are created with the model, so they are never null at first; a
         * clone shares the same instances.
         */
        public LocationModel lastGpslocationEntity = new LocationModel();//最后一次位置的GPS
        public LocationModel lastWifilocationEntity = new LocationModel();//最后一次位置的WIFI

        //////////////////记录模式///////////////////
        @DatabaseField
        public int photoCount;      //背选图片的张数
        @DatabaseField
        public String mood;         //心情
        @DatabaseField
        public String expression = "0";   //表情
        @DatabaseField
        public String desc;
        @DatabaseField
        public String gearId;       //装备的ID
        @DatabaseField
        public String month;
        /**
         * Read back into MedalModel objects by convertMedal.
         */
        @DatabaseField
        public String medal;        //勋章JSON
        @DatabaseField
        public String fiveTime;     //5公里时间
        @DatabaseField
        public String tenTime;     //10公里时间
        @DatabaseField
        public String halfMTime;     //半程马拉松时间
        @DatabaseField
        public String maraTime;     //全程马拉松时间

        //////////////跑步警告//////////////
        @DatabaseField
        public int isOverSpeed;         //是否超速

        @DatabaseField
        public String tipsString;


        /**
         * Replaces the curve and raw lists with fixed sample values and serializes them at once;
         * for example i = 3 gives curve speed 3.0, curve cadence 4 and curve altitude 3.0, with 50
         * curve points and 20 raw points in all. The three averages are set to the strings "12",
         * "15" and "17".
         */
        public void testServceData() {
            Gson gson = GsonUtil.getGson();
            curveSpeedList = new ArrayList<>();
            curveAltitydeList = new ArrayList<>();
            curvecadenceList = new ArrayList<>();
            cadenceList = new ArrayList<>();
            altitydeList = new ArrayList<>();
            for (int i = 0; i < 50; ++i) {
                curveSpeedList.add((double) (i));
                curvecadenceList.add((long) (i + 1));
                curveAltitydeList.add((double) (i));
            }
            for (int i = 0; i < 20; ++i) {
                cadenceList.add((long) (i + 1));
                altitydeList.add((double) (i));
            }
            this.curveSpeedListJson = gson.toJson(this.curveSpeedList);
            this.curvecadenceListJson = gson.toJson(this.curvecadenceList);
            this.curveAltitydeListJson = gson.toJson(this.curveAltitydeList);
            this.cadenceListJson = gson.toJson(this.cadenceList);
            this.altitydeListJson = gson.toJson(this.altitydeList);
            this.avgCadence = "12";
            this.avgStride = "15";
            this.avgAaltityde = "17";
        }

        public void fillkmTitle() {
        }

        //----------数据转换--------------------
        public void changeToJson() {
            // Run before each save: every null list is written as "[]", so these columns never
            // hold null after this call.
            Gson gson = GsonUtil.getGson();
            if (curveAltitydeList != null)
                this.curveAltitydeListJson = gson.toJson(curveAltitydeList);
            else
                this.curveAltitydeListJson = "[]";
            if (altitydeList != null)
                this.altitydeListJson = gson.toJson(altitydeList);
            else
                this.altitydeListJson = "[]";
            if (curvecadenceList != null)
                this.curvecadenceListJson = gson.toJson(curvecadenceList);
            else
                this.curvecadenceListJson = "[]";
            if (cadenceList != null)
                this.cadenceListJson = gson.toJson(cadenceList);
            else
                this.cadenceListJson = "[]";

            if (curveSpeedList != null)
                curveSpeedListJson = gson.toJson(curveSpeedList);
            else
                curveSpeedListJson = "[]";
            // Any exception while serializing speedList is swallowed and "[]" is stored, so the
            // save goes on but the speed data is lost.
            try {
                if (speedList != null)
                    this.speedListJson = gson.toJson(speedList);
                else
                    this.speedListJson = "[]";
            } catch (Exception e) {
                this.speedListJson = "[]";
            }
            // Gson writes each LatLng with its field names, latitude and longitude;
            // changeToServerData depends on those key names when it renames them.
            if (this.kmLatLngList != null) {
                this.kmLatLngListJson = gson.toJson(this.kmLatLngList);
            } else {
                this.kmLatLngListJson = "[]";
            }
            if (this.kmSecondList != null) {
                this.kmSecondListJson = gson.toJson(this.kmSecondList);
            } else {
                this.kmSecondListJson = "[]";
            }
            // latlngList nests lists, so its JSON is an array of arrays of points.
            if (this.latlngList != null) {
                this.latlngListJson = gson.toJson(this.latlngList);
            } else {
                this.latlngListJson = "[]";
            }


            if (altitydeList != null) {
                altitydeListJson = gson.toJson(altitydeList);
            } else {
                altitydeListJson = "[]";
            }
            if (this.cadenceList != null) {
                cadenceListJson = gson.toJson(this.cadenceList);
            } else {
                cadenceListJson = "[]";
            }
        }

        //----------数据转换--------------------
        public void changeFromJson() {
            // A null or empty JSON string leaves the matching list as it is, which may be null;
            // the anonymous TypeToken subclasses keep the generic element type that erasure would
            // otherwise lose, so numbers come back as Double or Long.
            Gson gson = GsonUtil.getGson();
            if (HuRunUtils.isNotEmpty(curveAltitydeListJson)) {
                curveAltitydeList = gson.fromJson(curveAltitydeListJson, new TypeToken<List<Double>>() {
                }.getType());
            }
            if (HuRunUtils.isNotEmpty(altitydeListJson)) {
                altitydeList = gson.fromJson(altitydeListJson, new TypeToken<List<Double>>() {
                }.getType());
            }
            if (HuRunUtils.isNotEmpty(curvecadenceListJson)) {
                curvecadenceList = gson.fromJson(curvecadenceListJson, new TypeToken<List<Long>>() {
                }.getType());
            }
            if (HuRunUtils.isNotEmpty(cadenceListJson)) {
                cadenceList = gson.fromJson(cadenceListJson, new TypeToken<List<Long>>() {
                }.getType());
            }

            if (HuRunUtils.isNotEmpty(speedListJson)) {
                speedList = gson.fromJson(speedListJson, new TypeToken<List<Double>>() {
                }.getType());
            }

            if (HuRunUtils.isNotEmpty(curveSpeedListJson)) {
                curveSpeedList = gson.fromJson(curveSpeedListJson, new TypeToken<List<Double>>() {
                }.getType());
            }
            // 没有曲线配速数据时，退回使用配速数据
            if (HuRunUtils.isEmpty(curveSpeedList)) {
                curveSpeedListJson = speedListJson;
                if (HuRunUtils.isNotEmpty(curveSpeedListJson)) {
                    curveSpeedList = gson.fromJson(curveSpeedListJson, new TypeToken<List<Double>>() {
                    }.getType());
                }
            }
            // kmLatLngList is a flat list of points, unlike the nested latlngList.
            if (HuRunUtils.isNotEmpty(kmLatLngListJson)) {
                kmLatLngList = gson.fromJson(kmLatLngListJson, new TypeToken<List<LatLng>>() {
                }.getType());
            }
            if (HuRunUtils.isNotEmpty(kmSecondListJson)) {
                kmSecondList = gson.fromJson(kmSecondListJson, new TypeToken<List<Long>>() {
                }.getType());
            }
            if (HuRunUtils.isNotEmpty(latlngListJson)) {
                latlngList = gson.fromJson(latlngListJson, new TypeToken<List<List<LatLng>>>() {
                }.getType());
            }
        }

        /**
         * Works on the JSON strings, not the lists, so changeToJson must run first or the upload
         * strings reflect stale data; {"latitude":30.1,"longitude":120.2} becomes
         * {"lat":30.1,"lng":120.2}.
         */
        public void changeToServerData() {
            // A targetType outside 1 to 3, such as 0, matches no case and leaves uploadTargetType
            // at whatever it held before.
            switch (targetType) {
                case 1:
                    uploadTargetType = "elapsedtime";
                    break;
                case 2:
                    uploadTargetType = "mileage";
                    break;
                case 3:
                    uploadTargetType = "calorie";
                    break;
            }
            if (HuRunUtils.isNotEmpty(latlngListJson)) {
                uploadlatlngListJson = latlngListJson.replaceAll("latitude", "lat").replaceAll("longitude", "lng");
            }
            if (HuRunUtils.isNotEmpty(kmLatLngListJson)) {
                uploadkmLatLngListJson = kmLatLngListJson.replaceAll("latitude", "lat").replaceAll("longitude", "lng");
            }
        }

        /**
         * A null or empty server string resets targetType to 0, while an unknown non-empty string
         * leaves it unchanged; the lat and lng keys are not renamed back here.
         */
        public void changeFromServerData() {
            if (HuRunUtils.isNotEmpty(uploadTargetType)) {
                if (uploadTargetType.equals("mileage")) {
                    targetType = 2;
                } else if (uploadTargetType.equals("elapsedtime")) {
                    targetType = 1;
                } else if (uploadTargetType.equals("calorie")) {
                    targetType = 3;
                }
            } else {
                targetType = 0;
            }
        }

        //--------------重写-------------------
        @Override
        public String toString() {
            return "RunningRecoveryModel{" +
                    "userId='" + userId + '\'' +
                    ", mState=" + mState +
                    ", runId='" + runId + '\'' +
                    ", speedList=" + speedList +
                    ", speedListJson='" + speedListJson + '\'' +
                    ", speed=" + speed +
                    ", curveSpeedList=" + curveSpeedList +
                    ", curveSpeedListJson='" + curveSpeedListJson + '\'' +
                    ", wholeKmAltityde='" + wholeKmAltityde + '\'' +
                    ", whole50KmAltityde='" + whole50KmAltityde + '\'' +
                    ", curveAltitydeList=" + curveAltitydeList +
                    ", curveAltitydeListJson='" + curveAltitydeListJson + '\'' +
                    ", altitydeList=" + altitydeList +
                    ", altitydeListJson='" + altitydeListJson + '\'' +
                    ", wholeKmcadence='" + wholeKmcadence + '\'' +
                    ", whole50mcadence='" + whole50mcadence + '\'' +
                    ", curvecadenceList=" + curvecadenceList +
                    ", curvecadenceListJson='" + curvecadenceListJson + '\'' +
                    ", cadenceList=" + cadenceList +
                    ", cadenceListJson='" + cadenceListJson + '\'' +
                    ", avgAaltityde='" + avgAaltityde + '\'' +
                    ", avgCadence='" + avgCadence + '\'' +
                    ", avgStride='" + avgStride + '\'' +
                    ", runCount=" + runCount +
                    ", allStep=" + allStep +
                    ", stepCount=" + stepCount +
                    ", lastKMSecond=" + lastKMSecond +
                    ", lastCalorieSecond=" + lastCalorieSecond +
                    ", lastCalorieDistance=" + lastCalorieDistance +
                    ", eastLng=" + eastLng +
                    ", westLng=" + westLng +
                    ", northLat=" + northLat +
                    ", southLat=" + southLat +
                    ", southWestPoint='" + southWestPoint + '\'' +
                    ", northEastPoint='" + northEastPoint + '\'' +
                    ", targetValue=" + targetValue +
                    ", targetType=" + targetType +
                    ", uploadTargetType='" + uploadTargetType + '\'' +
                    ", targetPercent=" + targetPercent +
                    ", startTime=" + startTime +
                    ", pauseTimeSecond=" + pauseTimeSecond +
                    ", runningTimeSecond=" + runningTimeSecond +
                    ", latlngList=" + latlngList +
                    ", uploadlatlngListJson='" + uploadlatlngListJson + '\'' +
                    ", latlngListJson='" + latlngListJson + '\'' +
                    ", kmLatLngList=" + kmLatLngList +
                    ", uploadkmLatLngListJson='" + uploadkmLatLngListJson + '\'' +
                    ", kmLatLngListJson='" + kmLatLngListJson + '\'' +
                    ", kmSecondList=" + kmSecondList +
                    ", kmSecondListJson='" + kmSecondListJson + '\'' +
                    ", pauseTime=" + pauseTime +
                    ", completedTime=" + completedTime +
                    ", distance=" + distance +
                    ", city='" + city + '\'' +
                    ", isUploaded=" + isUploaded +
                    ", did='" + did + '\'' +
                    ", calorie=" + calorie +
                    ", photoCount=" + photoCount +
                    ", mood='" + mood + '\'' +
                    ", expression='" + expression + '\'' +
                    ", desc='" + desc + '\'' +
                    ", month='" + month + '\'' +
                    ", medal='" + medal + '\'' +
                    ", fiveTime='" + fiveTime + '\'' +
                    ", tenTime='" + tenTime + '\'' +
                    ", halfMTime='" + halfMTime + '\'' +
                    ", maraTime='" + maraTime + '\'' +
                    ", isOverSpeed=" + isOverSpeed +
                    ", lastLatLng=" + lastLatLng +
                    ", lastLatlngSecond=" + lastLatlngSecond +
                    ", currentKM=" + currentKM +
                    ", current50M=" + current50M +
                    ", currentKMSpeed=" + currentKMSpeed +
                    ", lastStep=" + lastStep +
                    ", lastKmStep=" + lastKmStep +
                    '}';
        }

        public int getState() {
            return mState;
        }

        public void setState(int state) {
            mState = state;
        }

        /**
         * Accepts two formats, chosen by whether the text contains "medal_id": an array of objects
         * such as [{"medal_id":"12"}], or an array of plain IDs such as ["12"]. Each ID is looked
         * up with getChooseMedal(0, id) and marked as owned with number 1. Empty input gives an
         * empty list, and a parse failure returns the medals gathered so far.
         */
        public static List<MedalModel> convertMedal(String medalsStr) {
            List<MedalModel> medalList = new LinkedList<MedalModel>();
            MedalModel runMedal = null;
            Log.v("zwb", "medal:" + medalsStr);
            if (HuRunUtils.isNotEmpty(medalsStr)) {
                new ConverseMedalMuseum(JalraBexApp.getAppInstance());
                if (medalsStr.contains("medal_id")) {
                    try {
                        JSONArray jsonArray = new JSONArray(medalsStr);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            // A null element ends parsing and returns the medals collected up to
                            // that point, skipping the rest of the array.
                            if (jsonObject == null) {
                                return medalList;
                            }
                            // A missing medal_id key yields "" as the ID passed to the lookup.
                            String medalId = JSONUtil.getValue(jsonObject, "medal_id", "");
                            runMedal = DBUtils.getInstance(JalraBexApp.getAppInstance()).getChooseMedal(0, medalId);
                            runMedal.isGet = true;
                            runMedal.number = 1;
                            medalList.add(runMedal);
                        }
                    } catch (Exception e) {
                        // The object branch catches every Exception, while the plain ID branch
                        // below catches only JSONException, so other exceptions there reach the
                        // caller.
                        e.printStackTrace();
                    }
                } else {
                    try {
                        JSONArray jsonArray = new JSONArray(medalsStr);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String medalId = jsonArray.getString(i);
                            runMedal = DBUtils.getInstance(JalraBexApp.getAppInstance()).getChooseMedal(0, medalId);
                            runMedal.isGet = true;
                            runMedal.number = 1;
                            medalList.add(runMedal);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return medalList;
        }

        /**
         * Delegates to Object.clone, giving the shallow copy that cloneRecovery stores.
         */
        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }
}
