/*
 * A ViewPager of MonthView pages, where each page index maps to a month by its distance from
 * today's month. Page MONTHS_BEFORE is today's month, page 0 is 600 months earlier, and without
 * the limit 600 later months follow. Built pages are kept in mViews by page index, so refresh,
 * getMonthView and page changes can reach them, and the adapter removes pages as they are
 * destroyed. mSelDay carries the picked day of the month from page to page, and taps in a
 * MonthView come back through onDayPicked.
 */
package com.nd.sdp.transaction.ui.calendar.month;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.nd.sdp.transaction.ui.calendar.schedule.OnCalendarClickListener;
import com.nd.sdp.transaction.ui.calendar.utils.CalendarUtils;

import java.util.Calendar;

/**
 * Month pages around today's month. Picking a day reports onClickDate(.., true); paging moves the
 * picked day into the new month, reported as onClickDate(.., false), then onPageChange. With the
 * limit set, no page lies after today's month.
 */
public class MonthCalendarView extends ViewPager {

    /**
     * 600 months, or 50 years, on each side of today's month.
     */
    private static final int MONTHS_BEFORE = 600;
    private static final int MONTHS_AFTER = 600;

    private final SparseArray<MonthView> mViews = new SparseArray<>();
    private OnCalendarClickListener mOnCalendarClickListener;
    private boolean mLimit;
    private int mTodayYear;
    private int mTodayMonth;
    /**
     * Kept unclamped, so it can survive a short month. For example, with 31 picked, a move to
     * February reports 28 or 29, but mSelDay stays 31 and March shows 31 again.
     */
    private int mSelDay;

    public MonthCalendarView(Context context) {
        this(context, null);
    }

    public MonthCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar today = Calendar.getInstance();
        mTodayYear = today.get(Calendar.YEAR);
        mTodayMonth = today.get(Calendar.MONTH);
        mSelDay = today.get(Calendar.DAY_OF_MONTH);
        setAdapter(new MonthAdapter());
        // The jump happens before the page listener is added, so the starting page reports
        // nothing.
        setCurrentItem(MONTHS_BEFORE, false);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The page may not be built yet. In that case instantiateItem applies mSelDay when
                // it builds the current page.
                MonthView view = mViews.get(position);
                int year = yearOf(position);
                int month = monthOf(position);
                if (view != null) {
                    view.setSelectDay(mSelDay);
                }
                // Clamps the reported day to the month's length, e.g. 31 in April gives 30.
                int day = Math.min(mSelDay, CalendarUtils.getMonthDays(year, month));
                if (mOnCalendarClickListener != null) {
                    mOnCalendarClickListener.onClickDate(year, month, day, false);
                    mOnCalendarClickListener.onPageChange(year, month, day);
                }
            }
        });
    }

    public void setLimit(boolean limit) {
        if (mLimit != limit) {
            mLimit = limit;
            // Changing the limit changes getCount, and the ViewPager then asks getItemPosition
            // about each page, which drops pages beyond the new count.
            getAdapter().notifyDataSetChanged();
        }
    }

    public void setOnCalendarClickListener(OnCalendarClickListener listener) {
        mOnCalendarClickListener = listener;
    }

    /**
     * Redraws the months, e.g. after the day marks changed.
     */
    public void refresh() {
        for (int i = 0; i < mViews.size(); i++) {
            mViews.valueAt(i).invalidate();
        }
    }

    /**
     * Goes to today's month and picks today.
     */
    public void setTodayToView() {
        Calendar today = Calendar.getInstance();
        mTodayYear = today.get(Calendar.YEAR);
        mTodayMonth = today.get(Calendar.MONTH);
        mSelDay = today.get(Calendar.DAY_OF_MONTH);
        // Moving the page fires onPageSelected, which reports (.., false) first. The pick below
        // then reports (.., true).
        if (getCurrentItem() != MONTHS_BEFORE) {
            setCurrentItem(MONTHS_BEFORE, false);
        }
        // If today's page is not built yet, only the listener is told. The page gets its selection
        // when it is built as the current item.
        MonthView view = mViews.get(MONTHS_BEFORE);
        if (view != null) {
            onDayPicked(view, mSelDay);
        } else if (mOnCalendarClickListener != null) {
            mOnCalendarClickListener.onClickDate(mTodayYear, mTodayMonth, mSelDay, true);
        }
    }

    /**
     * The month view at a page, or null while it is not built.
     */
    public MonthView getMonthView(int position) {
        return mViews.get(position);
    }

    /**
     * Package-private so MonthView taps can reach it.
     */
    void onDayPicked(MonthView view, int day) {
        mSelDay = day;
        view.setSelectDay(day);
        if (mOnCalendarClickListener != null) {
            mOnCalendarClickListener.onClickDate(view.getYear(), view.getMonth(), day, true);
        }
    }

    private int yearOf(int position) {
        // Counts months from year 0, then splits the count back into a year and a 0-based month.
        // For example, with today in March 2024 (month 2), page 598 gives 2024*12 + 2 - 2 = 24288,
        // which is January 2024.
        int months = mTodayYear * 12 + mTodayMonth + position - MONTHS_BEFORE;
        return months / 12;
    }

    private int monthOf(int position) {
        int months = mTodayYear * 12 + mTodayMonth + position - MONTHS_BEFORE;
        return months % 12;
    }

    private class MonthAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // 601 pages with the limit, so the last index is today's month. 1201 pages without it.
            return MONTHS_BEFORE + 1 + (mLimit ? 0 : MONTHS_AFTER);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            MonthView view = new MonthView(getContext(), MonthCalendarView.this, yearOf(position), monthOf(position));
            // Only the current page gets the selection when built. The other pages get it in
            // onPageSelected.
            if (position == getCurrentItem()) {
                view.setSelectDay(mSelDay);
            }
            mViews.put(position, view);
            container.addView(view);
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            // SparseArray.indexOfValue compares by identity, so this finds the page index of this
            // exact view. Pages at or past the count are reported as removed.
            int index = mViews.indexOfValue((MonthView) object);
            if (index >= 0 && mViews.keyAt(index) >= getCount()) {
                return POSITION_NONE;
            }
            return POSITION_UNCHANGED;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // Keeps mViews limited to pages the pager still holds.
            mViews.remove(position);
        }
    }
}
