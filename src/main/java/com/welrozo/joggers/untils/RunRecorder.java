/*
 * Turns location fixes and step-sensor callbacks into the running totals held by the shared
 * RunTracker, and records per-kilometre splits and best-window records in MedalStore. A lazily
 * created singleton keeps the first context it is given and registers itself as the step sensor's
 * listener in start; pause, resume and stop delegate to that sensor manager, so init or start must
 * run before them. Location fixes pass through addTrackPoint, which smooths them with a
 * three-point triangle before addDistanceSegment checks speed and onDistanceAdded updates
 * distance, splits, voice prompts and route bounds. Tracker updates drive pace, progress and
 * calorie recomputation, and optional GPS statistics models keyed by timestamp are annotated along
 * the way.
 */
package com.welrozo.joggers.untils;

import android.content.Context;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.controller.SportController;
import com.welrozo.joggers.listener.SensorListener;
import com.welrozo.joggers.manager.RunTracker;
import com.welrozo.joggers.manager.StepSensorManager;
import app.store.MedalStore;
import com.jalrabex.domain.LocationInfo;
import com.jalrabex.statis.StatisticsContants;
import com.jalrabex.statis.gpslog.GpsReportManager;
import com.jalrabex.statis.gpslog.GpsSubModel;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MediaCore;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.TimeUtil;
import com.jalrabex.utils.Triangle;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RunRecorder implements SensorListener{

    private StepSensorManager sensorManager;
    private Context context;
    private static RunRecorder instance=null;
    private RunRecorder(Context context){
        this.context=context;
        mediaCore = MediaCore.getInstance();
    }

    /**
     * Only the first caller's context is stored; later contexts are ignored until release clears
     * the instance. The check is not synchronized.
     */
    public static RunRecorder getInstance(Context cxt){
        if(instance==null){
            instance=new RunRecorder(cxt);
        }
        return instance;
    }
    public void init(){
        sensorManager=StepSensorManager.getInstance(context);
    }

    public void start(){
        sensorManager=StepSensorManager.getInstance(context);
        sensorManager.start();
        sensorManager.setSensorListener(this);
    }

    public void pause(){
        sensorManager.stop();
    }
    public void resume(){
        sensorManager.release();
    }

    public void stop(){
        sensorManager.reset();
    }

    /**
     * Clearing the static reference makes the next getInstance build a fresh recorder; the sensor
     * manager is not touched here.
     */
    public void release(){
        if(instance!=null){
            instance=null;
        }
    }


    /**
     * fromSystem becomes the timestamp key used to look up GPS statistics models further down.
     */
    public void onLocationUpdate(LatLng latLng, long fromSystem){
        addTrackPoint(latLng, fromSystem);
    }

    /**
     * Only calculatePace uses the passed tracker; updateProgress and updateCalories fetch the
     * RunTracker singleton themselves.
     */
    public void onRunTrackerUpdate(RunTracker update){
        calculatePace(update);
        updateProgress();
        updateCalories();
    }

    /**
     * Adds a location to the track; once enough points exist, the incenter of the
     * last three filtered points is used for the distance calculation.
     *
     * @param latLng 待添加的点
     * @param lt 点时间
     */
    public void addTrackPoint(LatLng latLng, long lt) {
        RunTracker tracker = RunTracker.getInstance(this.context);
        // If no route id exists yet, the current epoch milliseconds become the id; stepCount may
        // instead set a date-shaped id first.
        if (tracker.getRouteId() == null || tracker.getRouteId().trim().length() <= 0) {
                tracker.setRouteId(String.valueOf(System.currentTimeMillis()));
        }
        // The first three raw points count toward distance directly, without smoothing.
        if (tracker.getLocations().size() < 3) {
            addDistanceSegment(latLng, lt);
            tracker.addLocation(latLng);
        }
        else{
            // The next two points only seed the filter window and add no distance or location
            // entry.
            if (tracker.getFilteredLocations().size() < 2) {
                    tracker.addFilteredLocation(latLng);
            }
            else{
                // From here each point enters the window; with window A,B,C, distance runs to the
                // incenter of ABC, the raw point is stored, and A is removed, so point D then
                // forms window B,C,D and the window stays at three.
                tracker.addFilteredLocation(latLng);
                if (tracker.getFilteredLocations().size() >= 3) {
                    Triangle triangle = null;
                    triangle = new Triangle(tracker.getFilteredLocations().get(0), tracker.getFilteredLocations().get(1),// 只对前3个点进行过滤
                            tracker.getFilteredLocations().get(2));
                    // Use the approximated location for the distance,
                    // while the raw point is added to the list
                    LatLng location = triangle.innerCenter();
                    addDistanceSegment(location, lt);
                    tracker.addLocation(latLng);
                    tracker.getFilteredLocations().remove(0);// 删除第一个元素
                }

            }
        }

    }

    /**
     * Adds the distance from the start location when the implied speed is plausible.
     */
    public void addDistanceSegment(LatLng latLng, long lt) {
        RunTracker tracker = RunTracker.getInstance(this.context);
        // The last location is updated for every point, including ones later rejected for speed.
        tracker.setLastLocation(latLng);
        if (tracker.getStartLocation() != null) {
            float apartSegmentDis = AMapUtils.calculateLineDistance(tracker.getStartLocation(), latLng);
            // Speed is metres per whole second since the start timestamp; the long division
            // truncates, so a gap under one second divides by zero, giving Infinity, or NaN when
            // the distance is also zero, and both fail the threshold test.
            double speed = apartSegmentDis / ((System.currentTimeMillis() - tracker.getStartTimestamp()) / 1000);
            if(StatisticsContants.isStatistics && GpsReportManager.getInstance(HuPuApp.getInstance()).getStatisModel(lt) != null){
                GpsReportManager.getInstance(HuPuApp.getInstance()).getStatisModel(lt).setSpeed((long) speed);
            }
            // Only segments under 3000 count: the point becomes the new start and its distance is
            // added. For example, 30 m over 10 s gives 3 and is accepted. A rejected point leaves
            // the start unchanged, so the next point is measured from the same older start.
            if (speed < 3000) {
                if(StatisticsContants.isStatistics && GpsReportManager.getInstance(HuPuApp.getInstance()).getStatisModel(lt) != null){
                    GpsReportManager.getInstance(HuPuApp.getInstance()).getStatisModel(lt).setType(3);
                }

                tracker.setStartLocation(latLng);
                tracker.setStartTimestamp(System.currentTimeMillis());
                onDistanceAdded(apartSegmentDis,latLng, lt);
            }
            else{
                // With statistics on, a rejected point records whether its speed was NaN or simply
                // too large.
                if(StatisticsContants.isStatistics){
                    String cause = "";
                    if (Double.isNaN(speed)) {
                        cause = "speed is NaN";
                    }
                    else{
                        cause = "speed is Big";
                    }
                    if(GpsReportManager.getInstance(HuPuApp.getInstance()).getStatisModel(lt) != null){
                        GpsReportManager.getInstance(HuPuApp.getInstance()).getStatisModel(lt).setCause(cause);
                    }

                }
            }
        }
        else {
            if(StatisticsContants.isStatistics && GpsReportManager.getInstance(HuPuApp.getInstance()).getStatisModel(lt) != null){
                GpsReportManager.getInstance(HuPuApp.getInstance()).getStatisModel(lt).setType(3);
            }
            // The very first point sets the start location and adds zero distance; the start
            // timestamp is not set in this branch.
            tracker.setStartLocation(latLng);
            onDistanceAdded(0,tracker.getStartLocation(), lt);
        }
    }

    public String padTwoDigits(int val) {
        // Pads single-digit values with a leading zero: 7 becomes "07", while 12 stays "12".
        return (val < 10) ? "0" + val : val + "";
    }
    @Override
    public void stepCount(double v) {
        RunTracker tracker = RunTracker.getInstance(this.context);
        tracker.setDistanceBase(v);
        if (tracker.getRouteId() == null || tracker.getRouteId().trim().length() <= 0) {
            Calendar cal = Calendar.getInstance();
            // The id concatenates the calendar year with two-digit month, day, hour, minute and
            // second fields as Calendar returns them.
            String date = cal.get(Calendar.YEAR) + padTwoDigits(cal.get(Calendar.MONTH))
                    + padTwoDigits(cal.get(Calendar.DAY_OF_MONTH)) + padTwoDigits(cal.get(Calendar.HOUR_OF_DAY))
                    +padTwoDigits(cal.get(Calendar.MINUTE)) + padTwoDigits(cal.get(Calendar.SECOND));
            tracker.setRouteId(date);
        }

        updateDistanceText();
        SportController.getInstance(context).canvasSensor();
    }



    /**
     * lastDistance and lastSteps hold the tracker values from the last calorie update, so
     * updateCalories works only on the change since then.
     */
    double lastDistance = 0.0;
    int lastSteps = 0;

    /**
     * Re-read from preferences on every onDistanceAdded call: 0 announces each kilometre, 1 each
     * 500 m and 2 each 2 km.
     */
    private int voiceSetting;

    public MediaCore mediaCore;

    /**
     * Adds the segment to the total and records the point, then compares whole-kilometre counts
     * with the values stored by setPace, setElevationGain and setElevationLoss to detect
     * boundaries crossed by this segment.
     */
    public void onDistanceAdded(float segmentDistance,LatLng loc, long lt) {
        RunTracker tracker = RunTracker.getInstance(this.context);
        MedalStore store = MedalStore.getInstance();
        tracker.setEndLocation(loc);
        tracker.setDistance(tracker.getDistance() + segmentDistance);
        if(StatisticsContants.isStatistics){
        }
        tracker.addPathPoint(loc);
        tracker.addPausePoint(loc);
        LocationInfo locationInfo = new LocationInfo();
        locationInfo.setPointId(0);
        locationInfo.setLocationLat(loc.latitude);
        locationInfo.setLocationLng(loc.longitude);
        updateDistanceText();
        if(StatisticsContants.isStatistics){
            GpsSubModel model = GpsReportManager.getInstance(HuPuApp.getInstance()).getStatisModel(lt);
            if(model != null){
                model.setType(4);
                model.setDistance(tracker.getDistanceDisplay());
            }
        }
        voiceSetting = MySharedPreferencesMgr.getInt("settingvoice", 0);
        // getPace holds the last whole-kilometre count, so this branch runs once each time
        // floor(distance/1000) changes; going from 1990 m to 2010 m moves the floor from 1 to 2.
        if (tracker.getPace() != (int) Math.floor(tracker.getDistance() / 1000)) {

            // getHeartRateCount minus getStepCount, the value saved at the previous crossing, is
            // recorded as this split's sample; setStepCount then saves the current value for the
            // next crossing.
            double heartRateVal = tracker.getHeartRateCount() - tracker.getStepCount();
            tracker.addSpeedSample(heartRateVal);
            // A segment that crosses several kilometres adds one lap point per kilometre, all at
            // the same end location.
            int addVals = ((int) Math.floor(tracker.getDistance() / 1000)) - (int) tracker.getPace();
            for(int i = 0; i < addVals; i++){
                tracker.addLapPoint(tracker.getEndLocation());
            }
            tracker.setStepCount(tracker.getHeartRateCount());
            tracker.setPace((double) (int) Math.floor(tracker.getDistance() / 1000));
            SportController.getInstance(this.context).canvasKmLocation();
            if(tracker.getAverageSpeed() < 60 && voiceSetting == 0 ){
                mediaCore.eachKM(this.context, (float)(int) Math.floor(tracker.getDistance() / 1000), tracker.getHeartRateCount(), (int)(60 * tracker.getAverageSpeed()));
            }
            // Subtracting every earlier entry of getHeartRates from the current count leaves the
            // amount for this kilometre alone. For example, a count of 620 with entries [300, 310]
            // adds 10, so the list holds one entry per crossing.
            int steps = tracker.getHeartRateCount();
            for (int n = 0; n < tracker.getHeartRates().size(); n++) {
                steps = steps - tracker.getHeartRates().get(n);
            }
            tracker.addHeartRate(steps);
            final int temp = tracker.getHeartRates().size();
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            // With at least 5 entries, the latest 5 are summed. A sum below the stored best
            // updates MedalStore with its time, a rank of 0 counts as unset, and the per-run best
            // is kept through setCalories.
            if (temp >= 5) {
                int temppopularitySearch = 0;
                for (int m = 0; m < 5; m++) {
                    temppopularitySearch += tracker.getHeartRates().get(temp - 1 - m);
                }
                if (temppopularitySearch < store.getBestFiveKm()) {
                    store.setBestFiveKm(temppopularitySearch);
                    store.setFiveKmTime(time);
                    if (store.getFiveKmRank() == 0 || temppopularitySearch < store.getFiveKmRank()) {
                        store.setFiveKmRank(temppopularitySearch);
                        store.setFiveKmRankTime(TimeUtil.getNowDateShort());
                    }
                    tracker.setCadence(1);
                }
                if (tracker.getCalories() == 0 || temppopularitySearch < tracker.getCalories()) {
                    tracker.setCalories(temppopularitySearch);
                }
            }//end
            // Runs the same sliding-window check over the latest 10 entries, keeping the per-run
            // best through setSteps.
            if (temp >= 10) {
                int temppopularitySearch = 0;
                for (int m = 0; m < 10; m++) {
                    temppopularitySearch += tracker.getHeartRates().get(temp - m - 1);
                }
                if (temppopularitySearch < store.getBestTenKm()) {
                    store.setBestTenKm(temppopularitySearch);
                    store.setTenKmTime(time);
                    if (store.getTenKmRank() == 0 || temppopularitySearch < store.getTenKmRank()) {
                        store.setTenKmRank(temppopularitySearch);
                        store.setTenKmRankTime(TimeUtil.getNowDateShort());
                    }
                    tracker.setLapDuration(1);
                }
                if (tracker.getSteps() == 0 || temppopularitySearch < tracker.getSteps()) {
                    tracker.setSteps(temppopularitySearch);
                }
            }//end
            // Runs the same check over the latest 21 entries, keeping the per-run best through
            // setHeartRateSum.
            if (temp >= 21) {
                int temppopularitySearch = 0;
                for (int m = 0; m < 21; m++) {
                    temppopularitySearch += tracker.getHeartRates().get(temp - 1 - m);
                }
                if (temppopularitySearch < store.getBestHalfMarathon()) {
                    store.setBestHalfMarathon(temppopularitySearch);
                    store.setHalfMarathonTime(time);
                    if (store.getHalfMarathonRank() == 0 || temppopularitySearch < store.getHalfMarathonRank()) {
                        store.setHalfMarathonRank(temppopularitySearch);
                        store.setHalfMarathonRankTime(TimeUtil.getNowDateShort());
                    }
                    tracker.setLapDistance(1);
                }
                if (tracker.getHeartRateSum() == 0 || temppopularitySearch < tracker.getHeartRateSum()) {
                    tracker.setHeartRateSum(temppopularitySearch);
                }
            }//end
            // Runs the same check over the latest 42 entries, comparing the per-run best against
            // getHeartRateCountValue.
            if (temp >= 42) {
                int temppopularitySearch = 0;
                for (int m = 0; m < 42; m++) {
                    temppopularitySearch += tracker.getHeartRates().get(temp - 1 - m);
                }
                if (temppopularitySearch < store.getBestAllMarathon()) {
                    store.setBestAllMarathon(temppopularitySearch);
                    store.setAllMarathonTime(time);
                    if (store.getAllMarathonRank() == 0 || temppopularitySearch < store.getAllMarathonRank()) {
                        store.setAllMarathonRank(temppopularitySearch);
                        store.setAllMarathonRankTime(TimeUtil.getNowDateShort());
                    }
                    tracker.setMaxCadence(1);
                }
                if (tracker.getHeartRateCountValue() == 0 || temppopularitySearch < tracker.getHeartRateCountValue()) {
                    tracker.setHeartRateCount(temppopularitySearch);
                }
            }
        }//end
        // For setting 1, elevation gain stores the last announced half-kilometre count; the spoken
        // value is count/1000*500, so a count of 3 announces 1.5.
        if (tracker.getElevationGain() != (int) Math.floor(tracker.getDistance() / 500)
                && tracker.getAverageSpeed() < 60 && voiceSetting == 1) {
            tracker.setElevationGain((double) ((int) Math.floor(tracker.getDistance() / 500)));
            float temps;
            temps = Float.valueOf((int) Math.floor(tracker.getDistance() / 500)) / 1000 * 500;
            mediaCore.eachKM(this.context, temps, tracker.getHeartRateCount(), (int)(60 * tracker.getAverageSpeed()));
        }
        // For setting 2, the count of 2 km blocks is doubled, so a count of 3 announces 6.
        if (tracker.getElevationLoss() != (int) Math.floor(tracker.getDistance() / 2000)
                && tracker.getAverageSpeed() < 60 && voiceSetting == 2) {
            tracker.setElevationLoss((double) ((int) Math.floor(tracker.getDistance() / 2000)));
            float temps;
            temps = Float.valueOf(
                    (int) Math.floor(tracker.getDistance() / 2000)) * 2;
            mediaCore.eachKM(this.context, temps, tracker.getHeartRateCount(), (int)(60 * tracker.getAverageSpeed()));
        }
        // Widens the route's longitude range, kept in the average-heart-rate and min-speed fields,
        // and its latitude range, kept in the max- and min-altitude fields.
        if (loc.longitude > tracker.getAverageHeartRate()) {
            tracker.setAverageHeartRate(loc.longitude);
        }
        if (loc.longitude < tracker.getMinSpeed()) {
            tracker.setMinSpeed(loc.longitude);
        }
        if (loc.latitude > tracker.getMaxAltitude()) {
            tracker.setMaxAltitude(loc.latitude);
        }
        if (loc.latitude < tracker.getMinAltitude()) {
            tracker.setMinAltitude(loc.latitude);
        }
    }

    /**
     * Computes the pace of the unfinished kilometre: the counter change since the last crossing
     * divided by the fraction covered. For example, 90 over 300 m gives 90/0.3 = 300. Values of
     * 6000 or more show "--"; right on a boundary with a positive change, timeSec is infinite, and
     * the cast yields Long.MAX_VALUE and "--".
     */
    private void calculatePace(RunTracker tracker) {
        double dVal = tracker.getDistance() % 1000 / 1000;
        double timeSec = (tracker.getHeartRateCount() - tracker.getStepCount()) / dVal;
        if (tracker.getDistance() > 0) {
            tracker.setAverageSpeed(timeSec / 60);
            tracker.setMaxSpeed(timeSec);
            if ((long)timeSec < 6000) {
                tracker.setPaceDisplay(HuRunUtils.sedToPace(Long.valueOf((long)timeSec)));
            } else {
                tracker.setPaceDisplay("--");
            }
        } else {
            tracker.setPaceDisplay("00'00''");
            tracker.setAverageSpeed(0);
        }
    }


    /**
     * Works incrementally: only when distance has grown since the last call are the changes turned
     * into calories by HuRunUtils.getcaloriesSec and added to the running total kept in the
     * tracker's altitude field.
     */
    public void updateCalories(){
        RunTracker tracker = RunTracker.getInstance(this.context);
        double dDvalue = (tracker.getDistance() - lastDistance);
        int sValue = tracker.getHeartRateCount() - lastSteps;
        System.out.println("show distance == " + dDvalue);
        if (dDvalue > 0) {
            lastDistance = tracker.getDistance();
            lastSteps = tracker.getHeartRateCount();
            // Profile values are read as strings, defaulting to gender 2, weight 50 and age 20; a
            // stored string that is not numeric throws NumberFormatException.
            int sex = Integer.valueOf(MySharedPreferencesMgr.getString("gender", "2"));
            double weight = Double.parseDouble(MySharedPreferencesMgr.getString("weight", "50"));
            int age = Integer.parseInt(MySharedPreferencesMgr.getString("age", "20"));
            // The counter change over 60 is divided by kilometres covered; for example, 300 over
            // 1000 m gives 5.
            double pace = sValue / 60.0 / (dDvalue / 1000);
            double caloriesSec = HuRunUtils.getcaloriesSec(sex, weight, age, pace, sValue);
            double altitude = tracker.getAltitude();
            double cadence = caloriesSec + altitude;
            com.jalrabex.common.AppLog.e("t7", "产生的卡路里:"+cadence);
            tracker.setAltitude(cadence);
            // The total is rounded to a whole-number string, and the display only rises;
            // getCadenceDisplay must hold a parseable number.
            String bb = String.format("%1$.0f", cadence);
            double values = Double.parseDouble(bb);
            if (values > Double.parseDouble(tracker.getCadenceDisplay())) {
                tracker.setCadenceDisplay(bb);
            }
        }
    }

    /**
     * Shows kilometres with two decimals below 100 km and none from 100 up: 5234 m gives "5.23"
     * and 123456 m gives "123". Locale.ENGLISH keeps the dot separator that updateProgress parses
     * back.
     */
    private void updateDistanceText() {
        RunTracker tracker = RunTracker.getInstance(this.context);
        Double distance=tracker.getDistance()/1000;
        if(distance< 10){
            String mile_num_str = String.format(Locale.ENGLISH,"%1$.2f",distance);
            tracker.setDistanceDisplay(mile_num_str);
        } else if(distance >= 10 && distance < 100){
            String mile_num_str = String.format(Locale.ENGLISH,"%1$.2f",distance);
            tracker.setDistanceDisplay(mile_num_str);
        } else{
            String mile_num_str = String.format(Locale.ENGLISH,"%1$.0f",distance);
            tracker.setDistanceDisplay(mile_num_str);
        }
    }

    /**
     * Sets progress as a fraction of the goal in getBearing, chosen by getUnit: the counter over
     * 60, the displayed kilometres, or the accumulated calories. For example, 2.5 toward a goal of
     * 5 gives 0.5. getUnit must be non-null, and an unknown unit leaves the previous value, which
     * is still capped at 1.
     */
    private void updateProgress() {
        RunTracker tracker = RunTracker.getInstance(this.context);
        if(tracker.getUnit().equals("use_time")){
            float accuracy = tracker.getHeartRateCount() / 60f / tracker.getBearing();
            tracker.setAccuracy(accuracy);
        }else if(tracker.getUnit().equals("distance")){
            float accuracy = Float.valueOf(tracker.getDistanceDisplay()) / tracker.getBearing();
            tracker.setAccuracy(accuracy);
        }else if(tracker.getUnit().equals("cal")){
            float accuracy = (float)tracker.getAltitude() / tracker.getBearing();
            tracker.setAccuracy(accuracy);
        }
        if(tracker.getAccuracy() > 1f){
            tracker.setAccuracy(1f);
        }
    }
}
