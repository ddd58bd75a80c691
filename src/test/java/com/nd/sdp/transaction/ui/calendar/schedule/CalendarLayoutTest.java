/*
 * Stores tasks in the local database around the current month, inflates the task list layout in a
 * plain activity and records the calendar layout's click and page callbacks. The test checks the
 * static hint map of day marks, opens the calendar, taps day 3 by computing its cell position,
 * pages forward one month, compares the recorded callbacks and waits for the next month's mark.
 * The dates come from the current clock, so the expected strings are built from Calendar at run
 * time.
 */
package com.nd.sdp.transaction.ui.calendar.schedule;

import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.db.DbTestSupport;
import com.nd.sdp.transaction.sdk.db.dao.DailyTaskDao;
import com.nd.sdp.transaction.ui.calendar.month.MonthCalendarView;
import com.nd.sdp.transaction.ui.calendar.month.MonthView;
import com.nd.sdp.transaction.ui.calendar.utils.CalendarUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static com.nd.sdp.transaction.sdk.db.DbTestSupport.fromJson;
import static com.nd.sdp.transaction.ui.activity.addTask.TaskConfigureActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;

/** The day list's calendar: picking a day, paging months, and the day marks from the local database. */
@RunWith(RobolectricTestRunner.class)
public class CalendarLayoutTest {
    /**
     * Callback events in arrival order, written with one-based months.
     */
    private final List<String> mEvents = new ArrayList<>();

    @Before
    public void setUp() {
        // Each test gets a fresh local database, which tearDown closes again.
        DbTestSupport.open();
    }

    @After
    public void tearDown() {
        DbTestSupport.close();
    }

    /**
     * Formats a day as four-digit year, then two-digit one-based month and two-digit day, the key
     * form read from CalendarLayout.hintMap. For example, month index 0 becomes "01".
     */
    private static String key(Calendar day) {
        return String.format(Locale.US, "%04d%02d%02d", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
                day.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Stores a task for executor 10001 running 9:00 to 17:00 on the given day. extra is raw JSON
     * fields appended after a comma, so it must not be empty.
     */
    private static void task(String id, Calendar day, String extra) {
        Calendar start = (Calendar) day.clone();
        start.set(Calendar.HOUR_OF_DAY, 9);
        Calendar end = (Calendar) day.clone();
        end.set(Calendar.HOUR_OF_DAY, 17);
        DailyTaskDao.getInstance().create(fromJson("{'id':'" + id + "','executor_id':'10001','start_time':"
                + start.getTimeInMillis() + ",'end_time':" + end.getTimeInMillis() + "," + extra + "}", DailyTask.class));
    }

    /**
     * Idles the main looper 50 times with 10 ms sleeps, about half a second for background loads
     * to post back.
     */
    private static void idle() {
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            SystemClock.sleep(10);
        }
    }

    @Test
    public void pickADayAndPageTheMonthsWithTheDayMarks() throws Exception {
        Calendar overdue = Calendar.getInstance();
        overdue.set(Calendar.DAY_OF_MONTH, 3);
        task("late", overdue, "'state':0,'is_overdue':1");
        Calendar nextMonth = Calendar.getInstance();
        // Day 1 is set before adding a month so the add does not depend on today's day; day 12 is
        // then set in the following month.
        nextMonth.set(Calendar.DAY_OF_MONTH, 1);
        nextMonth.add(Calendar.MONTH, 1);
        nextMonth.set(Calendar.DAY_OF_MONTH, 12);
        task("next", nextMonth, "'state':0");

        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        activity.setContentView(R.layout.transaction_fragment_task_list_main);
        CalendarLayout layout = (CalendarLayout) activity.findViewById(R.id.frame_main);
        layout.setOnCalendarClickListener(new OnCalendarClickListener() {
            @Override
            public void onClickDate(int year, int month, int day, boolean changeData) {
                mEvents.add("date " + year + "-" + (month + 1) + "-" + day + " " + changeData);
            }

            @Override
            public void onPageChange(int year, int month, int day) {
                mEvents.add("page " + year + "-" + (month + 1) + "-" + day);
            }
        });
        idle();
        // This month's marks: the overdue task's day is red (1).
        idleUntil(() -> CalendarLayout.hintMap.get(key(overdue)) != null);
        assertEquals(Integer.valueOf(1), CalendarLayout.hintMap.get(key(overdue)));

        // Opening the calendar switches the layout to OPEN and shows the month view.
        layout.setCalendarShowState();
        assertEquals(ScheduleState.OPEN, layout.getState());
        MonthCalendarView calendar = (MonthCalendarView) activity.findViewById(R.id.mcv_calendar);
        assertEquals(View.VISIBLE, calendar.getVisibility());
        idle();
        MonthView month = calendar.getMonthView(calendar.getCurrentItem());
        // Tapping day 3 of the shown month reports that date with changeData true.
        tap(month, overdue.get(Calendar.YEAR), overdue.get(Calendar.MONTH), 3);

        // Paging without animation moves to the next month, where the same day number is selected.
        // This is reported first as a click with changeData false and then as a page change.
        calendar.setCurrentItem(calendar.getCurrentItem() + 1, false);
        idle();

        Calendar now = Calendar.getInstance();
        // nextDay is day 3 capped at the next month's length in days.
        int nextDay = Math.min(3, CalendarUtils.getMonthDays(nextMonth.get(Calendar.YEAR), nextMonth.get(Calendar.MONTH)));
        String thisMonth = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1);
        String next = nextMonth.get(Calendar.YEAR) + "-" + (nextMonth.get(Calendar.MONTH) + 1);
        assertEquals("[date " + thisMonth + "-3 true, date " + next + "-" + nextDay + " false, page " + next + "-" + nextDay + "]",
                mEvents.toString());
        // Paging loaded the next month's marks: the pending task's day (2).
        idleUntil(() -> CalendarLayout.hintMap.get(key(nextMonth)) != null);
        assertEquals(Integer.valueOf(2), CalendarLayout.hintMap.get(key(nextMonth)));
    }

    /**
     * Finds the centre of a day's cell in a 7-column grid. The month's first-day offset plus the
     * day minus 1 gives the cell index, and each row is one week-calendar height tall. For
     * example, offset 5 and day 3 give cell 7, which is column 0, row 1.
     */
    private static void tap(MonthView view, int year, int month, int day) {
        int cell = CalendarUtils.getFirstDayWeekOffset(year, month) + day - 1;
        int row = view.getResources().getDimensionPixelSize(R.dimen.transaction_week_calendar_height);
        float x = (cell % 7) * (view.getWidth() / 7) + view.getWidth() / 14f;
        float y = (cell / 7) * row + row / 2f;
        long t = SystemClock.uptimeMillis();
        // A down event and an up event 50 ms later at the same point make a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
