package com.nd.sdp.transaction.ui.calendar.schedule;

/**
 * Days and pages picked in the calendar; months count from 0 as in java.util.Calendar.
 */
public interface OnCalendarClickListener {

    /**
     * @param changeData true when the user picked the day (the day's data should load); false when
     *                   paging moved the selection to the day of another month
     */
    void onClickDate(int year, int month, int day, boolean changeData);

    void onPageChange(int year, int month, int day);
}
