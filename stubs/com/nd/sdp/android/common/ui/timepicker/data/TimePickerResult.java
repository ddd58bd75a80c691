// Stand-in for the common UI time picker's result: the picked moment.
package com.nd.sdp.android.common.ui.timepicker.data;

import java.util.Calendar;

public class TimePickerResult {
    private final Calendar mCalendar;

    public TimePickerResult(Calendar calendar) {
        mCalendar = calendar;
    }

    public Calendar getSonarCalendar() {
        return mCalendar;
    }
}
