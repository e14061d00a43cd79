package com.jalrabex.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateHelper {

    private static final String DAY = "yyyy-MM-dd";
    private static final String MINUTE = "yyyy-MM-dd HH:mm";

    public static Date getDate() {
        return new Date();
    }

    /** Today as yyyy-MM-dd. */
    public static String getData() {
        return longToFormat(System.currentTimeMillis(), DAY);
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /** A time in seconds, the unit the server and the history list use for a run's time. */
    public static long dateToLong(Date date) {
        return date.getTime() / 1000;
    }

    public static String longToFormat(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String dateToFormat(long millis, String pattern) {
        return longToFormat(millis, pattern);
    }

    /** The month (yyyyMM) of a time in seconds. */
    public static String dateTo(long seconds) {
        return longToFormat(seconds * 1000, "yyyyMM");
    }

    /** Milliseconds of the start of a yyyy-MM-dd day; -1 when it can't be read. */
    public static long getTimeByData(String day) {
        try {
            return new SimpleDateFormat(DAY, Locale.getDefault()).parse(day).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    /** Milliseconds of a yyyy-MM-dd HH:mm time. */
    public static long getMis(String time) throws ParseException {
        return new SimpleDateFormat(MINUTE, Locale.getDefault()).parse(time).getTime();
    }

    /** Whether a yyyy-MM-dd HH:mm start is at least two hours ahead. */
    public static boolean isCheckStratTime(String start) throws ParseException {
        return getMis(start) - System.currentTimeMillis() >= 2 * 60 * 60 * 1000L;
    }

    /** Whether a yyyy-MM-dd HH:mm start is within a year from now. */
    public static boolean isStartTimeInYear(String start) throws ParseException {
        Calendar limit = Calendar.getInstance();
        limit.add(Calendar.YEAR, 1);
        return getMis(start) <= limit.getTimeInMillis();
    }

    /** Calendar days from start to end, both counted: the same day gives 1. */
    public static double daysBetween(String start, String end) throws ParseException {
        return days2Between(start, end) + 1;
    }

    /** Calendar days from start to end (yyyy-MM-dd...), negative when end is before start. */
    public static long days2Between(String start, String end) throws ParseException {
        SimpleDateFormat f = new SimpleDateFormat(DAY, Locale.getDefault());
        Calendar a = Calendar.getInstance();
        a.setTime(f.parse(start));
        Calendar b = Calendar.getInstance();
        b.setTime(f.parse(end));
        long days = 0;
        int step = a.before(b) ? 1 : -1;
        while (a.get(Calendar.YEAR) != b.get(Calendar.YEAR) || a.get(Calendar.DAY_OF_YEAR) != b.get(Calendar.DAY_OF_YEAR)) {
            a.add(Calendar.DAY_OF_YEAR, step);
            days += step;
        }
        return days;
    }

    private static Calendar monday(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        int back = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        c.add(Calendar.DAY_OF_YEAR, -back);
        return c;
    }

    /** Seconds of the Monday 00:00 of the week weekOffset weeks from this one. */
    public static long getMondayLong(int weekOffset) {
        Calendar c = monday(new Date());
        c.add(Calendar.WEEK_OF_YEAR, weekOffset);
        return c.getTimeInMillis() / 1000;
    }

    /** That Monday as MM.dd. */
    public static String getMonday(int weekOffset) {
        return longToFormat(getMondayLong(weekOffset) * 1000, "MM.dd");
    }

    /** The week key of the chart rows: the day number of the week's Monday, as getMondayLong gives it. */
    public static String changeWeekType(Date date) {
        return "" + (monday(date).getTimeInMillis() / 1000 / 60 / 60 / 24);
    }

    /** A duration in milliseconds as HH:mm:ss, or mm:ss without hours; seconds can be left out. */
    public static String secondsToStr(long millis, boolean withHour, boolean withSecond) {
        long s = millis / 1000;
        StringBuilder sb = new StringBuilder();
        if (withHour) {
            sb.append(String.format(Locale.US, "%02d:", s / 3600));
            sb.append(String.format(Locale.US, "%02d", s % 3600 / 60));
        } else {
            sb.append(String.format(Locale.US, "%02d", s / 60));
        }
        if (withSecond) {
            sb.append(String.format(Locale.US, ":%02d", s % 60));
        }
        return sb.toString();
    }
}
