// Stand-in for the forked android-times-square's CalendarPickerView (no served release has init(DaySelectedCal)):
// a list of the months from the first to the last offered day; only offered days can be picked, one at a time, and
// the listener hears each pick and the day it replaced.
package com.squareup.timessquare;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarPickerView extends ListView {

    public enum SelectionMode {
        SINGLE
    }

    public interface OnDateSelectedListener {
        void onDateSelected(Date date);

        void onDateUnselected(Date date);
    }

    public class FluentInitializer {
        /**
         * The mode argument is ignored and selection is always single; times-square's picker also
         * offers MULTIPLE and RANGE modes.
         */
        public FluentInitializer inMode(SelectionMode mode) {
            return this;
        }

        /**
         * Any date is accepted here, even one that is not offered, and a null date throws from
         * Calendar.setTime; times-square rejects a selected date outside its range with an
         * IllegalArgumentException.
         */
        public FluentInitializer withSelectedDate(Date date) {
            mSelected = dayOf(date);
            mAdapter.notifyDataSetChanged();
            setSelection(mMonths.indexOf(monthOf(mSelected)));
            return this;
        }
    }

    private final List<Calendar> mMonths = new ArrayList<>();
    private final List<Calendar> mOffered = new ArrayList<>();
    private Calendar mSelected;
    private OnDateSelectedListener mListener;

    private final BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mMonths.size();
        }

        @Override
        public Object getItem(int position) {
            return mMonths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored, so every bind builds the whole month's views anew;
            // times-square's adapter reuses the recycled month view.
            return monthView(mMonths.get(position));
        }
    };

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDividerHeight(0);
        setAdapter(mAdapter);
    }

    public FluentInitializer init(DaySelectedCal days) {
        mOffered.clear();
        mMonths.clear();
        mSelected = null;
        for (Calendar c : days.getDays()) {
            mOffered.add(dayOf(c.getTime()));
        }
        if (!mOffered.isEmpty()) {
            Calendar first = mOffered.get(0), last = first;
            for (Calendar c : mOffered) {
                first = c.before(first) ? c : first;
                last = c.after(last) ? c : last;
            }
            for (Calendar m = monthOf(first); !m.after(last); m = (Calendar) m.clone(), m.add(Calendar.MONTH, 1)) {
                mMonths.add(m);
            }
        }
        mAdapter.notifyDataSetChanged();
        return new FluentInitializer();
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        mListener = listener;
    }

    private static Calendar dayOf(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        return day;
    }

    private static Calendar monthOf(Calendar day) {
        Calendar month = (Calendar) day.clone();
        month.set(Calendar.DAY_OF_MONTH, 1);
        return month;
    }

    private View monthView(Calendar month) {
        Context context = getContext();
        int cell = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                getResources().getDisplayMetrics());
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setText(new SimpleDateFormat("MMMM yyyy").format(month.getTime()));
        view.addView(title, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, cell));
        String[] names = new DateFormatSymbols().getShortWeekdays();
        int firstDay = month.getFirstDayOfWeek();
        Calendar c = (Calendar) month.clone();
        c.add(Calendar.DATE, -((c.get(Calendar.DAY_OF_WEEK) - firstDay + 7) % 7));
        for (int r = -1; r < 6 && (r < 0 || c.get(Calendar.MONTH) == month.get(Calendar.MONTH) || r == 0); r++) {
            LinearLayout row = new LinearLayout(context);
            for (int i = 0; i < 7; i++) {
                TextView t = new TextView(context);
                t.setGravity(Gravity.CENTER);
                if (r < 0) {
                    t.setText(names[(firstDay - 1 + i) % 7 + 1]);
                } else {
                    dayCell(t, (Calendar) c.clone(), c.get(Calendar.MONTH) == month.get(Calendar.MONTH));
                    c.add(Calendar.DATE, 1);
                }
                row.addView(t, new LinearLayout.LayoutParams(0, cell, 1));
            }
            view.addView(row);
        }
        return view;
    }

    private void dayCell(TextView t, final Calendar day, boolean inMonth) {
        if (!inMonth) {
            return;
        }
        t.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
        boolean offered = mOffered.contains(day);
        t.setTextColor(offered ? Color.BLACK : Color.LTGRAY);
        t.setTypeface(null, offered ? Typeface.BOLD : Typeface.NORMAL);
        if (day.equals(mSelected)) {
            GradientDrawable mark = new GradientDrawable();
            mark.setShape(GradientDrawable.OVAL);
            mark.setColor(0xFF33B5E5);
            t.setBackground(mark);
            t.setTextColor(Color.WHITE);
        }
        if (offered) {
            t.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(day);
                }
            });
        }
    }

    private void select(Calendar day) {
        Calendar previous = mSelected;
        mSelected = day;
        mAdapter.notifyDataSetChanged();
        if (mListener != null) {
            if (previous != null && !previous.equals(day)) {
                mListener.onDateUnselected(previous.getTime());
            }
            mListener.onDateSelected(day.getTime());
        }
    }
}
