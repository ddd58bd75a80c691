// Stand-in for the common UI time picker dialog: a date and a time picker; OK hands the moment
// on, raised to the minimum when it lies before it.
package com.nd.sdp.android.common.ui.timepicker.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.nd.sdp.android.common.ui.timepicker.OnResultListener;
import com.nd.sdp.android.common.ui.timepicker.data.TimePickerResult;

import java.util.Calendar;

public class TimePickerDialog {
    private final AlertDialog mDialog;
    private OnResultListener mListener;

    public TimePickerDialog(Context context, final Calendar min, Calendar current) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final DatePicker date = new DatePicker(context);
        date.updateDate(current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH));
        final TimePicker time = new TimePicker(context);
        time.setIs24HourView(true);
        time.setHour(current.get(Calendar.HOUR_OF_DAY));
        time.setMinute(current.get(Calendar.MINUTE));
        layout.addView(date);
        layout.addView(time);
        mDialog = new AlertDialog.Builder(context).setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar picked = Calendar.getInstance();
                        picked.clear();
                        picked.set(date.getYear(), date.getMonth(), date.getDayOfMonth(), time.getHour(), time.getMinute());
                        if (min != null && picked.before(min)) {
                            picked.setTimeInMillis(min.getTimeInMillis());
                        }
                        if (mListener != null) {
                            mListener.onResult(new TimePickerResult(picked));
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).create();
    }

    public void setOnResultListener(OnResultListener listener) {
        mListener = listener;
    }

    public void show() {
        mDialog.show();
    }
}
