// Stand-in for the maker's time picker library: one picked time, as text in the picker's format
// (a date picker's: yyyy-MM-dd).
package com.nd.sdp.android.common.ui.timepicker.data;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimePickerResult {
    private final Calendar mCalendar;
    private final String mPattern;

    public TimePickerResult(Calendar calendar, String pattern) {
        mCalendar = calendar;
        mPattern = pattern;
    }

    public Calendar getSonarCalendar() {
        return mCalendar;
    }

    public String getResultString() {
        SimpleDateFormat format = new SimpleDateFormat(mPattern, Locale.US);
        format.setTimeZone(mCalendar.getTimeZone());
        return format.format(mCalendar.getTime());
    }
}
