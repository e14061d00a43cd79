/*
 * Formats and compares timestamps for display: relative "ago" text, chat and picture times,
 * calendar-day tiers, current-date strings and countdowns. The message-time methods parse
 * "yyyy-MM-dd HH:mm:ss" after turning any "T" into a space. When parsing fails they return null,
 * or the input in getMessageTime's case. The getTime overloads pick a shared static formatter by
 * isCurrentDay and chaDay. The countdown methods pad each unit through the int overload of
 * getTimeStr. Calendar work uses the default time zone and, unless Locale.ENGLISH is passed, the
 * default locale.
 */
package com.jalrabex.utils;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 */
@SuppressLint("SimpleDateFormat")
public class TimeUtil {
    /**
     * Shared by the getTime overloads; "E" gives the short weekday name in the default locale.
     */
    public static SimpleDateFormat weekFormat = new SimpleDateFormat("E HH:mm");
    public static SimpleDateFormat fenFormat = new SimpleDateFormat("HH:mm");
    public static SimpleDateFormat yueFormat = new SimpleDateFormat(
            "MM-dd HH:mm");
    public static SimpleDateFormat nianFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm");

    public static long fen = 60 * 1000;
    public static long xiaoshi = fen * 60;
    public static long day = xiaoshi * 24;
    public static long day6 = day * 6;
    /**
     * A fixed 365 days; the L suffix keeps the product in long arithmetic, since it exceeds the
     * int range.
     */
    public static long year = 365L * 24 * 60 * 60 * 1000;
    /**
     * Sunday first, so a Calendar.DAY_OF_WEEK value minus one indexes it.
     */
    public static String weekDays[] = {"星期日", "星期一", "星期二",
            "星期三", "星期四", "星期五", "星期六"};


    /**
     *  X分钟前/小时前
     */
    private static String getTimeStr(Date var) {
        long between = new Date().getTime() - var.getTime();
        // between is positive for past instants; the truncating division keeps flag true for gaps
        // under one full day.
        boolean flag = between / (24 * 60 * 60 * 1000) == 0;
        if (flag) {
            // Units truncate: a 90,000 ms gap gives "1分前", and 3 h 10 min gives "3小时前".
            if (between < 60 * 1000) {
                return between / 1000 + "秒前";
            }
            if (between < 60 * 60 * 1000) {
                return between / (60 * 1000) + "分前";
            }
            return between / (60 * 60 * 1000) + "小时前";
        } else {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.ENGLISH).format(var);
        }
    }

    public static String getTimeStr(long var) {
        Date date = new Date(var);
        return getTimeStr(date);
    }

    public static String getShowTime(String msgReceiveTime) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date msgTime = null;
        try {
            // Turning "T" into a space lets one pattern read ISO-style text too. parse uses only
            // the prefix it needs, so trailing text after the seconds does not stop it.
            if (msgReceiveTime.contains("T")){
                String replace = msgReceiveTime.replace("T", " ");
                msgTime = df.parse(replace);
            }else {
                msgTime = df.parse(msgReceiveTime);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String showTime = null;

        if (msgTime != null) {
            showTime = getTimeStr(msgTime);
        }

        return showTime;
    }

    /**
     * 转换yyyy-MM-dd HH:mm:ss格式的时间
     * @param msgReceiveTime
     * @return
     */
    public static String getChatShowTime(String msgReceiveTime) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat df2= new SimpleDateFormat("HH:mm");
        Date msgTime = null;
        try {
            if (msgReceiveTime.contains("T")){
                String replace = msgReceiveTime.replace("T", " ");
                msgTime = df.parse(replace);
            }else {
                msgTime = df.parse(msgReceiveTime);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //时间多加8小时
        String showTime = null;
        if (msgTime!= null) {
            // Date.setHours is lenient, so eight added hours roll past midnight: 20:30 becomes
            // 04:30 the next day. Only HH:mm is returned, so the day change does not show.
            msgTime.setHours(msgTime.getHours()+8);
            showTime = df2.format(msgTime);
        }

        return showTime;
    }
    /**
     * 转换yyyy-MM-dd HH:mm:ss格式的时间
     * @param msgReceiveTime
     * @return
     */
    public static String getChatShowTimeForMM(String msgReceiveTime) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat df2= new SimpleDateFormat("MM-dd HH:mm");
        Date msgTime = null;
        try {
            if (msgReceiveTime.contains("T")){
                String replace = msgReceiveTime.replace("T", " ");
                msgTime = df.parse(replace);
            }else {
                msgTime = df.parse(msgReceiveTime);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String showTime = null;
        if (msgTime!= null) {
            showTime = df2.format(msgTime);
        }

        return showTime;
    }
    public static String getMessageTime(String msgReceiveTime) {
        Date msgTime=null;
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


            // This parser falls back to the input, with "T" already replaced, when parsing fails.
            // The outer catch returns the argument for other exceptions, so a null argument comes
            // back as null.
            if (msgReceiveTime.contains("T")) {
                msgReceiveTime = msgReceiveTime.replace("T", " ");
            }
            try {
                msgTime = df.parse(msgReceiveTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String showTime = null;

            if (msgTime != null) {
                // Reformatting drops anything after the seconds that parse ignored.
                showTime = df.format(msgTime);
            }
            if (showTime == null) {
                showTime = msgReceiveTime;
            }

            return showTime;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return msgReceiveTime;
    }
    public static String getMessagePicTime(String msgReceiveTime) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat df2= new SimpleDateFormat("MM月dd日 HH:mm");
        Date msgTime=null;
        try {
            if (msgReceiveTime.contains("T")){
                String replace = msgReceiveTime.replace("T", " ");
                msgTime = df.parse(replace);
            }else {
                msgTime = df.parse(msgReceiveTime);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String showTime = null;
        if (msgTime!= null) {
            showTime = df2.format(msgTime);
        }

        return showTime;
    }
    /**
     * 比较两个日期的差值是否至少一分钟
     * @param reminderDate
     * @param currentDate
     * @return
     */
    public static boolean getTimeDifference(String reminderDate, String currentDate) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            //获取毫秒，再换算为分钟比较
            long l = df.parse(reminderDate).getTime();
            long l1 = df.parse(currentDate).getTime();
            long ms = (l - l1 )/ (60 * 1000);
            return ms >= 1;
        } catch (Exception e) {
            System.out.println("日期格式不正确");
            return false;
        }
    }

    /**
     *  获取转换毫秒
     * @return
     */
    public static long convertTime(String createTime){
        long time = 0;
        try {
            SimpleDateFormat df2= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Text that still does not parse after normalising leaves time at 0.
            String messageTime = getMessageTime(createTime);
            Date parse = df2.parse(messageTime);
             time = parse.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * 根据参数返回时间字符串，输出格式类似 08:02
     *
     * @param var    时间
     * @param curVar 距离的时间
     * @return
     */
    public static String getTime(long var, long curVar) {
        String time = null;
        long difTime = var - curVar;
        Date date = new Date(var);

        if (isCurrentDay(var)) {
            // Within six calendar days a string is produced only when var equals curVar or is at
            // least a minute after it. A var less than a minute later, or earlier, returns null,
            // while older dates always get month-day format.
            if (difTime == 0 || difTime >= fen) {
                time = fenFormat.format(date);
            }
        } else {
            if (chaDay(var, curVar) <= 6) {
                if (difTime == 0 || difTime >= fen) {
                    time = weekFormat.format(date);
                }
            } else {
                time = yueFormat.format(date);
            }
        }

        return time;
    }

    /**
     * 是否当前天
     *
     * @param var 时间
     * @return
     */
    public static boolean isCurrentDay(long var) {
        Calendar g1 = Calendar.getInstance();
        Calendar g2 = Calendar.getInstance();
        g2.setTimeInMillis(var);
        // Any two instants on the same local calendar date count as equal here.
        return g1.get(Calendar.YEAR) == g2.get(Calendar.YEAR)
                && g1.get(Calendar.DAY_OF_YEAR) == g2.get(Calendar.DAY_OF_YEAR);
    }

    public static int chaDay(long var1, long var2) {
        Calendar g1 = Calendar.getInstance();
        g1.setTimeInMillis(var2);
        Calendar g2 = Calendar.getInstance();
        g2.setTimeInMillis(var1);

        // set leaves the millisecond field untouched, so the two midnights can differ by under a
        // second. Math.round absorbs that and the hour shift of daylight-saving days, and abs
        // makes argument order irrelevant: 23:59 one day against 00:01 the next gives 1.
        g1.set(g1.get(Calendar.YEAR), g1.get(Calendar.MONTH), g1.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        g2.set(g2.get(Calendar.YEAR), g2.get(Calendar.MONTH), g2.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        int dm = (int) Math.round((g1.getTimeInMillis() - g2.getTimeInMillis()) / (double) day);
        return Math.abs(dm);
    }

    /**
     * 样式日期月换算方式
     *
     * @param var 时间
     * @return
     */
    public static String getTime(long var) {
        // Same tiers as the two-argument overload, without the one-minute rule, so a string is
        // always returned.
        long curVar = Calendar.getInstance().getTimeInMillis();

        Date date = new Date(var);
        String time = "";
        if (isCurrentDay(var)) {
            time = fenFormat.format(date);
        } else {
            if (chaDay(var, curVar) <= 6) {
                time = weekFormat.format(date);
            } else {
                time = yueFormat.format(date);
            }
        }

        return time;
    }

    /**
     * 获取当前年月
     *
     * @return
     */
    public static String getNowDate() {
        Date nowTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
        return formatter.format(nowTime);
    }

    /**
     * 获取当前年月日
     *
     * @return
     */
    public static String getNowDateShort() {
        Date nowTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(nowTime);
    }

    /**
     * 获取当前月日
     *
     * @return
     */
    public static String getNowDateMonth() {
        Date nowTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
        return formatter.format(nowTime);
    }

    /**
     * 获取当前小时
     */
    public static String getNowDateHH() {
        Date nowTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("HH");
        return formatter.format(nowTime);
    }

    /**
     * 获取当前年
     */
    public static String getNowDateYY() {
        Date nowTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
        return formatter.format(nowTime);
    }

    /**
     * 获取百分比
     *
     * @param number1 数值
     * @return
     */
    public static String getPercentage(Double number1) {
        // The percent pattern scales by 100: 0.1234 gives "12.3%".
        DecimalFormat decimalFormat = new DecimalFormat("0.0%");
        return decimalFormat.format(number1);
    }

    /**
     * 获取当前10位时间戳
     *
     * @return
     */
    public static String getTimeString() {
        // Current millisecond times have 13 digits, so the first 10 are whole seconds.
        String str = String.valueOf(System.currentTimeMillis());
        if (str.length() > 10) {
            str = str.substring(0, 10);
        }
        return str;
    }

    /** 根据时间戳（秒），获取剩余时间
     *
     * @param time
     * @return
     */
    public static String getOverTime(long time) {
        int over = (int) time;
        // Seconds are split into days, then leftover hours and minutes, dropping seconds: 90061
        // gives "01天01小时01分".
        int day = over / (60 * 60 * 24);
        int hours = over % (60 * 60 * 24) / 3600;
        int min = over % 3600 / 60;
        return getTimeStr(day) + "天" + getTimeStr(hours) + "小时" + getTimeStr(min) + "分";
    }

    /** 根据时间戳（秒），获取剩余时间
     *
     * @param time
     * @return
     */
    public static String[] getOverEndTime(long time) {
        int over = (int) time;
        int day = over / (60 * 60 * 24);
        int hours = over % (60 * 60 * 24) / 3600;
        int min = over % 3600 / 60;
        return new String[] {getTimeStr(day),getTimeStr(hours),getTimeStr(min)};
    }

    private static String getTimeStr(int time) {
        // Pads to at least two digits: 5 gives "05", 12 and 100 stay as they are.
        return time < 10 ? "0" + time : time + "";
    }

    /**
     * 按给定格式格式化时间
     *
     * @param time       秒
     * @param dataFormat 格式
     * @return
     */
    public static String getFormatDateStr(long time, SimpleDateFormat dataFormat) {
        // time is in seconds, so it is scaled to milliseconds for Date.
        return dataFormat.format(new Date(time * 1000));

    }

    /**
     * 按给定格式格式化时间
     *
     * @param time       毫秒
     * @param dataFormat 格式
     * @return
     */
    public static String getFormatTime(long time, String dataFormat) {
        String dateString = "";
        final Date date = new Date();
        // Zero or negative times give an empty string instead of a formatted epoch.
        if (time > 0) {
            date.setTime(time);
            final SimpleDateFormat dateFormat = new SimpleDateFormat(dataFormat);
            dateString = dateFormat.format(date);
        } else {
            dateString = "";
        }
        return dateString;
    }

    /**
     * 获取当前日期
     */
    public static String getYYYYMMDD() {
        Date nowTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        return formatter.format(nowTime);
    }

    /**
     * 获取day的之前一天，解析失败时以当前时间计算
     * @return
     */
    public static String getOneDayBefore(String day) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Date parse = new Date();
        try {
            parse = formatter.parse(day);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //计算一天毫秒时间
        long unit = 24L * 60 * 60 * 1000L;
        long currentTime = parse.getTime();
        // A fixed 24 hours is subtracted from the parsed midnight, and only the date is printed.
        long preIncomeTime = currentTime - unit;
        return formatter.format(new Date(preIncomeTime));
    }

    /**
     * 获取day的七天之后，解析失败时以当前时间计算
     * @return
     */
    public static String get7DayAfter(String day) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Date parse = new Date();
        try {
            parse = formatter.parse(day);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //计算七天毫秒时间
        long unit = 7 * 24L * 60 * 60 * 1000L;
        long currentTime = parse.getTime();
        long preIncomeTime = currentTime + unit;
        return formatter.format(new Date(preIncomeTime));
    }

    /**
     * 闪购时间换算
     * @param timestamp
     * @param dataFormat
     * @return
     */
    public static String getFlashTime(long timestamp, String dataFormat) {
        // Locale.ENGLISH fixes month and weekday names regardless of device language.
        SimpleDateFormat sdf = new SimpleDateFormat(dataFormat,Locale.ENGLISH);
        Date date = new Date(timestamp);
        return sdf.format(date);
    }

    public static String getOverTime2(int over) {
        // Hours are not capped at a day: 3725 gives "01小时02分05秒", and 90000 gives "25小时00分00秒".
        int hours = over / 3600;
        int minutes = over%3600 / 60;
        int seconds = (over%3600) % 60;
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append(getTimeStr(hours)+"小时");
        stringBuilder.append(getTimeStr(minutes)+"分");
        stringBuilder.append(getTimeStr(seconds)+"秒");

        return stringBuilder.toString();
    }

}
