/*
 * Calculation helpers for a running session. They cover distance accumulation and GPS fix
 * filtering, pace, cadence, stride, altitude, calorie figures, target progress and
 * voice-announcement playlists. Callers keep the session state and pass it in on each call
 * (previous distances, times, counts and lists) and get updated totals back. Several methods
 * change lists they receive: getFilterLocation clears its buffer, and algorithm, removeSpeedList,
 * addSpeedList, addCurve and addKmLatLng add or remove entries. Boundary checks such as
 * isWholeKilometer pair with the matching getWhole... method, whose result a caller can store and
 * pass back. Voice output is a list of raw audio resource ids in playback order, built from
 * getNumberList, getIntegerList, getNumber and the inner SecondToTime class; apart from the static
 * STRIDE and EARTH_WEIGHT and a log tag, nothing is kept between calls.
 */
package com.welrozo.joggers.running.calcu;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.welrozo.joggers.R;
import com.welrozo.joggers.manager.HistoryManager;
import com.welrozo.joggers.running.bll.manager.LoggerMananger;
import com.welrozo.joggers.running.dal.model.LocationEntity;
import com.welrozo.joggers.running.dal.model.LocationModel;
import com.welrozo.joggers.running.dal.model.LoggerModel;
import com.jalrabex.data.HistoryEntity;
import com.jalrabex.utils.DateHelper;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class RunningCalculation {

    //每一步的步幅（米）
    public static double STRIDE = 1.2;

    /**
     * Weights indexed by a fix's position in algorithm's window, oldest first. algorithm trims its
     * window so it reads at most five entries, one per weight.
     */
    public static float[] EARTH_WEIGHT = {0.1f, 0.2f, 0.4f, 0.6f, 0.8f};

    /**
     * Log tag used by getCurKmSpeed, getFilterLocation and both checkSpeed methods; the other log
     * calls use the class name instead.
     */
    private String TAG = "RunningCalculation";

    /**
     * Speed limit in metres per second, read only by isCheckSpeed; isCheckSpeedNormal compares
     * against its own literal 20.
     */
    private static final int MAXSPEED = 20;

    /**
     * 检查两个点的速度
     *
     * @param oldTime
     * @param nowTime
     * @param nowLatlng
     * @param oldLatlng
     * @return
     */
    public boolean isCheckSpeed(long oldTime, long nowTime, LatLng nowLatlng, LatLng oldLatlng) {

        // Straight-line metres between the fixes, divided by the gap in whole seconds. For
        // example, 45 m over 3000 ms gives 15 m/s, which is under the limit, so the result is
        // true.
        float distance = AMapUtils.calculateLineDistance(nowLatlng, oldLatlng);
        //计算出时间间隔的秒数
        long time = (nowTime - oldTime) / 1000;

        // The gap is truncated to whole seconds, so 2999 ms counts as 2 s. With a gap under one
        // second the divisor is zero, the quotient is Infinity or NaN, and the check returns
        // false.
        double speed2 = (double) distance / time;

        if (speed2 < MAXSPEED) {

            return true;
        }

        return false;
    }

    /**
     * Accepts a record only when distance/time, truncated to int, is at most 20 and no more than
     * three list entries are below 120 (6000 / 50). It returns false as soon as the fourth low
     * entry is seen: [100, 110, 115, 90] is rejected, while [100, 110, 115, 300] is accepted. A
     * list judged empty by HuRunUtils.isEmpty skips the entry check.
     */
    public boolean isCheckSpeedNormal(double distance, long time, List<Double> list) {

        boolean isNormal = false;
        int overSpeed = 0;
        //判断第一次的定位是不是超过最大速度20
        if ((int) (distance / time) <= 20) {

            if (!HuRunUtils.isEmpty(list)) {

                for (Double speed : list) {
                    if (speed < (6000 / 50)) {

                        overSpeed++;
                    }
                    //列表中有3个以上配速低于120秒/千米，就踢掉这条记录
                    if (overSpeed > 3) {

                        return isNormal;
                    }
                }
            }
            isNormal = true;
        }
        return isNormal;
    }

    /**
     * 验证配速数据是否异常，true 表示距离、速度都正常，fasle 是配速异常。
     *
     * @param distance
     * @return
     */
    public boolean isDistanceNormal(double distance) {

        //将当天之前的跑步距离算出来，和当次距离相加，不能超过105千米
        boolean isNormal = false;
        //拿到当前日期
        String nowTime = DateHelper.getData();
        //得到今天的毫秒时间
        long todayMillis = DateHelper.getTimeByData(nowTime);

        //查询每天更新的跑步记录，总距离
        List<HistoryEntity> list = HistoryManager.getInstance().getHistoryUpdatedAfter(todayMillis);

        // Sums the parsed mileage of records updated since the start of today whose overSpeed flag
        // is 0, so flagged runs do not count toward the daily cap.
        double allDistance = 0;
        if (null != list) {
            for (int i = 0; i < list.size(); i++) {
                //如果信号没有异常
                if (list.get(i).overSpeed == 0) {
                    allDistance += Double.valueOf(list.get(i).mileage);
                }
            }
        }
        //将得到的距离和当前传来的距离相加
        allDistance = allDistance + distance;

        // The limit is strict: today's clean mileage plus the new distance must stay below 105,
        // compared in whatever units mileage and distance share. For example, 60 stored plus 45
        // new equals 105 and fails.
        if (allDistance < 105) {
            isNormal = true;
        }

        return isNormal;
    }


    /**
     * 计算配速，配速精确到小数点后两位
     *
     * @param runningTime
     * @param pastTime
     * @param distance
     * @return
     */
    public double calculationpeisu(long runningTime, long pastTime, double distance) {

        // Pace in seconds per kilometre for the current partial kilometre; distance % 1000 keeps
        // only the metres past the last whole kilometre. For example, distance 2500 with 150 s
        // elapsed since pastTime gives 150 / 0.5 = 300.
        double pace = 0.00;

        long time = runningTime - pastTime;
        double mydistance = distance % 1000 / 1000d;
        double rawPace = time / mydistance;

        // Slow paces are capped to 5999 so calculationpeisustr can still format them. At an exact
        // whole kilometre the remainder is 0, so a positive time gives an infinite quotient, which
        // this cap also catches.
        if (rawPace >= (6000)) {

            //超出速度范围，显示最大值 99'59
            rawPace = 5999;
        }


        // With no distance the pace stays 0. Locale.ENGLISH forces a dot separator so that
        // parseDouble can read the two-decimal string back.
        if (distance > 0) {
            try {
                pace = Double.parseDouble(String.format(Locale.ENGLISH, "%1$.2f", rawPace));
            } catch (Exception e) {

            }
        }

        return pace;
    }

    /**
     * 配速格式化为string
     *
     * @param pace
     * @return
     */
    public String calculationpeisustr(double pace) {

        String paceStr = "--";

        //配速秒数，格式化为分钟/千米
        long pace_long = (long) pace;

        if (pace_long < (6000)) {
            paceStr = HuRunUtils.sedToPace(pace_long);
        }

        return paceStr;
    }

    /**
     * 计算热量
     *
     * @param distance
     * @param phyindex
     * @param paceend
     * @param pacestart
     * @param caloriesn
     * @return
     */
    public double getCalories(double distance, double phyindex, long paceend, long pacestart, double caloriesn) {

        double calories = 0;
        // Only the distance and time gained since the previous reading (phyindex, pacestart) feed
        // the increment, which is then added to the running total caloriesn.
        double distance_this = distance - phyindex;
        //间隔的时间
        long time_this = paceend - pacestart;
        // When no new distance was covered, the result is 0 rather than caloriesn.
        if (distance_this > 0) {

            //性别 string
            String genderStr = MySharedPreferencesMgr.getString("gender", "2");
            // Profile values are read from shared preferences as strings, with defaults 2, 50 and
            // 20 when unset. A stored non-numeric string makes the parse below throw.
            String weightStr = MySharedPreferencesMgr.getString("weight", "50");
            String ageStr = MySharedPreferencesMgr.getString("age", "20");
            int gender = Integer.valueOf(genderStr).intValue();
            double weight = Double.parseDouble(weightStr);    //公斤
            int age = Integer.parseInt(ageStr);             //岁

            // Minutes per kilometre for this slice; for example, 300 s over 1000 m gives 5.0.
            double pace = (time_this / 60.0) / (distance_this / 1000.0);    //每公里分钟数
            //热量消耗kcal
            calories = caloriesn + HuRunUtils.getcaloriesSec(gender, weight, age, pace, time_this);
        }

        return calories;
    }


    /**
     * 获取总距离
     *
     * @param oldLatLng
     * @param newLatLng
     * @param distance
     */
    public double getDistance(LatLng oldLatLng, LatLng newLatLng, double distance) {

        // Adds the library's straight-line metres to the running total without any filtering.
        float speedcount = AMapUtils.calculateLineDistance(oldLatLng, newLatLng);

        return distance + speedcount;
    }

    /**
     * Adds only the part of the GPS distance that the steps taken in the same interval do not
     * explain. A 30 m hop with 20 steps (24 m at STRIDE 1.2) adds 6, and a 20 m hop with the same
     * steps adds nothing. A null endpoint leaves the total unchanged.
     */
    public double getDistance(LatLng oldLatLng, LatLng newLatLng, long size, double distance) {

        if (oldLatLng == null || newLatLng == null) {
            return distance;
        }
        double speedcount = AMapUtils.calculateLineDistance(oldLatLng, newLatLng);

        double sensorDistance = size * STRIDE;


        if (LoggerModel.SWTICH_LOG) {
            LoggerMananger.v(RunningCalculation.class.getName(), "gps distance:" + speedcount);
            LoggerMananger.v(RunningCalculation.class.getName(), "sensorDistance:" + sensorDistance);
        }

        if (speedcount > sensorDistance)
            distance += speedcount - sensorDistance;


        return distance;
    }

    /**
     * 传感器距离
     *
     * @return
     */
    public double getSensorDistance(double sensorDistance, long newStepCount) {
        // Accumulates step-based metres; for example, 100 new steps add 120.
        sensorDistance += (newStepCount * STRIDE);
        return sensorDistance;
    }

    /**
     * 距离不大于0 则显示 - -
     *
     * @param distance
     * @return
     */
    public String distanceCalculation(double distance) {

        // Metres are shown as kilometres: two decimals below 100 km and none from 100 km up. For
        // example, 12345 gives 12.35 and 150000 gives 150. The decimal separator follows the
        // default locale, since no Locale is passed. Zero or negative distances show the dash
        // placeholder.
        String distanceStr;
        if (distance <= 0) {
            distanceStr = "- -";
        } else {
            Double distanceK = (distance / 1000);
            if (distanceK < 10) {
                distanceStr = String.format("%1$.2f", distanceK);
            } else if (distanceK >= 10 && distanceK < 100) {
                distanceStr = String.format("%1$.2f", distanceK);
            } else {
                distanceStr = String.format("%1$.0f", distanceK);
            }
        }
        return distanceStr;
    }

    /**
     * 获取目标距离百分比
     *
     * @param targetType    目标状态
     * @param targetValue   目标值:(运动时间:/分钟 , 运动步数:/步，运动距离/米)
     * @param runningTime   已运动时间
     * @param sportSteps    已运动总步数
     * @param totalDistance 已总运动距离
     * @return
     */
    public float getTargetPercent(int targetType, float targetValue, long runningTime, float sportSteps, double totalDistance) {

        // Progress fraction by target type. Type 1 compares runningTime, converted from seconds to
        // minutes; type 2 compares steps; type 3 compares distance in metres; any other type gives
        // 0. For example, 900 s against a 30-minute target gives 0.5.
        float targetPercent = 0;

        if (targetType == 1) {

            targetPercent = (runningTime / 60.0f) / targetValue;
        } else if (targetType == 2) {

            targetPercent = sportSteps / targetValue;
        } else if (targetType == 3) {

            targetPercent = (float) totalDistance / targetValue;
        }

        // Values past the target are clamped to 1, so the result never exceeds a full bar.
        if (targetPercent > 1) {

            targetPercent = 1;
        }

        return targetPercent;
    }

    /**
     * 判断是否整公里数,若不相等是整数
     * (语音调用)
     */

    public boolean isWholeKilometer(int wholeKmc, double distane) {

        // True when the stored count wholeKmc differs from floor(distance / 1000), meaning a
        // kilometre boundary was crossed since the caller stored it with getWholeKilometer. For
        // example, wholeKmc 2 with 3010 m gives true.
        boolean bln = false;

        if (wholeKmc != (int) Math.floor(distane / 1000)) {

            bln = true;
        }

        return bln;
    }

    /**
     * 判断是否整300米
     *
     * @param wholeKmc
     * @param distane
     * @return
     */
    public boolean isWhole50meter(int wholeKmc, double distane) {
        // The same boundary test with 300 m buckets, paired with getWhole50meter. For example,
        // wholeKmc 3 with 905 m (bucket 3) gives false.
        boolean bln = false;
        if (wholeKmc != (int) Math.floor(distane / 300)) {
            bln = true;
        }
        return bln;
    }

    /**
     * 判断是否500米,若不相等是是整数
     *
     * @param wholeKmc
     * @param distane
     * @return
     */
    public boolean isWhole500meter(int wholeKmc, double distane) {
        // The same boundary test with 500 m buckets, paired with getWhole500meter.
        boolean bln = false;
        if (wholeKmc != (int) Math.floor(distane / 500)) {
            bln = true;
        }
        return bln;
    }

    /**
     * 判断是否2000米,若不相等是整数
     *
     * @param wholeKmc
     * @param distane
     * @return
     */
    public boolean isWhole2000meter(int wholeKmc, double distane) {
        // The same boundary test with 2000 m buckets, paired with getWhole2000meter. For example,
        // stored 1 with 4100 m (bucket 2) gives true.
        boolean bln = false;
        if (wholeKmc != (int) Math.floor(distane / 2000)) {
            bln = true;
        }
        return bln;
    }

    /**
     * 整数公里,即，得到取整的公里数(语音调用)
     *
     * @param distane
     * @return
     */
    public int getWholeKilometer(double distane) {
        // Floor of the distance in whole kilometres, so 2999 m gives 2; callers store it to feed
        // isWholeKilometer later.
        return (int) Math.floor(distane / 1000);
    }

    /**
     * 整数300米，得到取整的300*n米
     *
     * @param distane
     * @return
     */
    public int getWhole50meter(double distane) {
        // Number of whole 300 m spans; for example, 899 m gives 2.
        return (int) Math.floor(distane / 300);
    }

    /**
     * 整数500米，得到取整的500*n米
     *
     * @param distane
     * @return
     */
    public int getWhole500meter(double distane) {
        return (int) Math.floor(distane / 500);
    }

    /**
     * 整数2公里，得到取整的2*n公里
     *
     * @param distane
     * @return
     */
    public int getWhole2000meter(double distane) {
        return (int) Math.floor(distane / 2000);
    }

    /**
     * 获取每公里配速
     *
     * @param second       到本次配速秒数
     * @param perKmSecond  上次配速秒数
     * @param mCurrentKM   本次配速公里数
     * @param mPerfectKilo 上次配速公里数
     * @return
     */
    public double getCurKmSpeed(long second, long perKmSecond, double mCurrentKM, double mPerfectKilo) {

        // Seconds per kilometre over the span from the last recorded mark to now. For example,
        // second 1500, perKmSecond 1200 and distances 2000 m and 3000 m give 300 / 1.0 = 300.
        double show_speed = (second - perKmSecond) / ((mCurrentKM - mPerfectKilo) / 1000.0);
        if (LoggerModel.SWTICH_LOG) {
            LoggerMananger.v(TAG, "second<<" + second + " perKmSecond<<" + perKmSecond + " curKM<<"
                    + mCurrentKM + " lastKM<<" + mPerfectKilo + " show_speed:" + show_speed);
        }

        // Capped at 5999 like calculationpeisu, so the value stays below the 6000 cutoff used for
        // display.
        if (show_speed >= (6000)) {

            //超出速度范围，显示最大值 99'59
            show_speed = 5999;
        }
        return show_speed;
    }

    /**
     * 获取每300米配速
     *
     * @param second      到本次配速秒数
     * @param perKmSecond 上次配速秒数
     * @return
     */
    public double getCur300mSpeed(long second, long perKmSecond) {

        // Assumes the span is exactly 300 m and divides the elapsed seconds by 0.3 km. For
        // example, 90 s gives 300 s/km.
        double show_speed = (second - perKmSecond) / (300 / 1000.0);

        if (show_speed >= (6000)) {

            //超出速度范围，显示最大值 99'59
            show_speed = 5999;
        }
        return show_speed;
    }

    /**
     * 获取需补的每公里点
     *
     * @param perfectSize
     * @param mCurrentKM
     * @param mCurrentLatlng
     * @return
     */
    public List<LatLng> getKmLatLng(int perfectSize, double mCurrentKM, LatLng mCurrentLatlng) {

        // Returns null when no kilometre boundary was crossed. Otherwise it returns one copy of
        // the current point per kilometre crossed since perfectSize; for example, perfectSize 1
        // with 3200 m gives two copies. If the current count is below perfectSize, the list comes
        // back empty rather than null.
        List<LatLng> latLngs = null;
        //如果本次公里数与上次公里数不同，需补扩展点
        if (perfectSize != (int) Math.floor(mCurrentKM / 1000)) {

            latLngs = new ArrayList<LatLng>();
            for (int i = 0; i < (int) Math.floor(mCurrentKM / 1000) - perfectSize; i++) {

                latLngs.add(mCurrentLatlng);
            }
        }

        return latLngs;
    }

    /**
     * 计算mp3语音 每公里语音播放
     *
     * @param totalDistance  总距离
     * @param sectionSpeed   阶段配速（秒）
     * @param timeSec        运动时间（秒）
     * @param playRoundCount 语音播放距离（0：每公里播放，1：每500米播放，2：每两公里播放）
     */
    public List<Integer> getEachMedia(double totalDistance, double sectionSpeed, int timeSec, int playRoundCount) {
        // km is the distance to announce. Mode 0 uses whole kilometres. Mode 1 uses half-kilometre
        // steps, floor(d/500) * 0.5, so 2600 m gives 2.5. Mode 2 uses two-kilometre steps, so 4500
        // m gives 4. Other modes leave 0. The pace is truncated to whole seconds before it reaches
        // eachKM.
        float km = 0;
        if (playRoundCount == 0) {
            km = (int) Math.floor(totalDistance / 1000);
        } else if (playRoundCount == 1) {
            km = ((int) Math.floor(totalDistance / 500)) / 1000f * 500;
        } else if (playRoundCount == 2) {
            km = ((int) Math.floor(totalDistance / 2000)) * 2;
        }
        return eachKM(km, timeSec, (int) sectionSpeed);
    }

    /**
     * (语音播报调用) 每公里 语音播放
     * <p/>
     * @return
     */
    private List<Integer> eachKM(float km, int runTime, int endSpeed) {
        /**[你已跑动][x]公里[用时]分钟[分钟]秒[你的阶段配速是]分钟[分钟]秒[加油]*/
        ArrayList<Integer> arreyList = getNumberList(km);
        // Builds the clip list in speaking order: the intro, the distance digits from
        // getNumberList, the unit and time label, and the elapsed time as hours, minutes and
        // seconds. The lap label, the pace as minutes and seconds, and the closing clip follow.
        List<Integer> intArray = null;
        intArray = new ArrayList<Integer>();
        intArray.add(R.raw.hasrun);
        for (int i = 0; i < arreyList.size(); i++) {

            intArray.add(arreyList.get(i));
        }

        intArray.add(R.raw.km);
        intArray.add(R.raw.time);

        SecondToTime secondToTain = new SecondToTime(runTime, true);
        for (int i = 0; i < secondToTain.mArrayList.size(); i++) {
            intArray.add(secondToTain.mArrayList.get(i));
        }

        intArray.add(R.raw.timelap);

        // false selects minutes-and-seconds mode, so a pace over an hour is read as, for example,
        // 61 minutes rather than with an hour part.
        SecondToTime secondToTain2 = new SecondToTime(endSpeed, false);
        for (int i = 0; i < secondToTain2.mArrayList.size(); i++) {
            intArray.add(secondToTain2.mArrayList.get(i));
        }

        intArray.add(R.raw.comeon);

        return intArray;
    }

    /**
     * (语音播报调用) 每段配速用时语音播放
     *
     * @return
     */
    public List<Integer> eachTime(long runTime, double distance, double lastDistance) {

        // Distance is converted to kilometres and rounded to two decimals through an
        // English-locale string before it is spoken.
        double perFinish = Double.parseDouble(String.format(Locale.ENGLISH, "%.2f", distance / 1000));
        double mPerFinish = Double.parseDouble(String.format(Locale.ENGLISH, "%.2f", lastDistance / 1000));

        List<Integer> intArray = null;
        intArray = new ArrayList<Integer>();
        intArray.add(R.raw.hasrun);

        // Elapsed time is spoken first, then a fixed run of four clips, then the distance digits
        // and the unit. The order of the adds is the order of playback.
        SecondToTime secondToTain = new SecondToTime(runTime, true);
        for (int i = 0; i < secondToTain.mArrayList.size(); i++) {
            intArray.add(secondToTain.mArrayList.get(i));
        }

        intArray.add(R.raw.zero);
        intArray.add(R.raw.second);
        intArray.add(R.raw.blank);
        intArray.add(R.raw.distance);

        ArrayList<Integer> arreyList2 = getNumberList(perFinish);
        for (int i = 0; i < arreyList2.size(); i++) {

            intArray.add(arreyList2.get(i));
        }

        intArray.add(R.raw.km);
        intArray.add(R.raw.comeon);

        return intArray;
    }

    /**
     * 运动初始化，调用语音标题
     */
    public List<Integer> runTitle(Context context, float distance, int time) {
        // Same opening as eachKM (distance, then elapsed time) without the pace section; the
        // distance is taken as already in kilometres.
        ArrayList<Integer> arreyList = getNumberList(distance);
        List<Integer> intArray = null;
        intArray = new ArrayList<Integer>();
        intArray.add(R.raw.hasrun);
        for (int i = 0; i < arreyList.size(); i++) {

            intArray.add(arreyList.get(i));
        }
        intArray.add(R.raw.km);
        intArray.add(R.raw.time);

        SecondToTime secondToTain2 = new SecondToTime(time, true);
        for (int i = 0; i < secondToTain2.mArrayList.size(); i++) {
            intArray.add(secondToTain2.mArrayList.get(i));
        }

        intArray.add(R.raw.comeon);
        return intArray;
    }

    /**
     * 把纯数字数字中文化
     *
     * @param mNumber
     * @return
     */
    public ArrayList<Integer> getNumberList(double mNumber) {

        // Rounds to two decimals, then speaks the integer part through getIntegerList and up to
        // two decimal digits after a point clip. For example, 3.25 gives three, point, two, five;
        // 3.05 gives three, point, zero, five; 3.0 gives just three because its fraction is below
        // 0.01.
        mNumber = Math.round(mNumber * 100) / 100.0;
        String str = mNumber + "";
        ArrayList<Integer> arreyList = new ArrayList<Integer>();
        if (str.contains(".")) {
            int newDistance = (int) Math.floor(Float.valueOf(str).floatValue());//取整
            // The fraction is re-rounded to hundredths so its string form looks like 0.5 or 0.25;
            // digit then counts the characters after the leading "0.".
            double decimal = Math.round((mNumber - newDistance) * 100) / 100.0;//取小数点位数

            arreyList = getIntegerList(newDistance);
            if (decimal >= 0.01) {
                arreyList.add(R.raw.point);
                String strDecimal = decimal + "";
                int digit = strDecimal.length() - 2;
                if (digit == 1) {
                    arreyList.add(getNumber(Integer.valueOf(strDecimal.charAt(2) + "")));
                } else if (digit > 1) {
                    arreyList.add(getNumber(Integer.valueOf(strDecimal.charAt(2) + "")));
                    // A second decimal digit of zero is not spoken.
                    if ((Integer.valueOf(strDecimal.charAt(3) + "")) != 0) {
                        arreyList.add(getNumber(Integer.valueOf(strDecimal.charAt(3) + "")));
                    }
                }
            }
        } else {

            int mIntNumber = Integer.parseInt(str);
            arreyList = getIntegerList(mIntNumber);
        }

        return arreyList;
    }

    /**
     * 时间转语音播放
     */
    public SecondToTime createNewSecondToTime(long time, boolean boo) {
        // Factory for the inner class, which needs an enclosing instance because its constructor
        // calls getIntegerList.
        return new SecondToTime(time, boo);
    }

    /**
     * Converts a second count into clip ids in mArrayList during construction; hour, minute and
     * seconde keep the split values.
     */
    public class SecondToTime {

        public int hour;

        public int minute;

        public int seconde;

        public ArrayList<Integer> mArrayList = new ArrayList<Integer>();

        public SecondToTime(long second, boolean TimeBool) {

            // Hours-minutes-seconds mode. Minutes are spoken when they are nonzero or when there
            // are hours, so 3605 reads one hour, zero minute, five second. Zero seconds are
            // skipped, so an input of 0 gives an empty list.
            if (TimeBool) { //需要时分秒
                seconde = (int) (second % 60);
                minute = (int) (second % 3600 / 60.0f);
                hour = (int) (second / 3600.0f);
                ArrayList<Integer> hourArray = getIntegerList(hour);
                ArrayList<Integer> minArray = getIntegerList(minute);
                ArrayList<Integer> secArray = getIntegerList(seconde);

                if (hour != 0) {
                    for (int i = 0; i < hourArray.size(); i++) {
                        mArrayList.add(hourArray.get(i));
                    }
                    mArrayList.add(R.raw.hour);
                }

                if (minute != 0 || (minute == 0 && hour != 0)) {
                    for (int i = 0; i < minArray.size(); i++) {
                        mArrayList.add(minArray.get(i));
                    }
                    mArrayList.add(R.raw.minute);
                }

                if (seconde != 0) {
                    for (int i = 0; i < secArray.size(); i++) {
                        mArrayList.add(secArray.get(i));
                    }
                    mArrayList.add(R.raw.second);
                }

            } else { //只需要分秒
                // Minutes-and-seconds mode. Minutes do not wrap at 60 and hour stays 0; for
                // example, 3700 gives 61 minutes 40 seconds.
                seconde = (int) (second % 60);
                minute = (int) (second / 60.0f);
                ArrayList<Integer> minArray = getIntegerList(minute);
                ArrayList<Integer> secArray = getIntegerList(seconde);

                if (minute != 0) {
                    for (int i = 0; i < minArray.size(); i++) {
                        mArrayList.add(minArray.get(i));
                    }
                    mArrayList.add(R.raw.minute);
                }

                if (seconde != 0) {
                    for (int i = 0; i < secArray.size(); i++) {
                        mArrayList.add(secArray.get(i));
                    }
                    mArrayList.add(R.raw.second);
                }
            }

        }
    }

    /**
     * 把数字转成对应声音
     *
     * @param num
     * @return
     */
    private ArrayList<Integer> getIntegerList(int num) {
        // Spells 0 to 9999 in Chinese reading order as digit clips with thousand, hundred and ten
        // clips, inserting a single zero clip for an internal gap. Inputs whose decimal string is
        // longer than four characters give an empty list.
        ArrayList<Integer> arreyList = new ArrayList<Integer>();
        String str = num + "";
        int length = str.length();

        if (length == 4) {

            // Four-digit examples: 2305 gives two thousand three hundred zero five, 2050 gives two
            // thousand zero five ten, and 2500 gives two thousand five hundred.
            arreyList.add(getNumber(Integer.valueOf(str.charAt(0) + "")));
            arreyList.add(R.raw.thousand);

            // The hundreds digit is spoken, even as zero, only when some lower digit is nonzero;
            // this produces the gap zero in 2005.
            if ((Integer.valueOf(str.charAt(1) + "")) != 0 || (Integer.valueOf(str.charAt(2) + "")) != 0 || (Integer.valueOf(str.charAt(3) + "")) != 0) {
                arreyList.add(getNumber(Integer.valueOf(str.charAt(1) + "")));
            }
            if ((Integer.valueOf(str.charAt(1) + "")) != 0) {
                arreyList.add(R.raw.hundred);
            }
            // The tens digit is spoken when hundreds or tens are nonzero and tens or units are
            // nonzero. When tens is 0 this emits the gap zero without a ten clip, as in 2305.
            if (((Integer.valueOf(str.charAt(1) + "")) != 0) || ((Integer.valueOf(str.charAt(2) + "")) != 0)) {
                if (((Integer.valueOf(str.charAt(2) + "")) != 0) || ((Integer.valueOf(str.charAt(3) + "")) != 0)) {
                    if ((Integer.valueOf(str.charAt(2) + "")) != 10) {
                        arreyList.add(getNumber(Integer.valueOf(str.charAt(2) + "")));
                    }
                    if ((Integer.valueOf(str.charAt(2) + "")) != 0) {
                        arreyList.add(R.raw.ten);
                    }
                }
            }
            if ((Integer.valueOf(str.charAt(3) + "")) != 0) {
                arreyList.add(getNumber(Integer.valueOf(str.charAt(3) + "")));
            }

        } else if (length == 3) {

            // Three-digit examples: 105 gives one hundred zero five, and 110 gives one hundred one
            // ten.
            arreyList.add(getNumber(Integer.valueOf(str.charAt(0) + "")));
            arreyList.add(R.raw.hundred);

            if ((Integer.valueOf(str.charAt(1) + "")) != 0 || (Integer.valueOf(str.charAt(2) + "")) != 0) {
                arreyList.add(getNumber(Integer.valueOf(str.charAt(1) + "")));
            }
            if ((Integer.valueOf(str.charAt(1) + "")) != 0) {
                arreyList.add(R.raw.ten);
            }
            if ((Integer.valueOf(str.charAt(2) + "")) != 0) {
                arreyList.add(getNumber(Integer.valueOf(str.charAt(2) + "")));
            }

        } else if (length == 2) {
            // A leading 1 is dropped, so 15 reads ten five while 20 reads two ten.
            if ((Integer.valueOf(str.charAt(0) + "")) != 1) {
                arreyList.add(getNumber(Integer.valueOf(str.charAt(0) + "")));
            }
            arreyList.add(R.raw.ten);
            if ((Integer.valueOf(str.charAt(1) + "")) != 0) {
                arreyList.add(getNumber(Integer.valueOf(str.charAt(1) + "")));
            }

        } else if (length == 1) {
            // Single digits, including 0, map directly to one clip.
            arreyList.add(getNumber(Integer.valueOf(str.charAt(0) + "")));

        }


        return arreyList;
    }

    private int getNumber(int num) {
        // Maps a digit from 0 to 9 to its clip id; any other value returns -1.
        int raw = -1;

        switch (num) {

            case 0:
                raw = R.raw.zero;
                break;
            case 1:
                raw = R.raw.one;
                break;
            case 2:
                raw = R.raw.two;
                break;
            case 3:
                raw = R.raw.three;
                break;
            case 4:
                raw = R.raw.four;
                break;
            case 5:
                raw = R.raw.five;
                break;
            case 6:
                raw = R.raw.six;
                break;
            case 7:
                raw = R.raw.seven;
                break;
            case 8:
                raw = R.raw.eight;
                break;
            case 9:
                raw = R.raw.nine;
                break;
        }
        return raw;
    }

    /**
     * 徽章奖牌数
     *
     * @param speedList
     * @return
     */
    public int calutaMedal(List<Long> speedList, int km) {

        // Returns the smallest sum of km consecutive entries, or 0 when the list is empty or
        // shorter than km. For example, [300, 280, 310, 290] with km 2 gives min(580, 590, 600) =
        // 580.
        int mKMBestSpeed = 0;
        if (!HuRunUtils.isEmpty(speedList) && speedList.size() >= km) {

            mKMBestSpeed = getBestTimeForKm(speedList, km);
        }

        return mKMBestSpeed;
    }

    private int getBestTimeForKm(List<Long> speedList, int km) {

        int mKMBestSpeed = 0;
        // Slides a window over every start index; the first window's sum seeds the minimum, and
        // each sum is accumulated in an int.
        for (int i = 0; i <= speedList.size() - km; i++) {

            int num = 0;
            for (int j = i; j < km + i; j++) {

                num = (int) (num + speedList.get(j));
            }
            if (i == 0) {

                mKMBestSpeed = num;
            }
            if (num < mKMBestSpeed) {

                mKMBestSpeed = num;
            }
        }
        return mKMBestSpeed;
    }

    /**
     * 获取全部海拔
     *
     * @param avAlt
     * @return
     */
    public double getWholeAverAltityde(String avAlt) {

        // Averages a comma-separated list of numbers and rounds it to two decimals through
        // getAaltityde; for example, 10,20,33 gives 21.0. Input that isNotEmpty rejects gives 0,
        // and a non-numeric item makes parseDouble throw.
        double altNum = 0;
        if (HuRunUtils.isNotEmpty(avAlt)) {
            double avgAlt = 0;
            String[] altStr = avAlt.split(",");
            if (altStr.length > 0) {
                for (String str : altStr) {
                    avgAlt = avgAlt + Double.parseDouble(str);
                }

                altNum = Double.parseDouble(getAaltityde(avgAlt / altStr.length));
            }
        }

        return altNum;
    }

    /**
     * 获取全程平均步频（次/分钟）
     *
     * @param avCeden
     * @return
     */
    public long getWholeAverCedence(String avCeden) {

        long cedennus = 0;

        if (HuRunUtils.isNotEmpty(avCeden)) {

            long ceden = 0;
            String[] cedenStr = avCeden.split(",");//str1,str2,..
            int cedenlength = cedenStr.length;
            if (cedenlength > 0) {

                for (String str : cedenStr) {

                    // Each item is scaled by 12, and the running total is truncated to long after
                    // every add. The mean then uses integer division; for example, 15,16 gives
                    // (180 + 192) / 2 = 186.
                    ceden = (long) (ceden + Double.parseDouble(str) * 12);
                }
                cedennus = ceden / cedenlength;
            }
        }

        return cedennus;


    }

    /**
     * 获取最后一公里步频（次/分钟）
     *
     * @param curKMStep  xx
     * @param lastKMStep xx
     * @param curKMTime  xx
     * @param lastKMTime xx
     * @return
     */
    public long getWholKmCadence(long curKMStep, long lastKMStep, long curKMTime, long lastKMTime) {
        // Steps per minute between two marks: the step difference over the time difference, times
        // 60. With times in seconds, 180 steps over 60 s gives 180.
        return (long) (((double) (curKMStep - lastKMStep) / (curKMTime - lastKMTime)) * 60);
    }

    /**
     * 海拔精确到小数点后2位
     *
     * @param altitude
     * @return
     */
    public String getAaltityde(double altitude) {

        // The English locale keeps a dot separator so that getWholeAverAltityde can parse the
        // result back.
        return String.format(Locale.ENGLISH, "%1$.2f", altitude);
    }

    /**
     * 获取平均海拔
     *
     * @param mAltitude
     * @return
     */
    public String getAvgAaltityde(List<Double> mAltitude) {

        // Mean of the list as a two-decimal string, or "0" when the list is empty.
        String avAlt = "0";

        if (HuRunUtils.isEmpty(mAltitude)) {

            avAlt = "0";
        } else {
            double avgAlt = 0;

            for (Double alt : mAltitude) {

                avgAlt = avgAlt + alt;
            }

            avAlt = String.format(Locale.ENGLISH, "%1$.2f", (avgAlt / mAltitude.size()));
        }

        return avAlt;
    }

    /**
     * 获取平均步频
     *
     * @param sportSteps
     * @param seceond
     * @return
     */
    public String getAvgCadence(long sportSteps, long seceond) {
        // Steps per second times 60, truncated to an int string; for example, 3000 steps in 1200 s
        // gives 150.
        double avgcadence = (sportSteps / (double) seceond) * 60;
        return (int) avgcadence + "";
    }

    /**
     * 获取平均步幅
     *
     * @param distance
     * @param sportSteps
     * @return
     */
    public String getAvgStride(long sportSteps, double distance) {

        // distance is scaled by 1000 before dividing by steps, so it is read as kilometres; for
        // example, 5.0 with 4000 steps gives 1.25.
        return String.format(Locale.ENGLISH, "%1$.2f", (distance * 1000 / sportSteps));
    }

    /**
     * 检查平均步幅 平均步频 检查时需要设置：步幅：1.6米／步   ，步骤（平均步频）：280步／分钟
     *
     * @param avgCadence
     * @param avgStirde
     * @param sportStepa
     * @param distance
     * @return
     */
    public String[] checkAvgCadenceStride(String avgCadence, String avgStirde, long sportStepa, double distance) {

        // Returns {stride, cadence}. When both are below their limits they pass through unchanged.
        // When one is out of range, the cadence is recomputed from HuRunUtils.getStride() as
        // distance * 1000 / (steps * stride) * 60 and kept only if it is at most 280. A cadence of
        // exactly 280 with a low stride, or a stride of exactly 1.6, falls to the final branch and
        // gives dashes.
        int avgCad = Integer.parseInt(avgCadence);
        float avgStr = Float.parseFloat(avgStirde);
        if (avgCad < 280 && avgStr < 1.6) {
            //正常距离
            String[] rectStr = {avgStirde, avgCadence};
            return rectStr;
        } else if (avgStr < 1.6 && avgCad > 280) {
            //步频高于280，步幅低于1.6，则需重新设置步幅大小再计算步频
            float avgStridMine = HuRunUtils.getStride();
            // For example, distance 5.0, 4000 steps and stride 1.25 give 5000 / 5000 * 60 = 60,
            // which is kept.
            int avgCadenceMine = (int) (float) ((distance * 1000 / (sportStepa * avgStridMine)) * 60);
            if (avgCadenceMine > 280) {
                String[] rectStr = {"--", "--"};
                return rectStr;
            } else {
                String[] rectStr = {String.format(Locale.ENGLISH, "%1$.2f", avgStridMine), avgCadenceMine + ""};
                return rectStr;
            }
        } else if (avgStr > 1.6 && avgCad > 280) {
            //步幅和步频都超出正常，那直接返回--
            String[] rectStr = {"--", "--"};
            return rectStr;
        } else if (avgStr > 1.6 && avgCad <= 280) {
            //步幅高于1.6，步频低于280，则需重新设置步幅大小再计算步频
            float avgStridMine = HuRunUtils.getStride();
            int avgCadenceMine = (int) (float) ((distance * 1000 / (sportStepa * avgStridMine)) * 60);
            if (avgCadenceMine > 280) {
                String[] rectStr = {"--", "--"};
                return rectStr;
            } else {
                String[] rectStr = {String.format(Locale.ENGLISH, "%1$.2f", avgStridMine), avgCadenceMine + ""};
                return rectStr;
            }
        } else {
            //其余情况直接返回--
            String[] rectStr = {"--", "--"};
            return rectStr;
        }
    }

    public double getLineDistance(List<List<LatLng>> mlist) {

        // Flattens all segments into one path, so the gap from the last point of one segment to
        // the first point of the next is counted too. No points or a single point gives 0.
        List<LatLng> list = new ArrayList<LatLng>();

        for (int i = 0; i < mlist.size(); i++) {
            for (int j = 0; j < mlist.get(i).size(); j++) {

                list.add(mlist.get(i).get(j));
            }
        }
        double distance = 0;
        for (int i = 0; i < list.size() - 1; i++) {

            distance = distance + AMapUtils.calculateLineDistance(list.get(i), list.get(i + 1));
        }
        return distance;
    }

    public LatLng getFilterLocation(List<AMapLocation> locationArrayList, long startLocationTime) {
        LatLng newLatlng = null;
        // Waits until more than two fixes are buffered or six seconds have passed since
        // startLocationTime; until then it returns null and leaves the buffer untouched.
        if (locationArrayList.size() > 2 || (System.currentTimeMillis() - startLocationTime) > 6 * 1000) {
            // Picks the fix with the smallest accuracy value, with earlier fixes winning ties. A
            // fix with accuracy 10000 or more is never picked, so the result can still be null.
            float miniAccuracy = 10000.f;
            for (int i = 0; i < locationArrayList.size(); i++) {
                if (miniAccuracy > locationArrayList.get(i).getAccuracy()) {
                    miniAccuracy = locationArrayList.get(i).getAccuracy();
                    // Type 1 fixes are built with the three-argument LatLng constructor passing
                    // false; other types use the two-argument constructor.
                    if (locationArrayList.get(i).getLocationType() == 1) {
                        newLatlng = new LatLng(locationArrayList.get(i).getLatitude(), locationArrayList.get(i).getLongitude(), false);
                    } else {
                        newLatlng = new LatLng(locationArrayList.get(i).getLatitude(), locationArrayList.get(i).getLongitude());
                    }
                }
            }
            if (LoggerModel.SWTICH_LOG)
                LoggerMananger.v(TAG, "newLatlng<<<" + newLatlng);
            // The caller's buffer is emptied after each pick, so the next window starts fresh.
            locationArrayList.clear();
        }
        return newLatlng;
    }


    /**
     * 速度过滤
     *
     * @param mNewLatlng
     * @param mOldLatlng
     * @param startLocationTime
     * @return
     */
    public boolean checkSpeed(LatLng mNewLatlng, LatLng mOldLatlng, long startLocationTime) {
        //米/秒
        double count = (double) AMapUtils.calculateLineDistance(mOldLatlng, mNewLatlng) / ((System.currentTimeMillis() - startLocationTime) / 1000);
        LoggerMananger.v(TAG, "check speed:" + count);
        if (count < 50)
            return true;
        return false;
    }

    /**
     * 偏离情况
     *
     * @param latlngList
     * @param location
     */
    public void algorithm(AMapLocation location, LinkedList<LocationEntity> latlngList) {

        // The first two fixes are stored unchanged. After that, each new fix is compared with
        // every stored one; when the weighted movement falls in a narrow band, the fix is replaced
        // by the midpoint of itself and the latest stored fix before it is appended. The location
        // object passed in is modified in place.
        if (latlngList.isEmpty() || latlngList.size() < 2) {
            LocationEntity e = new LocationEntity();
            e.location = location;
            e.time = System.currentTimeMillis();
            latlngList.add(e);
        } else {
            // Dropping the oldest entry only when there are more than five keeps the loop below to
            // at most five entries, so index i stays inside EARTH_WEIGHT.
            if (latlngList.size() > 5)
                latlngList.removeFirst(); // 移除list中最早的点
            double sum = 0;
            for (int i = 0; i < latlngList.size(); i++) {
                LatLng oriLatLng = new LatLng(latlngList.get(i).location.getLatitude(), latlngList.get(i).location.getLongitude(), false);
                LatLng tempLatLng = new LatLng(location.getLatitude(), location.getLongitude(), false);
                // Each term is metres divided by elapsed milliseconds, then by 1000. For example,
                // 4 m from a fix stored 1000 ms ago gives 0.000004, which contributes 0.0000032 at
                // weight 0.8.
                double temp = (double) AMapUtils.calculateLineDistance(oriLatLng, tempLatLng) / (System.currentTimeMillis() - latlngList.get(i).time) / 1000.0;
                sum += temp * EARTH_WEIGHT[i];
            }

            // Averaging happens only when the sum lies strictly between 0.00000999 and 0.00005;
            // larger or smaller sums leave the fix as reported.
            if (sum > 0.00000999 && sum < 0.00005) {
                location.setLongitude((latlngList.get(latlngList.size() - 1).location.getLongitude() + location.getLongitude()) / 2); // 对将要记录到配速数据库的gps点进行纠偏
                location.setLatitude((latlngList.get(latlngList.size() - 1).location.getLatitude() + location.getLatitude()) / 2);
                LoggerMananger.v(RunningCalculation.class.getName(), "纠偏后: lat" + location.getLatitude() + " /lng" + location.getLongitude());
            }

            LocationEntity e = new LocationEntity();
            e.location = location;
            e.time = System.currentTimeMillis();
            latlngList.add(e);
        }
    }

    /**
     * 速度过滤，速度超过50米/秒的点被过滤
     *
     * @param newLocationModel
     * @param locationModel
     * @return
     */
    public boolean checkSpeed(LocationModel newLocationModel, LocationModel locationModel) {

        // With no previous point there is nothing to compare against, so the new point is
        // accepted.
        if (locationModel == null || locationModel.latLng == null) {
            return true;
        }

        LatLng mNewLatlng = newLocationModel.latLng;
        LatLng mOldLatlng = locationModel.latLng;

        LatLng oriLatLng = new LatLng(mNewLatlng.latitude, mNewLatlng.longitude, false);
        LatLng tempLatLng = new LatLng(mOldLatlng.latitude, mOldLatlng.longitude, false);

        double dataDistance = AMapUtils.calculateLineDistance(oriLatLng, tempLatLng);
        // The time gap is in whole seconds, truncated from milliseconds, and anything above 50 m/s
        // is rejected. For example, 300 m over 5000 ms is 60, so the point is rejected.
        double count = dataDistance / ((newLocationModel.time - locationModel.time) / 1000);
        if (count > 50) {
            if (LoggerModel.SWTICH_LOG)
                LoggerMananger.v(TAG, "过滤的点:" + oriLatLng.toString() + " speed:" + count);
            return false;
        }
        return true;
    }


    /**
     * 移除速度集合
     */
    public void removeSpeedList(List<Double> speedList, double mPerfectKilo, double mCurrentKM) {

        // count is the metre difference of the floored distances divided by 1000 with integer
        // division; for example, 1800 and 3900 give 2. That many trailing entries are removed,
        // stopping early if the list empties.
        int count = ((int) Math.floor(mCurrentKM) - (int) Math.floor(mPerfectKilo)) / 1000;

        for (int i = 0; i < count; i++) {

            if (speedList.size() > 0) {
                speedList.remove(speedList.size() - 1);
            }
        }
    }

    /**
     * 讲集合的速度补全
     *
     * @param speedList
     * @param mPerfectKilo
     * @param mCurrentKM
     * @param perKmSecond
     * @param second
     */
    public void addSpeedList(List<Double> speedList, double mPerfectKilo, double mCurrentKM, long perKmSecond, long second) {
        // Uses the same count as removeSpeedList and appends that many copies of the span's pace
        // in seconds per kilometre. For example, 630 s over 2100 m gives 300 each time.
        int count = ((int) Math.floor(mCurrentKM) - (int) Math.floor(mPerfectKilo)) / 1000;

        for (int i = 0; i < count; i++) {

            try {
                speedList.add((second - perKmSecond) / ((mCurrentKM - mPerfectKilo) / 1000.0));
            } catch (Exception e) {
                speedList.add(0.0);
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理集合的速度补全，取本段配速与上次配速的平均值
     *
     * @param mPerfectKilo
     * @param mCurrentKM
     * @param perKmSecond
     * @param second
     * @param lastSpeed
     */
    public double processSpeedList(double mPerfectKilo, double mCurrentKM, long perKmSecond, long second, double lastSpeed) {

        // Average of this span's pace and lastSpeed; for example, 300 and 320 give 310.
        double mKMSpeed = (second - perKmSecond) / ((mCurrentKM - mPerfectKilo) / 1000.0);
        mKMSpeed = (mKMSpeed + lastSpeed) / 2.0;
        return mKMSpeed;
    }

    /**
     * 补全中间的点
     *
     * @param mPerfectKilo
     * @param mCurrentKM
     * @param mKMSpeed
     * @param speedList
     * @param focusSecondList
     * @param curvesPoints
     */
    public void addCurve(double mPerfectKilo, double mCurrentKM, double mKMSpeed, List<Double> speedList, List<Long> focusSecondList, List<Double> curvesPoints) {
        // The cast applies to the distance difference, so 950 m gives 3 padding entries, each
        // repeating mKMSpeed and the last focus second and curve value. focusSecondList and
        // curvesPoints must both be non-empty, because their last entries are read even when count
        // is 0.
        int count = (int) (mCurrentKM - mPerfectKilo) / 300;
        long mPerfectFocusSecond = focusSecondList.get(focusSecondList.size() - 1);
        double mPerfectvalus = curvesPoints.get(curvesPoints.size() - 1);
        for (int i = 0; i < count; i++) {
            speedList.add(mKMSpeed);
            focusSecondList.add(mPerfectFocusSecond);
            curvesPoints.add(mPerfectvalus);
        }
    }

    public void addKmLatLng(double mCurrentKM, List<LatLng> kmLatlngList, LatLng currentLatLng) {
        // When padding is needed, the new point lands at index mCurKm - 1. For example, a list of
        // size 1 at 4200 m gets nulls at 1 and 2 and the point at 3. If the list is already at
        // least mCurKm - 1 long, the point is simply appended.
        int mCurKm = (int) Math.floor(mCurrentKM / 1000);

        //上一段轨迹到此次轨迹有补齐的点的时候，在kmLatlngList里面补齐空的latlng，保证index正确
        if (kmLatlngList.size() < mCurKm - 1) {
            for (int i = kmLatlngList.size(); i < mCurKm - 1; i++) {
                kmLatlngList.add(null);
            }
        }
        //添加不补充的点
        kmLatlngList.add(currentLatLng);
    }
}
