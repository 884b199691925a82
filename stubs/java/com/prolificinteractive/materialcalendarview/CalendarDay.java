// Stand-in for material-calendarview's CalendarDay (the served release lacks members the code calls): one day;
// toString() gives it as dd/MM/yyyy.
package com.prolificinteractive.materialcalendarview;

import java.util.Calendar;
import java.util.Locale;

public final class CalendarDay {
    private final int mYear, mMonth, mDay;

    public CalendarDay(Calendar calendar) {
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /** A new Calendar at the start of this day. */
    public Calendar getCalendar() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(mYear, mMonth, mDay);
        return c;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CalendarDay && ((CalendarDay) o).mYear == mYear && ((CalendarDay) o).mMonth == mMonth
                && ((CalendarDay) o).mDay == mDay;
    }

    @Override
    public int hashCode() {
        return (mYear * 12 + mMonth) * 32 + mDay;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%02d/%02d/%04d", mDay, mMonth + 1, mYear);
    }
}
