// Stand-in for the common UI time picker's builder (date and time mode only).
package com.nd.sdp.android.common.ui.timepicker.builder;

import android.content.Context;

import com.nd.sdp.android.common.ui.timepicker.view.TimePickerDialog;

import java.util.Calendar;

public class Builder {
    private Calendar mMin;
    private Calendar mCurrent = Calendar.getInstance();

    public static Builder withDateAndTime() {
        return new Builder();
    }

    public Builder setMinCalendar(Calendar min) {
        mMin = min;
        return this;
    }

    public Builder setCurrentDate(Calendar current) {
        mCurrent = current;
        return this;
    }

    public TimePickerDialog buildDialog(Context context) {
        return new TimePickerDialog(context, mMin, mCurrent);
    }
}
