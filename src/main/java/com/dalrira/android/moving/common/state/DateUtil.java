/*
 * Static date and time helpers built on Calendar, Date and SimpleDateFormat in the default time
 * zone and locale: they format millisecond timestamps, convert between yyyyMMdd strings and year,
 * month and day numbers, count month spans, and list the days of the current week, month and year.
 * Methods build a fresh formatter or Calendar per call and share only constant patterns and the
 * weekday names. Parse failures are logged or swallowed, and the method falls back to the current
 * time, null, 0 or a sentinel instead of throwing. Month numbers taken or returned are 1-based.
 */
package com.dalrira.android.moving.common.state;

import android.annotation.SuppressLint;

import com.dalrira.android.moving.common.Logger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	private static final String TAG = "DateUtil";
    private final static String DAY_PATTERN = "yyyyMMdd";
    private final static String chineseDatePattern = "yyyy年MM月dd日";

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so index 0 is Sunday (DAY_OF_WEEK 1) and index 6
     * is Saturday.
     */
    private final static String[] weekNames = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

    /**
     * Zero-pads hour and minute by hand from the deprecated Date getters, which read the default
     * time zone; 9:05 becomes "09:05".
     */
    public static String formatHourMinute(long millis) {
        Date date = new Date(millis);
        String hours = date.getHours() < 10 ? ("0" + date.getHours()) : (date.getHours() + "");
        String minute = date.getMinutes() < 10 ? ("0" + date.getMinutes()) : (date
                .getMinutes() + "");
        StringBuilder sb = new StringBuilder();
        sb.append(hours).append(":").append(minute);
        return sb.toString();
    }

    /**
     * Any month above 12 is treated as January of the next year and any below 1 as December of the
     * previous year, so month 14 of 2023 gives January 2024 and 31.
     */
    public static int getMonthLength(int currentYear, int currentMonth) {
        if (currentMonth > 12) {
            currentMonth = 1;
            currentYear += 1;
        } else if (currentMonth < 1) {
            currentMonth = 12;
            currentYear -= 1;
        }

        int[] arr = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
        int n = 0;
        // Gregorian leap rule: 2000 is leap (divisible by 400), 1900 is not (divisible by 100
        // only), 2024 is.
        if ((currentYear % 4 == 0 && currentYear % 100 != 0) || (currentYear % 400 == 0)) {
            arr[1] = 29; // 闰年2月29天
        }

        try {
            n = arr[currentMonth - 1];
        } catch (Exception e) {
          e.getStackTrace();
        }
        return n;
    }
    /**
     * 返回年份
     * 
     * @return 返回年份
     */
    public static int getYear2() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 返回月份
     * 
     * @return 返回月份
     */
    public static int getMonth2() {
        // Calendar.MONTH is 0-based, so January's 0 is shifted to 1.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /**
     * 返回日份
     * 
     * @return 返回日份
     */
    public static int getDayOfMonth() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static int getMinute(){
       return  Calendar.getInstance().get(Calendar.MINUTE);
    }

    /**
     * Returns 0 for Sunday through 6 for Saturday for the first day of a 1-based month; a month
     * starting on a Wednesday gives DAY_OF_WEEK 4, minus one, 3.
     */
    public static int getWeekdayOfFirstDay(int year , int month){
        int weekday = 0;
        Calendar cal = Calendar.getInstance();
        cal.setTime(DateUtil.getFirstDayOfMonth(year, month));
        weekday = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (weekday < 0) {
            weekday = 0;
        }
        return weekday;
    }
    /**
     * 根据年 月 日 来判断当天日期在这一年的第几周（周一为每周第一天）
     */
    @SuppressLint("SimpleDateFormat")
    public static int getWeekOfYear(int year, int month, int day) {
        int weekNumOfYear = 0;
        // Builds a zero-padded yyyy-MM-dd string, e.g. 2024, 3, 7 gives "2024-03-07";
        // SimpleDateFormat is lenient by default, so day 32 rolls into the next month instead of
        // failing.
        String dateStr = year + "-" + (month > 9 ? month : "0" + month) + "-"
                + (day > 9 ? day : "0" + day);
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(dateStr);
            Calendar calendar = Calendar.getInstance();
            // Monday is set as the first weekday before setTime; WEEK_OF_YEAR also depends on the
            // locale's minimal days in the first week, so dates near January 1 can report week 1
            // of the next year or the last week of the previous one.
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            calendar.setTime(date);
            weekNumOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
        } catch (ParseException e) {
            Logger.logWarn(TAG, "[year : "+year+"][month : "+month+"][day : "+day+"]"+"getWeekNumOfYear (ParseException)"+e);
        }
        return weekNumOfYear;
    }

    @SuppressLint("SimpleDateFormat")
    public static Date getFirstDayOfMonth(int year, int month) {
        // Returns local midnight of the 1st, or null when the string does not parse.
        String dateStr = year + "-" + (month > 9 ? month : "0" + month) + "-01";
        Date date = null;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd").parse(dateStr);
        } catch (ParseException e) {
            Logger.logWarn(TAG, "[year : "+year+"][month : "+month+"]"+"getWeekNumOfYear (ParseException)"+e);
        }
        return date;
    }

    /**
     * 获取指定日期到今天的月份间隔
     * 
     * @param startDate
     *            开始日期 yyyyMMdd
     * @return 返回相差月份数加一
     */
    public static int getMonthSpanFromToday(String startDate) {
        // Today is formatted as yyyyMMdd so both dates pass through the same parsing in
        // getMonthSpace2.
        long time = System.currentTimeMillis();
        SimpleDateFormat df = new SimpleDateFormat(DAY_PATTERN);
        Date curData = new Date(time);
        String curDate = df.format(curData);

        int monthSpace = getMonthSpace2(startDate, curDate);
        return monthSpace;

    }

    /**
     * 获取日期间隔 月份
     * 
     * @param startDate
     *            开始日期 yyyyMMdd
     * @param endDate
     *            结束日期 yyyyMMdd
     * @return 返回相差月份数加一
     */
    public static int getMonthSpace2(String startDate, String endDate) {
        SimpleDateFormat df = new SimpleDateFormat(DAY_PATTERN);
        Calendar sc = Calendar.getInstance();
        Calendar ec = Calendar.getInstance();
        try {
            // setTime runs only after both parses succeed, so a failure in either string leaves
            // both Calendars at the current time and the result is then 1.
            Date sd = df.parse(startDate);
            Date ed = df.parse(endDate);
            sc.setTime(sd);
            ec.setTime(ed);
        } catch (Throwable e) {
            Logger.logWarn(TAG, "[startDate : "+startDate+"][endDate : "+endDate+"]"+"getMonthSpace(Throwable)"+e);
        }

        int startYear = sc.get(Calendar.YEAR);
        int endYear = ec.get(Calendar.YEAR);
        int startMonth = sc.get(Calendar.MONTH);
        int endMonth = ec.get(Calendar.MONTH);
        // Counts calendar months ignoring days, takes the absolute value and adds one: 20230115 to
        // 20230301 gives |0*12 + 2| + 1 = 3, and the reversed pair also gives 3.
        int monthSpace = Math.abs(((endYear - startYear) * 12 + (endMonth - startMonth))) + 1;
        return monthSpace;
    }

    /**
     * Minutes since local midnight with the minute part rounded down to a multiple of 5: 14:37
     * gives 14*60 + 35 = 875.
     */
    public static int getMinuteOfDay(long date) {
        Date now = new Date(date);
        int minus = now.getHours() * 60;
        minus += now.getMinutes() / 5 * 5;
        return minus;
    }

    public static int getLastDayOfMonth(int year, int month) {

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        // Setting the day to 1 and rolling it back by one wraps within the same month to its last
        // day, because roll never changes the month; year 2024, month 2 gives 29.
        calendar.roll(Calendar.DAY_OF_MONTH, -1);

        return calendar.get(Calendar.DAY_OF_MONTH);

    }

    /**
     * 返回今天的日期
     * @return yyyyMMdd
     */
    public static String getToday() {
        return formatDay(System.currentTimeMillis());
    }

    public static String formatDay(long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(DAY_PATTERN);
        return dateFormat.format(new Date(time));
    }
    
    private static final String secondPattern = "yyyy-MM-dd HH:mm:ss";
    public static String formatDateTime(long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(secondPattern);
        return dateFormat.format(new Date(time));
    }
    
    private static final String timePattern = "HH:mm";
    public static String formatTime(long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(timePattern);
        return dateFormat.format(new Date(time));
    }

    public static String getTodayChinese() {
        long date = System.currentTimeMillis();
        SimpleDateFormat dateFormat = new SimpleDateFormat(chineseDatePattern);
        return dateFormat.format(new Date(date));

    }
    
    private static final String minutePattern = "yyyy-MM-dd HH:mm";
    public static String formatMinute(long time){
        // Zero and negative times yield an empty string instead of a 1970-based date.
        if(time <= 0){
            return "";
        }
        SimpleDateFormat dformat = new SimpleDateFormat(minutePattern);
        return dformat.format(new Date(time));
    }

    public static long getDayEndMillis() {
        // Appends 235959 to today's yyyyMMdd and parses it back, giving local 23:59:59.000, so the
        // last 999 ms of the day lie after it; -1 if parsing fails.
        String date = getToday() + "235959";
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        
        long endTime = -1;
        try {
            endTime = df.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return endTime;
    } 
    
    public static long getDayStartMillis() {
        // Parses today's yyyyMMdd plus 000000 into local midnight; Long.MAX_VALUE is returned if
        // parsing fails.
        String date = getToday() + "000000";
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");

        long startTime = Long.MAX_VALUE;

        try {
            startTime = df.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return startTime;
    }

    public static String[][] getWeekDates() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String[][] data = new String[2][7];
        Calendar calendar = Calendar.getInstance();

        // Fills the seven days ending today backwards: column 6 is today and column 0 six days
        // earlier; row 0 holds yyyyMMdd strings and row 1 the matching weekday names, so on a
        // Wednesday row 1 runs from Thursday to Wednesday.
        for (int i = 6; i >= 0; i--) {
            data[0][i] = sdf.format(calendar.getTime());
            data[1][i] = weekNames[calendar.get(Calendar.DAY_OF_WEEK) - 1];
            calendar.add(Calendar.DATE, -1);
        }
        return data;
    }

    public static String[] getMonthDates() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Calendar calendar = Calendar.getInstance();

        // Moving to the 1st before reading the month length and stepping one day at a time lists
        // every date of the current month, e.g. 30 entries in April.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        int size = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        String[] data = new String[size];

        for (int i = 0; i < size; i++) {
            data[i] = sdf.format(calendar.getTime());
            calendar.add(Calendar.DATE, 1);
        }

        return data;
    }

    public static int getCurrentDay() {
        Calendar currentDate = Calendar.getInstance();
        return currentDate.get(Calendar.DAY_OF_MONTH);
    }

    public static int getDayOfYear() {
        Calendar currentDate = Calendar.getInstance();
        return currentDate.get(Calendar.DAY_OF_YEAR);
    }

    public static String[][] getYearDates() {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        Calendar calendar = Calendar.getInstance();

        // Starts at January 1 of the current year and advances day by day; each month's length is
        // read at its first day, so the inner loop ends exactly on the next month's 1st and
        // February gets 28 or 29 entries.
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        String[][] data = new String[12][];
        for (int month = 0; month < 12; month++) {
            int size = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            data[month] = new String[size];
            for (int day = 0; day < size; day++) {
                data[month][day] = df.format(calendar.getTime());
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
        }

        return data;
    }

    /**
     * Truncates to whole seconds and returns parts in reverse order, [seconds, minutes] or, from
     * one hour up, [seconds, minutes, hours]: 3,725,000 ms gives ["5", "2", "1"], 125,000 ms gives
     * ["5", "2"].
     */
    public static String[] splitDuration(long duration) {
        duration /= 1000;
        long seconds = duration % 60;
        long minutes = duration / 60;

        long hours = minutes / 60;
        minutes = minutes % 60;

        String[] result;

        if (hours > 0) {
            result = new String[3];
            result[2] = String.valueOf(hours);
        } else {
            result = new String[2];
        }

        result[0] = String.valueOf(seconds);
        result[1] = String.valueOf(minutes);
        return result;
    }

    /**
     * Same split as splitDuration but always HH:mm:ss with zero padding; hours are not wrapped at
     * 24 and can exceed two digits. 3,725,000 ms gives "01:02:05".
     */
    public static String formatDuration(long duration) {
        duration /= 1000;
        long seconds = duration % 60;
        long minutes = duration / 60;

        long hours = minutes / 60;
        minutes = minutes % 60;

        StringBuilder builder = new StringBuilder();

        if (hours < 10) {
            builder.append("0");
        }
        builder.append(hours);
        builder.append(":");

        if (minutes < 10) {
            builder.append("0");
        }
        builder.append(minutes);
        builder.append(":");

        if (seconds < 10) {
            builder.append("0");
        }
        builder.append(seconds);

        return builder.toString();
    }

    /**
     * Shifts curMonth by otherMonth months (negative goes back) and returns that month's last day:
     * 20240131 with 1 gives 20240229, since add clamps the day to 29 before it is set to the
     * month's maximum. An unparsable string starts from today.
     */
    public static String getMonthEnd(String curMonth, int otherMonth) {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        Calendar calendar = Calendar.getInstance();

        try {
            Date curMonthDate = df.parse(curMonth);
            calendar.setTime(curMonthDate);

        } catch (Throwable e) {
            Logger.logWarn(TAG, "[CurMonth : "+curMonth+"]"+"getOtherMonth(Throwable)"+e);
        }
        calendar.add(Calendar.MONTH, otherMonth);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

        return df.format(calendar.getTime());

    }

    /**
     * Returns the current year when the string does not parse, because the Calendar keeps the
     * current time.
     */
    public static int getYearOf(String day) {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        Calendar calendar = Calendar.getInstance();

        try {
            Date curMonthDate = df.parse(day);
            calendar.setTime(curMonthDate);
        } catch (Throwable e) {
            Logger.logWarn(TAG, "[Day : "+day+"]"+"getYear(Throwable)"+e);
        }

        return calendar.get(Calendar.YEAR);
    }

    /**
     * Falls back to the current month on a parse failure; Calendar's 0-based month is shifted to
     * 1..12.
     */
    public static int getMonthOf(String day) {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        Calendar calendar = Calendar.getInstance();

        try {
            Date curMonthDate = df.parse(day);
            calendar.setTime(curMonthDate);
        } catch (Throwable e) {
            Logger.logWarn(TAG, "[Day : "+day+"]"+"getMonth(Throwable)"+e);
        }

        return calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * Falls back to today's day of month when the string does not parse.
     */
    public static int getDayOf(String day) {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        Calendar calendar = Calendar.getInstance();

        try {
            Date curMonthDate = df.parse(day);
            calendar.setTime(curMonthDate);
        } catch (Throwable e) {
            Logger.logWarn(TAG, "[Day : "+day+"]"+"getDay(Throwable)"+e);
        }

        return calendar.get(Calendar.DAY_OF_MONTH);
    }
}
