// Stand-in for the forked android-times-square's DaySelectedCal (no served release has it): the days a
// CalendarPickerView offers, and which of them is picked first.
package com.squareup.timessquare;

import java.util.Calendar;
import java.util.List;

public class DaySelectedCal {
    private final List<Calendar> mDays;
    private final int mSelected;

    public DaySelectedCal(List<Calendar> days, int selected) {
        mDays = days;
        mSelected = selected;
    }

    List<Calendar> getDays() {
        return mDays;
    }

    public Calendar getDaySelected() {
        return mSelected >= 0 && mSelected < mDays.size() ? mDays.get(mSelected) : null;
    }
}
