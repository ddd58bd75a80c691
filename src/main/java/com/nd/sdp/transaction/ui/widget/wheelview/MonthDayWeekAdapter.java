/*
 * Turns positions on a scrolling wheel into date labels. Each position becomes a signed offset
 * from a base Calendar: position minus the selection index. Labels and results then come from
 * CalendarUtil with that offset. setSelection should be called before items are bound, so that the
 * chosen index gets offset zero and shows the base date.
 */
package com.nd.sdp.transaction.ui.widget.wheelview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;
import com.nd.cloudoffice.trans.library.utils.CalendarUtil;
import com.nd.cloudoffice.trans.library.widget.wheelview.BaseWheelAdapter;
import com.nd.sdp.imapp.fix.Hack;

import java.util.Calendar;

/**
 * 月-日  周适配器
 */

public class MonthDayWeekAdapter extends BaseWheelAdapter<String> {
    /**
     * Base date for every offset; it is set in a constructor and never changed afterwards.
     */
    private Calendar mCalendar;
    private int mSelection = 0;

    public MonthDayWeekAdapter() {
        mCalendar = Calendar.getInstance();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * A time of zero or less keeps the current time instead of the given one.
     */
    public MonthDayWeekAdapter(long time) {
        Calendar cal = Calendar.getInstance();
        if (time > 0) {
            cal.setTimeInMillis(time);
        }
        mCalendar = cal;
    }

    /**
     * 设置适配器的默认选择项
     *
     * @param val
     */
    public void setSelection(int val) {
        mSelection = val;
    }

    /**
     * For example, with selection 100, position 103 passes offset 3 and position 98 passes offset
     * -3.
     */
    private String getItemText(int position) {
        return CalendarUtil.getMonthDayWeek(mCalendar, position - mSelection);
    }

    @Override
    protected View bindView(int position, View cnvtView, ViewGroup parent) {
        // Recycled rows reuse the TextView cached in the tag, so inflation and findViewById run
        // only for new rows.
        ViewHolder viewHolder = null;
        if (null == cnvtView) {
            viewHolder = new ViewHolder();
            cnvtView = LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_wheel_item_list, parent, false);
            viewHolder.textView = (TextView) cnvtView.findViewById(R.id.item_name);
            cnvtView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) cnvtView.getTag();
        }
        viewHolder.textView.setText(getItemText(position));
        return cnvtView;
    }

    /**
     * 通过item Index获取选择的结果值
     */
    public String getResult(int index) {
        // Uses the same offset rule as the displayed label, so a wheel index maps to the text the
        // user saw.
        return CalendarUtil.getYearMonthDayWeek(mCalendar, index - mSelection);
    }

    public int getHourIndex() {
        return CalendarUtil.getHourIndex(mCalendar);
    }

    public int getMinuteIndex() {
        return CalendarUtil.getMinuteIndex(mCalendar);
    }

    public long getTimeInMillis(int index) {
        return CalendarUtil.getTimeInMillisByDuration(mCalendar, index - mSelection);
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
