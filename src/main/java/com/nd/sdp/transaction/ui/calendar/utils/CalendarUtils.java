package com.nd.sdp.transaction.ui.calendar.utils;

import java.util.Calendar;

/**
 * Month grid sums; weeks start on Sunday and months count from 0.
 */
public class CalendarUtils {

    /**
     * Rows the month takes in the grid: 6 when its days run past five weeks, else 5.
     */
    public static int getMonthRows(int year, int month) {
        return getFirstDayWeekOffset(year, month) + getMonthDays(year, month) > 35 ? 6 : 5;
    }

    public static int getMonthDays(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Empty cells before the 1st: 0 for a Sunday, 6 for a Saturday.
     */
    public static int getFirstDayWeekOffset(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }
}
