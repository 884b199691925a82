/*
 * Holds one calendar day (day of month, weekday name, month number, year, month header text) and
 * formats it as a zero-padded date string.
 */
package com.seldafen.idotravel.components.calendar;

public class CalendarEntity {

    private int dayOfMonth;
    private String dayOfWeek;
    private int month;
    private int year;
    /**
     * Defaults to empty, so a day that is never given a header returns empty text rather than
     * null.
     */
    private String monthHeader = "";

    /**
     * Pads the day and month to two digits, e.g. day 5, month 3 gives 05/03/ followed by the year.
     */
    public String getDate() {
        String d = dayOfMonth + "";
        if (d.length() == 1) {
            d = "0" + d;
        }
        String m = month + "";
        if (m.length() == 1) {
            m = "0" + m;
        }
        return d+"/"+m+"/"+year;
    }

    public String getDate(String format) {
        String d = dayOfMonth + "";
        if (d.length() == 1) {
            d = "0" + d;
        }
        String m = month + "";
        if (m.length() == 1) {
            m = "0" + m;
        }
        // Only the exact string dd/MM/yyyy puts the day first; MM/dd/yyyy and any other format put
        // the month first, and a null format throws NullPointerException from the string switch.
        switch (format) {
            case "dd/MM/yyyy": {
                return d + "/" + m + "/" + year;
            }
            case "MM/dd/yyyy": {
                return m + "/" + d + "/" + year;
            }
            default: return m+"/"+d+"/"+year;
        }
    }


    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public void setDayOfMonth(int dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }

    public String getMonthHeader() {
        return monthHeader;
    }

    public void setMonthHeader(String monthHeader) {
        this.monthHeader = monthHeader;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
