// Stand-in for material-calendarview's OnDateChangedListener (the served release has no such interface).
package com.prolificinteractive.materialcalendarview;

public interface OnDateChangedListener {
    void onDateChanged(MaterialCalendarView widget, CalendarDay date);
}
