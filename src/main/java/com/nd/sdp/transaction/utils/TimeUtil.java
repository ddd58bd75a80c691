/*
 * Converts between epoch milliseconds, year/month/day integers, date strings and display text for
 * tasks, using the device's default time zone. Every method builds its own Calendar and
 * SimpleDateFormat per call, so no mutable state is shared between calls. Month numbering is not
 * uniform: getDayOffset, date2String, getOffsetDate and getOffsetCalendar take 1-based months,
 * while date2long, getWeek and the month-boundary helpers take the 0-based Calendar value. The
 * task display methods pick a pattern from how much the start, end and current time have in
 * common. The period helpers return the first instant of the current, previous or earlier week or
 * month.
 */
package com.nd.sdp.transaction.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.TaskRemind;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtil {

    /**
     * Millisecond units shared by the arithmetic below; DAY_MILLIS works out to 86,400,000 and is
     * the divisor in parseMillisecone.
     */
    public static final long MINUTE_MILLIS = 60 * 1000;
    public static final long DAY_MILLIS = MINUTE_MILLIS * 24 * 60;


    /**
     * SimpleDateFormat patterns for the methods below; the trailing comments show sample output
     * for one instant.
     */
    public static final String FORMAT_DATE = "yyyy年 MM月dd日 HH:mm";// 2016年02月22日 08:05
    public static final String FORMAT_DATE1 = "HH时mm分ss秒_yyyy-MM-dd";// 08时10分00秒_2016-02-22
    public static final String FORMAT_DATE2 = "yyyy-MM-dd";// 2016-02-22
    public static final String FORMAT_DATE3 = "yyMMdd";// 160222
    public static final String FORMAT_DATE4 = "HH:mm";// 08:05
    public static final String FORMAT_DATE5 = "yyyy年 MM月dd日 ";// 2016年 02月22日
    public static final String FORMAT_DATE6 = "yyyy年MM月dd日";// 2016年04月07日
    public static final String FORMAT_DATE7 = "MM-dd";// 01-12
    public static final String FORMAT_DATE8 = "yyyy";// 2016
    public static final String FORMAT_DATE9 = "yyyy.MM";// 2017.05
    public static final String FORMAT_DATE10 = "yyyy-MM-dd HH:mm";
    public static final String FORMAT_DATE11 = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT_DATE12 = "yyyyMMdd";
    public static final String FORMAT_DATE13 = "MM月dd日 HH:mm";
    public static final String FORMAT_DATE14 = "yyyy年  MM月dd日  HH时mm分";// 2016年  02月22日  08时05分

    public static final String FORMAT_DATE15 = "yyyy-MM-dd";// 2016-02-22
    public static final String FORMAT_DATE16 = "yyyy/MM/dd   HH:mm";// 2016/02/22 08:05
    public static final String FORMAT_DATE17 = "MM-dd   HH:mm";// 02-22 08:05
    public static final String FORMAT_DATE18 = "dd日HH:mm";// 01日08:05
    public static final String FORMAT_DATE19 = "yyyyMM";// 201705
    public static final String FORMAT_DATE20 = "MM月dd日HH:mm";// 06月01日15:14
    public static final String FORMAT_DATE21 = "yyyy年MM月dd日HH:mm";// 2017年06月01日15:14
    public static final String FORMAT_DATE22 = "MM-dd HH:mm";// 07-01 16:55

    /**
     * Single-letter H, M and d fields drop leading zeros, so 08:05 prints as 8:05; getFormatTime
     * uses these compact patterns.
     */
    public static final String FORMAT_HM = "H:mm";// 8:05

    public static final String FORMAT_YMD = "yyyy年M月d日H:mm";
    public static final String FORMAT_MD = "M月d日H:mm";
    public static final String FORMAT_D = "d日H:mm";

    public static final String FORMAT_YMDHM = "yyyy-M-d H:mm";

    private static final String TAG = "TimeUtil";

    /**
     * Placed between start and end text when both are present, and used as the default separator
     * in getFormatTime.
     */
    private static final String TIME_DIVIDIER = " - ";
    /**
     * How much two instants share, ordered so that a larger value means less in common: same day,
     * then same month, same year, then none; getFormatTime compares these with < to pick the wider
     * case.
     */
    public static final int TFCSameTimeTypeDay  = 1;
    public static final int TFCSameTimeTypeMonth = 2;
    public static final int TFCSameTimeTypeYear = 3;
    public static final int TFCSameTimeTypeOther = 4;

    /**
     * 格式化为 yyyy-MM-dd
     *
     * @param time
     * @return
     */
    public static String formatDateForYearMonthDay(long time) {
        // Unlike formatDate, a time of 0 is not special-cased here, so it formats as the epoch
        // date in the local zone.
        String date = "";
        SimpleDateFormat format = new SimpleDateFormat(FORMAT_DATE2);
        try {
            date = format.format(time);
        } catch (Exception e) {
            Log.e(TAG, "formatDateForYearMonthDay: ", e);
        }
        return date;
    }

    public static String formatDate(long time, String format) {
        String date = "";
        // Zero means no time set and yields an empty string; getTime relies on this, since a zero
        // time then never matches a real yyyyMMdd date.
        if (time == 0) {
            return date;
        }
        SimpleDateFormat f = new SimpleDateFormat(format);
        try {
            // On any formatting exception the error is logged and the empty string is returned, so
            // callers never receive null.
            date = f.format(time);
        } catch (Exception e) {
            Log.e(TAG, "formatDate: ", e);
        }
        return date;
    }

    /**
     * 根据传进来的时间与当前时间求间隔天数
     *
     * @param year  年
     * @param month 月
     * @param day   日
     */
    public static int getDayOffset(int year, int month, int day) {
        //当前时间
        long nowMiliseconds = date2long(getYear(), getMonth() - 1, getDay());

        //传入的日期
        long oldMiliseconds = date2long(year, month - 1, day);
        // Both dates are local midnights built by date2long, so the result is a whole number of
        // days, positive when the given date is before today; yesterday gives 1 and tomorrow gives
        // -1.
        int dayOffset = getDeltaDays(oldMiliseconds, nowMiliseconds);
        return dayOffset;
    }

    /**
     * 根据传进来的时间与当前时间求间隔天数
     *
     * @return
     */
    public static int getDayOffset(String date) {
        //传入的日期
        Date dateNew = string2Date(date);
        // The parsed date is split into year, 1-based month and day because the other overload
        // expects that form; the input must match yyyy-MM-dd.
        Calendar c = Calendar.getInstance();

        c.setTime(dateNew);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DATE);
        int dayOffset = getDayOffset(year, month, day);
        return dayOffset;
    }

    public static long date2long(int year, int month, int day) {
        //日期转换为long型
        Calendar instance = Calendar.getInstance();
        // Calendar.set(y, m, d) leaves the current time of day in place, so the next four lines
        // reset it to get local midnight; month is 0-based here.
        instance.set(year, month, day);
        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MILLISECOND, 0);
        return instance.getTimeInMillis();
    }

    /**
     * 获取两个指定时间点相差的天数
     *
     * @param tStart tStart == tEnd : 返回为0，表示同一天
     * @param tEnd
     * @return 整型
     */
    public static int getDeltaDays(long tStart, long tEnd) {
        int deltaDays = 0;
        // Identical instants return 0 without any calendar work.
        if (tStart == tEnd)
            return deltaDays;//相同时间,同一天，返回同一天
        // Only the start is floored to local midnight. Adding the zone offset to both values turns
        // the difference into local wall-clock time, and integer division then truncates to whole
        // days. Example: start 1 March 10:00, end 3 March 08:00 gives 2 days 8 hours, which is 2.
        long offset = getFirstMilliSecendOfDay(tStart);
        TimeZone zone = TimeZone.getDefault();
        long localStart = offset + zone.getOffset(offset);
        long localEnd = tEnd + zone.getOffset(tEnd);
        deltaDays = (int) (Math.abs(localStart - localEnd) / (1000 * 60 * 60 * 24));
        // The magnitude was taken with abs, so the sign is restored here: a start later than the
        // end gives a negative count.
        if (localStart > localEnd) deltaDays = -deltaDays;//tStart比tEnd晚，返回负数
        return deltaDays;
    }

    /**
     * 获取指定时间天的0时0分0秒的毫秒数
     *
     * @param tStart
     * @return
     */
    public static long getFirstMilliSecendOfDay(long tStart) {
        // Keeps the calendar date of tStart in the default time zone and clears every time-of-day
        // field, including milliseconds.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(tStart);

        c.set(Calendar.HOUR_OF_DAY, 0);//把小时至0
        c.set(Calendar.MINUTE, 0);//把分钟至0
        c.set(Calendar.SECOND, 0);//把秒至0
        c.set(Calendar.MILLISECOND, 0);//把毫秒至0
        long start = c.getTimeInMillis();
        return start;
    }

    /**
     * @param year  年
     * @param month 月
     * @param day   日
     * @param type  详细时分秒      yyyyMMddHHmmss
     * @return 对应的时间字符串
     */
    public static String date2String(int year, int month, int day, String type) {
        // Month arrives 1-based and day as given. The hour, minute and second stay at the current
        // time, which matters only if the pattern prints time fields.
        Calendar calendar = Calendar.getInstance();
        // 设置为指定的年/月/日
        calendar.set(Calendar.YEAR, year);
        // Calendar对象默认一月为0,故此处需将传入的值减一
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DATE, day);

        // Formatting errors are logged and yield an empty string.
        SimpleDateFormat dateFormat = new SimpleDateFormat(type);
        String result = "";
        try {
            result = dateFormat.format(calendar.getTime());
        } catch (Exception e) {
            Log.e(TAG, "date2String: ", e);
        }
        return result;
    }


    /**
     * @param year  年
     * @param month 月（从0开始）
     * @param day   日
     * @return 星期几
     */
    public static String getWeek(int year, int month, int day) {
        // Month here is 0-based, unlike date2String. Calendar.DAY_OF_WEEK runs from 1 (Sunday) to
        // 7 (Saturday), and each value maps to its Chinese weekday name.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, day);
        int dayForWeek;
        String dayOfWeek = "";
        dayForWeek = calendar.get(Calendar.DAY_OF_WEEK);

        if (dayForWeek == 1) {
            dayOfWeek = "星期日";
        } else if (dayForWeek == 2) {
            dayOfWeek = "星期一";
        } else if (dayForWeek == 3) {
            dayOfWeek = "星期二";
        } else if (dayForWeek == 4) {
            dayOfWeek = "星期三";
        } else if (dayForWeek == 5) {
            dayOfWeek = "星期四";
        } else if (dayForWeek == 6) {
            dayOfWeek = "星期五";
        } else if (dayForWeek == 7) {
            dayOfWeek = "星期六";
        }
        return dayOfWeek;
    }

    /**
     * 取字符串时间型的日期（精度天）
     *
     * @param ds
     * @return
     */
    public static Date string2Date(String ds) {
        // Parses only yyyy-MM-dd. On a ParseException the error is logged and null is returned, so
        // callers must be ready for null.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(ds);
        } catch (ParseException e) {
            Log.e(TAG, "string2Date: ", e);
        }
        return date;
    }

    /**
     * 取字符串时间型的日期
     *
     * @param ds
     * @return
     */
    public static Date string2Date(String ds, String format) {
        // Same as the overload above but with a caller-supplied pattern; an unparseable string
        // returns null.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = null;
        try {
            date = sdf.parse(ds);
        } catch (ParseException e) {
            Log.e(TAG, "string2Date: ", e);
        }
        return date;
    }

    /**
     * 当前年
     *
     * @return
     */
    public static int getYear() {
        // Reads the current year in the default time zone; getMonth and getDay below follow the
        // same pattern.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        return calendar.get(Calendar.YEAR);
    }

    /**
     * 当前月
     *
     * @return
     */
    public static int getMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        return calendar.get(Calendar.MONTH) + 1;//Calendar中的月份是从0~11的
    }

    /**
     * 当前日
     *
     * @return
     */
    public static int getDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        return calendar.get(Calendar.DATE);
    }

    public static String getDate(int year, int month, int day) {
        String date = "";
        // Concatenates without a separator and zero-pads month and day, so (2017, 6, 15) gives
        // 20170615; month is used exactly as passed.
        date += year;
        date += String.format("%02d", month);
        date += String.format("%02d", day);
        return date;
    }

    /**
     * @param dateStr 20170615
     * @return
     */
    public static long getDateTimeMillis(String dateStr) {
        // Parses a yyyyMMdd string to local midnight of that day.
        Date date = string2Date(dateStr, "yyyyMMdd");
        long timeMIlls = date.getTime();
        return timeMIlls;
    }

    /**
     * @param dateStr 20170615
     * @return
     */
    public static long getDayMaxMillis(String dateStr) {
        // Moves the parsed midnight to 23:59:59 of the same day. The milliseconds stay 0 from
        // parsing, so 20170615 gives 15 June 23:59:59.000.
        long timeMIlls = TimeUtil.getDateTimeMillis(dateStr);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeMIlls);
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        long dateMaxMills = c.getTimeInMillis();
        return dateMaxMills;
    }

    /**
     * @param date
     * @return
     */
    public static long getDayMaxMillis(long date) {
        // Same end-of-day shift, but the millisecond field of the input instant is kept.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(date);
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        long dateMaxMills = c.getTimeInMillis();
        return dateMaxMills;
    }

    public static String getOffsetDate(int year, int month, int day, int offset) {
        // Month arrives 1-based. Calendar.add rolls across month and year ends, so (2017, 2, 27,
        // 3) gives 20170302.
        Calendar cld = Calendar.getInstance();
        cld.set(Calendar.YEAR, year);
        cld.set(Calendar.MONTH, month - 1);
        cld.set(Calendar.DATE, day);

        // 把日期移动offset天.正数往后推,负数往前移动
        cld.add(Calendar.DATE, offset);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String dateStr = sdf.format(cld.getTime());
        return dateStr;
    }

    public static Calendar getOffsetCalendar(int year, int month, int day, int offset) {
        // Same date arithmetic as getOffsetDate, but the Calendar is returned instead of a
        // yyyyMMdd string, and it keeps the current time of day.
        Calendar cld = Calendar.getInstance();
        cld.set(Calendar.YEAR, year);
        cld.set(Calendar.MONTH, month - 1);
        cld.set(Calendar.DATE, day);

        // 把日期移动offset天.正数往后推,负数往前移动
        cld.add(Calendar.DATE, offset);
        return cld;
    }

    public static long getRemindTime(DailyTask dailyTask) {
        long remindTime = 0;
        // A missing task or missing reminder gives 0, meaning no reminder time.
        if (dailyTask == null || dailyTask.getTaskRemind() == null) {
            return remindTime;
        }
        TaskRemind taskRemind = dailyTask.getTaskRemind();
        // Type 0 counts from local midnight of the start day: hour 8, minute 30 adds 30,600,000
        // ms. Any other type subtracts the advance in minutes from the start time itself.
        if (taskRemind.getWarnType() == 0) {//在开始当天的指定时刻提醒
            long start = TimeUtil.getFirstMilliSecendOfDay(dailyTask.getStartTime());
            remindTime = start + taskRemind.getHour() * 60 * 60 * 1000 + taskRemind.getMin() * 60 * 1000;
        } else {
            remindTime = dailyTask.getStartTime() - taskRemind.getAdvance() * 60 * 1000;
        }
        return remindTime;
    }

    public static String getTime(long startTime, long endTime, String selectDate) {
        StringBuilder timeBuilder = new StringBuilder();
        String startDate = TimeUtil.formatDate(startTime, TimeUtil.FORMAT_DATE12);
        String endDate = TimeUtil.formatDate(endTime, TimeUtil.FORMAT_DATE12);
        // selectDate is compared with yyyyMMdd strings. When start and end fall on that same day,
        // only HH:mm is shown, for example 09:00 - 17:30.
        if (startDate.equals(endDate) && startDate.equals(selectDate)) {
            // A start that is not positive is left out, and an end equal to 0 is left out. The
            // divider is added only when something is already in the builder, so a lone end time
            // has no leading dash.
            if (startTime > 0) {
                timeBuilder.append(TimeUtil.formatDate(startTime, TimeUtil.FORMAT_DATE4));
            }
            if (endTime != 0) {
                if (timeBuilder.length() > 0) {
                    timeBuilder.append(TIME_DIVIDIER);
                }
                timeBuilder.append(TimeUtil.formatDate(endTime, TimeUtil.FORMAT_DATE4));
            }
        } else {
            // Otherwise, if start and end are in different yyyyMM months, month and day are shown
            // with each time; if they share a month, only the day is shown, as in 01日08:05 -
            // 03日18:00.
            if (!TimeUtil.formatDate(startTime, TimeUtil.FORMAT_DATE19).equals(TimeUtil.formatDate(endTime, TimeUtil.FORMAT_DATE19))) {
                if (startTime > 0) {
                    timeBuilder.append(TimeUtil.formatDate(startTime, TimeUtil.FORMAT_DATE20));
                }
                if (endTime != 0) {
                    if (timeBuilder.length() > 0) {
                        timeBuilder.append(TIME_DIVIDIER);
                    }
                    timeBuilder.append(TimeUtil.formatDate(endTime, TimeUtil.FORMAT_DATE20));
                }
            } else {
                if (startTime > 0) {
                    timeBuilder.append(TimeUtil.formatDate(startTime, TimeUtil.FORMAT_DATE18));
                }
                if (endTime != 0) {
                    if (timeBuilder.length() > 0) {
                        timeBuilder.append(TIME_DIVIDIER);
                    }
                    timeBuilder.append(TimeUtil.formatDate(endTime, TimeUtil.FORMAT_DATE18));
                }

            }
        }
        return timeBuilder.toString();
    }

    /**
     * 获取任务展示时间
     *
     * @param taskBean
     * @return
     */
    public static String getTime(DailyTask taskBean, String selectDate) {
        // Same rules as the overload above, with start and end read from the task; taskBean must
        // not be null.
        StringBuilder timeBuilder = new StringBuilder();
        String startDate = TimeUtil.formatDate(taskBean.getStartTime(), TimeUtil.FORMAT_DATE12);
        String endDate = TimeUtil.formatDate(taskBean.getEndTime(), TimeUtil.FORMAT_DATE12);
        if (startDate.equals(endDate) && startDate.equals(selectDate)) {
            if (taskBean.getStartTime() > 0) {
                timeBuilder.append(TimeUtil.formatDate(taskBean.getStartTime(), TimeUtil.FORMAT_DATE4));
            }
            if (taskBean.getEndTime() != 0) {
                if (timeBuilder.length() > 0) {
                    timeBuilder.append(TIME_DIVIDIER);
                }
                timeBuilder.append(TimeUtil.formatDate(taskBean.getEndTime(), TimeUtil.FORMAT_DATE4));
            }
        } else {
            if (!TimeUtil.formatDate(taskBean.getStartTime(), TimeUtil.FORMAT_DATE19).equals(TimeUtil.formatDate(taskBean.getEndTime(), TimeUtil.FORMAT_DATE19))) {
                if (taskBean.getStartTime() > 0) {
                    timeBuilder.append(TimeUtil.formatDate(taskBean.getStartTime(), TimeUtil.FORMAT_DATE20));
                }
                if (taskBean.getEndTime() != 0) {
                    if (timeBuilder.length() > 0) {
                        timeBuilder.append(TIME_DIVIDIER);
                    }
                    timeBuilder.append(TimeUtil.formatDate(taskBean.getEndTime(), TimeUtil.FORMAT_DATE20));
                }
            } else {
                if (taskBean.getStartTime() > 0) {
                    timeBuilder.append(TimeUtil.formatDate(taskBean.getStartTime(), TimeUtil.FORMAT_DATE18));
                }
                if (taskBean.getEndTime() != 0) {
                    if (timeBuilder.length() > 0) {
                        timeBuilder.append(TIME_DIVIDIER);
                    }
                    timeBuilder.append(TimeUtil.formatDate(taskBean.getEndTime(), TimeUtil.FORMAT_DATE18));
                }

            }
        }
        return timeBuilder.toString();
    }

    public static String getFormatTime(String textSplit, long startTime, long endTime) {
        // A start time that is not positive yields an empty string, whatever the end time.
        if (startTime <= 0) {
            return "";
        }
        StringBuilder timeBuilder = new StringBuilder();
        Calendar nowDate = Calendar.getInstance();

        Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(startTime);

        int startNowSameType;
        // The start is classified against now by comparing year, month and date fields, narrowest
        // first, so each instant falls into exactly one of the four types.
        if (nowDate.get(Calendar.YEAR) == startDate.get(Calendar.YEAR) && nowDate.get(Calendar.MONTH) == startDate.get(Calendar.MONTH) && nowDate.get(Calendar.DATE) == startDate.get(Calendar.DATE)) {
            startNowSameType = TFCSameTimeTypeDay;
        } else if (nowDate.get(Calendar.YEAR) == startDate.get(Calendar.YEAR) && nowDate.get(Calendar.MONTH) == startDate.get(Calendar.MONTH)) {
            startNowSameType = TFCSameTimeTypeMonth;
        } else if (nowDate.get(Calendar.YEAR) == startDate.get(Calendar.YEAR)) {
            startNowSameType = TFCSameTimeTypeYear;
        } else {
            startNowSameType = TFCSameTimeTypeOther;
        }

        //没有结束时间，只取开始时间
        if (endTime <= 0) {
            // With no end time, the format depends only on closeness to now: 8:05 today, 1日8:05
            // this month, 6月1日8:05 this year, otherwise the full year is shown.
            switch (startNowSameType) {
                case TFCSameTimeTypeDay:
                    //同天, 只取时间
                    timeBuilder.append(TimeUtil.formatDate(startTime, TimeUtil.FORMAT_HM));
                    break;
                case TFCSameTimeTypeMonth:
                    //同月，取日
                    timeBuilder.append(TimeUtil.formatDate(startTime, TimeUtil.FORMAT_D));
                    break;
                case TFCSameTimeTypeYear:
                    //同年，取月
                    timeBuilder.append(TimeUtil.formatDate(startTime, TimeUtil.FORMAT_MD));
                    break;
                case TFCSameTimeTypeOther:
                    //不同年，取年
                    timeBuilder.append(TimeUtil.formatDate(startTime, TimeUtil.FORMAT_YMD));
                    break;
                default:
                    timeBuilder.append(TimeUtil.formatDate(startTime, TimeUtil.FORMAT_YMD));
                    break;
            }

            return timeBuilder.toString();
        }
        Calendar endDate = Calendar.getInstance();
        endDate.setTimeInMillis(endTime);

        int startEndSameType;
        // The start/end classification uses the same field comparisons as the start/now
        // classification above.
        if (endDate.get(Calendar.YEAR) == startDate.get(Calendar.YEAR) && endDate.get(Calendar.MONTH) == startDate.get(Calendar.MONTH) && endDate.get(Calendar.DATE) == startDate.get(Calendar.DATE)) {
            //同天
            startEndSameType = TFCSameTimeTypeDay;
        } else if (endDate.get(Calendar.YEAR) == startDate.get(Calendar.YEAR) && endDate.get(Calendar.MONTH) == startDate.get(Calendar.MONTH)) {
            //同月
            startEndSameType = TFCSameTimeTypeMonth;
        } else if (endDate.get(Calendar.YEAR) == startDate.get(Calendar.YEAR)) {
            //同年
            startEndSameType = TFCSameTimeTypeYear;
        } else {
            startEndSameType = TFCSameTimeTypeOther;
        }

        // The start uses whichever classification is wider, so it shows at least as much of the
        // date as the end does. Example: now 10 June, start 10 June 9:00, end 12 June 18:00 gives
        // day versus month, so the start prints as 10日9:00.
        if (startNowSameType < startEndSameType) {
            //开始时间,结束时间与当前时间的最大值间限定的类型
            startNowSameType = startEndSameType;
        }
        switch (startNowSameType) {
            case TFCSameTimeTypeDay:
                //同天, 只取时间
                timeBuilder.append(TimeUtil.formatDate(startTime, TimeUtil.FORMAT_HM));
                break;
            case TFCSameTimeTypeMonth:
                //同月，取日
                timeBuilder.append(TimeUtil.formatDate(startTime, TimeUtil.FORMAT_D));
                break;
            case TFCSameTimeTypeYear:
                //同年，取月
                timeBuilder.append(TimeUtil.formatDate(startTime, TimeUtil.FORMAT_MD));
                break;
            case TFCSameTimeTypeOther:
                //不同年，取年
                timeBuilder.append(TimeUtil.formatDate(startTime, TimeUtil.FORMAT_YMD));
                break;
            default:
                timeBuilder.append(TimeUtil.formatDate(startTime, TimeUtil.FORMAT_YMD));
                break;
        }


        // The separator is inserted unchanged between the two parts; callers pass either a dash or
        // text meant for speech.
        timeBuilder.append(textSplit);

        // The end is formatted only by how much it shares with the start, so the example above
        // ends with 12日18:00.
        switch (startEndSameType) {
            case TFCSameTimeTypeDay:
                //同天, 只取时间
                timeBuilder.append(TimeUtil.formatDate(endTime, TimeUtil.FORMAT_HM));
                break;
            case TFCSameTimeTypeMonth:
                //同月，取日
                timeBuilder.append(TimeUtil.formatDate(endTime, TimeUtil.FORMAT_D));
                break;
            case TFCSameTimeTypeYear:
                //同年，取月
                timeBuilder.append(TimeUtil.formatDate(endTime, TimeUtil.FORMAT_MD));
                break;
            case TFCSameTimeTypeOther:
                //不同年，取年
                timeBuilder.append(TimeUtil.formatDate(endTime, TimeUtil.FORMAT_YMD));
                break;
            default:
                timeBuilder.append(TimeUtil.formatDate(endTime, TimeUtil.FORMAT_YMD));
                break;
        }


        return timeBuilder.toString();
    }

    public static String getFormatTime(long startTime, long endTime) {
        // Uses the standard dash separator between start and end.
        return getFormatTime(TIME_DIVIDIER, startTime, endTime);
    }
    /**
     * @param ttstext
     * @param startTime
     * @param endTime
     * @return
     */
    public static String getFormatTtsTime(String ttstext, long startTime, long endTime) {
        // Delegates unchanged; only the separator text differs from getFormatTime.
        return getFormatTime(ttstext, startTime, endTime);
    }

    public static String formatLong2String(long time) {
        // A time that is not positive yields an empty string.
        if (time <= 0) {
            return "";
        }
        String returnContent;


        Calendar nowDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(time);

        // Only the year fields are compared: a time in the current year omits the year, and any
        // other year includes it, such as 2017年06月01日15:14.
        int year = nowDate.get(Calendar.YEAR) - startDate.get(Calendar.YEAR);
        if (year == 0) {
            returnContent = TimeUtil.formatDate(time, TimeUtil.FORMAT_DATE20);
        } else {
            returnContent = TimeUtil.formatDate(time, TimeUtil.FORMAT_DATE21);
        }
        return returnContent;
    }

    /**
     * @return 获取本周周一日期毫秒数
     */
    public static long getMondayMillis() {
        Calendar cd = Calendar.getInstance();
        // Resets the time to 00:00:00; the milliseconds still hold the current value until the
        // final division clears them.
        cd.set(cd.get(Calendar.YEAR), cd.get(Calendar.MONTH), cd.get(Calendar.DATE), 0, 0, 0);

        // DAY_OF_WEEK minus 1 maps Sunday to Saturday onto 0 to 6, and Sunday becomes 7 so weeks
        // start on Monday. A Wednesday gives 3 and moves back 2 days; a Sunday moves back 6 days.
        int dayOfWeek = cd.get(Calendar.DAY_OF_WEEK) - 1;
        if (dayOfWeek == 0)
            dayOfWeek = 7;

        cd.add(Calendar.DATE, -dayOfWeek + 1);
        // Integer division and multiplication by 1000 drop the sub-second part left from the
        // current time.
        return cd.getTimeInMillis() / 1000 * 1000;
    }

    /**
     * @return 获取上周周一日期毫秒数
     */
    public static long getLastMondayMillis() {
        Calendar cd = Calendar.getInstance();
        cd.set(cd.get(Calendar.YEAR), cd.get(Calendar.MONTH), cd.get(Calendar.DATE), 0, 0, 0);

        // Going back 7 days first lands in the previous week, and the Monday-first adjustment
        // below then finds that week's Monday.
        cd.add(Calendar.DATE, -7);

        int dayOfWeek = cd.get(Calendar.DAY_OF_WEEK) - 1;
        if (dayOfWeek == 0)
            dayOfWeek = 7;

        cd.add(Calendar.DATE, -dayOfWeek + 1);

        return cd.getTimeInMillis() / 1000 * 1000;
    }

    /**
     * @return 获取前周周一日期毫秒数
     */
    public static long getLastLastMondayMillis() {
        Calendar cd = Calendar.getInstance();
        cd.set(cd.get(Calendar.YEAR), cd.get(Calendar.MONTH), cd.get(Calendar.DATE), 0, 0, 0);

        // Going back 14 days lands two weeks earlier before the same Monday adjustment.
        cd.add(Calendar.DATE, -14);

        int dayOfWeek = cd.get(Calendar.DAY_OF_WEEK) - 1;
        if (dayOfWeek == 0)
            dayOfWeek = 7;
        cd.add(Calendar.DATE, -dayOfWeek + 1);

        return cd.getTimeInMillis() / 1000 * 1000;
    }

    /**
     * @return 获取本月第一天毫秒数
     */
    public static long getMonth1Millis() {
        Calendar cd = Calendar.getInstance();
        cd.set(cd.get(Calendar.YEAR), cd.get(Calendar.MONTH), cd.get(Calendar.DATE), 0, 0, 0);

        // Setting DAY_OF_MONTH to 1 after the midnight reset gives the first instant of the
        // current month.
        cd.set(Calendar.DAY_OF_MONTH, 1);
        return cd.getTimeInMillis() / 1000 * 1000;
    }

    /**
     * @return 获取上月第一天毫秒数
     */
    public static long getLastMonth1Millis() {
        Calendar cd = Calendar.getInstance();
        // Month minus 1 relies on lenient Calendar rollover, so in January it becomes December of
        // the previous year. The day is then overridden to 1 before any recomputation, which also
        // avoids a 31st rolling into the next month.
        cd.set(cd.get(Calendar.YEAR), cd.get(Calendar.MONTH) - 1, cd.get(Calendar.DATE), 0, 0, 0);

        cd.set(Calendar.DAY_OF_MONTH, 1);

        return cd.getTimeInMillis() / 1000 * 1000;
    }

    /**
     * @return 获取前月第一天毫秒数
     */
    public static long getLastLastMonth1Millis() {
        Calendar cd = Calendar.getInstance();
        // Same approach as the previous method, two months back; January gives 1 November of the
        // previous year.
        cd.set(cd.get(Calendar.YEAR), cd.get(Calendar.MONTH) - 2, cd.get(Calendar.DATE), 0, 0, 0);

        cd.set(Calendar.DAY_OF_MONTH, 1);
        return cd.getTimeInMillis() / 1000 * 1000;
    }

    /**
     * @param context
     * @param millisecond 毫秒数
     * @return 把毫秒数转换为xx天xx小时xx分钟
     */
    public static String parseMillisecone(Context context, long millisecond) {
        // Each remainder strips the larger units in turn, from whole days down to hours and
        // minutes. The day, hour and minute labels come from string resources, so the Context must
        // be able to resolve them.
        StringBuilder buff = new StringBuilder(10);  //sb中的内容会随着追加次数增多而扩容。所以给了默认10个字符。
        long yushu_day = millisecond % DAY_MILLIS; //求得天数的余数
        long yushu_hour = (millisecond % DAY_MILLIS) % 3600000L; //求得小时的余数。第一步是求得去除天数之后的余数，在求小时的余数。
        long yushu_minute = (millisecond % DAY_MILLIS) % 3600000L % MINUTE_MILLIS; //求得分钟的余数
        long yushu_second = (millisecond % DAY_MILLIS) % 3600000L % MINUTE_MILLIS % 1000L; // 求得秒数的余数
        // An exact number of days prints days only; 0 ms also takes this branch and prints 0 days.
        if (yushu_day == 0) {
            buff.append(millisecond / DAY_MILLIS).append(context.getString(R.string.transaction_days));
            return buff.toString();
        }
        // An exact number of hours prints days and hours: 90,000,000 ms leaves a 3,600,000 ms
        // remainder after one day, so the result is 1 day and 1 hour.
        if (yushu_hour == 0) {
            buff.append(millisecond / DAY_MILLIS).append(context.getString(R.string.transaction_days)).append(yushu_day / 3600000L).append(context.getString(R.string.transaction_hours));
            return buff.toString();
        }
        if (yushu_minute == 0) {
            buff.append(millisecond / DAY_MILLIS).append(context.getString(R.string.transaction_days)).append(yushu_day / 3600000L).append(context.getString(R.string.transaction_hours)).append(yushu_hour / MINUTE_MILLIS).append(context.getString(R.string.transaction_minutes));
            return buff.toString();
        }
        // Any other value prints days, hours and minutes, so seconds and milliseconds never appear
        // in the output.
        buff.append(millisecond / DAY_MILLIS).append(context.getString(R.string.transaction_days)).append(yushu_day / 3600000L).append(context.getString(R.string.transaction_hours)).append(yushu_hour / MINUTE_MILLIS).append(context.getString(R.string.transaction_minutes));
        return buff.toString();
    }

    /**
     * 获取当前日期
     *
     * @return
     */
    public static String getCurrentDate() {
        Date date = null;
        String currentTime = null;
        // The pattern yyMMdd gives a two-digit year, so 17 June 2017 becomes 170617.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(FORMAT_DATE3);
        date = new Date(System.currentTimeMillis());
        currentTime = simpleDateFormat.format(date);
        return currentTime;
    }

    /**
     * 获取一个月前的时间 参数为yyyyMMdd
     *
     * @param d
     * @return
     */
    public static String getMonthAgo(Date d) {
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyyMMdd");
        String date = null;

        Calendar cd = Calendar.getInstance();
        cd.setTime(d);
        // Calendar.add clamps to the last valid day, so 31 March becomes 28 or 29 February before
        // formatting as yyyyMMdd.
        cd.add(Calendar.MONTH, -1);
        date = formatDate.format(cd.getTime());
        return date;
    }

    public static Date getSupportBeginDayofMonth(int year, int month) {
        // Month is 0-based. The calendar is set to the 1st at midnight, stepped back one day into
        // the previous month, then returned to day 1, so (2017, 0) gives 1 December 2016.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);

        cal.add(Calendar.DATE, -1);
        // 上个月的最后一天
        Date lastDate = cal.getTime();
        cal.set(Calendar.DATE, 1);// 上个月的第一天
        lastDate = cal.getTime();
        return lastDate;
    }

    /**
     * @param year
     * @param month
     * @return
     */
    public static Date getSupportEndDayofMonth(int year, int month) {
        // Month is 0-based. Starting at 23:59:59 on the 1st and stepping back one day gives the
        // last second of the previous month's final day. getTime returns a separate Date, so the
        // later set on the calendar does not change lastDate.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.add(Calendar.DATE, -1);
        // 上个月的最后一天
        Date lastDate = cal.getTime();
        cal.set(Calendar.DATE, 1);
        cal.getTime();
        return lastDate;
    }



    public static String getFirstDay(Date date) {
        SimpleDateFormat df = new SimpleDateFormat("dd");
        //获得当前日期对象
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, 1);//设置为1号,当前日期既为本月第一天
        // The day-of-month of the given date is formatted as two digits and 00:00:00 is appended,
        // so 5 June gives 05 00:00:00.
        String day_first = df.format(date);
        StringBuffer str = new StringBuffer().append(day_first).append(" 00:00:00");
        day_first = str.toString();
        return day_first;
    }

    public static String getLastdayMonth(Date date) {
        SimpleDateFormat df = new SimpleDateFormat("dd");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, 1);
        calendar.set(Calendar.DATE, 1);
        calendar.add(Calendar.DATE, -1);
        // The result is the two-digit day-of-month of the given date; getMonthLastDay relies on it
        // when passing a month's final day.
        String day_last = df.format(date);
        StringBuffer endStr = new StringBuffer().append(day_last);
        day_last = endStr.toString();
        StringBuffer str = new StringBuffer().append(day_last);
        day_last = str.toString();
        return day_last;
    }

    /**
     * 按指定格式格式化日期
     *
     * @param timeFormat
     * @return
     */
    public static String getDateStr(Date mDate, String timeFormat) {
        // A null or empty pattern falls back to yyyy-MM-dd HH:mm:ss.
        if (timeFormat == null || timeFormat.isEmpty()) {
            timeFormat = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat formatter = new SimpleDateFormat(timeFormat);
        return formatter.format(mDate);
    }

    /**
     * 获取该月的最大天数
     *
     * @param year
     * @param month
     * @return
     */
    public static int getMonthLastDay(int year, int month) {
        // -1 is returned if no day can be produced or parsed.
        int lastDayTemp = -1;
        // Month is treated as 0-based: passing month + 1 makes the helper step back into month
        // itself. For 2016 and 1, the helper starts at 1 March and returns 29 February, and 29 is
        // parsed.
        Date endDate = TimeUtil.getSupportEndDayofMonth(year, month + 1);
        if (null != endDate) {
            String lastDay = TimeUtil.getLastdayMonth(endDate);
            if (!TextUtils.isEmpty(lastDay)) {
                try {
                    lastDayTemp = (Integer.parseInt(lastDay));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

        }
        return lastDayTemp;
    }

}
