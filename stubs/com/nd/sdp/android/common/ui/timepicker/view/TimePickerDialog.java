// Stand-in for the maker's time picker library: a dialog with the platform's date picker, OK (button1) and
// Cancel (button2), and for a date-and-time picker the platform's time picker. OK hands the picked
// moment (raised to the minimum, if one is given and the pick is earlier) to the result listener;
// Cancel hands nothing.
package com.nd.sdp.android.common.ui.timepicker.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.nd.sdp.android.common.ui.timepicker.OnResultListener;
import com.nd.sdp.android.common.ui.timepicker.data.TimePickerResult;

import java.util.Calendar;

public class TimePickerDialog extends Dialog {
    private final Calendar mDate;
    private final String mPattern;
    private final boolean mWithTime;
    private final Calendar mMin;
    private OnResultListener mListener;

    public TimePickerDialog(Context context, Calendar date, String pattern) {
        this(context, date, pattern, false, null);
    }

    public TimePickerDialog(Context context, Calendar date, String pattern, boolean withTime, Calendar min) {
        super(context);
        mDate = (Calendar) date.clone();
        mPattern = pattern;
        mWithTime = withTime;
        mMin = min;
    }

    public void setOnResultListener(OnResultListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        final DatePicker picker = new DatePicker(getContext());
        picker.updateDate(mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH), mDate.get(Calendar.DAY_OF_MONTH));
        root.addView(picker);
        final TimePicker time = new TimePicker(getContext());
        if (mWithTime) {
            time.setIs24HourView(true);
            time.setHour(mDate.get(Calendar.HOUR_OF_DAY));
            time.setMinute(mDate.get(Calendar.MINUTE));
            root.addView(time);
        }
        LinearLayout buttons = new LinearLayout(getContext());
        Button cancel = new Button(getContext());
        cancel.setId(android.R.id.button2);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        Button ok = new Button(getContext());
        ok.setId(android.R.id.button1);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar picked = (Calendar) mDate.clone();
                picked.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                if (mWithTime) {
                    picked.set(Calendar.HOUR_OF_DAY, time.getHour());
                    picked.set(Calendar.MINUTE, time.getMinute());
                    if (mMin != null && picked.before(mMin)) {
                        picked.setTimeInMillis(mMin.getTimeInMillis());
                    }
                }
                dismiss();
                if (mListener != null) {
                    mListener.onResult(new TimePickerResult(picked, mPattern));
                }
            }
        });
        buttons.addView(cancel);
        buttons.addView(ok);
        root.addView(buttons);
        setContentView(root);
    }
}
