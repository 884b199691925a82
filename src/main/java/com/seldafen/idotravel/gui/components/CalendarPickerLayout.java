/*
 * A date picker panel that inflates a layout holding a MaterialCalendarView and Done and Cancel
 * labels. It styles the calendar and preselects today's date. The caller wires the Done and Cancel
 * clicks through the two setters and reads the chosen day with getSelectedDate. Selection changes
 * raise no callback of their own.
 */
package com.seldafen.idotravel.gui.components;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.seldafen.android_libs.utils.UiUtil;
import com.seldafen.idotravel.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateChangedListener;

import java.util.Calendar;

/*** Usage
 * In xml:
 * <com.seldafen.idotravel.gui.components.CalendarPickerLayout
 * android:layout_width="match_parent"
 * android:layout_height="wrap_content"/>
 *
 * In code:
 * - mCalendarPickerLayout.setSelectedDate(Calendar.getInstance())
 * - mCalendarPickerLayout.setOnSaveClickListener
 * - mCalendarPickerLayout.setOnCancelListener
 */

public class CalendarPickerLayout extends FrameLayout {

    /**
     * Neither label reacts to clicks until its setter is called.
     */
    private TextView mTvDone, mTvCancel;
    private MaterialCalendarView mDatePicker;

    public CalendarPickerLayout(Context context) {
        super(context);
        init();
    }

    public CalendarPickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CalendarPickerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.calendar_picker_layout, this, true);
        mTvDone =  (TextView) findViewById(R.id.tv_done);
        mTvCancel =  (TextView) findViewById(R.id.tv_cancel);
        mDatePicker =  (MaterialCalendarView) findViewById(R.id.picker);

        // Runs after the views are looked up, because it configures mDatePicker directly.
        setupCalendarDayPicker();
    }

    /**
     * Public, but calling it again selects today once more and replaces the date-change listener.
     */
    public void setupCalendarDayPicker() {

        Calendar instance = Calendar.getInstance();
        // Today is selected on every construction, and setSelectedDate overrides it later.
        mDatePicker.setSelectedDate(instance.getTime());

        // An empty listener, because the selection is read on demand through getSelectedDate.
        mDatePicker.setOnDateChangedListener(new OnDateChangedListener() {
            @Override
            public void onDateChanged(MaterialCalendarView widget, CalendarDay date) {

            }
        });

        mDatePicker.setShowOtherDates(true);
        // Week rows start on Monday, and days from neighbouring months are shown.
        mDatePicker.setFirstDayOfWeek(Calendar.MONDAY);
        mDatePicker.setLeftArrowMask(getResources().getDrawable(R.drawable.ic_calendar_previous));
        mDatePicker.setRightArrowMask(getResources().getDrawable(R.drawable.ic_calendar_next));

        mDatePicker.setHeaderTextAppearance(R.style.TextViewCalendarTitle);
        mDatePicker.setWeekDayTextAppearance(R.style.TextViewCalendarTitle);
        mDatePicker.setDateTextAppearance(R.style.TextViewCalendarDayView);
        mDatePicker.setBackgroundDrawableForWeekDay(new ColorDrawable(getResources().getColor(R.color.calendar_bg_title)));
        mDatePicker.setBackgroundDrawableForTopTitle(new ColorDrawable(getResources().getColor(R.color.calendar_bg_title)));
        mDatePicker.setSelectionColor(getResources().getColor(R.color.textview_day_bg_selected));

        // Text sizes are given in points and converted to pixels: 17 for day numbers, 11 for
        // weekday labels and 10 for the title.
        mDatePicker.setTypefaceAndTextSizeForDayView(
                UiUtil.getFont(getContext(), getContext().getString(R.string.font_roboto_regular)),
                UiUtil.ptToPx(getContext(), 17));
        mDatePicker.setTypefaceAndTextSizeForWeekDayView(
                UiUtil.getFont(getContext(), getContext().getString(R.string.font_roboto_light)),
                UiUtil.ptToPx(getContext(), 11));
        mDatePicker.setTypefaceAndSizeForTitle(
                UiUtil.getFont(getContext(), getContext().getString(R.string.font_roboto_light)),
                UiUtil.ptToPx(getContext(), 10));
    }

    public void setOnSaveClickListener(View.OnClickListener listener) {
        mTvDone.setOnClickListener(listener);
    }

    public void setOnCancelListener(View.OnClickListener listener) {
        mTvCancel.setOnClickListener(listener);
    }

    /**
     * Returns the library's CalendarDay, while the setter takes a java.util.Calendar.
     */
    public CalendarDay getSelectedDate() {
        return mDatePicker.getSelectedDate();
    }

    public void setSelectedDate(Calendar calendar) {
        mDatePicker.setSelectedDate(calendar);
    }
}
