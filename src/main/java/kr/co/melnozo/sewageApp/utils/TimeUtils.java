package kr.co.melnozo.sewageApp.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Display formats for the server's dates (yyyyMMdd), times (HHmm) and durations (minutes, or hour
 * and minute parts). The server sends "-" for no value; every formatter returns "-" for "-", null
 * or anything it cannot read, and never throws.
 */
public class TimeUtils {

    private static final String[] WEEK_DAY_NAMES = {"일", "월", "화", "수", "목", "금", "토"};

    // "0930" -> "09:30"
    public static String getTimeFormat(String time) {
        if (!isDigits(time, 4))
            return "-";

        return time.substring(0, 2) + ":" + time.substring(2, 4);
    }

    // "510" (minutes) -> "8시간 30분"
    public static String getTimeFormatMin(String minutes) {
        try {
            return getMinuteText(Math.round(Float.parseFloat(minutes)));
        } catch (Exception e) {
            return "-";
        }
    }

    // ("8", "30", false) -> "8시간 30분"; with narrow true the minutes go on a second line,
    // "8시간\n30분", for the list columns.
    public static String getTimeHour(String hour, String minute, boolean narrow) {
        try {
            int h = Integer.parseInt(hour);
            int m = Integer.parseInt(minute);

            return h + "시간" + (narrow ? "\n" : " ") + m + "분";
        } catch (Exception e) {
            return "-";
        }
    }

    // "20240512" -> "2024-05-12"
    public static String getDateFormat(String date) {
        if (!isDigits(date, 8))
            return "-";

        return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
    }

    // "20240512" -> "05-12"
    public static String getDateFormatMMDD(String date) {
        if (!isDigits(date, 8))
            return "-";

        return date.substring(4, 6) + "-" + date.substring(6, 8);
    }

    // "20240512093015" or "202405120930" -> "2024-05-12 09:30". Anything else, including a
    // value already formatted, is returned unchanged.
    public static String getDateTimeFormat(String dateTime) {
        if (isDigits(dateTime, 14) || isDigits(dateTime, 12)) {
            return getDateFormat(dateTime.substring(0, 8)) + " " + getTimeFormat(dateTime.substring(8, 12));
        }

        return dateTime;
    }

    // weekDay as Calendar.DAY_OF_WEEK: "1" -> "일" ... "7" -> "토"
    public static String getWeekDayName(String weekDay) {
        try {
            return WEEK_DAY_NAMES[Integer.parseInt(weekDay) - 1];
        } catch (Exception e) {
            return "-";
        }
    }

    // "0730" -> 7
    public static int getHourByTime(String time) {
        try {
            return Integer.parseInt(time.substring(0, 2));
        } catch (Exception e) {
            return 0;
        }
    }

    // "0730" -> 30
    public static int getMinuteByTime(String time) {
        try {
            return Integer.parseInt(time.substring(2, 4));
        } catch (Exception e) {
            return 0;
        }
    }

    // Minutes from startTime to endTime on the given day: ("20240512", "0900", "1800") -> 540.
    // An end before the start gives a negative value.
    public static int getParseIntTimeDiff(String date, String startTime, String endTime) {
        long diff = getMinuteDiff(date, startTime, date, endTime);

        return diff == Long.MIN_VALUE ? 0 : (int) diff;
    }

    // Time between two date-time pairs as text: ("20240512", "1800", "20240513", "0130") ->
    // "7시간 30분". An end before the start gives "-".
    public static String getDateTimeDiff(String startDate, String startTime, String endDate, String endTime) {
        long diff = getMinuteDiff(startDate, startTime, endDate, endTime);

        return diff == Long.MIN_VALUE ? "-" : getMinuteText(diff);
    }

    // Overtime still available: availOverTime minus the overtime used this week, both in minutes,
    // as text: ("720", "90") -> "10시간 30분".
    public static String getMinDiff(String availTime, String usedTime) {
        try {
            return getMinuteText(getParseIntMinDiff(availTime, usedTime));
        } catch (Exception e) {
            return "-";
        }
    }

    // The same difference as getMinDiff, in minutes: ("720", "90") -> 630.
    public static int getParseIntMinDiff(String availTime, String usedTime) {
        try {
            return Math.round(Float.parseFloat(availTime) - Float.parseFloat(usedTime));
        } catch (Exception e) {
            return 0;
        }
    }

    private static String getMinuteText(long minutes) {
        if (minutes < 0)
            return "-";

        return (minutes / 60) + "시간 " + (minutes % 60) + "분";
    }

    // Long.MIN_VALUE when a value cannot be read.
    private static long getMinuteDiff(String startDate, String startTime, String endDate, String endTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm", Locale.KOREA);
        format.setLenient(false);
        // Wall-clock difference, free of daylight-saving shifts.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));

        if (!isDigits(startDate, 8) || !isDigits(startTime, 4) || !isDigits(endDate, 8) || !isDigits(endTime, 4))
            return Long.MIN_VALUE;

        try {
            Date start = format.parse(startDate + startTime);
            Date end = format.parse(endDate + endTime);

            return (end.getTime() - start.getTime()) / 60000;
        } catch (ParseException e) {
            return Long.MIN_VALUE;
        }
    }

    private static boolean isDigits(String value, int length) {
        if (value == null || value.length() != length)
            return false;

        for (int i = 0; i < length; i++) {
            if (!Character.isDigit(value.charAt(i)))
                return false;
        }

        return true;
    }
}
