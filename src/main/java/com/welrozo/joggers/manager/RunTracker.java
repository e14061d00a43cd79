/*
 * Holds the state of the current run in one shared object: the map point lists, the speed and
 * heart-rate samples, the counters and the formatted display strings, almost all filled and read
 * through plain setters and getters by other code. getInstance creates the tracker lazily and
 * fetches the RunRecorder singleton at the same moment. The lifecycle calls init, start, pause,
 * resume and release are passed on to that recorder, and recordLocation and syncRecord forward
 * single location fixes or a whole tracker to it. setCurrentLocation also writes the coordinates
 * to PrefsStore. Nothing here is synchronized.
 */
package com.welrozo.joggers.manager;

import android.content.Context;

import app.store.PrefsStore;

import com.amap.api.maps.model.LatLng;
import com.jalrabex.domain.SportInfo;
import com.welrozo.joggers.untils.RunRecorder;
import com.jalrabex.JalraBexApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 存储运动跑步数据
 *
 */
public class RunTracker {

    /**
     * Set only by getInstance and cleared by release; recorder and appContext are static as well,
     * so every caller shares them.
     */
    private static RunTracker instance = null;
    /**
     * Fetched from RunRecorder.getInstance only when a new tracker is created, and it must be
     * assigned before the constructor runs, because init calls it.
     */
    private static RunRecorder recorder;
    /**
     * Overwritten with the context passed to every getInstance call, even when the existing
     * tracker is returned.
     */
    private static Context appContext;

    private String distanceText;
    private String caloriesText;
    private String durationText;

    private boolean ready = true;
    private int heartRate;
    private LatLng currentLocation;
    private int lapCount = 0;
    private boolean finished = false;
    private LatLng lastLocation;
    private long lastUpdateTime;
    private boolean locked = false;
    private String unit = "";
    private boolean paused;
    private int lapIndex = 0;
    private long startTime;
    private long pauseDuration = 0;
    private double distance = 0;
    private double segmentDistance = 0;
    private double distanceBase = 0;
    private LatLng startLocation;
    private LatLng endLocation;
    private LatLng markLocation;
    /**
     * Whether this list is empty decides if getSportData returns a snapshot or null.
     */
    private ArrayList<LatLng> pathPoints = new ArrayList<LatLng>();
    private ArrayList<LatLng> lapPoints = new ArrayList<LatLng>();
    private ArrayList<LatLng> pausePoints = new ArrayList<LatLng>();
    /**
     * Public as well as returned by getSpeedSamples, so callers can append to it directly as well
     * as through addSpeedSample.
     */
    public ArrayList<Double> speedSamples = new ArrayList<Double>();

    private String routeId;
    private double pace = 0;
    private double averageSpeed;
    private double maxSpeed;
    private double elevationLoss = 0;
    private double elevationGain;
    private double altitude = 0;
    private float accuracy = 0;
    private float bearing = 0;
    private boolean gpsEnabled = false;
    private int kmMarker = 0;
    private int kmSplit = 0;
    private int stepCount;
    private int cadence = 0;
    private int lapDuration = 0;
    private int lapDistance = 0;
    private int maxCadence = 0;
    private int targetValue = 0;
    private int calories = 0;
    private int steps = 0;
    private int heartRateSum = 0;
    private int heartRateCount = 0;
    private ArrayList<Integer> heartRates = new ArrayList<Integer>();

    /**
     * Display strings start at zero-looking defaults, so views and getSportData have text to show
     * before the first update.
     */
    private String distanceDisplay = "0.00";
    private String paceDisplay = "00'00''";
    private String cadenceDisplay = "0";
    private String durationDisplay = "00:00:00";
    private double averageHeartRate;
    /**
     * minSpeed and minAltitude start at 1000 while maxAltitude starts at 0, so until the setters
     * run the stored minimum is above the stored maximum.
     */
    private double minSpeed = 1000;
    private double maxAltitude = 0;
    private double minAltitude = 1000;
    private int runType = 0;
    private List<LatLng> locations = new ArrayList<LatLng>();
    private List<LatLng> filteredLocations = new ArrayList<LatLng>();
    private long startTimestamp = 0;
    /**
     * 跑步状态
     */
    private boolean recording = false;


    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }


    /**
     * Calls init, which reads the static recorder. getInstance assigns recorder before it
     * constructs the tracker. Constructing directly before any getInstance call leaves recorder
     * null, and init then throws NullPointerException.
     */
    public RunTracker() {
        init();
    }

    /**
     * There is no locking, so two threads calling this on first use could each create a tracker.
     * The recorder is looked up only when a tracker is created, so later calls keep the first
     * recorder even when they pass a different context.
     */
    public static RunTracker getInstance(Context context) {
        if (RunTracker.instance == null) {
            recorder = RunRecorder.getInstance(context);
            instance = new RunTracker();
        }
        RunTracker.appContext = context;
        return instance;
    }

    /**
     * Drops only the instance reference; the static recorder stays assigned after its release
     * call. The next getInstance builds a new tracker with empty lists and fetches a recorder
     * again, so all run data held here is lost.
     */
    public void release() {
        if (instance != null) {
            instance = null;
        }
        recorder.release();
    }

    public void init() {
        recorder.init();
    }

    public void start() {
        recorder.start();
    }

    public void pause() {
        recorder.pause();
    }

    public void resume() {
        recorder.resume();
    }

    public long getStartTimestamp() {
        return this.startTimestamp;
    }

    public void setStartTimestamp(long l) {
        this.startTimestamp = l;
    }

    /**
     * Returns the live list, not a copy, so changes made by a caller are seen by every holder of
     * the singleton; the other list getters below behave the same way.
     */
    public List<LatLng> getLocations() {
        return this.locations;
    }

    public void addLocation(LatLng location) {
        this.locations.add(location);
    }

    public List<LatLng> getFilteredLocations() {
        return this.filteredLocations;
    }

    public void addFilteredLocation(LatLng location) {
        this.filteredLocations.add(location);
    }

    /**
     * Returns lapCount, the value stored by setLapCount; the heartRateCount field is read through
     * getHeartRateCountValue.
     */
    public int getHeartRateCount() {
        return this.lapCount;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public void setLocked(boolean flag) {
        this.locked = flag;
    }

    public int getHeartRate() {
        return this.heartRate;
    }

    public void setHeartRate(int i) {
        this.heartRate = i;
    }

    public void setLapCount(int i) {
        this.lapCount = i;
    }

    public void setLastUpdateTime(long l) {
        this.lastUpdateTime = l;
    }

    public String getUnit() {
        return this.unit;
    }

    public void setUnit(String s) {
        this.unit = s;
    }

    public float getAccuracy() {
        return this.accuracy;
    }

    public void setAccuracy(float f) {
        this.accuracy = f;
    }

    public String getDistanceText() {
        return this.distanceText;
    }

    public void setDistanceText(String s) {
        this.distanceText = s;
    }

    public String getCaloriesText() {
        return this.caloriesText;
    }

    public void setCaloriesText(String s) {
        this.caloriesText = s;
    }

    public String getDurationText() {
        return this.durationText;
    }

    public void setDurationText(String s) {
        this.durationText = s;
    }

    public int getRunType() {
        return this.runType;
    }

    public void setRunType(int i) {
        this.runType = i;
    }

    public void setDistanceBase(double d) {
        this.distanceBase = d;
    }

    /**
     * Keeps the point in memory and also writes its latitude and longitude as decimal strings
     * under the keys lat and lon through PrefsStore. A null latlng throws on the field access
     * after currentLocation has already been replaced.
     */
    public void setCurrentLocation(LatLng latlng) {
        this.currentLocation = latlng;
        PrefsStore.getInstance(JalraBexApp.getAppInstance()).saveString("lat", "" + latlng.latitude);
        PrefsStore.getInstance(JalraBexApp.getAppInstance()).saveString("lon", "" + latlng.longitude);
    }

    public int getLapIndex() {
        return this.lapIndex;
    }

    public void setLapIndex(int i) {
        this.lapIndex = i;
    }

    public long getPauseDuration() {
        return pauseDuration;
    }

    public void setPauseDuration(long pauseDuration) {
        this.pauseDuration = pauseDuration;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public void setLastLocation(LatLng latLng) {
        this.lastLocation = latLng;
    }

    public LatLng getEndLocation() {
        return this.endLocation;
    }

    public void setEndLocation(LatLng latLng) {
        this.endLocation = latLng;
    }

    /**
     * Adds the offset from setDistanceBase to the accumulated distance; for example, a distance of
     * 1200 with a base of 800 gives 2000. setDistance replaces only the accumulated part and
     * leaves the base in place.
     */
    public double getDistance() {
        return distance + distanceBase;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public LatLng getStartLocation() {
        return this.startLocation;
    }

    public void setStartLocation(LatLng latlng) {
        this.startLocation = latlng;
    }

    public void setMarkLocation(LatLng latlng) {
        this.markLocation = latlng;
    }

    public ArrayList<LatLng> getPathPoints() {
        return this.pathPoints;
    }

    public void addPathPoint(LatLng latlng) {
        this.pathPoints.add(latlng);
    }

    public ArrayList<LatLng> getLapPoints() {
        return this.lapPoints;
    }

    public void addLapPoint(LatLng latlng) {
        this.lapPoints.add(latlng);
    }

    public ArrayList<LatLng> getPausePoints() {
        return this.pausePoints;
    }

    public void addPausePoint(LatLng latlng) {
        this.pausePoints.add(latlng);
    }

    /**
     * Appends the whole list in its order after the points already held; duplicates are kept.
     */
    public void addPausePoints(List<LatLng> list) {
        this.pausePoints.addAll(list);

    }

    public ArrayList<Double> getSpeedSamples() {
        return speedSamples;
    }

    public void addSpeedSample(double speed) {
        this.speedSamples.add(speed);
    }

    public String getRouteId() {
        return this.routeId;
    }

    public void setRouteId(String s) {
        this.routeId = s;
    }

    public double getPace() {
        return this.pace;
    }

    public void setPace(double d) {
        this.pace = d;
    }

    public double getAverageSpeed() {
        return averageSpeed;
    }

    public void setAverageSpeed(double averageSpeed) {
        this.averageSpeed = averageSpeed;
    }


    public void setMaxSpeed(double maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public int getStepCount() {
        return stepCount;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }


    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public boolean isGpsEnabled() {
        return gpsEnabled;
    }

    public void setGpsEnabled(boolean gpsEnabled) {
        this.gpsEnabled = gpsEnabled;
    }

    public void setKmMarker(int kmMarker) {
        this.kmMarker = kmMarker;
    }

    public void setKmSplit(int i) {
        this.kmSplit = i;
    }

    public int getCadence() {
        return this.cadence;
    }

    public void setCadence(int cadence) {
        this.cadence = cadence;
    }

    public int getLapDuration() {
        return this.lapDuration;
    }

    public void setLapDuration(int lapDuration) {
        this.lapDuration = lapDuration;
    }

    public int getLapDistance() {
        return this.lapDistance;
    }

    public void setLapDistance(int lapDistance) {
        this.lapDistance = lapDistance;
    }

    public int getMaxCadence() {
        return this.maxCadence;
    }

    public void setMaxCadence(int maxCadence) {
        this.maxCadence = maxCadence;
    }

    public void setTargetValue(int targetValue) {
        this.targetValue = targetValue;
    }

    public int getCalories() {
        return this.calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public int getSteps() {
        return this.steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public int getHeartRateSum() {
        return this.heartRateSum;
    }

    public void setHeartRateSum(int heartRateSum) {
        this.heartRateSum = heartRateSum;
    }

    public int getHeartRateCountValue() {
        return this.heartRateCount;
    }

    public void setHeartRateCount(int heartRateCount) {
        this.heartRateCount = heartRateCount;
    }

    public void addHeartRate(int heartRate) {
        this.heartRates.add(heartRate);
    }

    /**
     * Scans every sample in heartRates starting from 0, so an empty list gives 0, and samples 72,
     * 150 and 138 give 150. It reads only what addHeartRate added, not heartRate or heartRateSum.
     */
    public int getMaxHeartRate() {
        int max = 0;
        for (int heartRate : heartRates) {
            max = Math.max(max, heartRate);
        }
        return max;
    }

    /** 当前跑步数据的快照，还没有轨迹点时为null */
    public SportInfo getSportData() {
        // An empty pathPoints list means no route has been tracked yet, so null is returned and
        // callers must check for it.
        if (pathPoints.isEmpty()) {
            return null;
        }
        SportInfo info = new SportInfo();
        // Copies the stored display strings as they are, so paceDisplay arrives here without the
        // comma-to-dot replacement that getPaceDisplay applies.
        info.setDistance(distanceDisplay);
        info.setCal(calories);
        info.setPeisu(paceDisplay);
        return info;
    }

    public ArrayList<Integer> getHeartRates() {
        return this.heartRates;
    }

    public double getElevationGain() {
        return this.elevationGain;
    }

    public void setElevationGain(double d) {
        this.elevationGain = d;
    }

    public double getElevationLoss() {
        return this.elevationLoss;
    }

    public void setElevationLoss(double d) {
        this.elevationLoss = d;
    }


    /**
     * Forwards each fix with its time to the recorder. The null check covers use before
     * getInstance has ever assigned the static recorder; in that case the fix is dropped without
     * notice.
     */
    public void recordLocation(LatLng latLng, long time) {
        if (recorder != null) {
            recorder.onLocationUpdate(latLng, time);
        }
    }

    /**
     * Hands a tracker, usually this singleton, to the recorder so it can read the current values;
     * the call does nothing when no recorder is set.
     */
    public void syncRecord(RunTracker tracker) {
        if (recorder != null) {
            recorder.onRunTrackerUpdate(tracker);
        }
    }

    public String getDistanceDisplay() {
        return this.distanceDisplay;
    }

    public void setDistanceDisplay(String distanceDisplay) {
        this.distanceDisplay = distanceDisplay;
    }


    /**
     * Replaces every comma with a dot, so a stored 5,30 is returned as 5.30 while the field itself
     * keeps the comma.
     */
    public String getPaceDisplay() {
        return this.paceDisplay.replace(",", ".");
    }

    public void setPaceDisplay(String paceDisplay) {
        this.paceDisplay = paceDisplay;
    }

    public String getCadenceDisplay() {
        return this.cadenceDisplay;
    }

    public void setCadenceDisplay(String cadenceDisplay) {
        this.cadenceDisplay = cadenceDisplay;
    }

    public String getDurationDisplay() {
        return this.durationDisplay;
    }

    public void setDurationDisplay(String durationDisplay) {
        this.durationDisplay = durationDisplay;
    }

    public double getAverageHeartRate() {
        return this.averageHeartRate;
    }

    public void setAverageHeartRate(double averageHeartRate) {
        this.averageHeartRate = averageHeartRate;
    }

    public double getMinSpeed() {
        return this.minSpeed;
    }

    public void setMinSpeed(double minSpeed) {
        this.minSpeed = minSpeed;
    }

    public double getMaxAltitude() {
        return this.maxAltitude;
    }

    public void setMaxAltitude(double maxAltitude) {
        this.maxAltitude = maxAltitude;
    }

    public double getMinAltitude() {
        return this.minAltitude;
    }


    public void setMinAltitude(double minAltitude) {
        this.minAltitude = minAltitude;
    }


    public void setPaused(boolean b) {
        paused = !b;
    }
}
