/*
 * Draws one month as a grid of 7 columns and 6 rows, each row mRowSize pixels tall, and turns taps
 * into day picks. Day 1 sits CalendarUtils.getFirstDayWeekOffset cells from the top-left. onDraw
 * and getDayAt use the same cell arithmetic, so the area drawn for a day is the area that picks
 * it. A tap on a day goes to the owning MonthCalendarView, which records it and calls setSelectDay
 * back. The hint dots are read from the static CalendarLayout.hintMap on every draw.
 */
package com.nd.sdp.transaction.ui.calendar.month;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.ui.calendar.schedule.CalendarLayout;
import com.nd.sdp.transaction.ui.calendar.utils.CalendarUtils;

import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

/**
 * One month's days in a grid of rows of mRowSize pixels, the picked day in a circle, today in
 * blue, and under each day with tasks a dot from CalendarLayout.hintMap: red for overdue (1), blue
 * for pending (2), grey for the rest (0).
 */
public class MonthView extends View {

    private final int mYear;
    private final int mMonth;
    private int mSelDay;
    /**
     * Height of one grid row. Column width is not stored but taken as getWidth() / 7 each time.
     */
    private final int mRowSize;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector mGestureDetector;
    private final MonthCalendarView mCalendarView;

    public MonthView(Context context, MonthCalendarView calendarView, int year, int month) {
        super(context);
        mCalendarView = calendarView;
        mYear = year;
        mMonth = month;
        mRowSize = getResources().getDimensionPixelSize(R.dimen.transaction_week_calendar_height);
        mPaint.setTextSize(getResources().getDimension(R.dimen.transaction_calendar_text_size));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown keeps the gesture flowing to this detector, which it
                // needs to report onSingleTapUp.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int day = getDayAt(e.getX(), e.getY());
                // A tap on a cell before day 1 or after the last day gives 0 and is ignored.
                if (day > 0) {
                    mCalendarView.onDayPicked(MonthView.this, day);
                }
                return true;
            }
        });
    }

    public int getYear() {
        return mYear;
    }

    public int getMonth() {
        return mMonth;
    }

    public int getSelectDay() {
        return mSelDay;
    }

    public void setSelectDay(int day) {
        // Clamps to the month's length, e.g. 31 in a 30-day month becomes 30.
        mSelDay = Math.min(day, CalendarUtils.getMonthDays(mYear, mMonth));
        invalidate();
    }

    /**
     * The day under a point, or 0 for a cell outside the month.
     */
    public int getDayAt(float x, float y) {
        int width = getWidth() / 7;
        // Before layout the width is 0. Returning 0 here avoids dividing by zero below.
        if (width == 0) {
            return 0;
        }
        // For example, with rows and columns of 100 px, a tap at (250, 130) falls in row 1, column
        // 2, which is cell 9. With an offset of 3, that cell is day 7.
        int cell = (int) (y / mRowSize) * 7 + (int) (x / width);
        int day = cell - CalendarUtils.getFirstDayWeekOffset(mYear, mMonth) + 1;
        return day >= 1 && day <= CalendarUtils.getMonthDays(mYear, mMonth) ? day : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always six rows, or 42 cells, whatever the month.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mRowSize * 6);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() / 7;
        int offset = CalendarUtils.getFirstDayWeekOffset(mYear, mMonth);
        int days = CalendarUtils.getMonthDays(mYear, mMonth);
        Calendar today = Calendar.getInstance();
        boolean thisMonth = today.get(Calendar.YEAR) == mYear && today.get(Calendar.MONTH) == mMonth;
        Map<String, Integer> hints = CalendarLayout.hintMap;
        // ascent is negative, so subtracting the mean of descent and ascent centres the digits
        // vertically on cy.
        float textOffset = (mPaint.descent() + mPaint.ascent()) / 2;
        for (int day = 1; day <= days; day++) {
            int cell = offset + day - 1;
            float cx = (cell % 7) * width + width / 2f;
            float cy = (cell / 7) * mRowSize + mRowSize / 2f;
            // Holds a colour resource id, which is resolved to a colour only after the checks
            // below.
            int textColor = R.color.transaction_color_333333;
            // The picked day wins over today: it is drawn white on the circle, not blue.
            if (day == mSelDay) {
                mPaint.setColor(getResources().getColor(R.color.transaction_select_circle_color));
                canvas.drawCircle(cx, cy, Math.min(width, mRowSize) / 2.5f, mPaint);
                textColor = R.color.transaction_white;
            } else if (thisMonth && day == today.get(Calendar.DAY_OF_MONTH)) {
                textColor = R.color.transaction_color_38adff;
            }
            mPaint.setColor(getResources().getColor(textColor));
            canvas.drawText(String.valueOf(day), cx, cy - textOffset, mPaint);
            // The key is yyyyMMdd with the month shifted to 1-based, e.g. 2024, month 2, day 5
            // gives "20240305". Locale.US keeps the digits ASCII.
            Integer hint = hints == null ? null : hints.get(
                    String.format(Locale.US, "%04d%02d%02d", mYear, mMonth + 1, day));
            if (hint != null) {
                mPaint.setColor(getResources().getColor(hint == 1 ? R.color.transaction_color_f43531
                        : hint == 2 ? R.color.transaction_color_38adff : R.color.transaction_color_999999));
                // The dot sits a third of a row below the cell's centre, with a radius of a
                // sixteenth of the row height.
                canvas.drawCircle(cx, cy + mRowSize / 3f, mRowSize / 16f, mPaint);
            }
        }
    }
}
