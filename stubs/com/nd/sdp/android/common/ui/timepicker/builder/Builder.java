// Stand-in for the maker's time picker library: gathers what the picker shows and builds its dialog.
// The date picker (withDate) and the date-and-time picker (withDateAndTime). The stand-in's picker
// has no upper range limit, so it is unlimited whatever setUnlimited is given; a minimum
// (setMinCalendar) raises an earlier pick to it.
package com.nd.sdp.android.common.ui.timepicker.builder;

import android.content.Context;

import com.nd.sdp.android.common.ui.timepicker.view.TimePickerDialog;

import java.util.Calendar;

public class Builder {
    private Calendar mCurrentDate = Calendar.getInstance();
    private Calendar mMinCalendar;
    private boolean mWithTime;

    protected Builder() {
    }

    public static Builder withDate() {
        return new Builder();
    }

    public static Builder withDateAndTime() {
        Builder builder = new Builder();
        builder.mWithTime = true;
        return builder;
    }

    public Builder setMinCalendar(Calendar minCalendar) {
        mMinCalendar = (Calendar) minCalendar.clone();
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

    public TimePickerDialog buildDialog(Context context) {
        if (mWithTime) {
            return new TimePickerDialog(context, mCurrentDate, "yyyy-MM-dd HH:mm", true, mMinCalendar);
        }
        return new TimePickerDialog(context, mCurrentDate, "yyyy-MM-dd");
    }
}
