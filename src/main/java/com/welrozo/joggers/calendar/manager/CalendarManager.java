/*
 * Holds a calendar's selected day, its month-or-week display state and an inclusive date range,
 * and moves the selection a month at a time without leaving that range.
 */
package com.welrozo.joggers.calendar.manager;

import org.joda.time.LocalDate;

/**
 * 日历的状态：选中的日子、显示整月还是只显示所在的一周，以及可选的最早和最晚日期
 */
public class CalendarManager {

    public enum State {
        MONTH, WEEK
    }

    private LocalDate selected;
    private State state;
    private final LocalDate minDate;
    private final LocalDate maxDate;

    public CalendarManager(LocalDate selected, State state, LocalDate minDate, LocalDate maxDate) {
        this.selected = selected;
        this.state = state;
        this.minDate = minDate;
        this.maxDate = maxDate;
    }

    public LocalDate getSelectedDay() {
        return selected;
    }

    public void setSelectedDay(LocalDate day) {
        selected = day;
    }

    public State getState() {
        return state;
    }

    public void toggleState() {
        state = state == State.MONTH ? State.WEEK : State.MONTH;
    }

    public boolean isSelectable(LocalDate day) {
        // Both ends are inclusive: a day equal to minDate or maxDate is selectable.
        return !day.isBefore(minDate) && !day.isAfter(maxDate);
    }

    /** 把选中日移到上一个或下一个月（只在范围内移动），成功时返回 true */
    public boolean moveMonth(int months) {
        LocalDate month = selected.plusMonths(months).withDayOfMonth(1);
        LocalDate end = month.dayOfMonth().withMaximumValue();
        // Fails only when the whole target month lies outside the range; a month that only partly
        // overlaps it is accepted.
        if (end.isBefore(minDate) || month.isAfter(maxDate)) {
            return false;
        }
        // The selection lands on the month's first day, raised to minDate when that day is
        // earlier; it cannot pass maxDate because that case was ruled out above.
        selected = month.isBefore(minDate) ? minDate : month;
        return true;
    }
}
