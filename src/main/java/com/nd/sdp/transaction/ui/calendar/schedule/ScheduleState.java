package com.nd.sdp.transaction.ui.calendar.schedule;

/**
 * Whether the month calendar above the task list is shown.
 */
public enum ScheduleState {
    OPEN, CLOSE
}
