/*
 * Formats, parses and compares dates using the device's default time zone and locale. Every method
 * builds its own SimpleDateFormat or Calendar, so the only outside state read is a stored boot
 * time that getRealCurrentTime compares against the current clock. The methods fall into a few
 * groups: SimpleDateFormat wrappers, calendar-boundary helpers (midnight, end of day, Mondays,
 * first of month), day-distance helpers, and range-label builders that pick a coarser or finer
 * pattern depending on how far apart two instants are. Month arguments are not uniform: some
 * methods take 1-based months and others take Calendar's 0-based ones, so check each signature
 * before calling.
 */
package com.nd.cloudoffice.trans.library.utils;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.nd.cloudoffice.trans.library.bean.DailyTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * @类名：TimeUtil
 */
public class TimeUtil {

    public static final String FORMAT_DATE = "yyyy年 MM月dd日 HH:mm";
    /**
     * The single-letter M, d and H fields are not zero-padded. For 5 March 2024 09:05 this pattern
     * gives 2024年3月5日9:05, while FORMAT_DATE21 gives 2024年03月05日09:05.
     */
    public static final String FORMAT_YMD = "yyyy年M月d日H:mm";
    public static final String FORMAT_MD = "M月d日H:mm";
    public static final String FORMAT_D = "d日H:mm";
    public static final String FORMAT_HM = "H:mm";
    /**
     * In these SimpleDateFormat patterns the Chinese characters and other separators are copied
     * into the output as literal text; only the pattern letters are replaced.
     */
    public static final String FORMAT_DATE1 = "HH时mm分ss秒_yyyy-MM-dd";
    public static final String FORMAT_DATE2 = "yyyy-MM-dd";
    public static final String FORMAT_DATE3 = "yyMMdd";
    public static final String FORMAT_DATE4 = "HH:mm";
    public static final String FORMAT_DATE5 = "yyyy年 MM月dd日 ";
    public static final String FORMAT_DATE6 = "yyyy年MM月dd日";
    public static final String FORMAT_DATE7 = "MM-dd";
    public static final String FORMAT_DATE8 = "yyyy";
    public static final String FORMAT_DATE9 = "yyyy.MM";
    public static final String FORMAT_DATE10 = "yyyy-MM-dd HH:mm";
    public static final String FORMAT_DATE11 = "yyyy-MM-dd HH:mm:ss";
    /**
     * This yyyyMMdd shape is the day key used by getTime's selectDateStr, getDateTimeMillis and
     * getDate, so all three must stay in step.
     */
    public static final String FORMAT_DATE12 = "yyyyMMdd";

    public static final String FORMAT_DATE13 = "MM月dd日 HH:mm";
    public static final String FORMAT_DATE14 = "yyyy年  MM月dd日  HH时mm分";
    public static final String FORMAT_DATE15 = "yyyy-MM-dd";
    public static final String FORMAT_DATE16 = "yyyy/MM/dd   HH:mm";
    public static final String FORMAT_DATE17 = "MM-dd   HH:mm";
    public static final String FORMAT_DATE18 = "dd日HH:mm";
    public static final String FORMAT_DATE19 = "yyyyMM";
    public static final String FORMAT_DATE20 = "MM月dd日HH:mm";
    public static final String FORMAT_DATE21 = "yyyy年MM月dd日HH:mm";
    public static final String FORMAT_DATE22 = "MM-dd HH:mm";


    public static final long MINUTE_MILLIS = 60 * 1000;
    /**
     * 24*60*60*1000 is 86,400,000, which is evaluated in int arithmetic but still fits, so the
     * long holds the exact value.
     */
    public static final long DAY_MILLIS = 24 * 60 * 60 * 1000;

    /**
     * Default separator placed between the start and end parts of a range label.
     */
    private static final String TIME_DIVIDIER = " - ";
    private static final String TAG = "TimeUtil";
    private static final String KEY_POWER_ON_TIME = "key_offline_power_on";
    /**
     * The values rise as the match gets looser: same day, then same month, then same year, then
     * none. getFormatTime takes the larger of two of them to pick the coarser format.
     */
    public static final int TFCSameTimeTypeDay = 1;
    public static final int TFCSameTimeTypeMonth = 2;
    public static final int TFCSameTimeTypeYear = 3;
    public static final int TFCSameTimeTypeOther = 4;


    /**
     * The long is passed straight to SimpleDateFormat.format, which accepts a Number as epoch
     * milliseconds. Unlike formatDate, 0 is formatted here as the epoch date rather than returned
     * as an empty string.
     */
    public static String formatDateForYearMonthDay(long milliseconds) {
        String result = "";
        SimpleDateFormat simpleDateformat = new SimpleDateFormat(FORMAT_DATE2);// yyyy-MM-dd
        try {
            result = simpleDateformat.format(milliseconds);
        } catch (Exception e) {
            Log.e(TAG, "formatDateForYearMonthDay: ", e);
        }
        return result;
    }

    public static String formatDate(long milliseconds, String dateFormat) {
        String result = "";
        // Zero is treated as "no time set" and gives an empty string. The range builders rely on
        // this, because an unset end formats to "" instead of the epoch.
        if (milliseconds == 0) {
            return result;
        }

        SimpleDateFormat simpleDateformat = new SimpleDateFormat(dateFormat);
        try {
            result = simpleDateformat.format(milliseconds);
        } catch (Exception e) {
            Log.e(TAG, "formatDate: ", e);
        }
        return result;
    }

    /**
     * 用于判断时间是今天昨天或者其他
     * @param year
     * @param month
     * @param day
     * @return 距今天数，0今天 1昨天
     */
    public static int getDayOffset(int year, int month, int day) {
        // Both sides are reduced to local midnight first, so the time of day never affects the
        // count. date2long takes a 0-based month, which is why one is subtracted from each.
        long now = date2long(getYear(), getMonth() - 1, getDay());
        long old = date2long(year, month - 1, day);
        // The older date is passed first, so a past date gives a positive offset. For example,
        // yesterday gives 1, today gives 0 and tomorrow gives -1.
        int offset = getDeltaDays(old, now);
        return offset;
    }

    /**
     * 用于判断时间是今天昨天或者其他
     * @param dates
     * @return 距今天数，0今天 1昨天
     */
    public static int getDayOffset(String dates) {
        // Expects yyyy-MM-dd input, for example "2024-03-05". The parsed Date is split back into
        // year, 1-based month and day so the int overload can do the comparison.
        Date date = string2Date(dates);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int oldYear = calendar.get(Calendar.YEAR);
        int oldMonth = calendar.get(Calendar.MONTH) + 1;
        int oldDay = calendar.get(Calendar.DAY_OF_MONTH);
        int dayOffset = getDayOffset(oldYear, oldMonth, oldDay);
        return dayOffset;
    }

    public static long date2long(int year, int month, int day) {
        Calendar instance = Calendar.getInstance();
        // The month here is Calendar's 0-based month. The three-argument set leaves the time
        // fields untouched, so the following lines clear them to get local midnight.
        instance.set(year, month, day);
        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MILLISECOND, 0);
        return instance.getTimeInMillis();
    }

    public static int getDeltaDays(long tStart, long tEnd) {
        // Identical instants short-circuit to 0 without consulting the time zone.
        if (tStart == tEnd) {
            return 0;
        } else {
            long start = getFirstMilliSecendOfDay(tStart);
            TimeZone zone = TimeZone.getDefault();
            // Each instant gets its own zone offset added, which turns both into local wall-clock
            // milliseconds. As a result, a 23- or 25-hour day across a daylight-saving change
            // still divides out to exactly one day.
            long localStart = start + zone.getOffset(start);
            long localEnd = tEnd + zone.getOffset(tEnd);
            // Integer division truncates partial days. For example, a start at midnight and an end
            // 36 hours later gives 1. The sign is then restored so that an end before the start
            // comes out negative.
            int dis = (int) (Math.abs(localStart - localEnd) / DAY_MILLIS);
            return localStart > localEnd ? -dis : dis;
        }

    }

    public static long getFirstMilliSecendOfDay(long tStart) {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(tStart);
        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MILLISECOND, 0);
        return instance.getTimeInMillis();
    }

    public static String date2String(int year, int month, int day, String dateFormat) {
        Calendar instance = Calendar.getInstance();
        instance.set(Calendar.YEAR, year);
        // The month argument is 1-based. The hour and minute keep the current time of day, so a
        // pattern containing time fields will print the current time.
        instance.set(Calendar.MONTH, month - 1);
        instance.set(Calendar.DAY_OF_MONTH, day);
        SimpleDateFormat simpleDateformat = new SimpleDateFormat(dateFormat);
        String result = "";
        try {
            result = simpleDateformat.format(instance.getTime());
        } catch (Exception e) {
            Log.e(TAG, "date2String: ", e);
        }
        return result;
    }

    /**
     * 获取星期
     * @param year
     * @param month 0-11
     * @param day
     * @return
     */
    public static String getWeek(int year, int month, int day) {
        Calendar instance = Calendar.getInstance();
        instance.set(Calendar.YEAR, year);
        instance.set(Calendar.MONTH, month);
        instance.set(Calendar.DAY_OF_MONTH, day);
        String week = "";
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and the cases map each value to
        // its Chinese weekday name. For example, (2024, 2, 5), with the 0-based month 2 meaning
        // March, gives 星期二.
        int index = instance.get(Calendar.DAY_OF_WEEK);
        switch (index) {
            case 1:
                week = "星期日";
                break;
            case 2:
                week = "星期一";
                break;
            case 3:
                week = "星期二";
                break;
            case 4:
                week = "星期三";
                break;
            case 5:
                week = "星期四";
                break;
            case 6:
                week = "星期五";
                break;
            case 7:
                week = "星期六";
                break;
        }
        return week;
    }

    /**
     * 将string类型转换成date类型
     * @param dateString
     * @return
     */
    public static Date string2Date(String dateString) {
        // The default SimpleDateFormat is lenient and parse(String) reads only from the start of
        // the text. On a ParseException the error is logged and null is returned.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            Log.e(TAG, "string2Date: ", e);
        }
        return date;
    }

    /**
     * 将string类型转换成date类型
     * @param dateString
     * @return
     */
    public static Date string2Date(String dateString, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = null;
        try {
            // Same as the single-argument overload but with a caller-chosen pattern. Callers must
            // handle the null that is returned when the text does not match.
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            Log.e(TAG, "string2Date: ", e);
        }
        return date;
    }

    /**
     * 获取当前的年份
     */
    public static int getYear() {
        Calendar instance = Calendar.getInstance();
        instance.setTime(new Date());
        return instance.get(Calendar.YEAR);
    }

    /**
     * 获取当前的月份
     */
    public static int getMonth() {
        Calendar instance = Calendar.getInstance();
        instance.setTime(new Date());
        // Calendar months are 0-based, so one is added to give 1 to 12.
        return instance.get(Calendar.MONTH) + 1;
    }

    /**
     * 获取当前的日期
     */
    public static int getDay() {
        Calendar instance = Calendar.getInstance();
        instance.setTime(new Date());
        return instance.get(Calendar.DAY_OF_MONTH);
    }

    public static String getDate(int year, int month, int day) {
        // Builds the yyyyMMdd day key from a 1-based month. For example, (2024, 3, 5) gives
        // "20240305", the same form that getDateTimeMillis parses.
        return year + String.format("%02d", month) + String.format("%02d", day);
    }

    public static long getDateTimeMillis(String dateStr) {
        // The string must be yyyyMMdd. The result is local midnight of that day.
        Date date = string2Date(dateStr, FORMAT_DATE12);
        return date.getTime();
    }

    public static long getDayMaxMillis(String dateStr) {
        long dateTime = getDateTimeMillis(dateStr);
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(dateTime);
        // Only the hour, minute and second are changed. Because the parsed value starts at
        // midnight with 0 milliseconds, the result is exactly 23:59:59.000 of that day.
        instance.set(Calendar.HOUR_OF_DAY, 23);
        instance.set(Calendar.MINUTE, 59);
        instance.set(Calendar.SECOND, 59);
        return instance.getTimeInMillis();
    }

    public static long getDayMaxMillis(long dateTime) {
        Calendar instance = Calendar.getInstance();
        // The MILLISECOND field is not reset here, so an input of 10:00:00.250 gives 23:59:59.250
        // on the same day.
        instance.setTimeInMillis(dateTime);
        instance.set(Calendar.HOUR_OF_DAY, 23);
        instance.set(Calendar.MINUTE, 59);
        instance.set(Calendar.SECOND, 59);
        return instance.getTimeInMillis();
    }

    public static String getOffsetDate(int year, int month, int day, int past) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // The month is 1-based. Adding `past` days rolls across month and year boundaries, and a
        // negative value goes back. For example, (2024, 3, 1, -1) gives "20240229".
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.add(Calendar.DATE, past);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String dateStr = sdf.format(calendar.getTime());
        return dateStr;
    }

    public static Calendar getOffsetCalendar(int year, int month, int day, int past) {
        // Same arithmetic as getOffsetDate, but the Calendar is returned with the current time of
        // day still in it.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.add(Calendar.DATE, past);
        return calendar;
    }

    /**
     * 获取时间比如7.19 14:00 -  8.19 15:00
     */
    public static String getTime(long taskStart, long taskEnd, String selectDateStr) {
        StringBuilder timeSb = new StringBuilder();
        String startYYYYMMDDStr = formatDate(taskStart, FORMAT_DATE12);
        String endYYYYMMDDStr = formatDate(taskEnd, FORMAT_DATE12);
        // Both ends must fall on the selected yyyyMMdd day to use the shortest HH:mm form. For
        // example, 14:00 to 15:00 on day "20240719" gives "14:00 - 15:00".
        if (startYYYYMMDDStr.equals(endYYYYMMDDStr) && startYYYYMMDDStr.equals(selectDateStr)) {
            if (taskStart > 0) {
                timeSb.append(formatDate(taskStart, FORMAT_DATE4));    //HH:mm
            }
            // The separator is added only when a start part was written. An end with no start
            // therefore appears alone, without a leading " - ".
            if (taskEnd != 0) {
                if (timeSb.length() > 0) {
                    timeSb.append(TIME_DIVIDIER);
                }
                timeSb.append(formatDate(taskEnd, FORMAT_DATE4));
            }
        } else {
            String taskStartYearMonth = formatDate(taskStart, FORMAT_DATE19);
            String taskEndYearMonth = formatDate(taskEnd, FORMAT_DATE19);
            // When the two ends are in different months, the month and day are shown: 19 July
            // 14:00 to 19 August 15:00 gives "07月19日14:00 - 08月19日15:00". Within one month only
            // the day is shown, for example "19日14:00 - 20日15:00".
            if (!taskStartYearMonth.equals(taskEndYearMonth)) {
                if (taskStart > 0) {
                    timeSb.append(formatDate(taskStart, FORMAT_DATE20));    //MM月dd日HH:mm
                }
                if (taskEnd != 0) {
                    if (timeSb.length() > 0) {
                        timeSb.append(TIME_DIVIDIER);
                    }
                    timeSb.append(formatDate(taskEnd, FORMAT_DATE20));
                }
            } else {
                if (taskStart > 0) {
                    timeSb.append(formatDate(taskStart, FORMAT_DATE18));    //dd日HH:mm
                }
                if (taskEnd != 0) {
                    if (timeSb.length() > 0) {
                        timeSb.append(TIME_DIVIDIER);
                    }
                    timeSb.append(formatDate(taskEnd, FORMAT_DATE18));
                }
            }

        }
        return timeSb.toString();
    }

    /**
     * 获取时间比如7.19 14:00 -  8.19 15:00
     */
    public static String getTime(DailyTask taskBean, String selectDateStr) {
        StringBuilder timeSb = new StringBuilder();
        // Uses the same three-way choice as the long overload, with the start and end read from
        // the task each time they are needed.
        String startYYYYMMDDStr = formatDate(taskBean.getStartTime(), FORMAT_DATE12);
        String endYYYYMMDDStr = formatDate(taskBean.getEndTime(), FORMAT_DATE12);
        // The HH:mm-only form is used only when the task starts and ends on the selected day.
        // Otherwise the month or day is included so the reader can tell which day each end falls
        // on.
        if (startYYYYMMDDStr.equals(endYYYYMMDDStr) && startYYYYMMDDStr.equals(selectDateStr)) {
            if (taskBean.getStartTime() > 0) {
                timeSb.append(formatDate(taskBean.getStartTime(), FORMAT_DATE4));    //HH:mm
            }
            if (taskBean.getEndTime() != 0) {
                if (timeSb.length() > 0) {
                    timeSb.append(TIME_DIVIDIER);
                }
                timeSb.append(formatDate(taskBean.getEndTime(), FORMAT_DATE4));
            }
        } else {
            String taskStartYearMonth = formatDate(taskBean.getStartTime(), FORMAT_DATE19);
            String taskEndYearMonth = formatDate(taskBean.getEndTime(), FORMAT_DATE19);
            // The year-month keys decide between the month-and-day form and the day-only form.
            if (!taskStartYearMonth.equals(taskEndYearMonth)) {
                if (taskBean.getStartTime() > 0) {
                    timeSb.append(formatDate(taskBean.getStartTime(), FORMAT_DATE20));    //MM月dd日HH:mm
                }
                if (taskBean.getEndTime() != 0) {
                    if (timeSb.length() > 0) {
                        timeSb.append(TIME_DIVIDIER);
                    }
                    timeSb.append(formatDate(taskBean.getEndTime(), FORMAT_DATE20));
                }
            } else {
                if (taskBean.getStartTime() > 0) {
                    timeSb.append(formatDate(taskBean.getStartTime(), FORMAT_DATE18));    //dd日HH:mm
                }
                if (taskBean.getEndTime() != 0) {
                    if (timeSb.length() > 0) {
                        timeSb.append(TIME_DIVIDIER);
                    }
                    timeSb.append(formatDate(taskBean.getEndTime(), FORMAT_DATE18));
                }
            }

        }
        return timeSb.toString();
    }

    //自定义分隔符
    public static String getFormatTime(String separator, long startTime, long endTime) {
        // A missing start yields an empty label, so nothing else in the method runs.
        if (startTime <= 0) {
            return "";
        }
        StringBuilder timeSB = new StringBuilder();
        Calendar currentCal = Calendar.getInstance();
        Calendar startCal = Calendar.getInstance();
        startCal.setTimeInMillis(startTime);
        int startNowType = TFCSameTimeTypeOther;
        // The checks go from most specific to least, so the first match wins. For example, a start
        // in the current month but on another day falls through to TFCSameTimeTypeMonth.
        if ((currentCal.get(Calendar.YEAR) == startCal.get(Calendar.YEAR)
                && currentCal.get(Calendar.MONTH) == startCal.get(Calendar.MONTH)
                && currentCal.get(Calendar.DAY_OF_MONTH) == startCal.get(Calendar.DAY_OF_MONTH))) {
            startNowType = TFCSameTimeTypeDay;
        } else if ((currentCal.get(Calendar.YEAR)
                == startCal.get(Calendar.YEAR) && currentCal.get(Calendar.MONTH)
                == startCal.get(Calendar.MONTH))) {
            startNowType = TFCSameTimeTypeMonth;
        } else if (currentCal.get(Calendar.YEAR) == startCal.get(Calendar.YEAR)) {
            startNowType = TFCSameTimeTypeYear;
        }

        // With no end, only the start is shown, in the shortest form that is still unambiguous
        // relative to today. For example, today at 9:05 gives "9:05" and earlier this month gives
        // "3日9:05".
        if (endTime <= 0) {
            switch (startNowType) {
                case TFCSameTimeTypeDay:
                    timeSB.append(formatDate(startTime, FORMAT_HM));
                    break;
                case TFCSameTimeTypeMonth:
                    timeSB.append(formatDate(startTime, FORMAT_D));
                    break;
                case TFCSameTimeTypeYear:
                    timeSB.append(formatDate(startTime, FORMAT_MD));
                    break;
                case TFCSameTimeTypeOther:
                    timeSB.append(formatDate(startTime, FORMAT_YMD));
                    break;
                default:
                    timeSB.append(formatDate(startTime, FORMAT_YMD));
                    break;
            }
            return timeSB.toString();
        }

        Calendar endCal = Calendar.getInstance();
        endCal.setTimeInMillis(endTime);
        int endNowType = TFCSameTimeTypeOther;
        // The end is classified against the start, not against today, so it can drop whatever part
        // it shares with the start.
        if (endCal.get(Calendar.YEAR) == startCal.get(Calendar.YEAR)
                && endCal.get(Calendar.MONTH) == startCal.get(Calendar.MONTH)
                && endCal.get(Calendar.DAY_OF_MONTH) == startCal.get(Calendar.DAY_OF_MONTH)) {
            endNowType = TFCSameTimeTypeDay;
        } else if (endCal.get(Calendar.YEAR)
                == startCal.get(Calendar.YEAR) && endCal.get(Calendar.MONTH)
                == startCal.get(Calendar.MONTH)) {
            endNowType = TFCSameTimeTypeMonth;
        } else if (endCal.get(Calendar.YEAR) == startCal.get(Calendar.YEAR)) {
            endNowType = TFCSameTimeTypeYear;
        }

        // The start uses the looser of its two matches. For example, if today is 10 May and the
        // range is 10 May 9:00 to 12 May 18:00, startNowType is Day and endNowType is Month, so
        // both parts use FORMAT_D: "10日9:00 - 12日18:00".
        int showType = startNowType >= endNowType ? startNowType : endNowType;
        switch (showType) {
            case TFCSameTimeTypeDay:
                timeSB.append(formatDate(startTime, FORMAT_HM));
                break;
            case TFCSameTimeTypeMonth:
                timeSB.append(formatDate(startTime, FORMAT_D));
                break;
            case TFCSameTimeTypeYear:
                timeSB.append(formatDate(startTime, FORMAT_MD));
                break;
            case TFCSameTimeTypeOther:
                timeSB.append(formatDate(startTime, FORMAT_YMD));
                break;
            default:
                timeSB.append(formatDate(startTime, FORMAT_YMD));
                break;
        }
        timeSB.append(separator);
        // The end part is formatted by its relation to the start alone. A same-day end then reads
        // as just H:mm after the separator.
        switch (endNowType) {
            case TFCSameTimeTypeDay:
                timeSB.append(formatDate(endTime, FORMAT_HM));
                break;
            case TFCSameTimeTypeMonth:
                timeSB.append(formatDate(endTime, FORMAT_D));
                break;
            case TFCSameTimeTypeYear:
                timeSB.append(formatDate(endTime, FORMAT_MD));
                break;
            case TFCSameTimeTypeOther:
                timeSB.append(formatDate(endTime, FORMAT_YMD));
                break;
            default:
                timeSB.append(formatDate(endTime, FORMAT_YMD));
                break;
        }
        return timeSB.toString();
    }

    //默认分隔符
    public static String getFormatTime(long startTime, long endTime) {
        // Delegates with TIME_DIVIDIER (" - ") as the separator.
        return getFormatTime(TIME_DIVIDIER, startTime, endTime);
    }

    public static String getFormatTtsTime(String separator, long startTime, long endTime) {
        // Delegates unchanged to getFormatTime with the given separator.
        return getFormatTime(separator, startTime, endTime);
    }

    /**
     * 将时间转成字符串
     */
    public static String formatLong2String(long millisecond) {
        if (millisecond <= 0) {
            return "";
        }
        Calendar currentCal = Calendar.getInstance();
        Calendar startCal = Calendar.getInstance();
        startCal.setTimeInMillis(millisecond);
        // Only the calendar year is compared. A time in the current year drops the year, while any
        // other year, past or future, keeps it.
        int yearC = currentCal.get(Calendar.YEAR) - startCal.get(Calendar.YEAR);

        if (yearC != 0) {
            return formatDate(millisecond, FORMAT_DATE21); //yyyy年MM月dd日HH:mm
        } else {
            return formatDate(millisecond, FORMAT_DATE20); //MM月dd日HH:mm
        }
    }

    public static long getMondayMillis() {
        Calendar cd = Calendar.getInstance();
        // The six-argument set leaves MILLISECOND untouched, so the /1000*1000 on the return line
        // drops the leftover milliseconds to land exactly on midnight.
        cd.set(cd.get(Calendar.YEAR), cd.get(Calendar.MONTH), cd.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        // This maps Monday to Saturday onto 1 to 6 and Sunday onto 7, so weeks run Monday to
        // Sunday. For example, on a Wednesday the value is 3 and the date moves back two days,
        // while on a Sunday it moves back six.
        int dayOfWeek = cd.get(Calendar.DAY_OF_WEEK) - 1;
        if (dayOfWeek == 0) {
            dayOfWeek = 7;
        }
        cd.add(Calendar.DATE, -dayOfWeek + 1);
        return cd.getTimeInMillis() / 1000 * 1000;
    }

    public static long getLastMondayMillis() {
        Calendar cd = Calendar.getInstance();
        cd.set(cd.get(Calendar.YEAR), cd.get(Calendar.MONTH), cd.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        // Stepping back seven days first lands in the previous week. The same Monday search then
        // finds that week's Monday.
        cd.add(Calendar.DATE, -7);
        int dayOfWeek = cd.get(Calendar.DAY_OF_WEEK) - 1;
        if (dayOfWeek == 0) {
            dayOfWeek = 7;
        }
        cd.add(Calendar.DATE, -dayOfWeek + 1);
        return cd.getTimeInMillis() / 1000 * 1000;
    }

    public static long getLastLastMondayMillis() {
        Calendar cd = Calendar.getInstance();
        cd.set(cd.get(Calendar.YEAR), cd.get(Calendar.MONTH), cd.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        // Going back fourteen days selects the Monday two weeks before the current week's Monday.
        cd.add(Calendar.DATE, -14);
        int dayOfWeek = cd.get(Calendar.DAY_OF_WEEK) - 1;
        if (dayOfWeek == 0) {
            dayOfWeek = 7;
        }
        cd.add(Calendar.DATE, -dayOfWeek + 1);
        return cd.getTimeInMillis() / 1000 * 1000;
    }

    public static long getMonth1Millis() {
        Calendar cd = Calendar.getInstance();
        cd.set(cd.get(Calendar.YEAR), cd.get(Calendar.MONTH), cd.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        // Day 1 of the current month at local midnight. The milliseconds are truncated on return
        // as in getMondayMillis.
        cd.set(Calendar.DAY_OF_MONTH, 1);
        return cd.getTimeInMillis() / 1000 * 1000;
    }

    public static long getLastMonth1Millis() {
        Calendar cd = Calendar.getInstance();
        // The month is lenient, so in January MONTH - 1 becomes December of the previous year. No
        // field is read before the day is set to 1, so a day such as 31 is replaced before it can
        // overflow the shorter month.
        cd.set(cd.get(Calendar.YEAR), cd.get(Calendar.MONTH) - 1, cd.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        cd.set(Calendar.DAY_OF_MONTH, 1);
        return cd.getTimeInMillis() / 1000 * 1000;
    }

    public static long getLastLastMonth1Millis() {
        Calendar cd = Calendar.getInstance();
        // Two months back, with the same lenient rollover. For example, in February the value
        // resolves to December 1 of the previous year.
        cd.set(cd.get(Calendar.YEAR), cd.get(Calendar.MONTH) - 2, cd.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        cd.set(Calendar.DAY_OF_MONTH, 1);
        return cd.getTimeInMillis() / 1000 * 1000;
    }

    /**
     * 获取当天的日期
     */
    public static String getCurrentDate() {
        // The two-digit year form, for example "240305" for 5 March 2024.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(FORMAT_DATE3);
        Date date = new Date(System.currentTimeMillis());
        return simpleDateFormat.format(date);

    }

    /**
     * 获取一个月前的日期
     */
    public static String getMonthAgo(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(FORMAT_DATE12);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar.add clamps the day to the target month's length. For example, 31 March 2024
        // gives "20240229".
        cal.add(Calendar.MONTH, -1);
        String monthAgo = simpleDateFormat.format(cal.getTime());
        return monthAgo;
    }

    /**
     * @param year        年份
     * @param monthOfYear 月份，从1开始
     * @return 获取一个月的第一天 00:00:00
     */
    public static Date getSupportBeginDayofMonth(int year, int monthOfYear) {
        Calendar cal = Calendar.getInstance();// 获取当前日期
        cal.set(Calendar.YEAR, year);
        // Calendar.MONTH is 0-based, so this sets the month after the 1-based monthOfYear.
        // Stepping back one day and then setting day 1 lands on the first of monthOfYear. For
        // example, (2024, 3) goes April 1, then March 31, then March 1.
        cal.set(Calendar.MONTH, monthOfYear);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0); // 小时
        cal.set(Calendar.MINUTE, 0); // 分
        cal.set(Calendar.SECOND, 0);
        cal.add(Calendar.DAY_OF_MONTH, -1);
        // 先跳到上个月的最后一天，再把天数设置为1，即跳到上个月一号
        cal.getTime();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        Date firstDate = cal.getTime();
        return firstDate;
    }

    /**
     * @param year        年份
     * @param monthOfYear 月份，从1开始
     * @return 获取一个月的最后一天 23:59:59
     */
    public static Date getSupportEndDayofMonth(int year, int monthOfYear) {
        Calendar cal = Calendar.getInstance();// 获取当日期
        cal.set(Calendar.YEAR, year);
        // Setting the 0-based MONTH to a 1-based value points at the following month. Going back
        // one day from its 1st gives the last day of monthOfYear at 23:59:59. For example, (2024,
        // 2) gives 29 February.
        cal.set(Calendar.MONTH, monthOfYear);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 23); // 小时
        cal.set(Calendar.MINUTE, 59); // 分
        cal.set(Calendar.SECOND, 59);
        cal.add(Calendar.DAY_OF_MONTH, -1);
        // 1.先把当前日期跳到本月一号
        // 2.再往前减一天，即跳到上个月的最后一天
        Date lastDate = cal.getTime();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.getTime();
        return lastDate;
    }

    /**
     * @param date 月中的某一天
     * @return 该日期的日(dd)加上 00:00:00
     */
    public static String getFirstDay(Date date) {
        SimpleDateFormat df = new SimpleDateFormat("dd");
        Calendar calendarFirst = Calendar.getInstance();
        calendarFirst.set(Calendar.DAY_OF_MONTH, 1);
        // Only the two-digit day of the passed date is formatted. For example, a date on the 5th
        // gives "05 00:00:00".
        String day_first = df.format(date);
        StringBuffer str = new StringBuffer().append(day_first).append(" 00:00:00");
        day_first = str.toString();
        return day_first;
    }

    /**
     * @param date 月中的某一天
     * @return 该日期的日(dd)
     */
    public static String getLastdayMonth(Date date) {
        SimpleDateFormat df = new SimpleDateFormat("dd");
        Calendar calendarLast = Calendar.getInstance();
        calendarLast.add(Calendar.MONTH, 1);
        calendarLast.set(Calendar.DAY_OF_MONTH, 1);
        calendarLast.add(Calendar.DAY_OF_MONTH, -1);
        // The result is the passed date's own two-digit day. For example, a date on 29 February
        // gives "29".
        String day_last = df.format(date);
        StringBuffer endStr = new StringBuffer().append(day_last);
        day_last = endStr.toString();
        StringBuffer str = new StringBuffer().append(day_last);

        day_last = str.toString();
        return day_last;
    }

    /**
     * 格式化date,默认格式yyyy-MM-dd HH:mm:ss
     * @param date   要格式化的date
     * @param format 格式化格式
     * @return 格式化过的字符串日期
     */
    public static String getDateStr(Date date, String format) {
        String fmt = format;
        // A null or empty pattern falls back to yyyy-MM-dd HH:mm:ss.
        if (fmt == null || fmt.isEmpty())
            fmt = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat formatter = new SimpleDateFormat(fmt);
        return formatter.format(date);
    }

    /**
     * 获取指定月份的天数
     *
     * @param month 月份，从0开始
     * @return
     */
    public static int getMonthLastDay(int year,int month) {
        int lastDayTemp = -1;
        // The 0-based month is turned into the 1-based one that getSupportEndDayofMonth expects,
        // giving that month's last day. For example, (2024, 1) gives 29 February, which is then
        // formatted as "29" and parsed to 29.
        Date date = TimeUtil.getSupportEndDayofMonth(year, month + 1);
        if (date != null) {
            String lastDay = TimeUtil.getLastdayMonth(date);
            if (!TextUtils.isEmpty(lastDay)) {
                try {
                    // If the day string cannot be parsed, the method returns -1.
                    lastDayTemp = Integer.parseInt(lastDay);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return lastDayTemp;
    }

    public static long getRealCurrentTime() {
        // Subtracting the time since boot from the wall clock estimates the boot instant as seen
        // by the current clock.
        long powerOnTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        long powerOnTimeNow = getPowerOnTime();
        // A change to the wall clock since the saved boot time shows up as a difference between
        // the two boot instants, and adding it back cancels the change. For example, if the clock
        // was moved forward by 60,000 ms, this returns the wall clock minus 60,000.
        long timeInterval = powerOnTimeNow - powerOnTime;
        return System.currentTimeMillis() + timeInterval;

    }

    /**
     * 读取保存的开机时间
     *
     */
    private static long getPowerOnTime() {
        long powerOnTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();

        // Reads the value saved under KEY_POWER_ON_TIME, passing the freshly computed boot instant
        // as the fallback value.
        return SharedPreferenceHelper.getInstance().loadLongKey(KEY_POWER_ON_TIME, powerOnTime);
    }

    public static boolean isToday(long milliseconds) {
        boolean ret = true;
        try {
            Calendar currentCal = Calendar.getInstance();
            Calendar endCal = Calendar.getInstance();
            endCal.setTimeInMillis(milliseconds);

            int currentYear = currentCal.get(Calendar.YEAR);
            // Comparing DAY_OF_YEAR together with YEAR identifies a calendar day in the default
            // time zone. Any exception is caught and the method returns false.
            int currentDay = currentCal.get(Calendar.DAY_OF_YEAR);
            int endYear = endCal.get(Calendar.YEAR);
            int endDay = endCal.get(Calendar.DAY_OF_YEAR);
            //同年并且同天，就认为是同一天
            ret = (currentYear != endYear || currentDay != endDay) ? false : true;

        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    public static boolean isAfterToday(long milliseconds){
        boolean ret = false;
        try{
            Calendar currentCal = Calendar.getInstance();
            Calendar endCal = Calendar.getInstance();
            endCal.setTimeInMillis(milliseconds);

            int currentYear = currentCal.get(Calendar.YEAR);
            int currentDay = currentCal.get(Calendar.DAY_OF_YEAR);
            int endYear = endCal.get(Calendar.YEAR);
            int endDay = endCal.get(Calendar.DAY_OF_YEAR);
            // Today counts as true because of the >= comparison, and any later year counts as true
            // whatever its day of year. On an exception the method returns false.
            if(endYear > currentYear){
                ret = true;
            }else if(endYear == currentYear && endDay >= currentDay){
                ret = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }
}
