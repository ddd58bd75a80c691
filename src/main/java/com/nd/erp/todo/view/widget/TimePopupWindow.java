/*
 * Collects a begin day and an end day for a time filter in a side popup. Tapping either field
 * opens a DateDialog, and the chosen day is written into that field with FORMAT. The confirm
 * button parses both fields with the same pattern, widens the end to the last second of its day,
 * reports the range to OnTimeFilterListener and dismisses. If either field is empty, a toast is
 * shown instead.
 */
package com.nd.erp.todo.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;
import com.nd.cloud.base.dlg.DateDialog;
import com.nd.cloud.base.view.datetime.DateView;
import com.nd.cloudoffice.library.ui.utils.ToastUtils;
import com.nd.sdp.imapp.fix.Hack;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimePopupWindow extends PopupWindow implements View.OnClickListener {
    /**
     * A single instance formats in showDateDialog and parses in onClick, so changing the pattern
     * changes both sides together.
     */
    private final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Kept because DateDialog needs the activity each time a field is tapped.
     */
    private Activity mActivity;
    private TextView mTvBegin;
    private TextView mTvEnd;
    private TextView mBtnCompleted;

    private OnTimeFilterListener mOnTimeFilterListener;

    public TimePopupWindow(Activity activity, OnTimeFilterListener l) {
        // Same sizing as ListPopupWindow: three quarters of the screen width and the content
        // view's current height, which is 0 before layout.
        super(activity.getResources().getDisplayMetrics().widthPixels * 3 / 4,
                activity.findViewById(android.R.id.content).getHeight());
        mActivity = activity;
        mOnTimeFilterListener = l;

        LayoutInflater inflater =  (LayoutInflater)activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.erp_todo_popup_time, null);
        setContentView(contentView);

        mTvBegin = (TextView) contentView.findViewById(R.id.tv_begin);
        mTvEnd = (TextView) contentView.findViewById(R.id.tv_end);
        mTvBegin.setOnClickListener(this);
        mTvEnd.setOnClickListener(this);

        mBtnCompleted = (TextView) contentView.findViewById(R.id.btn_completed);
        mBtnCompleted.setOnClickListener(this);

        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor.findViewById(android.R.id.content),
                anchor.getWidth() - getWidth(), -getHeight());
    }

    @Override
    public void onClick(View v) {
        if (v == mTvBegin) {
            showDateDialog(mTvBegin);
        } else if (v == mTvEnd) {
            showDateDialog(mTvEnd);
        } else if (v == mBtnCompleted) {
            // Length counts only real text, not a hint, so an untouched field fails this check and
            // the toast is shown.
            if (mTvBegin.getText().length() != 0 && mTvEnd.getText().length() != 0) {
                SimpleDateFormat format = FORMAT;
                try {
                    Date begin = format.parse(mTvBegin.getText().toString());
                    Date end = format.parse(mTvEnd.getText().toString());
                    // Parsed days start at 00:00:00; moving the end to 23:59:59 makes the range
                    // include the whole end day, while begin stays at midnight.
                    end.setHours(23);
                    end.setMinutes(59);
                    end.setSeconds(59);

                    mOnTimeFilterListener.onTimeFilter(begin, end);
                    dismiss();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtils.showShortSafe(v.getContext(), R.string.erp_todo_task_list_filter_time_require);
            }
        }
    }

    private void showDateDialog(final TextView fill) {
        new DateDialog(mActivity, null, new DateView.OnDateSelectListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onDateSelected(int year, int month, int day) {
                Calendar calendar = Calendar.getInstance();
                // The calendar keeps the current time of day from getInstance, but FORMAT drops
                // it, so only the date reaches the field.
                calendar.set(year, month, day);
                fill.setText(FORMAT.format(calendar.getTime()));
                fill.setSelected(true);
            }
        }).show();
    }

    public interface OnTimeFilterListener {
        void onTimeFilter(Date begin, Date end);
    }
}
