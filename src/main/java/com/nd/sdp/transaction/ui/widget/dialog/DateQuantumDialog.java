/*
 * Shows a title and two DatePickers, preset from the start and end Dates. Cancel closes the
 * dialog. OK closes it and reports each picker's year, month and day to that picker's own
 * listener, reading the values at the moment OK is tapped.
 */
package com.nd.sdp.transaction.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;
import com.nd.cloud.base.view.datetime.DateView;

import java.util.Calendar;
import java.util.Date;

/**
 * A period of days: a start day and an end day, each on a date picker; OK hands the start day to
 * the first listener, then the end day to the second (months 0-based).
 */
public class DateQuantumDialog extends Dialog {
    private final String mTitle;
    private final Date mStart;
    private final Date mEnd;
    private final DateView.OnDateSelectListener mOnStart;
    private final DateView.OnDateSelectListener mOnEnd;

    public DateQuantumDialog(Context context, String title, Date start, Date end,
                             DateView.OnDateSelectListener onStart, DateView.OnDateSelectListener onEnd) {
        super(context);
        mTitle = title;
        mStart = start;
        mEnd = end;
        mOnStart = onStart;
        mOnEnd = onEnd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_dialog_date_quantum);
        ((TextView) findViewById(R.id.tv_title)).setText(mTitle);
        // Both pickers are set before the buttons are wired, so OK reads the preset days even if
        // the user never touches a picker.
        final DatePicker start = show(R.id.dp_start, mStart);
        final DatePicker end = show(R.id.dp_end, mEnd);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first. Then the start listener is called, then the end
                // listener, each with its picker's current day.
                dismiss();
                mOnStart.onDateSelected(start.getYear(), start.getMonth(), start.getDayOfMonth());
                mOnEnd.onDateSelected(end.getYear(), end.getMonth(), end.getDayOfMonth());
            }
        });
    }

    /**
     * The Date is converted through a Calendar in the default time zone, so the picker shows the
     * local day. Calendar.MONTH and DatePicker are both 0-based: a day in March goes in as 2 and
     * is read back as 2.
     */
    private DatePicker show(int id, Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        DatePicker picker = (DatePicker) findViewById(id);
        picker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        return picker;
    }
}
