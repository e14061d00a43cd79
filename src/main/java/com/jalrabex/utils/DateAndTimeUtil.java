/*
 * Parses, shifts and formats month strings (yyyy-MM) and day strings (yyyy-MM-dd), and turns
 * timestamps into absolute or relative display text. Every method is static and creates its own
 * SimpleDateFormat and Calendar on each call, so calls share no state. getNow_Pre_Date combines
 * getMonthMaxDay and subMonth to build a month's day range and the matching range one month
 * earlier, and canDatePlus builds on dateFormatPlus. formatDate and formateTime decide between
 * seconds and milliseconds by comparing the value's digit count with the current clock's.
 */
package com.jalrabex.utils;

import android.annotation.SuppressLint;

import com.jalrabex.common.SchemeLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 功能描述:日期和时间工具类
 *
 */
@SuppressLint("SimpleDateFormat")
public class DateAndTimeUtil {

    /**
     * 功 能:根据给定日期返回上个月 格 式：yyyy-mm 输出：上个月
     */
    public static String dateFormatMinus(String dateStr) {
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM");
        Date beginDate = null;
        try {
            beginDate = dft.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // 减少一个月
        Calendar date = Calendar.getInstance();
        date.setTime(beginDate);
        // Only the month field moves and the year rolls over when needed, so a January input gives
        // December of the year before; the parsed day is always the 1st, so no day clamping
        // happens.
        date.add(Calendar.MONTH, -1);

        return dft.format(date.getTime());
    }

    /**
     * 功 能:根据给定日期返回下个月 格 式：yyyy-mm 输出：下个月
     */
    public static String dateFormatPlus(String dateStr) {
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM");
        Date beginDate = null;
        try {
            beginDate = dft.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // 增加一个月
        Calendar date = Calendar.getInstance();
        date.setTime(beginDate);
        // A December input rolls forward to January of the following year.
        date.add(Calendar.MONTH, +1);

        return dft.format(date.getTime());
    }

    /**
     * 功 能:当增加一个月的日期早于当前时间返回true，反之返回false 格 式：yyyy-mm
     */
    public static boolean canDatePlus(String dateStr) {
        String datePlus = dateFormatPlus(dateStr);

        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM");
        Date beginDate = null;
        try {
            beginDate = dft.parse(datePlus);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Date nowDate = new Date(System.currentTimeMillis());

        // The next month's string parses to its first day at midnight, so this is true only once
        // that instant has passed: the current month gives false and the previous month gives
        // true.
        return nowDate.after(beginDate);
    }

    public static String dateFormat(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        return sdf.format(date);
    }

    /**
     * Unlike the yyyy-MM helpers, a parse failure is thrown to the caller. Calendar.add clamps the
     * day to the target month's length, so the 31st of March becomes the 28th or 29th of February.
     */
    public static String subMonth(String day) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d = sdf.parse(day);
        // 减少一个月
        Calendar date = Calendar.getInstance();
        date.setTime(d);
        date.add(Calendar.MONTH, -1);
        return sdf.format(date.getTime());
    }

    /**
     * Appends "-01" to a yyyy-MM string and asks Calendar for that month's real length, so
     * February gives "28" or "29" by leap year; the result is a string so callers can append it to
     * a yyyy-MM-dd value.
     */
    private static String getMonthMaxDay(String yearMonth) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        Date d = null;
        try {
            d = sdf.parse(yearMonth + "-01");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        cal.setTime(d);
        return String.valueOf(cal.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    // 判断某个日期是否是某月的最后一天
    public static boolean isMonthEnd(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // The maximum comes from the date's own month, so the 30th of April is a month end but the
        // 30th of March is not.
        int dayMax = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (day == dayMax) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * "pre" moves back one day and "next" moves forward one day; add rolls into the adjacent month
     * or year, so the 1st of March with "pre" gives the last day of February. Any other option
     * returns the input reformatted.
     */
    public static String checkOption(String option, String date) {
        String currentDate = date;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        Date cd = null;
        try {
            cd = sdf.parse(currentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.setTime(cd);
        if ("pre".equals(option)) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        } else if ("next".equals(option)) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        return sdf.format(calendar.getTime());
    }

    /**
     * Returns four yyyy-MM-dd strings: the given month's first and last day, then each shifted
     * back one month through subMonth. For the current month the last entry is today rather than
     * the month end, so the pair covers the month so far and the same span a month earlier.
     */
    public static String[] getNow_Pre_Date(String yearMonth) throws ParseException {
        String[] dates = new String[4];
        Date d = new Date();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM");
        SimpleDateFormat sf2 = new SimpleDateFormat("yyyy-MM-dd");

        String format = sf.format(d);
        String nowFirst = "";
        String nowLast = "";
        String preFirst = "";
        String preLast = "";

        if (yearMonth.equals(format)) {
            nowFirst = format + "-" + "01";
            nowLast = sf2.format(d);
            preFirst = subMonth(nowFirst);
            preLast = subMonth(nowLast);
        } else {
            String maxDay = getMonthMaxDay(yearMonth);
            nowFirst = yearMonth + "-" + "01";
            nowLast = yearMonth + "-" + maxDay;
            preFirst = subMonth(nowFirst);
            // Because subMonth clamps, preLast reaches the previous month's end only when the day
            // number exceeds that month's length; April's 30th maps to the 30th of March, not the
            // 31st.
            preLast = subMonth(nowLast);
        }

        dates[0] = nowFirst;
        dates[1] = nowLast;
        dates[2] = preFirst;
        dates[3] = preLast;
        return dates;
    }

    /**
     * @param time 时间的long形式
     * @param pattern 时间格式
     * @return 时间
     */
    public static String formatDate(long time, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date date = null;
        // 如果当前的：156565465456，这样的是毫秒的
        String curTime = String.valueOf(System.currentTimeMillis());
        String str = String.valueOf(time);
        // 计算长度
        if (curTime.length() == str.length()) {
            date = new Date(time);
        } else {
            // 如果是：232154561，这样的是秒
            date = new Date(time * 1000);
        }
        return sdf.format(date);
    }

    /**
     * 将时间转换为相对当前时间的描述（如几分钟前、昨天）
     *
     * @param datatime 秒或毫秒形式的时间
     */
    public static String formateTime(long datatime) {
        new Date(datatime);
        Calendar d = Calendar.getInstance();
        int nowyear = d.get(Calendar.YEAR);
        Calendar z = Calendar.getInstance();
        if (String.valueOf(System.currentTimeMillis()).length() != String.valueOf(datatime).length()) {
            datatime = datatime * 1000;
        }
        z.setTimeInMillis(datatime); // datatime是long型的时间，精确到毫秒
        int setyear = z.get(Calendar.YEAR);
        String rt = "";
        SchemeLog.d("QQ", "formateTime nowYear:" + nowyear + " setYear:" + setyear);
        // Relative labels are computed only within the same calendar year, so a value from the
        // last day of the previous year shows the full date, not 昨天.
        if (setyear != nowyear) {
            rt = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(datatime));
        } else {
            // 当前日期与给定日期相差的天数
            switch (d.get(Calendar.DAY_OF_YEAR) - z.get(Calendar.DAY_OF_YEAR)) {
                case 6:
                    rt = "6天前";
                    break;
                case 5:
                    rt = "5天前";
                    break;
                case 4:
                    rt = "4天前";
                    break;
                case 3:
                    rt = "3天前";
                    break;
                case 2:
                    rt = "2天前";
                    break;
                case 1:
                    rt = "昨天";
                    break;
                // On the same day, a value later than now gets the error label; otherwise whole
                // minutes elapsed are shown, switching to whole hours at 60, so 150 minutes gives
                // 2小时前.
                case 0:
                    long dellong = System.currentTimeMillis();
                    if (dellong < datatime) {
                        rt = "本地时间有误";
                    } else {
                        long minutes = (dellong - datatime) / (60 * 1000);
                        if (minutes < 60) {
                            rt = minutes + "分钟前";
                        } else {
                            rt = minutes / 60 + "小时前";
                        }
                    }
                    break;
                // Differences of 7 or more, and negative ones for later days this year, fall back
                // to month, day and time without the year.
                default:
                    rt = new SimpleDateFormat("MM-dd HH:mm").format(new Date(datatime));
                    break;
            }
        }
        return rt;
    }

    /**
     * @param pattern 时间格式
     * @return 当前时间
     */
    public static String getCurrentDate(String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date date = new Date(System.currentTimeMillis());
        return sdf.format(date);
    }

    /**
     * @param offset
     * 即获得周一前后几个星期的日期 0，本周周一 -1,上周 1,下周
     * @return 日期
     */
    public static String getMonday(int offset) {
        // Shifts by whole weeks first; setting DAY_OF_WEEK then picks Monday inside the resulting
        // week, and which week that is follows the Calendar's locale-dependent first day of the
        // week.
        Calendar cal = Calendar.getInstance();
        // 一周7天
        cal.add(Calendar.DATE, offset * 7);
        // 周一是星期几=2
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // 2014-12-15
        return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
    }

    /**
     * @param offset
     *            即获得周日前后几个星期的日期 0，本周周日 -1,上周 1,下周
     * @return 日期
     */
    public static String getSunday(int offset) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, offset * 7);
        // 周日是星期几=1
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        // 2014-12-15
        return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
    }
}
