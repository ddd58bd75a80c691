/*
 * Builds date strings and timestamps from a Calendar the caller passes, either for its own day or
 * for a number of days away. The offset methods move the caller's calendar by the given number of
 * days, read the result, then set it back by the same amount. The calendar is therefore borrowed
 * rather than copied, and must not be used by another thread during the call.
 */
package com.nd.cloudoffice.trans.library.utils;

import com.nd.sdp.imapp.fix.Hack;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日历工具
 *
 */
public class CalendarUtil {

    public CalendarUtil (){
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private static final String[] WEEKDAYS = {"日",
        "一",
        "二",
        "三",
        "四",
        "五",
        "六"};

    public static int getMinuteIndex(Calendar cl) {
        return cl.get(Calendar.MINUTE);
    }

    public static int getHourIndex(Calendar cl) {
        return cl.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Only yyyy-MM-dd is produced. Restoring relies on lenient day arithmetic: Jan 30 plus 5
     * becomes Feb 4, then setting the day to 4 - 5 = -1 rolls back to Jan 30.
     */
    public static String getYearMonthDayWeek(Calendar cl, int dur) {
        int day = cl.get(Calendar.DATE);
        cl.set(Calendar.DATE, day + dur);
        String val = TimeUtil.formatDate(cl.getTimeInMillis(), "yyyy-MM-dd");
        int dayAfter = cl.get(Calendar.DATE);
        cl.set(Calendar.DATE, dayAfter - dur);
        return val;
    }

    private static final String MONTH_DATE_FORMAT = "%d月%d日  周%s";

    public static String getMonthDayWeek(Calendar cl, int dur) {
        // A dur of 0 formats the calendar as it is, without touching it; other values go through
        // the move-and-restore path.
        if (dur == 0) {
            return getMonthDayWeek(cl);
        } else {
            return getAfterDay(cl, dur);
        }
    }

    private static String getMonthDayWeek(Calendar cl) {
        // MONTH is zero-based, hence the +1; for example month 2, day 5 and DAY_OF_WEEK 4 give
        // "3月5日  周三".
        int month = cl.get(Calendar.MONTH) + 1;
        int day = cl.get(Calendar.DATE);
        return String.format(Locale.getDefault(), MONTH_DATE_FORMAT, month, day, getWeek(cl));
    }

    private static String getWeek(Calendar calendar) {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes WEEKDAYS from 日 to 六.
        int w = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }
        return WEEKDAYS[w];
    }

    private static String getAfterDay(Calendar cl, int duration) {
        int day = cl.get(Calendar.DATE);
        cl.set(Calendar.DATE, day + duration);
        String val = getMonthDayWeek(cl);
        int dayAfter = cl.get(Calendar.DATE);
        cl.set(Calendar.DATE, dayAfter - duration);
        return val;
    }

    public static long getTimeInMillis(long millis, String mHour, String mMinute) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // Keeps the date of millis in the default time zone and replaces only the time: "09" and
        // "30" give 09:30:00.000 that day. A non-numeric string throws NumberFormatException.
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(mHour));
        calendar.set(Calendar.MINUTE, Integer.parseInt(mMinute));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static long getTimeInMillisByDuration(Calendar cl, int duration) {
        int day = cl.get(Calendar.DATE);
        // Same move-and-restore as getYearMonthDayWeek; the returned instant keeps the calendar's
        // time of day.
        cl.set(Calendar.DATE, day + duration);
        long val = cl.getTimeInMillis();
        int dayAfter = cl.get(Calendar.DATE);
        cl.set(Calendar.DATE, dayAfter - duration);
        return val;
    }

}
