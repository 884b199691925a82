// Stand-in for material-calendarview's MaterialCalendarView in the form the code calls (the served release lacks
// setOnDateChangedListener, setShowOtherDates(boolean), setFirstDayOfWeek and the typeface/background setters):
// shows one month at a time with arrows to the previous and next, and reports the day tapped.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MaterialCalendarView extends LinearLayout {
    private final LinearLayout mTopBar, mWeekDayRow;
    private final ImageView mPrevious, mNext;
    private final TextView mTitle;
    private final TextView[] mWeekDays = new TextView[7];
    private final TextView[] mDays = new TextView[42];
    private final Calendar mMonth = Calendar.getInstance();
    private CalendarDay mSelected;
    private OnDateChangedListener mListener;
    private int mFirstDayOfWeek = mMonth.getFirstDayOfWeek();
    private boolean mShowOtherDates;
    private int mSelectionColor = 0xFF33B5E5;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int cellHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                getResources().getDisplayMetrics());
        mTopBar = new LinearLayout(context);
        mTopBar.setGravity(Gravity.CENTER_VERTICAL);
        mPrevious = new ImageView(context);
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        mNext = new ImageView(context);
        mTopBar.addView(mPrevious, new LayoutParams(cellHeight, cellHeight));
        mTopBar.addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mTopBar.addView(mNext, new LayoutParams(cellHeight, cellHeight));
        addView(mTopBar);
        // Months change only through these two arrows; the library's widget also lets the user
        // swipe between months, which this stub does not.
        mPrevious.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMonth.add(Calendar.MONTH, -1);
                render();
            }
        });
        mNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMonth.add(Calendar.MONTH, 1);
                render();
            }
        });
        mWeekDayRow = row(mWeekDays, 0, cellHeight);
        OnClickListener dayClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelected = (CalendarDay) v.getTag();
                showMonthOf(mSelected.getCalendar());
                if (mListener != null) {
                    mListener.onDateChanged(MaterialCalendarView.this, mSelected);
                }
            }
        };
        for (int r = 0; r < 6; r++) {
            row(mDays, r * 7, cellHeight);
        }
        for (TextView day : mDays) {
            day.setOnClickListener(dayClick);
        }
        showMonthOf(mMonth);
    }

    /** A row of 7 cells as tall as their text (at least the given height), which may take two lines. */
    private LinearLayout row(TextView[] cells, int from, int height) {
        LinearLayout row = new LinearLayout(getContext());
        for (int i = from; i < from + 7; i++) {
            cells[i] = new TextView(getContext());
            cells[i].setGravity(Gravity.CENTER);
            cells[i].setMinHeight(height);
            row.addView(cells[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(row);
        return row;
    }

    private void showMonthOf(Calendar day) {
        int year = day.get(Calendar.YEAR), month = day.get(Calendar.MONTH);
        mMonth.clear();
        mMonth.set(year, month, 1);
        render();
    }

    private void render() {
        mTitle.setText(new SimpleDateFormat("MMMM yyyy").format(mMonth.getTime()));
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            mWeekDays[i].setText(names[(mFirstDayOfWeek - 1 + i) % 7 + 1]);
        }
        Calendar c = (Calendar) mMonth.clone();
        c.add(Calendar.DATE, -((c.get(Calendar.DAY_OF_WEEK) - mFirstDayOfWeek + 7) % 7));
        for (TextView cell : mDays) {
            CalendarDay day = new CalendarDay(c);
            boolean inMonth = c.get(Calendar.MONTH) == mMonth.get(Calendar.MONTH);
            cell.setText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
            cell.setTag(day);
            cell.setVisibility(inMonth || mShowOtherDates ? VISIBLE : INVISIBLE);
            cell.setAlpha(inMonth ? 1f : 0.4f);
            GradientDrawable mark = null;
            if (day.equals(mSelected)) {
                mark = new GradientDrawable();
                mark.setShape(GradientDrawable.OVAL);
                mark.setColor(mSelectionColor);
            }
            cell.setBackground(mark);
            c.add(Calendar.DATE, 1);
        }
    }

    /**
     * A null date throws here, because Calendar.setTime is given null, whereas the library's
     * setSelectedDate(Date) turns null into no selection.
     */
    public void setSelectedDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        setSelectedDate(c);
    }

    public void setSelectedDate(Calendar calendar) {
        mSelected = new CalendarDay(calendar);
        showMonthOf(calendar);
    }

    public CalendarDay getSelectedDate() {
        return mSelected;
    }

    public void setOnDateChangedListener(OnDateChangedListener listener) {
        mListener = listener;
    }

    public void setShowOtherDates(boolean show) {
        mShowOtherDates = show;
        render();
    }

    public void setFirstDayOfWeek(int day) {
        mFirstDayOfWeek = day;
        render();
    }

    public void setLeftArrowMask(Drawable icon) {
        mPrevious.setImageDrawable(icon);
    }

    public void setRightArrowMask(Drawable icon) {
        mNext.setImageDrawable(icon);
    }

    public void setHeaderTextAppearance(int resId) {
        mTitle.setTextAppearance(getContext(), resId);
    }

    public void setWeekDayTextAppearance(int resId) {
        for (TextView v : mWeekDays) {
            v.setTextAppearance(getContext(), resId);
        }
    }

    public void setDateTextAppearance(int resId) {
        for (TextView v : mDays) {
            v.setTextAppearance(getContext(), resId);
        }
    }

    public void setBackgroundDrawableForWeekDay(Drawable background) {
        mWeekDayRow.setBackground(background);
    }

    public void setBackgroundDrawableForTopTitle(Drawable background) {
        mTopBar.setBackground(background);
    }

    public void setSelectionColor(int color) {
        mSelectionColor = color;
        render();
    }

    public void setTypefaceAndTextSizeForDayView(Typeface typeface, float sizePx) {
        style(mDays, typeface, sizePx);
    }

    public void setTypefaceAndTextSizeForWeekDayView(Typeface typeface, float sizePx) {
        style(mWeekDays, typeface, sizePx);
    }

    public void setTypefaceAndSizeForTitle(Typeface typeface, float sizePx) {
        style(new TextView[] {mTitle}, typeface, sizePx);
    }

    private static void style(TextView[] views, Typeface typeface, float sizePx) {
        for (TextView v : views) {
            v.setTypeface(typeface);
            v.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        }
    }
}
