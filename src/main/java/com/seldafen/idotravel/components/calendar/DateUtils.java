package com.seldafen.idotravel.components.calendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Today's date parts for the calendar strip. Months are 1-based; days of the week are
 * Calendar.DAY_OF_WEEK, 1 for Sunday.
 */
public class DateUtils {

    public static String getCurrentDayOfMonth() {
        return String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }

    public static String getCurrentMonth() {
        return String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
    }

    public static String getCurrentYear() {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    public static int getCurrentDayOfWeek() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Today in the given pattern.
     */
    public static String getCurentDate(String format) {
        return new SimpleDateFormat(format, Locale.US).format(new Date());
    }

    /**
     * Parses dd/MM/yyyy; today when the text does not parse.
     */
    public static Date dayMonthYearStringToDate(String text) {
        try {
            return new SimpleDateFormat("dd/MM/yyyy", Locale.US).parse(text);
        } catch (ParseException e) {
            return new Date();
        }
    }
}
