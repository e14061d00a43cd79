/*
 * Builds its whole UI in code. The header holds previous, title, next and share controls, followed
 * by a Monday-first row of weekday names and a container of week rows that render rebuilds from
 * scratch. CalendarManager holds the selected day and the month or week state. The view only reads
 * that state, asks the manager to move, toggle or select, and then re-renders. init must run
 * before any tap that reaches render.
 */
package com.welrozo.joggers.calendar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrozo.joggers.calendar.manager.CalendarManager;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组战绩日历：点标题在整月和一周之间收起展开，左右切换月份，有跑步记录的日子标蓝
 */
public class CollapseCalendarView extends LinearLayout {

    public interface OnCalendarClickListener {
        void onDayClick(String day);
    }

    public interface OnMonthClickListener {
        void onMonthClick(String month);
    }

    public interface OnShareClickListener {
        void onShareClick();
    }

    private static final String DAY = "yyyy-MM-dd";
    /**
     * The Monday-first order matches the getDayOfWeek() - 1 offset in render, since Joda numbers
     * Monday 1 and Sunday 7.
     */
    private static final String[] WEEK_DAYS = {"一", "二", "三", "四", "五", "六", "日"};

    private CalendarManager manager;
    /**
     * Each entry is matched by exact string against a day formatted as yyyy-MM-dd.
     */
    private List<String> runDays = new ArrayList<String>();
    private OnCalendarClickListener dayListener;
    private OnMonthClickListener monthListener;
    private OnShareClickListener shareListener;
    private TextView title;
    private LinearLayout weeks;

    public CollapseCalendarView(Context context) {
        super(context);
        build();
    }

    public CollapseCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    private void build() {
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(getContext());
        TextView prev = cell("‹");
        title = cell("");
        TextView next = cell("›");
        TextView share = cell("分享");
        header.addView(prev, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 3));
        header.addView(next, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(share, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(header);
        LinearLayout names = new LinearLayout(getContext());
        for (String name : WEEK_DAYS) {
            names.addView(cell(name), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(names);
        weeks = new LinearLayout(getContext());
        weeks.setOrientation(VERTICAL);
        addView(weeks);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(-1);
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(1);
            }
        });
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check is needed because manager is null until init runs.
                if (manager != null) {
                    manager.toggleState();
                    render();
                }
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareListener != null) {
                    shareListener.onShareClick();
                }
            }
        });
    }

    private TextView cell(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        // Padding is in raw pixels, not dp.
        tv.setPadding(0, 12, 0, 12);
        tv.setTextColor(Color.parseColor("#333333"));
        return tv;
    }

    public void init(CalendarManager manager, Activity activity, String gid, List<String> runCalendar) {
        this.manager = manager;
        // A null run calendar becomes an empty list, and render runs at once so the view shows the
        // manager's current state.
        runDays = runCalendar == null ? new ArrayList<String>() : runCalendar;
        render();
    }

    private void changeMonth(int months) {
        // Nothing redraws or reports when moveMonth returns false. Otherwise the listener gets the
        // newly selected day as yyyy-MM-dd, not just the month.
        if (manager != null && manager.moveMonth(months)) {
            render();
            if (monthListener != null) {
                monthListener.onMonthClick(manager.getSelectedDay().toString(DAY));
            }
        }
    }

    private void render() {
        LocalDate selected = manager.getSelectedDay();
        title.setText(selected.toString("yyyy年MM月"));
        weeks.removeAllViews();
        LocalDate first = selected.withDayOfMonth(1);
        // Steps back to the Monday on or before the 1st; if the 1st is a Wednesday (3), it goes
        // back 2 days.
        LocalDate start = first.minusDays(first.getDayOfWeek() - 1);
        LocalDate end = selected.dayOfMonth().withMaximumValue();
        // Week mode replaces both bounds with the Monday-to-Sunday span of the selected day, which
        // gives exactly one row.
        if (manager.getState() == CalendarManager.State.WEEK) {
            start = selected.minusDays(selected.getDayOfWeek() - 1);
            end = start.plusDays(6);
        }
        // Adds a row for each week whose Monday is not past end. For example, a 31-day month
        // starting on a Sunday gets rows starting at days -5, 2, 9, 16, 23 and 30, six rows in
        // all.
        for (LocalDate weekStart = start; !weekStart.isAfter(end); weekStart = weekStart.plusWeeks(1)) {
            LinearLayout row = new LinearLayout(getContext());
            for (int i = 0; i < 7; i++) {
                // The month comparison uses the selected day's month even in week mode, so days
                // spilling over from a neighbouring month are greyed there too.
                row.addView(dayCell(weekStart.plusDays(i), first.getMonthOfYear()), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            weeks.addView(row);
        }
    }

    private View dayCell(final LocalDate day, int month) {
        TextView tv = cell(String.valueOf(day.getDayOfMonth()));
        final String key = day.toString(DAY);
        // Days outside the month, or rejected by isSelectable, are drawn grey and get no listener.
        if (day.getMonthOfYear() != month || !manager.isSelectable(day)) {
            tv.setTextColor(Color.parseColor("#CCCCCC"));
            return tv;
        }
        if (runDays.contains(key)) {
            tv.setTextColor(Color.parseColor("#3BB7D9"));
        }
        if (day.equals(manager.getSelectedDay())) {
            tv.setBackgroundColor(Color.parseColor("#E2F4F9"));
        }
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is stored and redrawn before the listener runs, so the listener
                // sees the updated calendar.
                manager.setSelectedDay(day);
                render();
                if (dayListener != null) {
                    dayListener.onDayClick(key);
                }
            }
        });
        return tv;
    }

    public void setOnCalendarClickListener(OnCalendarClickListener listener) {
        dayListener = listener;
    }

    public void setMonthClickListener(OnMonthClickListener listener) {
        monthListener = listener;
    }

    public void setOnShareClickListener(OnShareClickListener listener) {
        shareListener = listener;
    }
}
