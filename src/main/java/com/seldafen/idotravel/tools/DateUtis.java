package com.seldafen.idotravel.tools;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date conversions. The server sends ISO date-times with an offset ("full time offset"), e.g.
 * "2024-06-01T08:00:00.000+0700"; the client sends dates as MM/dd/yyyy ("month starting") and
 * shows them as dd/MM/yyyy ("day starting").
 */
public class DateUtis {
    private static final String DAY_STARTING = "dd/MM/yyyy";
    private static final String MONTH_STARTING = "MM/dd/yyyy";

    /**
     * Parses with the pattern; null when the text is empty or does not match.
     */
    public static Date convertStringToDate(String text, String format) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return new SimpleDateFormat(format, Locale.US).parse(text);
        } catch (ParseException e) {
            Logger.showLogE("DateUtis", "Cannot parse " + text + " as " + format);
            return null;
        }
    }

    /**
     * The parsed date as a Calendar; today when the text does not parse.
     */
    public static Calendar convertStringToCalendar(String text, String format) {
        Calendar calendar = Calendar.getInstance();
        Date date = convertStringToDate(text, format);
        if (date != null) {
            calendar.setTime(date);
        }
        return calendar;
    }

    /**
     * Formats with the pattern; empty for null.
     */
    public static String convertDateToString(Date date, String format) {
        return date == null ? "" : new SimpleDateFormat(format, Locale.US).format(date);
    }

    public static DateTime convertFullTimeOffsetToDateTime(String text) {
        return ISODateTimeFormat.dateTimeParser().withOffsetParsed().parseDateTime(text);
    }

    /**
     * Parses a server date-time, with or without time and offset; null when empty or invalid.
     */
    public static Date convertDateWithGTM(String text) {
        try {
            return text == null || text.isEmpty() ? null : ISODateTimeFormat.dateTimeParser().parseDateTime(text.trim()).toDate();
        } catch (IllegalArgumentException e) {
            Logger.showLogE("DateUtis", "Not a server date: " + text);
            return null;
        }
    }

    public static Date convertRespondedTimeToDate(String text) {
        return convertDateWithGTM(text);
    }

    /**
     * A server date-time as dd/MM/yyyy, in the offset it was given in; empty when invalid.
     */
    public static String convertFullTimeOffsetToShowStringFormat(String text) {
        return showString(text, DAY_STARTING);
    }

    /**
     * A server date-time as dd/MM/yyyy HH:mm, in the offset it was given in; empty when invalid.
     */
    public static String convertFullTimeOffsetToShowString(String text) {
        return showString(text, DAY_STARTING + " HH:mm");
    }

    private static String showString(String text, String format) {
        try {
            return text == null || text.isEmpty() ? "" : convertFullTimeOffsetToDateTime(text.trim()).toString(format);
        } catch (IllegalArgumentException e) {
            Logger.showLogE("DateUtis", "Not a server date: " + text);
            return "";
        }
    }

    /**
     * dd/MM/yyyy (also d/M/yyyy) to MM/dd/yyyy, the form the server takes; empty when unset.
     */
    public static String convertDayStaringToMonthStarting(String text) {
        return convertDateToString(convertStringToDate(text, DAY_STARTING), MONTH_STARTING);
    }

    /**
     * MM/dd/yyyy, or a longer server date-time, to dd/MM/yyyy for display.
     */
    public static String convertMonthStartingToDayStaring(String text) {
        return text != null && text.length() > 10 ? convertFullTimeOffsetToShowStringFormat(text)
                : convertDateToString(convertStringToDate(text, MONTH_STARTING), DAY_STARTING);
    }

    /**
     * True once the server date-time has passed; false when it is missing or invalid.
     */
    public static boolean isExpired(String text) {
        Date date = convertDateWithGTM(text);
        return date != null && date.before(new Date());
    }

    /**
     * The same day at 00:00.
     */
    public static Date getDateWithOutHourAndMinus(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static boolean isToday(Date date) {
        return getDateWithOutHourAndMinus(date).equals(getDateWithOutHourAndMinus(new Date()));
    }

    /**
     * True when the date falls before the end of today, i.e. on today or an earlier day.
     */
    public static boolean isBeforeDay(Date date) {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.setTime(getDateWithOutHourAndMinus(new Date()));
        tomorrow.add(Calendar.DATE, 1);
        return date.before(tomorrow.getTime());
    }

    /**
     * "8:5", "08:05" or "08:05:00" as "08:05"; other text is returned as it is.
     */
    public static String parseTimeHHMM(String time) {
        Date date = convertStringToDate(time, "H:m");
        return date == null ? time : convertDateToString(date, "HH:mm");
    }
}
