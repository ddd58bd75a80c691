/*
 * Adapter for a wheel picker whose rows are labelled relative to a fixed calendar moment. A row's
 * offset is its position minus the selected position, and CalendarUtil turns that offset into the
 * row label, a full result string or a time in milliseconds. Because the same subtraction links
 * what is shown to what is returned, setSelection must be given the row meant to show the base
 * moment before rows are bound or results are read.
 */
package com.nd.cloudoffice.trans.library.widget.wheelview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;
import com.nd.cloudoffice.trans.library.utils.CalendarUtil;
import com.nd.sdp.imapp.fix.Hack;

import java.util.Calendar;

public class MonthDayWeekAdapter extends BaseWheelAdapter<String> {

    private Calendar mCalendar;
    /**
     * The row that maps to offset 0; e.g. with 5 here, position 7 gives offset 2 and position 3
     * gives offset -2.
     */
    private int mSelection = 0;

    public MonthDayWeekAdapter() {
        mCalendar = Calendar.getInstance();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public MonthDayWeekAdapter(long currentTimeMills) {
        Calendar calendar = Calendar.getInstance();

        // Zero or negative values keep the current time.
        if (currentTimeMills > 0) {
            calendar.setTimeInMillis(currentTimeMills);
        }

        mCalendar = calendar;
    }

    public void setSelection(int val) {
        mSelection = val;
    }

    private String getItemText(int position) {
        return CalendarUtil.getMonthDayWeek(mCalendar, position - mSelection);
    }

    @Override
    protected View bindView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;

        // Rows are recycled: a view is inflated and given a holder only when none is passed in,
        // and a reused view fetches its holder from the tag.
        if (view == null) {
            viewHolder = new ViewHolder();

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.trans_library_wheel_item_list, parent, false);

            viewHolder.textView = (TextView) view.findViewById(R.id.item_name);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.textView.setText(getItemText(position));

        return view;
    }

    public String getResult(int position) {
        return CalendarUtil.getYearMonthDayWeek(mCalendar, position - mSelection);
    }

    public int getHourIndex() {
        return CalendarUtil.getHourIndex(mCalendar);
    }

    public int getMinuteIndex() {
        return CalendarUtil.getMinuteIndex(mCalendar);
    }

    public long getTimeInMillis(int position) {
        return CalendarUtil.getTimeInMillisByDuration(mCalendar, position - mSelection);
    }

    private static class ViewHolder {
        TextView textView;

        private ViewHolder() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
}
