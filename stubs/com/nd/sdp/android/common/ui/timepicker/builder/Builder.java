// Stand-in for the maker's time picker library: gathers what the picker shows and builds its dialog.
// The date picker (withDate) and the date-and-time picker (withDateAndTime, a
// DateUseTimeRangeBuilder) are here. The stand-in's picker has no range limits, so it is
// unlimited whatever setUnlimited is given.
package com.nd.sdp.android.common.ui.timepicker.builder;

import android.content.Context;

import com.nd.sdp.android.common.ui.timepicker.view.TimePickerDialog;

import java.util.Calendar;

public class Builder {
    private Calendar mCurrentDate = Calendar.getInstance();

    protected Builder() {
    }

    public static Builder withDate() {
        return new Builder();
    }

    /** A date-and-time picker, answering yyyy-MM-dd HH:mm. */
    public static Builder withDateAndTime() {
        return new DateUseTimeRangeBuilder();
    }

    /** The step of the minutes offered; the stand-in's picker offers every minute. */
    public Builder setMinuteOffset(int minuteOffset) {
        return this;
    }

    public Builder setUnlimited(boolean unlimited) {
        return this;
    }

    /** The date the picker starts at. */
    public Builder setCurrentDate(Calendar currentDate) {
        mCurrentDate = (Calendar) currentDate.clone();
        return this;
    }

    protected String pattern() {
        return "yyyy-MM-dd";
    }

    public TimePickerDialog buildDialog(Context context) {
        return new TimePickerDialog(context, mCurrentDate, pattern());
    }
}
